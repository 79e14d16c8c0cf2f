// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.kwad.sdk.export.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * showRewardVideoAd plays at once: it posts play start, play end, reward verify and page dismiss,
 * in that order, to the listener set when show is called.
 */
public class KsRewardVideoAd {

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, Object videoPlayConfig) {
        final RewardAdInteractionListener callback = listener;
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onVideoPlayStart();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onVideoPlayEnd();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardVerify();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPageDismiss();
            }
        });
    }

    public interface RewardAdInteractionListener {

        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
