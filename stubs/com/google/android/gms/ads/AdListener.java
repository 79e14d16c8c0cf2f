// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads;

/**
 * Interstitial callbacks. Every method does nothing by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }
}
