// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.kwad.sdk.export.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * isAdEnable answers true until the ad is shown. showFullScreenVideoAd plays at once: it posts play
 * start, play end and page dismiss, in that order, to the listener set when show is called.
 */
public class KsFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, Object videoPlayConfig) {
        shown = true;
        final FullScreenVideoAdInteractionListener callback = listener;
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
                callback.onPageDismiss();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {

        void onSkippedVideo();

        void onVideoPlayStart();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onAdClicked();

        void onPageDismiss();
    }
}
