package com.cyvatix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * Not a test: the host that runs GameActivity under Robolectric against the stand-in API server,
 * then prints the server's call log. Started by the "example" Maven profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private ApiServer server;

    @Test
    public void run() throws Exception {
        server = ApiServer.start(Paths.get("stubs/api-data.json"));
        ApiClient.baseUrl = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        host("application " + app.getClass().getName() + ", API server " + server.baseUrl());

        // The game's own manifest would declare its activity; here the host declares it.
        ActivityInfo info = new ActivityInfo();
        info.name = GameActivity.class.getName();
        info.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        Robolectric.buildActivity(GameActivity.class).setup();
        runFor(Duration.ofSeconds(20));

        Dialog pay = ShadowDialog.getLatestDialog();
        if (pay != null && pay.isShowing()) {
            host("player picks Alipay and confirms");
            pay.findViewById(id("pay_ali")).performClick();
            pay.findViewById(id("pay_confirm")).performClick();
            runFor(Duration.ofSeconds(2));
        }

        host("2 minutes later");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        settle(100);

        host("API server call log (calls that passed the game and sign checks):");
        if (server.calls().isEmpty()) {
            System.out.println("  (none)");
        }
        for (String[] call : server.calls()) {
            System.out.println("  " + call[0] + " " + call[1]);
        }
        server.stop();
    }

    /** Moves the main looper's clock forward in small steps, letting network answers come in. */
    private void runFor(Duration duration) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long ms = 0; ms < duration.toMillis(); ms += 500) {
            settle(5);
            looper.idleFor(Duration.ofMillis(500));
        }
        settle(5);
    }

    /** Runs the main looper until it and the server stay quiet for the given number of 10 ms checks. */
    private void settle(int quietChecks) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        int calls = server.calls().size();
        while (quiet < quietChecks) {
            looper.idle();
            Thread.sleep(10);
            int now = server.calls().size();
            quiet = looper.isIdle() && now == calls ? quiet + 1 : 0;
            calls = now;
        }
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void host(String line) {
        System.out.println("[host] " + line);
    }
}
