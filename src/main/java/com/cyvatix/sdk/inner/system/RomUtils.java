/*
 * Identifies the device's vendor ROM in two independent ways. When the class loads, detectRom
 * reads build.prop from the system root directory through the BuildProp singleton. It picks a
 * RomType from the first branch whose marker keys are present and stores any parsed version on
 * that enum constant. isRom, getRomName and getRomVersion instead query properties one at a time
 * with the getprop command. They cache a name and a version in static fields, and later calls
 * answer from that cache. The two paths do not share results.
 */
package com.cyvatix.sdk.inner.system;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RomUtils
 */
public class RomUtils {

    /**
     * RomType
     */
    public enum RomType {
        /**
         * Each constant is a single shared instance, so version fields set on it by detectRom are
         * seen by every holder of that constant.
         */
        MIUI,
        Flyme,
        EMUI,
        ColorOS,
        FuntouchOS,
        EUI,
        Sense,
        AmigoOS,
        YuLong,
        SamSung,
        Sony,
        Lenovo,
        LG,
        /**
         * Returned when build.prop cannot be read, or when no branch in detectRom matches.
         */
        Other;

        /**
         * versionCode
         */
        private int versionCode = -1;

        /**
         * versionName
         */
        private String versionName;

        /**
         * setVersionCode
         *
         * @param versionCode
         *            versionCode
         */
        void setVersionCode(int versionCode) {
            // Package-private and unguarded, so a later detection overwrites the code. The code
            // stays -1 when no version could be parsed.
            this.versionCode = versionCode;
        }

        /**
         * setVersionName
         *
         * @param versionName
         *            versionName
         */
        void setVersionName(String versionName) {
            // versionName stays null unless a branch finds a value in the form its pattern
            // expects.
            this.versionName = versionName;
        }
    }

    /**
     * BuildProp
     */
    public static class BuildProp {
        /**
         * instance
         */
        private static BuildProp instance;

        /**
         * properties
         */
        private final Properties properties;

        /**
         * init prop
         *
         * @throws IOException
         *             IOException
         */
        private BuildProp() throws IOException {
            properties = new Properties();

            // Loads the whole file at construction. try-with-resources closes the stream even if
            // load fails, and the IOException propagates out of the constructor.
            try (FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                properties.load(fis);
            }
        }

        /**
         * getInstance
         *
         * @return BuildProp
         * @throws IOException
         *             IOException
         */
        public static BuildProp getInstance() throws IOException {
            // Created lazily. If construction throws, instance stays null and the next call tries
            // the file again.
            if (instance == null) {
                instance = new BuildProp();
            }
            return instance;
        }

        /**
         * hasKey
         *
         * @param key
         *            key
         * @return hasKey
         */
        public boolean hasKey(Object key) {
            // Tests presence only, so a key with an empty value still counts; the branches check
            // the value with TextUtils.isEmpty afterwards.
            return properties.containsKey(key);
        }

        /**
         * getProperty
         *
         * @param name
         *            name
         * @return getProperty
         */
        public String getProperty(String name) {
            // Returns null for absent keys. Every caller in detectRom checks hasKey first, so the
            // value handed to a matcher or switch is non-null.
            return properties.getProperty(name);
        }
    }

    /**
     * Null until the first isRom call. After that it holds one of the fixed upper-case names or
     * Build.MANUFACTURER upper-cased.
     */
    private static String romName;

    /**
     * Holds one of three values. It is the property value that made isRom choose its branch, or
     * Build.DISPLAY for the display fallback. Otherwise it is an empty string, when the name comes
     * from the manufacturer.
     */
    private static String romVersion;

    static {
        // Runs detection, and so the build.prop read, as soon as the class loads. It fills the
        // RomType version fields but leaves romName and romVersion for isRom.
        detectRom();
    }
    /**
     * @return String
     */
    public static String getRomName() {
        // Calls isRom only for its side effect of filling both cache fields; the argument has no
        // effect on what gets cached.
        if (romName == null) {
            isRom("");
        }
        return romName;
    }

    /**
     *
     * @return String
     */
    public static String getRomVersion() {
        // Same lazy fill as getRomName. Afterwards romVersion is non-null but may be empty.
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    /**
     * detectRom
     *
     * @return RomType
     */
    private static RomType detectRom() {
        // Starts as Other, which is returned on a failed read or when the properties match no
        // branch.
        RomType romType = RomType.Other;
        try {
            // Branches are tried in order and only the first whose marker keys exist is taken. A
            // file carrying keys for two vendors gets the earlier branch.
            BuildProp buildProp = BuildProp.getInstance();

            if (buildProp.hasKey("ro.miui.ui.version.name")
                    || buildProp.hasKey("ro.miui.ui.version.code")) {
                romType = RomType.MIUI;
                if (buildProp.hasKey("ro.miui.ui.version.name")) {
                    String version = buildProp.getProperty("ro.miui.ui.version.name");
                    // Whole-string match, so only a letter V followed by digits is parsed. For
                    // example, "V125" splits on the letter into "" and "125", giving code 125.
                    // "V12.5" fails the match, and the code stays -1.
                    if (!TextUtils.isEmpty(version) && version.matches("[Vv]\\d+")) {
                        try {
                            int ver = Integer.parseInt(version.split("[Vv]")[1]);
                            romType.setVersionCode(ver);
                        } catch (Exception ex) {
                            // Also catches the int overflow from a digit run that is too long,
                            // such as eleven nines; the code then keeps its previous value.
                            ex.printStackTrace();
                        }
                    }
                }
                if (buildProp.hasKey("ro.build.version.incremental")) {
                    String version = buildProp.getProperty("ro.build.version.incremental");
                    // Also a whole-string match: "12.0.3" is kept as the version name, but
                    // "12.0.3a" is not.
                    if (!TextUtils.isEmpty(version) && version.matches("[\\d.]+")) {
                        romType.setVersionName(version);
                    }
                }
            } else if (buildProp.hasKey("ro.build.version.emui")
                    || buildProp.hasKey("ro.build.hw_emui_api_level")
                    || buildProp.hasKey("ro.confg.hw_systemversion")) {
                romType = RomType.EMUI;
                if (buildProp.hasKey("ro.build.version.emui")) {
                    String version = buildProp.getProperty("ro.build.version.emui");
                    // find() searches anywhere in the value. The marker followed by "_9.1.0" gives
                    // name "9.1.0" and, from the part before the first dot, code 9.
                    Pattern p = Pattern.compile("EmotionUI_([\\d.]+)");
                    Matcher m = p.matcher(version);
                    if (!TextUtils.isEmpty(version) && m.find()) {
                        try {
                            String ver = m.group(1);
                            // The name is set before parsing. If the leading part is not a number,
                            // as with ".5" whose first split piece is empty, the name is kept and
                            // only the code is skipped.
                            romType.setVersionName(ver);
                            int code = Integer.parseInt(ver.split("\\.")[0]);
                            romType.setVersionCode(code);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (buildProp.hasKey("ro.meizu.setupwizard.flyme")
                    || buildProp.hasKey("ro.flyme.published")) {
                romType = RomType.Flyme;
                if (buildProp.hasKey("ro.build.display.id")) {
                    String version = buildProp.getProperty("ro.build.display.id");
                    // Non-digits between the marker and the number are skipped. The marker
                    // followed by " 8.1.5" yields name "8.1.5" and code 8.
                    Pattern p = Pattern.compile("Flyme[^\\d]*([\\d.]+)[^\\d]*");
                    Matcher m = p.matcher(version);
                    if (!TextUtils.isEmpty(version) && m.find()) {
                        try {
                            String ver = m.group(1);
                            romType.setVersionName(ver);
                            int code = Integer.parseInt(ver.split("\\.")[0]);
                            romType.setVersionCode(code);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (buildProp.hasKey("ro.oppo.theme.version")
                    || buildProp.hasKey("ro.oppo.version")
                    || buildProp.hasKey("ro.rom.different.version")) {
                romType = RomType.ColorOS;
                // Only one of the branch's marker keys is read for a version. The type is still
                // returned when only one of the other keys is present.
                if (buildProp.hasKey("ro.rom.different.version")) {
                    String version = buildProp.getProperty("ro.rom.different.version");
                    Pattern p = Pattern.compile("ColorOS([\\d.]+)");
                    Matcher m = p.matcher(version);
                    if (!TextUtils.isEmpty(version) && m.find()) {
                        try {
                            String ver = m.group(1);
                            romType.setVersionName(ver);
                            int code = Integer.parseInt(ver.split("\\.")[0]);
                            romType.setVersionCode(code);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (buildProp.hasKey("ro.vivo.os.name")
                    || buildProp.hasKey("ro.vivo.os.version")
                    || buildProp.hasKey("ro.vivo.os.build.display.id")) {
                romType = RomType.FuntouchOS;
                if (buildProp.hasKey("ro.vivo.os.version")) {
                    String version = buildProp.getProperty("ro.vivo.os.version");
                    // Whole-string match of digits and dots, so "3.0" gives code 3. The parse sits
                    // inside try because a value such as "." passes the match yet splits into no
                    // pieces, and index 0 then throws.
                    if (!TextUtils.isEmpty(version) && version.matches("[\\d.]+")) {
                        try {
                            romType.setVersionName(version);
                            int code = Integer.parseInt(version.split("\\.")[0]);
                            romType.setVersionCode(code);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (buildProp.hasKey("ro.letv.release.version")
                    || buildProp.hasKey("ro.product.letv_name")
                    || buildProp.hasKey("ro.product.letv_model")) {
                romType = RomType.EUI;
                if (buildProp.hasKey("ro.letv.release.version")) {
                    String version = buildProp.getProperty("ro.letv.release.version");
                    // Takes the first run of digits and dots anywhere in the value: "5.8.018S"
                    // gives name "5.8.018" and code 5.
                    Pattern p = Pattern.compile("([\\d.]+)[^\\d]*");
                    Matcher m = p.matcher(version);
                    if (!TextUtils.isEmpty(version) && m.find()) {
                        try {
                            String ver = m.group(1);
                            romType.setVersionName(ver);
                            int code = Integer.parseInt(ver.split("\\.")[0]);
                            romType.setVersionCode(code);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (buildProp.hasKey("ro.gn.gnromvernumber")
                    || buildProp.hasKey("ro.gn.amigo.systemui.support")) {
                romType = RomType.AmigoOS;
                if (buildProp.hasKey("ro.build.display.id")) {
                    String version = buildProp.getProperty("ro.build.display.id");
                    // The marker is matched case-sensitively in lower case. The marker followed by
                    // "3.5.1" gives name "3.5.1" and code 3.
                    Pattern p = Pattern.compile("amigo([\\d.]+)[a-zA-Z]*");
                    Matcher m = p.matcher(version);
                    if (!TextUtils.isEmpty(version) && m.find()) {
                        try {
                            String ver = m.group(1);
                            romType.setVersionName(ver);
                            int code = Integer.parseInt(ver.split("\\.")[0]);
                            romType.setVersionCode(code);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (buildProp.hasKey("ro.sony.irremote.protocol_type")
                    || buildProp.hasKey("ro.sony.fota.encrypteddata")) {
                // This branch and the next four only set the type and store no version.
                romType = RomType.Sony;
            } else if (buildProp.hasKey("ro.yulong.version.release")
                    || buildProp.hasKey("ro.yulong.version.tag")) {
                romType = RomType.YuLong;
            } else if (buildProp.hasKey("htc.build.stage")
                    || buildProp.hasKey("ro.htc.bluetooth.sap")) {
                romType = RomType.Sense;
            } else if (buildProp.hasKey("ro.lge.swversion")
                    || buildProp.hasKey("ro.lge.swversion_short")
                    || buildProp.hasKey("ro.lge.factoryversion")) {
                romType = RomType.LG;
            } else if (buildProp.hasKey("ro.lenovo.device")
                    || buildProp.hasKey("ro.lenovo.platform")
                    || buildProp.hasKey("ro.lenovo.adb")) {
                romType = RomType.Lenovo;
            } else if (buildProp.hasKey("ro.build.display.id")) {
                // Reached only when none of the vendor keys above exist. This branch is chosen on
                // the key's presence alone. So whenever ro.build.display.id exists, the base_os
                // and clientidbase branches below are not tried. A display id containing neither
                // marker then leaves Other.
                String display = buildProp.getProperty("ro.build.display.id");
                if (!TextUtils.isEmpty(display)) {
                    if (display.contains("Flyme")) {
                        romType = RomType.Flyme;
                    } else if (display.contains("amigo")) {
                        romType = RomType.AmigoOS;
                    }
                }
            } else if (buildProp.hasKey("ro.build.version.base_os")) {
                String baseOS = buildProp.getProperty("ro.build.version.base_os");
                if (!TextUtils.isEmpty(baseOS)) {
                    // Both substring tests are case-sensitive, so each marker must appear exactly
                    // in the case written.
                    if (baseOS.contains("OPPO")) {
                        romType = RomType.ColorOS;
                    } else if (baseOS.contains("samsung")) {
                        romType = RomType.SamSung;
                    }
                }
            } else if (buildProp.hasKey("ro.com.google.clientidbase")) {
                // hasKey has just confirmed the key, so the switched value is non-null. Values not
                // listed fall to the empty default and leave Other.
                switch (buildProp.getProperty("ro.com.google.clientidbase")) {
                    case "android-xiaomi":
                        romType = RomType.MIUI;
                        break;
                    case "android-oppo":
                        romType = RomType.ColorOS;
                        break;
                    case "android-vivo":
                        romType = RomType.FuntouchOS;
                        break;
                    case "android-samsung":
                        romType = RomType.SamSung;
                        break;
                    case "android-sonyericsson":
                        romType = RomType.Sony;
                        break;
                    case "android-coolpad":
                        romType = RomType.YuLong;
                        break;
                    case "android-htc-rev":
                        romType = RomType.Sense;
                        break;
                    case "android-lenovo":
                        romType = RomType.Lenovo;
                        break;
                    case "android-gionee":
                        romType = RomType.AmigoOS;
                        break;
                    default:
                }
            }
        } catch (IOException e) {
            // A missing or unreadable build.prop ends here, and the method returns Other.
            e.printStackTrace();
        }
        return romType;
    }

    /**
     * Detects the ROM through system properties once, caches its name and version
     * and compares the cached name with the given one.
     */
    public static boolean isRom(String rom) {
        // Once romName is set, calls answer from the cache alone, without querying properties. The
        // comparison is exact and case-sensitive against the upper-case names set below.
        if (romName != null)
            return romName.equals(rom);

        // Each condition reads a property and stores it in romVersion, and conditions run top to
        // bottom. The first non-empty property decides the name, and its value becomes the
        // version. Each check starts a separate getprop process, so a device matching late in the
        // chain runs many of them.
        if (!TextUtils.isEmpty(romVersion = getProp("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else if (!TextUtils.isEmpty(romVersion = getProp("samsung"))
                || !TextUtils.isEmpty(romVersion = getProp("android-samsung"))) {
            romName = "SAMSUNG";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.sony.irremote.protocol_type"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.sony.fota.encrypteddata"))
                || !TextUtils.isEmpty(romVersion = getProp("android-sonyericsson"))) {
            romName = "SONY";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.letv.release.version"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.letv.release.version_date"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.product.letv_name"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.product.letv_model"))) {
            romName = "LETV";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.gn.gnromvernumber"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.gn.amigo.systemui.support"))
                || !TextUtils.isEmpty(romVersion = getProp("amigo"))
                || !TextUtils.isEmpty(romVersion = getProp("android-gionee"))) {
            romName = "AMIGO";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.yulong.version.release"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.yulong.version.tag"))
                || !TextUtils.isEmpty(romVersion = getProp("android-coolpad"))) {
            romName = "YULONG";
        } else if (!TextUtils.isEmpty(romVersion = getProp("htc.build.stage"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.htc.bluetooth.sap"))
                || !TextUtils.isEmpty(romVersion = getProp("android-htc-rev"))) {
            romName = "HTC";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.lge.swversion"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.lge.swversion_short"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.lge.factoryversion"))) {
            romName = "LG";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.lenovo.device"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.lenovo.platform"))
                || !TextUtils.isEmpty(romVersion = getProp("ro.lenovo.adb"))
                || !TextUtils.isEmpty(romVersion = getProp("android-lenovo"))) {
            romName = "LENOVO";
        } else {
            // Fallback when no property matched. The display string is upper-cased only for the
            // test, so any casing of the marker counts, and romVersion keeps the original text.
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                // With no match at all, the version is cleared and the upper-cased manufacturer
                // becomes the name that isRom compares against.
                romVersion = "";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }

        return romName.equals(rom);
    }

    /**
     * Reads a system property through the getprop command.
     */
    public static String getProp(String property) {
        // Both start null so the finally block closes only what was actually created.
        BufferedReader input = null;
        Process p = null;
        try {
            // exec splits the command on whitespace, so the property name is passed as one
            // argument only when it contains no spaces.
            p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is returned, and readLine gives null when the command
            // prints nothing. isRom treats an empty or null result as an absent property.
            return input.readLine();
        } catch (IOException ex) {
            // A failure to start the command reaches the caller as null, the same as an absent
            // property.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // Destroying the process releases it on both the success and failure paths,
                // whether or not it has finished.
                p.destroy();
            }
        }
    }
}
