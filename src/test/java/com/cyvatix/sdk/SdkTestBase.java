/*
 * Shared setup and helpers for the SDK's Robolectric tests. setUpSdk starts the ApiServer on first
 * use and keeps it for later tests, resets ApiClient.baseUrl and the SDK singletons, and builds a
 * new activity, while settle drains pending work after each test. await drives the main looper
 * while network answers arrive on other threads, and awaitEvent, awaitCalls and init are built on
 * it. Events records the callbacks as strings, so tests compare plain lists.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.fullscreen.AdSdkManager;
import com.cyvatix.sdk.fullscreen.FullScreenAdLoader;
import com.cyvatix.sdk.fullscreen.RewardVideoLoader;
import com.cyvatix.sdk.fullscreen.SplashManager;
import com.cyvatix.sdk.inner.callback.AdEventCallback;
import com.cyvatix.sdk.inner.callback.AdLoadCallback;
import com.cyvatix.sdk.inner.callback.MessageCallback;
import com.cyvatix.sdk.inner.callback.ResultCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.ui.floatmenu.FloatMenu;
import com.cyvatix.sdk.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in API server once, points ApiClient at it, and gives each test a fresh
 * activity with the SDK's singletons cleared (they would otherwise keep an earlier test's
 * activity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static so one server outlives each test instance; its recorded calls pile up, which is why
     * tests count calls before acting.
     */
    protected static ApiServer server;
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            server = ApiServer.start(Paths.get("stubs/api-data.json"));
        }
        // Reset every time because some tests point it at other addresses.
        ApiClient.baseUrl = server.baseUrl();
        for (Class<?> type : new Class<?>[] {SdkManager.class, RewardVideoLoader.class,
                FullScreenAdLoader.class, SplashManager.class, FloatMenu.class, AdSdkManager.class}) {
            // Nulling each instance field lets the next getInstance call build a fresh object
            // bound to the new activity.
            setStatic(type, "instance", null);
        }
        // initialized is reset separately so AdSdkManager sets up the ad SDKs again.
        setStatic(AdSdkManager.class, "initialized", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets answers still on their way land in this test rather than in the next one. */
    @After
    public void settle() throws Exception {
        // Starting at -1 means the first round never counts as quiet.
        int calls = -1;
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            int now = server.calls().size();
            // A round is quiet only if no new server call came and the looper has nothing pending;
            // ten quiet rounds in a row, about 100 ms of sleeps, end the wait, and any new call
            // resets the count to 0.
            quiet = now == calls && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            calls = now;
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the type itself, and set(null, ...) works
        // because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; OkHttp answers on its own threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, since the answers being waited for come from real threads.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling first runs the work other threads posted to the main looper, so the condition
            // sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            // A short sleep gives network threads time without spinning the test thread.
            Thread.sleep(20);
        }
    }

    protected static void awaitEvent(final Events events, final String event) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.list().contains(event);
            }
        });
    }

    protected static void awaitCalls(final String endpoint, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Using >= allows more calls than asked, such as heartbeats arriving meanwhile.
                return server.calls(endpoint).size() >= count;
            }
        });
    }

    protected AppConfig config(String gameId, String secret) {
        AppConfig config = new AppConfig();
        config.gameId = gameId;
        config.gameSecret = secret;
        // nanoTime gives each config a different userId.
        config.userId = "user-" + System.nanoTime();
        return config;
    }

    /** Inits the SDK as the game does and waits for its answer. */
    protected Events init(String gameId, String secret) throws Exception {
        final Events events = new Events();
        SdkManager.getInstance().init(activity, config(gameId, secret), "", "", events);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.list().isEmpty();
            }
        });
        return events;
    }

    /** Records every callback the SDK makes, in order, as "name" or "name:code:message". */
    public static class Events implements ResultCallback, AdLoadCallback, AdEventCallback, MessageCallback {
        /**
         * Access is synchronized because the test thread reads the list while callbacks may add to
         * it from other threads.
         */
        private final List<String> events = new ArrayList<>();

        public synchronized List<String> list() {
            // Returns a copy, so callers can compare or index it while callbacks keep adding.
            return new ArrayList<>(events);
        }

        private synchronized void add(String event) {
            events.add(event);
        }

        @Override public void onSuccess() { add("onSuccess"); }
        @Override public void onFailure(int code, String msg) { add("onFailure:" + code + ":" + msg); }
        @Override public void onLoaded() { add("onLoaded"); }
        @Override public void onError(int code, String msg) { add("onError:" + code + ":" + msg); }
        @Override public void onShown() { add("onShown"); }
        @Override public void onClosed() { add("onClosed"); }
        @Override public void onLoad() { add("onLoad"); }
        @Override public void onShow() { add("onShow"); }
        @Override public void onClick() { add("onClick"); }
        @Override public void onClose() { add("onClose"); }
        @Override public void onReward() { add("onReward"); }
        @Override public void onFail(int code, String msg) { add("onFail:" + code + ":" + msg); }
        @Override public void onStart() { add("onStart"); }
        @Override public void onMessage(String message) { add("onMessage:" + message); }
    }
}
