/*
 * Checks the ad flows against the API server's call log: splash through SplashAdLoader and
 * SplashManager, and reward and full-screen video through RewardVideoLoader and
 * FullScreenAdLoader. Each test calls init first, then drives a loader and waits for the events
 * its Events records. It also reads what the server received on listSub, adShowNotify,
 * adWatchedNotify and sourceList. Replies arrive off the test thread, so conditions are waited on
 * through await. The two video loaders' currentType values are read as their loaded state.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.cyvatix.sdk.flow.FullAdLoader;
import com.cyvatix.sdk.flow.RewardAdLoader;
import com.cyvatix.sdk.flow.SplashAdLoader;
import com.cyvatix.sdk.fullscreen.FullScreenAdLoader;
import com.cyvatix.sdk.fullscreen.RewardVideoLoader;
import com.cyvatix.sdk.fullscreen.SplashManager;
import com.cyvatix.sdk.inner.bean.RewardADBean;
import com.cyvatix.sdk.inner.bean.SplashADBean;
import com.cyvatix.sdk.inner.system.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class AdsTest extends SdkTestBase {

    /** The states and reqIds of the latest list submitted for listId, e.g. "0:req-s1". */
    private static List<String> submitted(String listId) throws Exception {
        // Only the last listSub call for listId counts. entries is cleared at each match, so
        // submissions [A, B] then [C] give just [C].
        List<String> entries = new ArrayList<>();
        for (String call : server.calls("sdk/ad/listSub/")) {
            JSONObject params = new JSONObject(call);
            if (listId.equals(params.getString("listId"))) {
                entries.clear();
                // adList is itself a JSON string inside the params object, hence this second
                // parse.
                JSONArray list = new JSONArray(params.getString("adList"));
                for (int i = 0; i < list.length(); i++) {
                    // Each entry becomes state, colon, reqId; for example, state 1 with reqId
                    // "req-s2" gives "1:req-s2".
                    entries.add(list.getJSONObject(i).getString("state") + ":" + list.getJSONObject(i).getString("reqId"));
                }
            }
        }
        return entries;
    }

    private static void awaitSubmitted(final String listId, final String... entries) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The lists are compared in order, so the order of the waterfall's attempts
                // matters as much as their states.
                return submitted(listId).equals(Arrays.asList(entries));
            }
        });
    }

    private static void awaitNotified(final String endpoint, final String reqId) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // True as soon as any call logged on this endpoint carries the reqId, however many
                // other calls it holds.
                for (String call : server.calls(endpoint)) {
                    if (reqId.equals(new JSONObject(call).getString("reqId"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void awaitLoaded(final int rewardType, final int fullType) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both loaders must reach their types at the same time. Reward 2 with full 1 is
                // what init leaves here, and 4 with 6 follows the reward-ks and full-sigmob loads.
                return RewardVideoLoader.getInstance(activity).currentType == rewardType
                        && FullScreenAdLoader.getInstance(activity).currentType == fullType;
            }
        });
    }

    @Test
    public void splashFallsToNextEntryShowsAndEnds() throws Exception {
        init("1001", "secret-1001");
        Events events = new Events();
        new SplashAdLoader(activity, "splash-1", events).load();
        // Waiting for onClosed lets the first entry fail and the second one show before any view
        // or call is checked.
        awaitEvent(events, "onClosed");

        ViewGroup container = activity.findViewById(DeviceInfo.getIdentifierId("splash_container", "id"));
        // A single child in splash_container means the failed first entry left no view behind.
        assertEquals(1, container.getChildCount());
        // State 0 for req-s1 and 1 for req-s2 show that the first entry failed and the second was
        // used.
        awaitSubmitted("list-splash-1", "0:req-s1", "1:req-s2");
        awaitNotified("sdk/ad/adShowNotify/", "req-s2");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds of the main looper pass before the check, and onLoaded is expected to
        // come after onClosed. A change in when the splash reports loading breaks this assert.
        assertEquals(Arrays.asList("onClosed", "onLoaded"), events.list());
    }

    @Test
    public void splashFailures() throws Exception {
        init("1001", "secret-1001");
        Events allFail = new Events();
        new SplashAdLoader(activity, "splash-fail", allFail).load();
        // Code 2 is the loader's error once every entry in the list has failed. Both attempts are
        // still submitted, each with state 0.
        awaitEvent(allFail, "onError:2:广告加载失败");
        awaitSubmitted("list-splash-fail", "0:req-sf1", "0:req-sf2");

        Events unknown = new Events();
        new SplashAdLoader(activity, "no-such-site", unknown).load();
        // An unknown site gives code -2, which differs from a list whose entries all fail.
        awaitEvent(unknown, "onError:-2:广告位不存在");
    }

    private static SplashADBean splash(String platform, String codeSite) {
        SplashADBean bean = new SplashADBean();
        bean.setAdPlatform(platform);
        bean.setCodeSite(codeSite);
        // reqId and sourceId come from platform plus codeSite; "gdt" with "8001" gives
        // "req-gdt8001", so each bean in a list differs.
        bean.setReqId("req-" + platform + codeSite);
        bean.setSourceId("src-" + platform + codeSite);
        bean.setTypeId("1");
        return bean;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass would not be found.
        Field field = owner.getClass().getDeclaredField(name);
        // Needed to read a private field such as the loaders' activity.
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void splashSkipsUnknownEntryDropsFailedViewAndRestartsInLaterActivity() throws Exception {
        init("1001", "secret-1001");
        int containerId = DeviceInfo.getIdentifierId("splash_container", "id");
        // The unknown entry is skipped; the failed GDT fetch's view goes, the loaded one stays.
        Events first = new Events();
        // The "other" entry is skipped, the "gdt" entry with an empty codeSite fails, and the one
        // with "8001" loads.
        SplashManager.getInstance(activity).loadSplashAd("splash-x",
                Arrays.asList(splash("other", "1"), splash("gdt", ""), splash("gdt", "8001")), "list-x", first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("onClosed"), first.list());
        // One child in the container: the failed fetch's view was removed and the loaded one kept.
        assertEquals(1, ((ViewGroup) activity.findViewById(containerId)).getChildCount());

        // The next round starts at the head of its list, in the activity the game now passes.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Events second = new Events();
        // The same site and list are passed again with a new activity. The asserts below show that
        // the splash, reward and full loaders all move to it.
        SplashManager.getInstance(next).loadSplashAd("splash-x", Arrays.asList(splash("gdt", "8001")), "list-x", second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onClosed"), second.list());
        assertEquals(1, ((ViewGroup) next.findViewById(containerId)).getChildCount());
        assertSame(next, field(RewardVideoLoader.getInstance(next), "activity"));
        assertSame(next, field(FullScreenAdLoader.getInstance(next), "activity"));
    }

    @Test
    public void rewardVideoPlaysPreloadedAdThenReloads() throws Exception {
        init("1001", "secret-1001");
        awaitLoaded(2, 1);
        awaitSubmitted("list-reward", "0:req-r1", "1:req-r2");

        // Counted before show, so the reload check below waits for exactly one new sourceList
        // call, however many init already made.
        int lists = server.calls("sdk/ad/sourceList/").size();
        Events events = new Events();
        RewardVideoLoader.getInstance(activity).show("reward-1", events);
        awaitEvent(events, "onClick");
        // Exactly these three events, in this order, when the click arrives: no close or reward is
        // reported earlier.
        assertEquals(Arrays.asList("onLoad", "onShow", "onClick"), events.list());
        awaitNotified("sdk/ad/adShowNotify/", "req-r2");
        awaitNotified("sdk/ad/adWatchedNotify/", "req-r2");

        // After close a new round loads the site's list.
        awaitCalls("sdk/ad/sourceList/", lists + 1);
        awaitLoaded(2, 1);
    }

    @Test
    public void fullScreenVideoPlaysAfterItsOwnLoad() throws Exception {
        init("1001", "secret-1001");
        awaitLoaded(2, 1);
        // Unlike the reward video, which init preloads, the full-screen site is loaded explicitly
        // before show.
        new FullAdLoader(activity, "full-1").loadFullAd();
        awaitSubmitted("list-full-1", "0:req-fl1", "1:req-fl2");

        Events events = new Events();
        FullScreenAdLoader.getInstance(activity).show("full-1", events);
        awaitEvent(events, "onClick");
        assertEquals(Arrays.asList("onLoad", "onShow", "onClick"), events.list());
        awaitNotified("sdk/ad/adShowNotify/", "req-fl2");
        awaitNotified("sdk/ad/adWatchedNotify/", "req-fl2");
        awaitLoaded(2, 1);
    }

    @Test
    public void kuaishouRewardAndSigmobFullPlayAndReloadTheirSite() throws Exception {
        init("1001", "secret-1001");
        awaitLoaded(2, 1);
        new RewardAdLoader(activity, "reward-ks").loadRewardAd();
        new FullAdLoader(activity, "full-sigmob").loadFullAd();
        // Types 4 and 6 replace 2 and 1 once the reward-ks and full-sigmob lists have loaded.
        awaitLoaded(4, 6);
        awaitSubmitted("list-reward-ks", "0:req-ks1", "1:req-ks2");
        awaitSubmitted("list-full-sigmob", "0:req-sg1", "1:req-sg2");

        int lists = server.calls("sdk/ad/sourceList/").size();
        Events reward = new Events();
        RewardVideoLoader.getInstance(activity).show("reward-ks", reward);
        awaitEvent(reward, "onClick");
        assertEquals(Arrays.asList("onLoad", "onShow", "onClick"), reward.list());
        awaitNotified("sdk/ad/adWatchedNotify/", "req-ks2");
        // The reward's own reload lands first, so the next list asked for is the full-screen one.
        awaitCalls("sdk/ad/sourceList/", ++lists);

        Events full = new Events();
        FullScreenAdLoader.getInstance(activity).show("full-sigmob", full);
        awaitEvent(full, "onClick");
        assertEquals(Arrays.asList("onLoad", "onShow", "onClick"), full.list());
        awaitNotified("sdk/ad/adWatchedNotify/", "req-sg2");
        awaitCalls("sdk/ad/sourceList/", lists + 1);
        // The call at index lists comes right after the reward's reload, and it must be for
        // full-sigmob's site.
        assertTrue(server.calls("sdk/ad/sourceList/").get(lists).contains("\"siteId\":\"full-sigmob\""));
    }

    private static RewardADBean bean(String platform, String codeSite, String reqId) {
        RewardADBean bean = new RewardADBean();
        bean.setAdPlatform(platform);
        bean.setCodeSite(codeSite);
        bean.setReqId(reqId);
        bean.setSourceId("src-" + reqId);
        bean.setTypeId("2");
        return bean;
    }

    @Test
    public void waterfallEndsRoundOnExhaustionOrUnknownPlatform() throws Exception {
        init("1001", "secret-1001");
        awaitLoaded(2, 1);
        RewardVideoLoader loader = RewardVideoLoader.getInstance(activity);

        // Every entry failing submits all attempts and leaves nothing to show.
        loader.loadAd(Arrays.asList(bean("csj", "", "x1"), bean("gdt", "", "x2")), "list-x");
        // Both entries have an empty codeSite and fail, so each is submitted with state 0, and
        // currentType and adIndex fall back to 0.
        awaitSubmitted("list-x", "0:x1", "0:x2");
        assertEquals(0, loader.currentType);
        assertEquals(0, loader.adIndex);
        Events events = new Events();
        loader.show("reward-1", events);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing loaded, show reports onFail with code 6 as the first event.
        assertEquals("onFail:6:激励广告展示失败！", events.list().get(0));

        // A platform nothing handles stops the round at that entry: nothing loads or is submitted.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RewardVideoLoader.getInstance(activity).currentType == 2;
            }
        });
        loader.currentType = 0;
        // The "other" platform at the head stops the round there, so the "gdt" entry behind it is
        // never tried.
        loader.loadAd(Arrays.asList(bean("other", "1", "y1"), bean("gdt", "9001", "y2")), "list-y");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, loader.currentType);
        assertTrue(submitted("list-y").isEmpty());
    }
}
