/*
 * Gathers device and app facts for the SDK: identifiers, build strings, network type, permission
 * checks, an installed-package check, emulator heuristics, manifest meta-data and resource
 * lookups. getDeviceUniqueId draws on the others, choosing among the OAID held by SdkApplication,
 * the IMEI, the Android ID and a random code kept through PrefsHelper, based on API level and
 * which values are non-empty. getOaid, saveOaid and getSavedOaid share one preferences file and
 * key, so getSavedOaid returns a value only after getOaid or saveOaid has written one. The only
 * mutable state is lastClickTime, used by the click throttle.
 */
package com.cyvatix.sdk.inner.system;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cyvatix.sdk.SdkApplication;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.log.SdkLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;

public class DeviceInfo {
    /**
     * Time in ms of the most recent isClickIntervalPassed call; it starts at 0, so the first call
     * always passes.
     */
    private static long lastClickTime = 0;



    /**
     * Reads the setting only when hasPhoneStatePermission is true and otherwise keeps the empty
     * string. A non-empty value is lower-cased, e.g. "A1B2" becomes "a1b2".
     */
    public static String getAndroidId(Context context) {
        String androidID = "";
        if(hasPhoneStatePermission(context)) {
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);


        }
        if (!TextUtils.isEmpty(androidID)) {
            androidID = androidID.toLowerCase();
        }
        SdkLog.logError("androidId===>" + androidID);
        return androidID;
    }

    /**
     * Returns null unless READ_PHONE_STATE is granted; otherwise returns whatever the telephony
     * service reports as the device ID.
     */
    public static String getImei(Context context) {
        String imei = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }
        SdkLog.logError("deviceId===>" + imei);
        return imei;
    }



    /**
     * Reads the value written by saveOaid from the same file and key, and returns an empty string
     * when nothing has been saved.
     */
    public static String getSavedOaid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data_sdk_preferences_account", Context.MODE_PRIVATE);
        String oaid = sharedPreferences.getString("qiqu_account_info_list", "");
        SdkLog.logError("only_imei:" + oaid);
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        } else {
            return "";
        }
    }
    /**
     * 操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getModel() {
        return Build.MODEL;
    }
    public static String getModelOrEmpty() {
        String model = Build.MODEL;
        return "".equals(model) ? "" : model;
    }
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrandOrEmpty() {
        String brand = Build.BRAND;
        return "".equals(brand) ? "" : brand;
    }
    /**
     * Scans every installed package for an exact match on one fixed package name. Flag 0 asks for
     * no extra package details.
     */
    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only if at least 2000 ms have passed since the previous call. The timestamp is
     * updated on both branches, so each rejected call restarts the window. Example: calls at 0,
     * 1500 and 3000 ms give true, false, false, because the gap is measured from the last call and
     * not from the last pass.
     */
    public static boolean isClickIntervalPassed() {
        long currenTimeStamps = System.currentTimeMillis();
        if (currenTimeStamps - lastClickTime >= 2000) {  //快速点击的判定条件为2秒以内
            lastClickTime = currenTimeStamps;
            return true;
        } else {
            lastClickTime = currenTimeStamps;
            return false;
        }
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops at the first permission reported as denied; an empty array yields true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return false;
            }
        }
        return true;
    }
    public static Boolean hasPhoneStatePermission(Context context) {

        // Before API 23 permissions are granted at install time, so the runtime check is skipped
        // and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("6kwSDK","当前版本是6.0以上");
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取网络状态
     *
     * @return 0-未知 1-wifi
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network and every non-Wi-Fi type both map to "0".
        if (ni == null || ni.getType() != ConnectivityManager.TYPE_WIFI)
            return "0"; //其他
        return "1";
    }
    /**
     * When SdkApplication holds a non-empty OAID, it is also persisted via saveOaid so that
     * getSavedOaid can read it later. Otherwise an empty string is returned and nothing is
     * written.
     */
    public static String getOaid(Context context) {
        if(!TextUtils.isEmpty(SdkApplication.getOaidValue())){
            String oaid = SdkApplication.getOaidValue();
            saveOaid(context,oaid);
            SdkLog.logError("oaid===>" + oaid);
            return oaid;
        }else {
            return "";
        }
    }
    /**
     * commit writes synchronously, so the value is stored before this method returns.
     */
    public static void saveOaid(Context context,String oaid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data_sdk_preferences_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("qiqu_account_info_list", oaid);
        SdkLog.logError("setImei:" + oaid);
        editor.commit();
    }
    /**
     * Treats the device as an emulator if any one of three checks fails: no activity resolves a
     * dial intent, no light sensor exists, or /proc/cpuinfo mentions intel or amd. The checks run
     * again for the return value after being logged, so cpuinfo can be read up to three times per
     * call.
     */
    public static boolean isRunningOnEmulator(Context context) {
        boolean canResolveIntent = false;
        final Intent qemuIntent = new Intent();
        // The intent is only resolved to see whether some activity can handle it; nothing is
        // dialled.
        qemuIntent.setData(Uri.parse("tel:123456"));
        qemuIntent.setAction(Intent.ACTION_DIAL);
        final ComponentName componentName = qemuIntent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            canResolveIntent = true;
        }
        SdkLog.logError("hasLightSensorManager:" + !DeviceInfo.hasLightSensor(context));
        SdkLog.logError("canResolveIntent:" + !canResolveIntent);

        SdkLog.logError("checkIfIsPhoneCpu:" + !DeviceInfo.isNonIntelAmdCpu());
        SdkLog.logError("checkIfIsPhoneCpu:" + !canResolveIntent + !DeviceInfo.hasLightSensor(context) + !DeviceInfo.isNonIntelAmdCpu());
        return !canResolveIntent || !(DeviceInfo.hasLightSensor(context)) || !(DeviceInfo.isNonIntelAmdCpu());

    }
    /**
     * Runs cat on /proc/cpuinfo, joins all output lines without separators and lower-cases the
     * result. Any failure yields an empty string, and the process is destroyed in finally in every
     * case.
     */
    private static String readCpuInfo() {
        String result = "";
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (Exception ex) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
    /**
     * A missing sensor service raises an exception inside the try, which counts as having no light
     * sensor.
     */
    private static boolean hasLightSensor(Context context) {
        boolean result;
        try {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            result = (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null);
        } catch (Exception e) {
            return false;
        }
        return result;
    }
    private static boolean isNonIntelAmdCpu() {
        String cpuInfo = DeviceInfo.readCpuInfo();
        // Matching works case-insensitively because readCpuInfo lower-cases its output. An empty
        // result from a failed read contains neither word, so it counts as a non-Intel/AMD CPU.
        boolean result = !(cpuInfo.contains("intel"));
        if (result) {
            result = !(cpuInfo.contains("amd"));
        }
        return result;
    }
    /**
     * Above API 28, returns the OAID if it is non-empty, else the Android ID. On API 28 and below,
     * prefers the IMEI, then the OAID, then the Android ID. As a last resort it uses a code stored
     * under imeiCode in the "common" prefs, creating that code on first use so that later calls
     * return the same value.
     */
    public static String getDeviceUniqueId(Context context){

       SdkLog.logError( "SDK_VERSION=====>"+Build.VERSION.SDK_INT);
       if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
           if (!TextUtils.isEmpty(SdkApplication.getOaidValue())) {
               String deviceUniqueId =  SdkApplication.getOaidValue();
               SdkLog.logError("oaid=====>" + deviceUniqueId);
               return deviceUniqueId;
           }
           return DeviceInfo.getAndroidId(context);
       } else {
           // The Android ID is read here so that it is ready for the final fallback.
           String androidId = DeviceInfo.getAndroidId(context);
           String deviceUniqueId = DeviceInfo.getImei(context);
           if (TextUtils.isEmpty(deviceUniqueId)) {
               if (!TextUtils.isEmpty(SdkApplication.getOaidValue())) {
                   deviceUniqueId =  SdkApplication.getOaidValue();
                   SdkLog.logError("oaid=====>" + deviceUniqueId);
                   return deviceUniqueId;
               } else {
                   if (TextUtils.isEmpty(androidId)) {
                       PrefsHelper prefs = new PrefsHelper(context, "common");
                       String imeiCode = prefs.getString("imeiCode", "");
                       if (TextUtils.isEmpty(imeiCode)) {
                           Random random = new Random();
                           // The code is the current time in ms plus a random int, which may be
                           // negative. Example: a time of 5000 and a random value of -200 give
                           // "4800".
                           imeiCode = "" + (System.currentTimeMillis() + random.nextInt());
                           prefs.putString("imeiCode", imeiCode);
                           return imeiCode;
                       } else {
                           SdkLog.logError("imeiCode=====>" + imeiCode);
                           return imeiCode;
                       }
                   } else {
                       return androidId;
                   }
               }
           }
           SdkLog.logError("imei=====>" + deviceUniqueId);
           return deviceUniqueId;
       }

    }
    /**
     * Resolves a resource ID against SdkManager's current activity and package name, so SdkManager
     * must already hold an activity. Returns 0 when no resource of that name and type exists.
     */
    public static int getIdentifierId(String name, String type) {
        Context context = SdkManager.getInstance().getActivity();
        String packName = SdkManager.getInstance().getPackageName();
        return context.getResources().getIdentifier(name,type,packName);
    }
    /**
     * Returns null when the app has no meta-data bundle, when the key is absent, or when the
     * package lookup fails. Non-string values come back through toString, e.g. an integer 10
     * becomes "10".
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null == appInfo.metaData) {
                return null;
            }
            if (appInfo.metaData.containsKey(key)) {
                return appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Writes to a different preference store from the one used by saveOaid and
     * getSavedOaid.
     */
    public static void saveToPrefs(Context context, String key, String value) {
        SharedPreferences s_prefs = context.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor s_editor = s_prefs.edit();
        s_editor.putString(key, value);
        s_editor.commit();
    }
}
