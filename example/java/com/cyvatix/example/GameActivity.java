/*
 * Drives the SDK the way a game would. onCreate fills an AppConfig and calls init, and only init's
 * onSuccess starts play. play loads a splash ad at once, then posts a reward video, a full-screen
 * video and the pay dialog on one main-thread Handler at 8, 12 and 16 seconds. Every callback goes
 * through print, so the console shows the order in which events arrive.
 */
package com.cyvatix.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.flow.SplashAdLoader;
import com.cyvatix.sdk.fullscreen.FullScreenAdLoader;
import com.cyvatix.sdk.fullscreen.RewardVideoLoader;
import com.cyvatix.sdk.inner.callback.AdEventCallback;
import com.cyvatix.sdk.inner.callback.AdLoadCallback;
import com.cyvatix.sdk.inner.callback.MessageCallback;
import com.cyvatix.sdk.inner.callback.ResultCallback;
import com.cyvatix.sdk.inner.config.AppCallback;
import com.cyvatix.sdk.inner.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game's side of the SDK: init, then a splash ad, a reward video, a full-screen video and the
 * pay dialog for one order, a few seconds apart. Every callback is printed as "flow callback args".
 * -Dexample.gameId and -Dexample.secret override the game's id and secret.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig config = new AppConfig();
        config.gameId = System.getProperty("example.gameId", "1001");
        config.gameSecret = System.getProperty("example.secret", "secret-1001");
        config.userId = "player-1";
        // The two empty strings fill init's siteId and accid. play runs only from onSuccess, so
        // nothing below starts before init has reported success.
        SdkManager.getInstance().init(this, config, "", "", new ResultCallback() {
            @Override public void onSuccess() { print("init onSuccess"); play(); }
            @Override public void onFailure(int code, String msg) { print("init onFailure " + code + " " + msg); }
        });
    }

    private void play() {
        new SplashAdLoader(this, "splash-1", new AdLoadCallback() {
            @Override public void onLoaded() { print("splash onLoaded"); }
            @Override public void onError(int code, String msg) { print("splash onError " + code + " " + msg); }
            @Override public void onShown() { print("splash onShown"); }
            @Override public void onClosed() { print("splash onClosed"); }
        }).load();
        // A Handler made with no argument binds to the calling thread's looper. Since play runs
        // from init's callback on the UI thread, all three delays count from that same moment
        // rather than from each other.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                // Only show is called here; this activity starts no load for "reward-1" of its
                // own.
                RewardVideoLoader.getInstance(GameActivity.this).show("reward-1", new Events("reward"));
            }
        }, 8_000);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                FullScreenAdLoader.getInstance(GameActivity.this).show("full-1", new Events("full"));
            }
        }, 12_000);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                // Money "600" is in cents per AppCallback, so this order is 6.00. The eleven
                // arguments follow the constructor's order, from money to serverName.
                AppCallback order = new AppCallback("600", "cp-order-1", "goods-1", "60 gems", "role-1",
                        "Hero", "10", "ext-1", "https://game.example/notify", "s1", "Server 1");
                // A mutable ArrayList is built because showPayDialog takes ArrayList, not List. It
                // offers pay codes "3" and "10".
                SdkManager.getInstance().showPayDialog(order, new ArrayList<>(Arrays.asList("3", "10")),
                        new MessageCallback() {
                            @Override public void onStart() { print("pay onStart"); }
                            @Override public void onMessage(String orderId) { print("pay onMessage " + orderId); }
                            @Override public void onError(int code, String msg) { print("pay onError " + code + " " + msg); }
                        });
                // Marks that showPayDialog has returned. Any pay callback printed before this line
                // was called from inside that call.
                print("pay dialog opened");
            }
        }, 16_000);
    }

    /**
     * The "[game]" prefix sets these lines apart from the runner's "[host]" lines in the same
     * output.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    /** Prints the events of one video ad. */
    private static class Events implements AdEventCallback {
        /**
         * Label put in front of each event name, e.g. "reward onShow", so both video loaders can
         * share this one class.
         */
        private final String ad;

        Events(String ad) {
            this.ad = ad;
        }

        @Override public void onLoad() { print(ad + " onLoad"); }
        @Override public void onShow() { print(ad + " onShow"); }
        @Override public void onClick() { print(ad + " onClick"); }
        @Override public void onClose() { print(ad + " onClose"); }
        @Override public void onReward() { print(ad + " onReward"); }
        @Override public void onFail(int code, String msg) { print(ad + " onFail " + code + " " + msg); }
    }
}
