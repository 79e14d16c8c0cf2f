// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads.rewarded;

/**
 * Rewarded-ad load callback under the names the project's code overrides: a() loaded, a(int)
 * failed to load. Every method does nothing by default.
 */
public abstract class RewardedAdLoadCallback {

    public void a() {
    }

    public void a(int errorCode) {
    }
}
