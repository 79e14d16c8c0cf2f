// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

/**
 * One shared instance. loadAd posts its result to the main looper and reads the listener at
 * delivery: an empty placement id fails, any other loads. isReady answers true after that
 * placement loaded, until it is shown. show plays at once, posting play start, play end and close
 * to the listener set when show is called. A null or empty placement id, or showing a placement
 * that is not ready, throws IllegalArgumentException.
 */
public class WindFullScreenVideoAd {

    private static final WindFullScreenVideoAd INSTANCE = new WindFullScreenVideoAd();

    private final Set<String> readyPlacements = new HashSet<String>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        final String placementId = request == null ? null : request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WindFullScreenVideoAdListener callback = listener;
                if (TextUtils.isEmpty(placementId)) {
                    if (callback != null) {
                        callback.onFullScreenVideoAdLoadError(new WindAdError(1, "placementId is empty"), placementId);
                    }
                    return;
                }
                readyPlacements.add(placementId);
                if (callback != null) {
                    callback.onFullScreenVideoAdPreLoadSuccess(placementId);
                    callback.onFullScreenVideoAdLoadSuccess(placementId);
                }
            }
        });
    }

    public boolean isReady(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            throw new IllegalArgumentException("placementId is empty");
        }
        return readyPlacements.contains(placementId);
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        final String placementId = request == null ? null : request.getPlacementId();
        if (!isReady(placementId)) {
            throw new IllegalArgumentException("placement not ready: " + placementId);
        }
        readyPlacements.remove(placementId);
        final WindFullScreenVideoAdListener callback = listener;
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFullScreenVideoAdPlayStart(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFullScreenVideoAdPlayEnd(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFullScreenVideoAdClosed(placementId);
            }
        });
    }
}
