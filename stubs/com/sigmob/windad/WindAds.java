// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.sigmob.windad;

import android.content.Context;

/**
 * startWithOptions keeps the app id and key in public static fields.
 */
public class WindAds {

    private static final WindAds INSTANCE = new WindAds();

    public static String appId;
    public static String appKey;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (options == null) {
            return false;
        }
        appId = options.appId;
        appKey = options.appKey;
        return true;
    }
}
