/*
 * Checks that the application class named in the manifest starts the ad networks with the expected
 * ids and obtains an OAID once the main looper runs.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.kwad.sdk.KsAdSDK;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAdNetworksAndGetsOaid() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof org.cocos2dx.javascript.Application);
        // Runs whatever the application queued on the main looper before the values below are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("501100001", KsAdSDK.appId);
        assertEquals("示例游戏", KsAdSDK.appName);
        assertEquals("1110000001", GDTADManager.appId);
        String oaid = SdkApplication.getOaidValue();
        assertFalse(oaid.isEmpty());
        // The OAID from SdkApplication, from DeviceInfo.getOaid and from the saved copy must all
        // be the same value.
        assertEquals(oaid, DeviceInfo.getOaid(app));
        assertEquals(oaid, DeviceInfo.getSavedOaid(app));
    }
}
