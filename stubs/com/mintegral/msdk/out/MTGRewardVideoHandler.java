// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * load posts its result to the main looper and reads the listener at delivery: an empty unit id
 * fails, any other loads. isReady answers true after a successful load until show. show plays at
 * once, posting show, complete and close to the listener set when show is called. The reward name
 * passed back is the reward id given to show, with an amount of 1.
 */
public class MTGRewardVideoHandler {

    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (TextUtils.isEmpty(unitId)) {
                    ready = false;
                    if (l != null) {
                        l.onVideoLoadFail("unitId is empty");
                    }
                    return;
                }
                ready = true;
                if (l != null) {
                    l.onLoadSuccess(TextUtils.isEmpty(placementId) ? unitId : placementId, "loaded");
                    l.onVideoLoadSuccess(unitId, "loaded");
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId) {
        ready = false;
        final RewardVideoListener l = listener;
        if (l == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete(unitId, rewardId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdClose(true, rewardId, 1f);
            }
        });
    }
}
