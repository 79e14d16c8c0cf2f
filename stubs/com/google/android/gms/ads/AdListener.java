// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads;

/**
 * Interstitial callbacks under the names the project's code overrides: a() loaded, b() opened,
 * c() closed, d() left the application, e() clicked. Every method does nothing by default.
 */
public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
