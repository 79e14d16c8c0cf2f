/*
 * Full-screen dialog that lets the player pick one of the pay options offered for an order and
 * start payment, then asks the server for the result when focus returns. Views are looked up by
 * resource name in onCreate. The two check boxes act as a pair, and selectedType mirrors the
 * checked one. When the window regains focus while appConfig.ready is set, queryPayResult posts an
 * order query. Its network callback passes outcomes to PayHandler as message codes, and PayHandler
 * reports them to the MessageCallback. Close and back both call callback.onStart.
 */
package com.cyvatix.sdk.inner.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cyvatix.sdk.log.SdkLog;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.flow.PayManager;
import com.cyvatix.sdk.flow.PayOrderManager;
import com.cyvatix.sdk.inner.callback.MessageCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.system.ActivityHandler;
import com.cyvatix.sdk.inner.system.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView closeButton;
    private Activity activity;
    private TextView confirmButton;
    private RelativeLayout wechatLayout;
    private RelativeLayout aliLayout;
    private CheckBox wechatCheck;
    private CheckBox aliCheck;
    private TextView goodsName;
    private TextView amountText;
    private Handler handler;
    private AppConfig appConfig;
    private String orderId;
    private String goodsDetail;
    private String amount;
    private String prepayId;
    private ArrayList<String> payTypes;
    private MessageCallback callback;
    /**
     * 1 means the wechat option and 2 the ali option; it stays 0 only until onCreate runs.
     */
    private int selectedType = 0;
    /**
     * Written on the network thread by the query callback and read by PayHandler on message 2, so
     * it is set before each sendEmptyMessage(2).
     */
    public String errorMessage;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box turning on changes state; unchecking the other box re-enters this method with
        // isChecked false and does nothing.
        if (buttonView == aliCheck) {
            if (isChecked) {
                wechatCheck.setChecked(false);
                selectedType = 2;
            }
        } else if (buttonView == wechatCheck) {
            if (isChecked) {
                aliCheck.setChecked(false);
                selectedType = 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a row forces its box on and the other off, and the change listener then sets the
        // same selectedType.
        if (v == aliLayout) {
            wechatCheck.setChecked(false);
            aliCheck.setChecked(true);
            selectedType = 2;
        } else if (v == wechatLayout) {
            aliCheck.setChecked(false);
            wechatCheck.setChecked(true);
            selectedType = 1;
        } else if (v == confirmButton) {
            if (DeviceInfo.isClickIntervalPassed()) {
                // Both boxes can be off if the user unchecks the selected box directly, because
                // unchecking leaves selectedType unchanged; this check catches that case.
                if (wechatCheck.isChecked() || aliCheck.isChecked()) {
                    switch (selectedType) {
                        case 1:
                            // Without the app installed, only a toast appears and the dialog stays
                            // open.
                            if (DeviceInfo.isWeChatInstalled(activity)) {
                                // selectedType 1 pays with code "10", the code that makes
                                // wechatLayout visible in onCreate.
                                new PayOrderManager(activity, orderId, prepayId, "10", callback).startPay();
                            } else {
                                Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            // selectedType 2 pays with code "3" through PayManager, with no
                            // install check.
                            new PayManager(activity, orderId, prepayId, "3", callback).startPay();
                            break;
                    }
                } else {
                    Toast.makeText(activity, "请选择充值方式！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == closeButton) {
            SdkManager.getInstance().dismissProgressDialog();
            callback.onStart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getIdentifierId("pay_dialog", "layout"));
        closeButton = findViewById(DeviceInfo.getIdentifierId("pay_close", "id"));
        aliLayout = findViewById(DeviceInfo.getIdentifierId("pay_ali", "id"));
        wechatLayout = findViewById(DeviceInfo.getIdentifierId("pay_wechat", "id"));
        confirmButton = findViewById(DeviceInfo.getIdentifierId("pay_confirm", "id"));
        aliCheck = findViewById(DeviceInfo.getIdentifierId("pay_ali_check", "id"));
        goodsName = findViewById(DeviceInfo.getIdentifierId("pay_goodname", "id"));
        amountText = findViewById(DeviceInfo.getIdentifierId("pay_num", "id"));
        wechatCheck = findViewById(DeviceInfo.getIdentifierId("pay_wechat_check", "id"));
        // Each row's visibility depends on payTypes; a row whose code is absent keeps the
        // visibility set in the layout.
        for (String payType : payTypes) {
            if (payType.equals("3")) {
                aliLayout.setVisibility(View.VISIBLE);
            } else if (payType.equals("10")) {
                wechatLayout.setVisibility(View.VISIBLE);
            }
        }
        wechatLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Checked before the listener is attached, so onCheckedChanged does not run for this
        // default: the selection is set with it.
        wechatCheck.setChecked(true);
        selectedType = 1;
        wechatCheck.setOnCheckedChangeListener(this);
        aliCheck.setOnCheckedChangeListener(this);
        if (!TextUtils.isEmpty(goodsDetail)) {
            goodsName.setText(goodsDetail);
        } else {
            goodsName.setText("暂无商品详情");
        }
        // amount is in cents as text, so "1990" shows 19.9; a non-numeric amount throws
        // NumberFormatException and onCreate fails.
        amountText.setText(String.valueOf(Float.parseFloat(amount) / 100));
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkManager.getInstance().dismissProgressDialog();
            callback.onStart();
        }
        // super still receives the key, so the Dialog's default back handling also runs after the
        // callback.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the full-screen flags are applied again each time the
        // dialog regains focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION     //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Each time focus returns while ready is set, one query is sent and message 1 is posted; a
        // non-empty reply clears ready, so later focus changes send no further queries.
        if (hasFocus && appConfig.ready) {
            queryPayResult();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Zero padding together with MATCH_PARENT width and height makes the dialog fill the
        // screen; these are applied after super.show.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获取对话框当前的参数值
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    //主动查询是否已支付
    public void queryPayResult() {
        if (!appConfig.ready)
            return;
        try {
            JSONObject data = new JSONObject();
            // The order id comes from the config's callback, not from this dialog's orderId field.
            data.put("orderId", appConfig.callback.getOrderId());
            ApiClient.sendSignedPost(activity, "sdk/pay/query/", data, new ApiCallback() {
                @Override
                public void onSuccess(String url, String result) {
                    super.onSuccess(url, result);
                    try {
                        // An empty reply does nothing: no message is sent and ready stays set, so
                        // the next focus gain queries again.
                        if (!TextUtils.isEmpty(result)) {
                            // Cleared before decoding, so even a reply that fails to parse stops
                            // further queries.
                            SdkManager.getInstance().getSdkConfig().ready = false;
                            StateData info = new StateData();
                            // The reply is Base64 of a JSON object holding state and data objects;
                            // state.code 1 means paid.
                            String decoded = new String(Base64.decode(result, Base64.DEFAULT));
                            JSONObject object = new JSONObject(decoded);
                            info.state = object.optJSONObject("state");
                            info.data = object.optJSONObject("data");
                            SdkLog.logError("pay:" + info);
                            int code = info.state.optInt("code");
                            errorMessage = info.state.optString("msg");
                            if (code == 1) {//充值成功
                                handler.sendEmptyMessage(3);
                            } else {//充值失败
                                if (TextUtils.isEmpty(result))
                                    errorMessage = "支付取消";
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON ends as message 2 with a fixed
                        // query-error text.
                        e.printStackTrace();
                        errorMessage = "查询支付结果出错！";
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                    // A network failure reports the same error text as an unreadable reply.
                    errorMessage = "查询支付结果出错！";
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    super.onResponse(call, response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "查询支付结果出错！";
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * amount is in cents, as text; payTypes lists the pay codes to offer ("3", "10").
     */
    public PayDialog(Activity activity, String goodsDetail, String amount, ArrayList<String> payTypes, MessageCallback callback) {
        // Only stores arguments; onCreate later reads payTypes, goodsDetail and amount to build
        // the views.
        super(activity);
        this.activity = activity;
        this.goodsDetail = goodsDetail;
        this.amount = amount;
        this.payTypes = payTypes;
        this.callback = callback;
        this.appConfig = SdkManager.getInstance().getSdkConfig();
        this.handler = new PayHandler(activity);
    }

    /**
     * 1: a result query started, so the dialog closes; 2: the payment failed; 3: it was paid.
     */
    private class PayHandler extends ActivityHandler {

        PayHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message msg, int what) {
            if (what == 1) {
                SdkManager.getInstance().dismissProgressDialog();
            } else if (what == 2) {
                callback.onError(-2, errorMessage);
            } else if (what == 3) {
                callback.onMessage(appConfig.callback.getOrderId());
            }
        }
    }
}
