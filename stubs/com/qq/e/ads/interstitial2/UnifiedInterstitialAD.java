// Stand-in for the GDT ad SDK's UnifiedInterstitialAD: a full-screen video ad. loadFullScreenAD
// answers later on the main looper (onNoAD for an empty code id, else onADReceive then
// onVideoCached); showFullScreenAD plays at once, posting onADOpened, onADExposure, the media
// listener's onVideoStart and onVideoComplete, then onADClosed. Written for this project, not
// the real SDK; nothing goes to a network.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    /** Ad pattern type reported by the stand-in: 2, a video ad. */
    static final int AD_PATTERN_TYPE_VIDEO = 2;

    static final int ERROR_EMPTY_CODE_ID = -1;
    static final String ERROR_EMPTY_CODE_ID_MSG = "code id is empty";

    private static final int EVENT_NO_AD = 0;
    private static final int EVENT_RECEIVE = 1;
    private static final int EVENT_VIDEO_CACHED = 2;
    private static final int EVENT_OPENED = 3;
    private static final int EVENT_EXPOSURE = 4;
    private static final int EVENT_VIDEO_START = 5;
    private static final int EVENT_VIDEO_COMPLETE = 6;
    private static final int EVENT_CLOSED = 7;

    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private boolean closed;

    public UnifiedInterstitialAD(Context context, String codeId,
                                 UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /** Accepted and ignored. */
    public void setMaxVideoDuration(int seconds) {
    }

    /** Accepted and ignored. */
    public void setMinVideoDuration(int seconds) {
    }

    /** Accepted and ignored. */
    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public int getAdPatternType() {
        return AD_PATTERN_TYPE_VIDEO;
    }

    public void loadFullScreenAD() {
        if (codeId == null || codeId.length() == 0) {
            post(EVENT_NO_AD);
            return;
        }
        post(EVENT_RECEIVE);
        post(EVENT_VIDEO_CACHED);
    }

    public void showFullScreenAD(Activity activity) {
        post(EVENT_OPENED);
        post(EVENT_EXPOSURE);
        post(EVENT_VIDEO_START);
        post(EVENT_VIDEO_COMPLETE);
        post(EVENT_CLOSED);
    }

    /** Only marks the ad closed. */
    public void close() {
        closed = true;
    }

    /** Only marks the ad closed. */
    public void destroy() {
        closed = true;
    }

    private void post(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    /** Reads the media listener at delivery time, so one set after load or show is still heard. */
    private void deliver(int event) {
        if (event == EVENT_VIDEO_START || event == EVENT_VIDEO_COMPLETE) {
            UnifiedInterstitialMediaListener media = mediaListener;
            if (media == null) {
                return;
            }
            if (event == EVENT_VIDEO_START) {
                media.onVideoStart();
            } else {
                media.onVideoComplete();
            }
            return;
        }
        if (listener == null) {
            return;
        }
        switch (event) {
            case EVENT_NO_AD:
                listener.onNoAD(new AdError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG));
                break;
            case EVENT_RECEIVE:
                listener.onADReceive();
                break;
            case EVENT_VIDEO_CACHED:
                listener.onVideoCached();
                break;
            case EVENT_OPENED:
                listener.onADOpened();
                break;
            case EVENT_EXPOSURE:
                listener.onADExposure();
                break;
            case EVENT_CLOSED:
                listener.onADClosed();
                break;
            default:
                break;
        }
    }
}
