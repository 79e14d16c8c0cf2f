// Stand-in for the GDT ad SDK's SplashAD: fetchAndShowIn adds a plain green placeholder view to
// the container, posts onADLoaded, onADPresent and onADExposure on the main looper, and 5 seconds
// later removes the view and calls onADDismissed. An empty (null or "") code id gets onNoAD
// instead. Written for this project, not the real SDK; nothing goes to a network.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** Placeholder colour of the splash view. */
    static final int PLACEHOLDER_COLOR = 0xFF43A047;

    /** Milliseconds the splash stays up before onADDismissed. */
    static final long DISPLAY_MILLIS = 5000;

    /** How long a loaded ad stays valid, added to elapsedRealtime for onADLoaded. */
    static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    static final int ERROR_EMPTY_CODE_ID = -1;
    static final String ERROR_EMPTY_CODE_ID_MSG = "code id is empty";

    private static final int EVENT_LOADED = 0;
    private static final int EVENT_PRESENT = 1;
    private static final int EVENT_EXPOSURE = 2;

    private final Context context;
    private final String codeId;
    private final SplashADListener listener;

    /** The skip view and fetch delay are accepted and ignored. */
    public SplashAD(Context context, View skipContainer, String codeId, SplashADListener listener,
                    int fetchDelay) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (codeId == null || codeId.length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNoAD(new AdError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG));
                    }
                }
            });
            return;
        }
        final View adView = new View(context);
        adView.setBackgroundColor(PLACEHOLDER_COLOR);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (container != null) {
            container.addView(adView);
        }
        final long expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
        post(handler, EVENT_LOADED, expireTimestamp);
        post(handler, EVENT_PRESENT, expireTimestamp);
        post(handler, EVENT_EXPOSURE, expireTimestamp);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.removeView(adView);
                }
                if (listener != null) {
                    listener.onADDismissed();
                }
            }
        }, DISPLAY_MILLIS);
    }

    private void post(Handler handler, final int event, final long expireTimestamp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case EVENT_LOADED:
                        listener.onADLoaded(expireTimestamp);
                        break;
                    case EVENT_PRESENT:
                        listener.onADPresent();
                        break;
                    case EVENT_EXPOSURE:
                        listener.onADExposure();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
