// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * loadAd posts its result to the main looper and reads the listener at delivery, since the
 * project's code sets the listener after calling loadAd: an empty ad unit id fails, any other
 * loads. isLoaded() answers whether an ad is loaded and not yet shown. show() plays at once,
 * posting opened and then closed to the listener set when show() is called.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (TextUtils.isEmpty(unitId)) {
                    loaded = false;
                    if (l != null) {
                        l.onAdFailedToLoad(1);
                    }
                    return;
                }
                loaded = true;
                if (l != null) {
                    l.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        final AdListener l = listener;
        if (l == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdOpened();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdClosed();
            }
        });
    }
}
