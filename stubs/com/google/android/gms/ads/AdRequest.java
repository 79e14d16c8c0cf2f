// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads;

/**
 * Carries nothing; build() makes one.
 */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
