// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.mintegral.msdk.out;

public interface RewardVideoListener {

    void onAdClose(boolean isComplete, String rewardName, float rewardAmount);

    void onAdShow();

    void onLoadSuccess(String unitId, String msg);

    void onShowFail(String msg);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onVideoLoadFail(String msg);

    void onVideoLoadSuccess(String unitId, String msg);

    void onEndcardShow(String placementId, String unitId);
}
