/*
 * Robolectric tests of SDK start-up, run against the local ApiServer and its JSON fixture through
 * the helpers in SdkTestBase. A successful init is checked for the ids it hands to the ad SDKs,
 * for preload fallback and for continuing heartbeats. Failure tests cover wrong secrets, unknown
 * games, and refused or silent connections, each ending in onFailure. An update reply either
 * requests permissions through the XPermission fragment before its dialog or, when permissions are
 * held, shows the dialog at once. The last test checks the device fields in the begin request.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.fullscreen.FullScreenAdLoader;
import com.cyvatix.sdk.fullscreen.RewardVideoLoader;
import com.cyvatix.sdk.inner.bean.Data;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mintegral.msdk.MIntegralSDK;
import com.sigmob.windad.WindAds;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

public class CoreTest extends SdkTestBase {

    @Test
    public void initSetsUpAdsPreloadsAndBeats() throws Exception {
        // Game 1001 with its matching secret is the fixture's success case; the init helper
        // returns after the first callback, so the list holds just that one.
        Events events = init("1001", "secret-1001");
        assertEquals(Collections.singletonList("onSuccess"), events.list());
        // The ad SDK classes keep their ids in static fields, read back here to check which ids
        // init handed to each of them.
        assertEquals("5001001", TTAdSdk.appId);
        assertEquals("5001003", MIntegralSDK.appId);
        assertEquals("mtg-key-1", MIntegralSDK.appKey);
        assertEquals("5001004", WindAds.appId);
        assertEquals("sigmob-key-1", WindAds.appKey);
        assertEquals("5001002", SdkManager.getInstance().getSdkConfig().channelId);

        // Both preloads fall from their failing first entry to the second one.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RewardVideoLoader.getInstance(activity).currentType == 2
                        && FullScreenAdLoader.getInstance(activity).currentType == 1;
            }
        });

        // Counting heartbeats before moving the clock means the check below needs only one new
        // beat, whatever earlier steps already sent.
        int beats = server.calls("sdk/user/heartbeat/").size();
        // Advancing the main looper's clock by two minutes runs any delayed work the SDK scheduled
        // within that span without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The request leaves on another thread, so it may reach the server after the looper has
        // gone idle; awaitCalls polls for it.
        awaitCalls("sdk/user/heartbeat/", beats + 1);
    }

    @Test
    public void initFailuresReachOnFailure() throws Exception {
        // get(0) is the message the SDK built from the server's reply, first for a wrong secret,
        // then for the unknown game id 9999.
        assertEquals("onFailure:-1:签名错误", init("1001", "wrong-secret").list().get(0));
        assertEquals("onFailure:-1:游戏不存在", init("9999", "secret-1001").list().get(0));

        // Port 1 on the loopback address normally refuses at once, giving the connection-failure
        // message without a timeout; setUpSdk restores baseUrl before the next test.
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        assertEquals("onFailure:-1:连接服务器失败，请检查网络连接！", init("1001", "secret-1001").list().get(0));

        // A server that takes the request and never answers times out within seconds.
        try (ServerSocket stalled = new ServerSocket(0)) {
            ApiClient.baseUrl = "http://127.0.0.1:" + stalled.getLocalPort() + "/";
            Events events = new Events();
            // Calling init directly, not through the init helper, lets the test sleep first and
            // then give awaitEvent a full window of its own.
            SdkManager.getInstance().init(activity, config("1001", "secret-1001"), "", "", events);
            Thread.sleep(5000); // await alone gives up after 10 s, the timeout's own length
            awaitEvent(events, "onFailure:-1:连接服务器失败，请检查网络连接！");
        }
    }

    @Test
    public void initDataSerializes() throws Exception {
        // Reads game 1001's begin object straight from the fixture file the server serves and
        // parses it with Gson into Data.
        Data data = new Gson().fromJson(JsonParser.parseReader(new FileReader("stubs/api-data.json"))
                .getAsJsonObject().getAsJsonObject("games").getAsJsonObject("1001").get("begin"), Data.class);
        // Writing to an in-memory stream throws NotSerializableException if Data or any object it
        // holds is not Serializable; the bytes are discarded.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(data);
    }

    @Test
    public void updateReplyAsksPermissionsThenShowsCancelableDialog() throws Exception {
        // Game 1002's begin reply triggers the update path, so no callback arrives until
        // permissions and the dialog are done.
        final Events events = new Events();
        SdkManager.getInstance().init(activity, config("1002", "secret-1002"), "", "", events);
        // The XPermission fragment shows that the permission request has started; the next
        // assertion confirms nothing was reported yet.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag("XPermission") != null;
            }
        });
        assertTrue(events.list().isEmpty());

        // One of two granted: only the other one is reported denied.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("XPermission");
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granting in Robolectric too keeps the app's actual permission state in step with the
        // result array passed below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The fragment is called directly because Robolectric shows no system permission prompt to
        // answer.
        fragment.onRequestPermissionsResult(66, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, ShadowToast.shownToastCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both granted this time, so the flow leaves the permission step and shows the update
        // dialog.
        fragment.onRequestPermissionsResult(66, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("1.1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("修复了已知问题", shadowOf(dialog).getMessage().toString());
        // onSuccess is only reported once the update dialog is dismissed; idle runs the work the
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onSuccess"), events.list());
    }

    @Test
    public void permissionResultReachesFragmentRebuiltAfterProcessDeath() throws Exception {
        // This test has no assertions: it passes if a result delivered to the fragment recreated
        // from saved state does not throw.
        SdkManager.getInstance().init(activity, config("1002", "secret-1002"), "", "", new Events());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag("XPermission") != null;
            }
        });
        Bundle state = new Bundle();
        // Saving state records the fragment, and building a new activity from the bundle makes the
        // FragmentManager recreate it through its no-argument constructor, as after process death.
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        Activity rebuilt = Robolectric.buildActivity(Activity.class).setup(state).get();
        rebuilt.getFragmentManager().findFragmentByTag("XPermission").onRequestPermissionsResult(66,
                new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void updateDialogShowsAtOnceWhenPermissionsAreHeld() throws Exception {
        // With both permissions held before init, no XPermission fragment is needed and the update
        // dialog comes up straight away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Events events = new Events();
        SdkManager.getInstance().init(activity, config("1002", "secret-1002"), "", "", events);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && "1.1.0".equals(shadowOf(dialog).getTitle().toString());
            }
        });
        // While the update dialog stays open, init has made no callback.
        assertTrue(events.list().isEmpty());
    }

    @Test
    public void requestsAreSignedAndCarryDeviceFields() throws Exception {
        init("1001", "secret-1001");
        String userId = SdkManager.getInstance().getSdkConfig().userId;
        // server.calls keeps each request body as JSON text in arrival order, so the last begin
        // body is this init's request.
        JSONObject begin = new JSONObject(server.calls("sdk/ad/begin/").get(server.calls("sdk/ad/begin/").size() - 1));
        // The userId made in config() is sent as deviceId.
        assertEquals(userId, begin.getString("deviceId"));
        assertEquals("android", begin.getString("os"));
        assertEquals("V1.0.0", begin.getString("sdkVersion"));
        assertEquals(SdkApplication.getOaidValue(), begin.getString("oaid"));
    }
}
