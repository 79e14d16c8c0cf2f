// Stand-in for the CSJ ad SDK's TTAdManager: hands out TTAdNative loaders. Written for this
// project, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
