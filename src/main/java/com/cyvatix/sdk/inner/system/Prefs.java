/*
 * Static string and boolean access to the default SharedPreferences; writes are saved
 * asynchronously through apply.
 */
package com.cyvatix.sdk.inner.system;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvatix.sdk.core.SdkManager;

public final class Prefs {
    /**
     * Bound once, when the class is first loaded, to the context from
     * SdkManager.getInstance().getActivity(). That context must be available by then, and later
     * changes to it are not picked up.
     */
    private static final SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(SdkManager.getInstance().getActivity());

    private static SharedPreferences getPrefs() {
        return prefs;
    }

    public static String getString(final String key) {
        // Missing keys read as "" here and as false in getBoolean.
        return getPrefs().getString(key, "");
    }

    public static boolean getBoolean(final String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putString(final String key, final String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(final String key, final boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

}
