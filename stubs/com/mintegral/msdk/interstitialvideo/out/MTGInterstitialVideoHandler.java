// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * load posts its result to the main looper and reads the listener at delivery: an empty unit id
 * fails, any other loads. isReady answers true after a successful load until show. show plays at
 * once, posting show, complete and close to the listener set when show is called.
 */
public class MTGInterstitialVideoHandler {

    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialVideoListener callback = listener;
                if (TextUtils.isEmpty(unitId)) {
                    ready = false;
                    if (callback != null) {
                        callback.onVideoLoadFail("unitId is empty");
                    }
                    return;
                }
                ready = true;
                if (callback != null) {
                    callback.onVideoLoadSuccess(placementId, unitId);
                    callback.onLoadSuccess(placementId, unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        final InterstitialVideoListener callback = listener;
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onVideoComplete(placementId, unitId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdClose(true);
            }
        });
    }
}
