// Stand-in for the CSJ ad SDK's TTFullScreenVideoAd: showing plays at once, posting onAdShow,
// onVideoComplete and onAdClose in order on the main looper. Written for this project, not the
// real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {

    private static final int EVENT_SHOW = 0;
    private static final int EVENT_VIDEO_COMPLETE = 1;
    private static final int EVENT_CLOSE = 2;

    public interface FullScreenVideoAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener interactionListener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        post(EVENT_SHOW);
        post(EVENT_VIDEO_COMPLETE);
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
        FullScreenVideoAdInteractionListener listener = interactionListener;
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
            case EVENT_CLOSE:
                listener.onAdClose();
                break;
            default:
                break;
        }
    }
}
