/*
 * Runs a payment: it asks the server to create an order, then pays it through the Alipay PayTask.
 * startPay creates a PayHandler and starts CreateOrderThread. That thread builds the order body
 * from SdkManager's config callback and posts it. On code 1, it stores the returned orderId and
 * runs payV2 on another thread. The result map goes to the handler as message 1. Every failure
 * sets errorMsg and sends message 2. The handler dismisses SdkManager's progress dialog and
 * reports either the order id or an error code and text to the MessageCallback.
 */
package com.cyvatix.sdk.flow;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.inner.callback.MessageCallback;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.config.PayResult;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.system.ActivityHandler;
import com.cyvatix.sdk.log.SdkLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private Activity activity;
    /**
     * Created in startPay before the order thread starts. Both the order callback and the payment
     * thread post to it.
     */
    PayHandler handler;
    private MessageCallback callback;
    String goodsId;

    String subject;
    String payWay;//支付方式
    /**
     * Always set before message 2 is sent; the handler passes it to callback.onError.
     */
    private String errorMsg = "";

    public PayManager(Activity activity, String goodsId, String subject, String payWay,MessageCallback callback) {
        this.activity = activity;
        this.callback=callback;
        this.goodsId = goodsId;
        this.subject = subject;
        this.payWay = payWay;
    }


    /**
     * 支付流程
     */
    public void startPay(){
        // The handler must exist before the thread runs, because the callbacks send to it.
        handler = new PayHandler(activity);
        new CreateOrderThread(activity, goodsId, subject, payWay).start();
    }

    public class PayHandler extends ActivityHandler {

        public PayHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message msg, int what) {
            if (what == 1) {
                SdkManager.getInstance().dismissProgressDialog();

                // msg.obj is the result map returned by payV2. PayResult extracts resultStatus
                // from it.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                payResult.parse();

                String resultStatus = payResult.getResultStatus();

                // Status "9000" reports success with the order id saved when the order was
                // created. "6001" gives error -1, and "6002" gives error -2. Any other status also
                // gives -2, with a generic failure text.
                if (TextUtils.equals(resultStatus, "9000")) {
                    callback.onMessage(SdkManager.getInstance().getSdkConfig().callback.getOrderId());
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    callback.onError(-1, "用户取消");
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    callback.onError(-2, "网络连接出错");
                }else{
                    callback.onError(-2, "支付不成功");
                }

            } else if (what == 2) {
                SdkManager.getInstance().dismissProgressDialog();
                // Order-creation and transport failures share code -2, with the text set just
                // before the message.
                callback.onError(-2, errorMsg);
            }
        }
    }

    public class CreateOrderThread extends Thread {

        String payWay;

        private Activity activity;


        /**
         * Of the four arguments, only payWay and activity are kept. The request body is built from
         * SdkManager's config.
         */
        public CreateOrderThread(Activity activity, String goodsId, String subject, String payWay) {
            this.payWay = payWay;
            this.activity = activity;

        }

        @Override
        public void run() {

            try {
                // Every order field except way comes from the shared SdkManager config, so that
                // config must already hold the order details before startPay.
                AppConfig sdkConfig = SdkManager.getInstance().getSdkConfig();
                JSONObject paramsAlipay = new JSONObject();

                paramsAlipay.put("money", sdkConfig.callback.getMoney());
                // orderChannel is always "1".
                paramsAlipay.put("orderChannel", "1");
                paramsAlipay.put("way", payWay);

                paramsAlipay.put("cpOrder", sdkConfig.callback.getCpOrder());
                paramsAlipay.put("goodsID", sdkConfig.callback.getGoodsId());
                paramsAlipay.put("goodsName", sdkConfig.callback.getGoodsName());
                paramsAlipay.put("roleID", sdkConfig.callback.getRoleId());
                paramsAlipay.put("roleName", sdkConfig.callback.getRoleName());
                paramsAlipay.put("roleLevel", sdkConfig.callback.getRoleLevel());
                paramsAlipay.put("extension", sdkConfig.callback.getExtension());
                paramsAlipay.put("notifyURL", sdkConfig.callback.getNotifyUrl());
                paramsAlipay.put("serverId", sdkConfig.callback.getServerId());
                paramsAlipay.put("serverName", sdkConfig.callback.getServerName());
                // userName carries the config's userId.
                paramsAlipay.put("userName", sdkConfig.userId);

                // The request goes out with SdkManager's current activity. The PayTask below uses
                // the activity passed to this thread.
                ApiClient.sendSignedPost(SdkManager.getInstance().getActivity(), "sdk/pay/createOrder/", paramsAlipay, new ApiCallback() {

                    @Override
                    public void onSuccess(String tag, String msg) {
                        super.onSuccess(tag, msg);
                        try {
                            if (!TextUtils.isEmpty(msg)) {
                                byte[] bytes = Base64.decode(msg, Base64.DEFAULT);
                                String str = new String(bytes);
                                SdkLog.logError("alipay:"+str);
                                JSONObject json = new JSONObject(str);

                                StateData httpResultData = new StateData();
                                httpResultData.state = json.getJSONObject("state");
                                httpResultData.data = json.getJSONObject("data");
                                // getInt throws when code is missing, and the JSON catch below
                                // reports it as a payment error.
                                int code = httpResultData.state.getInt("code");
                                if (code == 1) {
                                    // optString returns an empty string for a missing payData, so
                                    // PayTask still runs, with empty order data.
                                    final String alipayData = httpResultData.data.optString("payData");

                                    // The order id is saved into shared config before payment
                                    // starts. The "9000" branch reads it back from there.
                                    SdkManager.getInstance().getSdkConfig().callback.setOrderId(httpResultData.data.optString("orderId"));

                                    final Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {

                                            PayTask alipay = new PayTask(activity);

                                            // payV2 returns only when the payment flow ends, so
                                            // this runs on its own thread rather than on the
                                            // callback thread.
                                            Map<String, String> result = alipay.payV2(alipayData, true);

                                            SdkLog.logInfo("msp:" + result.toString());

                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = result;
                                            // The raw result map is passed as msg.obj; PayHandler
                                            // casts it back to Map<String, String>.
                                            handler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {

                                    // For a non-1 code, the server's state message becomes the
                                    // error text.
                                    errorMsg = httpResultData.state.optString("msg");

                                    handler.sendEmptyMessage(2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON or a missing state or data object is reported with a
                            // generic payment error.
                            errorMsg = "支付宝支付出错！";
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // Transport failures use the same generic payment error text.
                        errorMsg = "支付宝支付出错！";
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Errors while building or dispatching the request, such as missing config, end
                // here as message 2.
                errorMsg = "支付宝支付出错！";
                handler.sendEmptyMessage(2);
            }
        }
    }

}
