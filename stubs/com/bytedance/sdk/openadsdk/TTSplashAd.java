// Stand-in for the CSJ ad SDK's TTSplashAd: its splash view is a plain blue placeholder. Once
// that view is attached to a window the interaction listener gets onAdShow, and the countdown
// ends 5 seconds later with onAdTimeOver. Written for this project, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {

    /** Placeholder colour of the splash view. */
    static final int PLACEHOLDER_COLOR = 0xFF1E88E5;

    /** Interaction type reported by the stand-in: 2, not a download ad. */
    static final int INTERACTION_TYPE = 2;

    /** Milliseconds from the view's first attach until onAdTimeOver. */
    static final long COUNTDOWN_MILLIS = 5000;

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    private View splashView;
    private boolean shown;
    private AdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    /** Always the same view for this ad; it is created on the first call. */
    public View getSplashView() {
        if (splashView == null) {
            splashView = new View(context);
            splashView.setBackgroundColor(PLACEHOLDER_COLOR);
            splashView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    onFirstAttach(view);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    private void onFirstAttach(final View view) {
        if (shown) {
            return;
        }
        shown = true;
        AdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onAdShow(view, INTERACTION_TYPE);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdInteractionListener listener = interactionListener;
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        }, COUNTDOWN_MILLIS);
    }
}
