// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public interface IAdRequestManager {

    void loadRewardVideoAd(AdScene adScene, RewardVideoAdListener listener);

    void loadFullScreenVideoAd(AdScene adScene, FullScreenVideoAdListener listener);

    interface RewardVideoAdListener {

        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    interface FullScreenVideoAdListener {

        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }
}
