// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

/**
 * Constructing it loads and shows at once. An empty placement id posts onSplashAdFailToPresent.
 * Otherwise it posts: a solid orange placeholder view added to the container (or to the
 * activity's content view when the container is null), then onSplashAdSuccessPresentScreen; and
 * 5 seconds later the view is removed and onSplashClosed is called.
 */
public class WindSplashAD {

    private static final int PLACEHOLDER_COLOR = 0xFFFB8C00;
    private static final long SPLASH_DURATION_MS = 5000;

    public WindSplashAD(final Activity activity, final ViewGroup container,
                        WindSplashAdRequest request, final WindSplashADListener listener) {
        final String placementId = request == null ? null : request.getPlacementId();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null) {
                        listener.onSplashAdFailToPresent(new WindAdError(1, "placementId is empty"), placementId);
                    }
                    return;
                }
                ViewGroup parent = container;
                if (parent == null && activity != null) {
                    parent = (ViewGroup) activity.findViewById(android.R.id.content);
                }
                final View placeholder = parent == null ? null : new View(parent.getContext());
                if (placeholder != null) {
                    placeholder.setBackgroundColor(PLACEHOLDER_COLOR);
                    parent.addView(placeholder, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (listener != null) {
                    listener.onSplashAdSuccessPresentScreen();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (placeholder != null && placeholder.getParent() instanceof ViewGroup) {
                            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
                        }
                        if (listener != null) {
                            listener.onSplashClosed();
                        }
                    }
                }, SPLASH_DURATION_MS);
            }
        });
    }
}
