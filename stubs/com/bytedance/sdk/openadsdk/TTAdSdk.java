// Stand-in for the CSJ ad SDK's TTAdSdk: init keeps the app id and app name in public static
// fields that tests read. Written for this project, not the real SDK; nothing goes to a network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    /** App id of the config last passed to init, or null before any init. */
    public static String appId;

    /** App name of the config last passed to init, or null before any init. */
    public static String appName;

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        appId = config.getAppId();
        appName = config.getAppName();
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
