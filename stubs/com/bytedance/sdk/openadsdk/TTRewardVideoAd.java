// Stand-in for the CSJ ad SDK's TTRewardVideoAd: showing plays at once, posting onAdShow,
// onVideoComplete, onRewardVerify(true, 1, "reward") and onAdClose in order on the main looper.
// Written for this project, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    private static final int EVENT_SHOW = 0;
    private static final int EVENT_VIDEO_COMPLETE = 1;
    private static final int EVENT_REWARD_VERIFY = 2;
    private static final int EVENT_CLOSE = 3;

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        post(EVENT_SHOW);
        post(EVENT_VIDEO_COMPLETE);
        post(EVENT_REWARD_VERIFY);
        post(EVENT_CLOSE);
    }

    private void post(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    /** Reads the listener at delivery time, so one set after show still hears later events. */
    private void deliver(int event) {
        RewardAdInteractionListener listener = interactionListener;
        if (listener == null) {
            return;
        }
        switch (event) {
            case EVENT_SHOW:
                listener.onAdShow();
                break;
            case EVENT_VIDEO_COMPLETE:
                listener.onVideoComplete();
                break;
            case EVENT_REWARD_VERIFY:
                listener.onRewardVerify(true, 1, "reward");
                break;
            case EVENT_CLOSE:
                listener.onAdClose();
                break;
            default:
                break;
        }
    }
}
