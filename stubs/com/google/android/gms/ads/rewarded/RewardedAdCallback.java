// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads.rewarded;

/**
 * Rewarded-ad show callback under the names the project's code overrides: a() opened, a(int)
 * failed to show, a(RewardItem) reward earned, b() closed. Every method does nothing by default.
 */
public abstract class RewardedAdCallback {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void a(RewardItem rewardItem) {
    }

    public void b() {
    }
}
