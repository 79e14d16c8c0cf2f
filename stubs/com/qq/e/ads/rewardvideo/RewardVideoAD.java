// Stand-in for the GDT ad SDK's RewardVideoAD: loadAD answers later on the main looper (onError
// for an empty code id, else onADLoad then onVideoCached); showAD plays at once, posting
// onADShow, onADExpose, onReward, onVideoComplete and onADClose in order. Written for this
// project, not the real SDK; nothing goes to a network.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    /** How long a loaded ad stays valid, added to elapsedRealtime at load. */
    static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    static final int ERROR_EMPTY_CODE_ID = -1;
    static final String ERROR_EMPTY_CODE_ID_MSG = "code id is empty";

    private static final int EVENT_ERROR = 0;
    private static final int EVENT_LOAD = 1;
    private static final int EVENT_VIDEO_CACHED = 2;
    private static final int EVENT_SHOW = 3;
    private static final int EVENT_EXPOSE = 4;
    private static final int EVENT_REWARD = 5;
    private static final int EVENT_VIDEO_COMPLETE = 6;
    private static final int EVENT_CLOSE = 7;

    private final String codeId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    /** The volume flag is accepted and ignored. */
    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener,
                         boolean volumeOn) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        if (codeId == null || codeId.length() == 0) {
            post(EVENT_ERROR);
            return;
        }
        expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
        post(EVENT_LOAD);
        post(EVENT_VIDEO_CACHED);
    }

    public void showAD() {
        shown = true;
        post(EVENT_SHOW);
        post(EVENT_EXPOSE);
        post(EVENT_REWARD);
        post(EVENT_VIDEO_COMPLETE);
        post(EVENT_CLOSE);
    }

    /** True once showAD has run. */
    public boolean hasShown() {
        return shown;
    }

    /** elapsedRealtime at the last successful loadAD plus 30 minutes; 0 before any load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    private void post(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private void deliver(int event) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case EVENT_ERROR:
                listener.onError(new AdError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG));
                break;
            case EVENT_LOAD:
                listener.onADLoad();
                break;
            case EVENT_VIDEO_CACHED:
                listener.onVideoCached();
                break;
            case EVENT_SHOW:
                listener.onADShow();
                break;
            case EVENT_EXPOSE:
                listener.onADExpose();
                break;
            case EVENT_REWARD:
                listener.onReward();
                break;
            case EVENT_VIDEO_COMPLETE:
                listener.onVideoComplete();
                break;
            case EVENT_CLOSE:
                listener.onADClose();
                break;
            default:
                break;
        }
    }
}
