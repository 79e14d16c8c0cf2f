/*
 * Creates a payment order on the server and then opens the payment page it returns. startPay
 * builds the handler first, then starts a worker thread that gathers order and role details from
 * the SDK config's callback object and posts them as a signed request. The reply is Base64-encoded
 * JSON with a state object and a data object. A state code of 1 passes the data object to the
 * handler as message 1. A different code, a parse error or a network failure instead stores text
 * in errorMsg and sends message 2, and the handler reports that text to the MessageCallback.
 */
package com.cyvatix.sdk.flow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.callback.MessageCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.system.ActivityHandler;
import com.cyvatix.sdk.log.SdkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单相关操作
 */

public class PayOrderManager {

    /**
     * Written on the worker or network-callback side just before message 2 is sent, and read by
     * the handler when it processes that message.
     */
    private String errorMsg = "";
    private Activity activity;
    private MessageCallback callback;
    /**
     * Null until startPay runs; the thread's result and error paths post to it.
     */
    PayHandler payHandler;
    String payWay;
    String prepayId;
    String orderId;

    public PayOrderManager(Activity activity,  String orderId, String prepayId, String payWay, MessageCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.orderId = orderId;
        this.prepayId = prepayId;
        this.payWay = payWay;
    }

    public void startPay() {
        // The handler must exist before the thread starts, because the network callbacks post to
        // it as soon as a reply arrives.
        payHandler = new PayHandler(activity);
        new OrderCreateThread(activity,  orderId, prepayId, payWay).start();
    }

    public class OrderCreateThread extends Thread {
        String payWay;
        public OrderCreateThread(Activity activity,  String orderId, String prepayId, String payWay) {
            this.payWay = payWay;
        }

        public void run() {
            try {
                // Apart from the fixed orderChannel value and the thread's payWay, each order
                // field comes from the callback object in the SDK config; userName is the config's
                // userId.
                AppConfig  gameInfo = SdkManager.getInstance().getSdkConfig();
                JSONObject object = new JSONObject();
                object.put("money", gameInfo.callback.getMoney());
                object.put("orderChannel", "1");
                object.put("way", payWay);
                object.put("cpOrder", gameInfo.callback.getCpOrder());
                object.put("goodsID", gameInfo.callback.getGoodsId());
                object.put("goodsName", gameInfo.callback.getGoodsName());
                object.put("roleID", gameInfo.callback.getRoleId());
                object.put("roleName", gameInfo.callback.getRoleName());
                object.put("roleLevel", gameInfo.callback.getRoleLevel());
                object.put("extension", gameInfo.callback.getExtension());
                object.put("notifyURL", gameInfo.callback.getNotifyUrl());
                object.put("serverId", gameInfo.callback.getServerId());
                object.put("serverName", gameInfo.callback.getServerName());
                object.put("userName", gameInfo.userId);

                // The request uses the activity held by SdkManager. Its outcome arrives later, in
                // the ApiCallback methods below.
                ApiClient.sendSignedPost(SdkManager.getInstance().getActivity(), "sdk/pay/createOrder/", object, new ApiCallback() {
                    @Override
                    public void onResult(String result, String rawContent) {
                        super.onResult(result, rawContent);

                        try {
                            if (!TextUtils.isEmpty(rawContent)) {
                                // The body is Base64 text that decodes to JSON with state and data
                                // objects. If the body is empty, everything here is skipped and no
                                // message reaches the handler, so the caller hears nothing for
                                // that case.
                                String content = new String(Base64.decode(rawContent, Base64.DEFAULT));

                                SdkLog.logError("paystate:"+content);

                                JSONObject json = new JSONObject(content);

                                StateData stateData = new StateData();
                                stateData.state = json.getJSONObject("state");
                                stateData.data = json.getJSONObject("data");

                                // Code 1 means success. The data object goes to the handler as
                                // message 1, and the handler reads payURL, referer and orderId
                                // from it.
                                if (stateData.state.getInt("code") == 1) {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = stateData.data;
                                    payHandler.sendMessage(message);

                                } else {
                                    // Any other code reports the server's msg text through message
                                    // 2, or empty text if msg is absent.
                                    errorMsg = stateData.state.optString("msg");
                                    payHandler.sendEmptyMessage(2);
                                }
                            }

                        } catch (JSONException e) {
                            // A missing state, data or code field throws JSONException and is
                            // reported with a fixed message.
                            e.printStackTrace();
                            errorMsg = "获取支付方式出错！";
                            payHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);

                        errorMsg = "获取支付方式出错！";
                        payHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                // Catches failures while building or sending the request, such as a null config or
                // callback object, and reports them the same way.
                e.printStackTrace();
                errorMsg = "获取支付方式出错！";
                payHandler.sendEmptyMessage(2);
            }
        }
    }

    public class PayHandler extends ActivityHandler {

        public PayHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message message, int whatId) {
            // Message 1 first stores the server-issued orderId on the config's callback object. It
            // then opens the payment page.
            if (whatId == 1) {
                JSONObject object = (JSONObject) message.obj;

                String payURL = object.optString("payURL");
                String referer =object.optString("referer");
                String orderId =object.optString("orderId");
                SdkLog.logDebug("referer:"+referer);
                SdkManager.getInstance().getSdkConfig().callback.setOrderId(orderId);

                if (TextUtils.isEmpty(payURL)) {
                    // An empty or absent payURL is reported as error -2 and leaves the ready flag
                    // unchanged.
                    callback.onError(-2, "微信支付payURL为空");
                } else {
                    // Without a referer, the URL is handed to whichever app handles ACTION_VIEW
                    // for it. With a referer, the SDK's tip dialog receives both values.
                    if(TextUtils.isEmpty(referer)){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payURL));
                        activity.startActivity(intent);
                    }else{
                        SdkManager.getInstance().showTipDialog(payURL,referer);
                    }

                    // ready is set only after the page or dialog has been launched; neither error
                    // path touches it.
                    SdkManager.getInstance().getSdkConfig().ready = true;
                }
            } else if (whatId == 2) {
                // Error path: hides the SDK progress dialog, then passes errorMsg to the caller
                // with code -2.
                SdkManager.getInstance().dismissProgressDialog();
                callback.onError(-2, errorMsg);
            }
        }
    }

}
