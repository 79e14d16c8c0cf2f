// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.kwad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.Collections;

/**
 * init keeps the app id and name in public static fields. Loads never reach a network: a scene
 * whose posId is 0 fails, any other loads one ad. Results are posted to the main looper.
 */
public class KsAdSDK {

    public static String appId;
    public static String appName;

    private static final IAdRequestManager AD_MANAGER = new IAdRequestManager() {

        @Override
        public void loadRewardVideoAd(final AdScene adScene, final RewardVideoAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (adScene == null || adScene.posId == 0) {
                        listener.onError(1, "invalid posId");
                    } else {
                        listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
                    }
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(final AdScene adScene, final FullScreenVideoAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (adScene == null || adScene.posId == 0) {
                        listener.onError(1, "invalid posId");
                    } else {
                        listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
                    }
                }
            });
        }
    };

    public static void init(Context context, SdkConfig config) {
        if (config != null) {
            appId = config.appId;
            appName = config.appName;
        }
    }

    public static IAdRequestManager getAdManager() {
        return AD_MANAGER;
    }
}
