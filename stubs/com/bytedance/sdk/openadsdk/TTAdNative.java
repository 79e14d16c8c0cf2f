// Stand-in for the CSJ ad SDK's TTAdNative: loads answer later on the main looper. An empty
// (null or "") code id fails through onError; any other code id loads. Written for this
// project, not the real SDK; nothing goes to a network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    /** Error code passed to onError when the slot's code id is empty. */
    static final int ERROR_EMPTY_CODE_ID = -1;
    static final String ERROR_EMPTY_CODE_ID_MSG = "code id is empty";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {

        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    /** The timeout is accepted and ignored: onTimeout is never called. */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        if (isEmpty(adSlot)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG);
                    }
                }
            });
            return;
        }
        final TTSplashAd ad = new TTSplashAd(context);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdLoad(ad);
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        if (isEmpty(adSlot)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG);
                    }
                }
            });
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardVideoAdLoad(ad);
                }
            }
        });
        // The cached callback follows the load callback at once, as no video is fetched; the real
        // SDK sends it only after the video has downloaded.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        if (isEmpty(adSlot)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG);
                    }
                }
            });
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFullScreenVideoAdLoad(ad);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFullScreenVideoCached();
                }
            }
        });
    }

    private static boolean isEmpty(AdSlot adSlot) {
        String codeId = adSlot == null ? null : adSlot.getCodeId();
        return codeId == null || codeId.length() == 0;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
