// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads.rewarded;

/**
 * The reward item handed to RewardedAdCallback.onUserEarnedReward when a rewarded ad has been
 * watched.
 */
public interface RewardItem {
}
