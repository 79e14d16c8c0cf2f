/*
 * Exercises the floating buoy and the menu it opens. init puts the icon on the activity, and a
 * click reports to the server and starts MenuActivity. The menu loads the user's points, a paged
 * game list and download actions from the server. Calls are read from the server log filtered to
 * this run's device id, and views are found by resource name through id. Two tests hold a lock on
 * the server or on the download shadow so that two actions overlap.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvatix.sdk.api.BuoyApi;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.ui.floatmenu.MenuActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class BuoyTest extends SdkTestBase {
    private static final String GAME_LIST = "buoy/data/gameList/";
    private static final String DL = "buoy/event/dl/";

    /**
     * Set by openMenu, or directly by tests that build MenuActivity themselves.
     */
    private MenuActivity menu;

    @Test
    public void iconShowsAfterInitAndOpensMenu() throws Exception {
        init("1001", "secret-1001");
        // FloatMenu.show adds the icon to the content view, so 120, 120 and 300 are the width,
        // height and position that were passed to it.
        ImageView icon = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(120, params.height);
        assertEquals(300, params.topMargin);
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Exactly one click report for this device; the icon click sends it off the main
                // thread.
                return deviceCalls("buoy/event/click/").size() == 1;
            }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, icon.getVisibility());

        // Finishing MenuActivity sends message 2 to FloatMenu's handler, which is why the icon is
        // visible again after the idle.
        Robolectric.buildActivity(MenuActivity.class, started).setup().get().finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void menuShowsUserInfoGamesNextPageAndDialogs() throws Exception {
        openMenu();
        assertEquals("0", text(menu, "tv_integral_num"));
        assertEquals("0", text(menu, "tv_game_num"));
        assertEquals("包身工", text(menu, "tv_level_name"));
        for (int i = 0; i < 10; i++) {
            // Row i's button text holds (i + 1) * 10, so row 0 shows 10 and row 9 shows 100.
            assertEquals("下载获得" + (i + 1) * 10 + "积分", text(row(i), "btn_download"));
        }

        // Scrolling to 1000 and resting 200 ms asks for the next page. Twelve rows afterwards
        // means page 2 added two.
        scrollToRest(1000);
        awaitRows(12);
        assertEquals(2, new JSONObject(deviceCalls(GAME_LIST).get(1)).getInt("page"));

        for (String button : new String[] {"iv_level_details", "iv_integral_details"}) {
            view(menu, button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Both the level dialog and the points dialog close through a view named iv_close.
            dialog.findViewById(id("iv_close")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void levelNameFollowsPointThresholds() throws Exception {
        openMenu();
        // Point totals on both sides of each threshold with the level name expected: 9 and 10
        // differ, as do 20 and 21, while 45000 and 69999 share the top name.
        String[][] cases = {{"9", "包身工"}, {"10", "短工"}, {"20", "短工"}, {"21", "长工"}, {"40", "长工"},
                {"41", "佃户"}, {"139", "贫农"}, {"140", "渔夫"}, {"45000", "帝王"}, {"69999", "帝王"}};
        for (String[] c : cases) {
            // Message 1 with "point" in its data is what the menu's handler turns into the level
            // name and the point count. xp_game_num is set as well.
            Message message = menu.handler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putString("point", c[0]);
            data.putString("xp_game_num", "3");
            message.setData(data);
            menu.handler.sendMessage(message);
            shadowOf(Looper.getMainLooper()).idle();
            // The point value is used as the assert message, so a failure names the case.
            assertEquals(c[0], c[1], text(menu, "tv_level_name"));
            assertEquals(c[0], text(menu, "tv_integral_num"));
        }
    }

    @Test
    public void shortPageEndsPagingAndShowsTip() throws Exception {
        openMenu();
        // Two stops before page 2 arrives (the stand-in answers nothing while its lock is held).
        synchronized (server) {
            scrollToRest(1000);
            scrollToRest(0);
        }
        awaitRows(12);
        ViewGroup rows = rows();
        // Only the last row shows its end tip: row 11's text is visible and row 10's is gone.
        assertEquals(View.VISIBLE, view(rows.getChildAt(11), "text").getVisibility());
        assertEquals(View.GONE, view(rows.getChildAt(10), "text").getVisibility());

        // One more scroll after the short page must not fetch again. The sleep and idle give a
        // request time, yet the log still holds two game-list calls.
        scrollToRest(0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, deviceCalls(GAME_LIST).size());
        assertEquals(12, rows().getChildCount());
    }

    @Test
    public void downloadReportsEnqueuesAndAddsPoints() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMenu();
        // Row 2 stands for gs_id "3" and the app03.apk download checked below.
        view(row(2), "btn_download").performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Row 2's download adds 30 points, matching its (2 + 1) * 10 label.
                return "30".equals(text(menu, "tv_integral_num"));
            }
        });
        assertEquals(1, deviceCalls(DL).size());
        assertEquals("3", new JSONObject(deviceCalls(DL).get(0)).getString("gs_id"));
        assertEquals("1", text(menu, "tv_game_num"));

        DownloadManager dm = (DownloadManager) menu.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("https://dl.game.example/app03.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void eachDownloadOfADoubleTapInstallsItsOwnFileOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMenu();
        DownloadManager dm = (DownloadManager) menu.getSystemService(Activity.DOWNLOAD_SERVICE);
        synchronized (ShadowDownloadManager.class) { // the polling timers wait until both are done
            view(row(2), "btn_download").performClick();
            view(row(2), "btn_download").performClick();
            // The shadow numbers downloads from 0, so the two taps are requests 0 and 1. Both are
            // marked finished with a size of 100 before the lock is released.
            for (long id = 0; id < 2; id++) {
                shadowOf(shadowOf(dm).getRequest(id)).setTotalSize(100);
                shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
        }
        // Gives the polling timers time to see both finished downloads after the lock is released.
        Thread.sleep(1500);
        List<String> installed = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(menu).getNextStartedActivity()) != null; ) {
            // The last path segment of each install intent is a download id, and the list is
            // sorted because the timers finish in any order. "0" and "1" once each means every
            // download was installed once.
            installed.add(intent.getData().getLastPathSegment());
        }
        Collections.sort(installed);
        assertEquals(Arrays.asList("0", "1"), installed);
    }

    @Test
    public void failureRepliesWithoutDataCrashNothing() throws Exception {
        init("1001", "secret-1001");
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        // Kept so that the finally block can put it back, since the default handler is global to
        // the JVM.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        // Answers every call with a failure state and no data object.
        final AtomicInteger answered = new AtomicInteger();
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The state-only JSON is Base64-encoded before sending; it has code 0 and no data
                // object.
                byte[] body = Base64.getEncoder().encode("{\"state\":{\"code\":0,\"msg\":\"x\"}}".getBytes());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                answered.incrementAndGet();
            }
        });
        bare.start();
        // Sends ApiClient's requests to this bare server from here on.
        ApiClient.baseUrl = "http://127.0.0.1:" + bare.getAddress().getPort() + "/";
        try {
            menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            FileBean file = new FileBean();
            file.setGsId("1");
            new BuoyApi().reportBuoyDownload(menu, file, menu.handler);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // This path makes three requests in all. Waiting for the third and 300 ms more
                    // lets a crash in handling the last reply reach the handler.
                    return answered.get() == 3;
                }
            });
            Thread.sleep(300);
        } finally {
            bare.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Comparing with an empty list, not checking a size, shows any caught exceptions in the
        // failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void downloadWithoutPermissionsAsksFirst() throws Exception {
        openMenu();
        view(row(0), "btn_download").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A fragment tagged "XPermission" marks the permission request. Without READ_PHONE_STATE
        // and WRITE_EXTERNAL_STORAGE, nothing is queued and no download is reported.
        assertNotNull(menu.getFragmentManager().findFragmentByTag("XPermission"));
        DownloadManager dm = (DownloadManager) menu.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        Thread.sleep(300);
        assertTrue(deviceCalls(DL).isEmpty());
    }

    private void openMenu() throws Exception {
        init("1001", "secret-1001");
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Ten rows is the first page. Waiting for the lowest level name as well means the user
        // info reply has been applied too.
        awaitRows(10);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "包身工".equals(text(menu, "tv_level_name"));
            }
        });
    }

    private void scrollToRest(int y) {
        // Idling first applies pending layout, so the scroll acts on rows that are already placed.
        shadowOf(Looper.getMainLooper()).idle();
        view(menu, "recyclerView").scrollTo(0, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void awaitRows(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() != null && rows().getChildCount() == count;
            }
        });
    }

    private ViewGroup rows() {
        // Game rows are children of the RecyclerView's first child, not of the RecyclerView
        // itself.
        return (ViewGroup) ((RecyclerView) view(menu, "recyclerView")).getChildAt(0);
    }

    private View row(int position) {
        return rows().getChildAt(position);
    }

    /** This test's calls to an endpoint; the server's log spans the whole class. */
    private List<String> deviceCalls(String endpoint) throws Exception {
        // The config's userId is matched against each call's deviceId to pick out this run's
        // calls.
        String deviceId = SdkManager.getInstance().getSdkConfig().userId;
        List<String> result = new ArrayList<>();
        for (String call : server.calls(endpoint)) {
            if (deviceId.equals(new JSONObject(call).optString("deviceId"))) {
                result.add(call);
            }
        }
        return result;
    }

    private int id(String name) {
        // Names resolve in the game activity's package, which is also where the menu's and
        // dialogs' view ids are looked up.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private View view(Activity owner, String name) {
        return owner.findViewById(id(name));
    }

    private View view(View owner, String name) {
        return owner.findViewById(id(name));
    }

    private String text(Activity owner, String name) {
        return ((TextView) view(owner, name)).getText().toString();
    }

    private String text(View owner, String name) {
        return ((TextView) view(owner, name)).getText().toString();
    }
}
