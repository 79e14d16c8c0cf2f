// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads.f;

/**
 * Rewarded-ad show callback under the names the project's code overrides: a() opened, a(int)
 * failed to show, a(a) reward earned, b() closed. Every method does nothing by default.
 */
public abstract class c {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void a(a rewardItem) {
    }

    public void b() {
    }
}
