package com.cyvatix.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvatix.sdk.flow.SdkInitializer;
import com.cyvatix.sdk.inner.callback.MessageCallback;
import com.cyvatix.sdk.inner.callback.ResultCallback;
import com.cyvatix.sdk.inner.config.AppCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.ui.PayDialog;
import com.cyvatix.sdk.inner.ui.WebPayDialog;

import java.util.ArrayList;

/**
 * The game's entry to the SDK. init keeps the game's activity and config, which the rest of the
 * SDK reads from here.
 */
public class SdkManager {

    private static SdkManager instance;

    private Activity activity;
    private AppConfig sdkConfig;
    private PayDialog payDialog;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Must run on the UI thread. The outcome reaches callback there: onSuccess, or onFailure(-1,
     * message).
     */
    public void init(Activity activity, AppConfig config, String siteId, String accid, ResultCallback callback) {
        this.activity = activity;
        this.sdkConfig = config;
        new SdkInitializer(config, activity, siteId, accid, callback).start();
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPackageName() {
        return activity.getPackageName();
    }

    public AppConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * The update button opens tuneConfig, the new build's address. Unless mandatoryUpdate is "1"
     * the dialog can be cancelled, and cancelling lets the game go on through onSuccess.
     */
    public void showUpdateDialog(String editionContent, String newVersion, final String tuneConfig, String mandatoryUpdate, final ResultCallback callback) {
        boolean cancelable = !"1".equals(mandatoryUpdate);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(newVersion)
                .setMessage(editionContent)
                .setCancelable(cancelable)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tuneConfig)));
                    }
                });
        if (cancelable) {
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onSuccess();
                }
            });
        }
        builder.show();
    }

    /**
     * Keeps order as the config's pay order, then offers the pay codes in payTypes ("3" Alipay,
     * "10" WeChat). The result reaches callback: onMessage(orderId) when paid, onError otherwise,
     * onStart when the user closes the dialog.
     */
    public void showPayDialog(AppCallback order, ArrayList<String> payTypes, MessageCallback callback) {
        sdkConfig.callback = order;
        payDialog = new PayDialog(activity, order.getGoodsName(), order.getMoney(), payTypes, callback);
        payDialog.show();
    }

    public void dismissProgressDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    public void showTipDialog(String payURL, String referer) {
        new WebPayDialog(activity, payURL, referer).show();
    }
}
