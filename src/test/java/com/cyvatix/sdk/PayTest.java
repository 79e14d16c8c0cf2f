/*
 * Robolectric tests of the payment flows after a successful init: Alipay through PayManager, web
 * payment through PayOrderManager, and the pay dialog opened by SdkManager.showPayDialog. Each
 * test pays the same order(), then checks the createOrder bodies the local ApiServer recorded and
 * the strings its Events received. Web payment is followed through the shared AppConfig, whose
 * callback.getOrderId() holds the created order and whose ready flag is polled until the payment
 * is under way. The helpers at the end wrap these waits, clear the confirm button's click throttle
 * and find dialog views by resource name.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.flow.PayManager;
import com.cyvatix.sdk.flow.PayOrderManager;
import com.cyvatix.sdk.inner.config.AppCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.cyvatix.sdk.inner.ui.WebPayDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class PayTest extends SdkTestBase {
    /**
     * Endpoint path given to server.calls() to read the createOrder request bodies in arrival
     * order.
     */
    private static final String CREATE = "sdk/pay/createOrder/";

    @Test
    public void alipayCreatesOrderFromTheOrderAndReportsCancel() throws Exception {
        init("1001", "secret-1001");
        // Calls left over from init are counted first, so the new order's body is found at index
        // created.
        int created = server.calls(CREATE).size();

        // With a null status PayTask gets no prepared answer, and the payment ends as a single
        // user-cancel error.
        assertEquals(Collections.singletonList("onError:-1:用户取消"), alipay(null).list());
        List<String> calls = server.calls(CREATE);
        assertEquals(created + 1, calls.size());
        JSONObject posted = new JSONObject(calls.get(created));
        // The order amount 1999 is posted unchanged as money, while the pay dialog shows the same
        // order as 19.99.
        assertEquals("1999", posted.getString("money"));
        assertEquals("宝石礼包", posted.getString("goodsName"));
        // way carries the type string handed to PayManager, 3 here; the web payment test below
        // posts 10.
        assertEquals("3", posted.getString("way"));
        assertEquals("cp-1", posted.getString("cpOrder"));
        assertEquals("goods-1", posted.getString("goodsID"));
        assertEquals("role-1", posted.getString("roleID"));
        assertEquals("s1", posted.getString("serverId"));
        // userName is filled from the SDK config's userId, not from any field of the order.
        assertEquals(SdkManager.getInstance().getSdkConfig().userId, posted.getString("userName"));
    }

    @Test
    public void alipayStatusesAndServerErrorsReachTheCallback() throws Exception {
        init("1001", "secret-1001");
        AppConfig config = SdkManager.getInstance().getSdkConfig();

        // Each alipay call resets the config's order and uses fresh Events, so every status is
        // checked on its own.
        List<String> paid = alipay("9000").list();
        // The server assigns the order id, and a successful payment reports that id through
        // onMessage.
        assertTrue(config.callback.getOrderId().matches("ORD\\d+"));
        assertEquals(Collections.singletonList("onMessage:" + config.callback.getOrderId()), paid);
        assertEquals(Collections.singletonList("onError:-2:网络连接出错"), alipay("6002").list());
        assertEquals(Collections.singletonList("onError:-2:支付不成功"), alipay("4000").list());

        // Changing the secret after init makes the server reject the createOrder signature, and
        // its message reaches onError with code -2.
        config.gameSecret = "wrong-secret";
        assertEquals(Collections.singletonList("onError:-2:签名错误"), alipay(null).list());
    }

    @Test
    public void webPayWithRefererLoadsPayPageThatHandsWeixinOn() throws Exception {
        init("1001", "secret-1001");
        // Game 1001's order reply leads PayOrderManager to show WebPayDialog and load the pay page
        // inside it.
        Events events = webPay();
        AppConfig config = SdkManager.getInstance().getSdkConfig();
        // No callback is made while the pay page is open.
        assertTrue(events.list().isEmpty());
        List<String> calls = server.calls(CREATE);
        assertEquals("10", new JSONObject(calls.get(calls.size() - 1)).getString("way"));
        String orderId = config.callback.getOrderId();
        assertTrue(orderId.matches("ORD\\d+"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebPayDialog);
        assertTrue(dialog.isShowing());
        // The WebView loads baseUrl + pay/ + orderId, sending the Referer header from the order
        // reply.
        WebView webView = view(dialog, "wechat_pay_webview");
        assertEquals(server.baseUrl() + "pay/" + orderId, shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://pay.game.example/", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Ordinary links return false, so the WebView loads them itself, no activity starts and
        // the dialog stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.game.example/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?x"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?x", intent.getDataString());
        // Without WeChat nothing takes weixin:// and the page goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.onPageStarted(webView, "weixin://wap/pay?y", null);
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?z"));
        // After the failed hand-off the dialog closes on delayed work, which one second of looper
        // time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webPayWithoutRefererOpensPayUrl() throws Exception {
        // Game 1002 is used for its order reply, which sends the pay page out of the app instead
        // of into WebPayDialog.
        SdkManager.getInstance().init(activity, config("1002", "secret-1002"), "", "", new Events());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag("XPermission") != null;
            }
        });
        // Init's permission request also starts an activity; taking it off the queue here leaves
        // the pay intent as the next one.
        shadowOf(activity).getNextStartedActivity(); // init's permission request

        webPay();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String orderId = SdkManager.getInstance().getSdkConfig().callback.getOrderId();
        assertEquals(server.baseUrl() + "pay/" + orderId, intent.getDataString());
    }

    @Test
    public void payDialogShowsOrderAndListedRowsAndCloses() throws Exception {
        init("1001", "secret-1001");
        Events events = new Events();
        // Only type 10 is offered, so the WeChat row is shown and the Alipay row hidden.
        SdkManager.getInstance().showPayDialog(order(), new ArrayList<>(Collections.singletonList("10")), events);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The amount 1999 is shown as 19.99, the value divided by 100 with two decimals.
        assertEquals("19.99", this.<TextView>view(dialog, "pay_num").getText().toString());
        assertEquals("宝石礼包", this.<TextView>view(dialog, "pay_goodname").getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "pay_wechat").getVisibility());
        assertEquals(View.GONE, view(dialog, "pay_ali").getVisibility());

        // Unchecking the only offered method makes confirm show a toast instead of starting a
        // payment.
        this.<CheckBox>view(dialog, "pay_wechat_check").setChecked(false);
        confirm(dialog);
        assertEquals("请选择充值方式！", ShadowToast.getTextOfLatestToast());

        // Closing records onStart and nothing else; idle runs the dismissal's posted work.
        view(dialog, "pay_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onStart"), events.list());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedOrderClosesPayDialogWithItsError() throws Exception {
        init("1001", "secret-1001");
        installWeChat();
        // A wrong secret makes each createOrder fail the server's signature check.
        SdkManager.getInstance().getSdkConfig().gameSecret = "wrong-secret";
        // Both rows are tried, each with a fresh dialog and Events, and either failure must close
        // its dialog.
        for (String row : Arrays.asList("pay_ali", "pay_wechat")) {
            Events events = new Events();
            SdkManager.getInstance().showPayDialog(order(), new ArrayList<>(Arrays.asList("10", "3")), events);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Clicking the row picks that method before confirm.
            view(dialog, row).performClick();
            confirm(dialog);
            awaitEvent(events, "onError:-2:签名错误");
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void payDialogQueriesWebPaymentWhenFocusReturns() throws Exception {
        init("1001", "secret-1001");
        installWeChat();

        Events unpaid = new Events();
        Dialog dialog = payDialogWebPay(unpaid);
        String orderId = SdkManager.getInstance().getSdkConfig().callback.getOrderId();
        // Regaining window focus, as when returning from the payment app, makes the dialog query
        // this order's status.
        dialog.onWindowFocusChanged(true);
        awaitEvent(unpaid, "onError:-2:订单未支付");
        assertEquals(Collections.singletonList("onError:-2:订单未支付"), unpaid.list());
        List<String> queries = server.calls("sdk/pay/query/");
        // The last query posts the order id created for this dialog.
        assertEquals(orderId, new JSONObject(queries.get(queries.size() - 1)).getString("orderId"));
        assertFalse(dialog.isShowing());

        Events paid = new Events();
        dialog = payDialogWebPay(paid);
        orderId = SdkManager.getInstance().getSdkConfig().callback.getOrderId();
        // Marking the order paid before focus returns turns the same query into a success reported
        // with that order id.
        server.markPaid(orderId);
        dialog.onWindowFocusChanged(true);
        awaitEvent(paid, "onMessage:" + orderId);
        assertEquals(Collections.singletonList("onMessage:" + orderId), paid.list());
    }

    /**
     * Registers a package named com.tencent.mm with Robolectric's package manager, so lookups of
     * that package find it.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private static AppCallback order() {
        // The fields reach createOrder as the first test checks: 1999 as money, cp-1 as cpOrder,
        // goods-1 as goodsID, role-1 as roleID and s1 as serverId.
        return new AppCallback("1999", "cp-1", "goods-1", "宝石礼包", "role-1", "勇者", "10", "ext",
                "https://notify.game.example/", "s1", "一区");
    }

    /** Pays order() with Alipay, whose stand-in answers status (null: unpaid), and waits for the outcome. */
    private Events alipay(String status) throws Exception {
        SdkManager.getInstance().getSdkConfig().callback = order();
        if (status != null) {
            // The answer is queued for the next PayTask only; with null nothing is queued.
            PayTask.answerNextWith(status);
        }
        final Events events = new Events();
        // startPay returns before the outcome, so the first recorded callback is awaited.
        new PayManager(activity, "goods-1", "宝石礼包", "3", events).startPay();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.list().isEmpty();
            }
        });
        return events;
    }

    /** Starts a web payment of order() and waits until its page was opened. */
    private Events webPay() throws Exception {
        final AppConfig config = SdkManager.getInstance().getSdkConfig();
        config.callback = order();
        Events events = new Events();
        new PayOrderManager(activity, null, null, "10", events).startPay();
        // startPay returns before the order exists, so the helper waits for ready rather than a
        // callback.
        awaitReady(config);
        return events;
    }

    /** Opens the pay dialog, confirms its default WeChat choice and waits until the payment is in flight. */
    private Dialog payDialogWebPay(Events events) throws Exception {
        SdkManager.getInstance().showPayDialog(order(), new ArrayList<>(Arrays.asList("10", "3")), events);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog);
        awaitReady(SdkManager.getInstance().getSdkConfig());
        return dialog;
    }

    private static void awaitReady(final AppConfig config) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Web payment makes no callback at this point, so the shared config's ready flag
                // is what marks the payment as started.
                return config.ready;
            }
        });
    }

    /**
     * Taps confirm as a first tap: the 2 s click interval runs on the wall clock, not on
     * Robolectric's, so the last tap's time is cleared rather than waited out.
     */
    private void confirm(Dialog dialog) throws Exception {
        setStatic(DeviceInfo.class, "lastClickTime", 0L);
        view(dialog, "pay_confirm").performClick();
    }

    private <T extends View> T view(Dialog dialog, String name) {
        // Views are found by resource name; a name with no matching id gives 0, and findViewById
        // then returns null.
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
