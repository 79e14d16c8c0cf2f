// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * init keeps the app id and key from the configuration map in public static fields.
 */
public class MIntegralSDK {

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    public static String appId;
    public static String appKey;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context) {
        if (map != null) {
            appId = map.get(KEY_APP_ID);
            appKey = map.get(KEY_APP_KEY);
        }
    }
}
