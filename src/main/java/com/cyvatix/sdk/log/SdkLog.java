/*
 * Wraps android.util.Log under one fixed tag, and String.valueOf turns a null message into the
 * text "null" before it is logged.
 */
package com.cyvatix.sdk.log;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public class SdkLog {
    private static final String TAG = "CyvatixSDK";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
