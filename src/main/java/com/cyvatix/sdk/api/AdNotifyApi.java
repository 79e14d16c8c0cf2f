/*
 * Fire-and-forget reporting of ad events to the SDK server: watch completion, show, click, and
 * submission of an ad list. Each public method builds a fresh JSON body and posts it through
 * ApiClient.sendSignedPost to a fixed path. Most callbacks only defer to ApiCallback's defaults.
 * The ad-list submission alone also decodes and logs the reply. No state is kept between calls, so
 * the methods can be called in any order.
 */
package com.cyvatix.sdk.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.sdk.inner.model.ExceptionMap;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.log.SdkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdNotifyApi extends ExceptionMap {

    /**
     * 广告型sdk服务器回调—广告观看完成
     *
     * @param activity 环境参数
     * @param reqId
     */
    public void notifyAdWatched(Activity activity, String reqId) {
        try {
            // If reqId is null, Android's JSONObject.put removes the key instead of storing a
            // null, so the request goes out without a reqId field.
            JSONObject params = new JSONObject();

            params.put("reqId", reqId);

            // Every override below only calls super, so the outcome of this notification is left
            // entirely to ApiCallback's default handling.
            ApiClient.sendSignedPost(activity, "sdk/ad/adWatchedNotify/", params, new ApiCallback() {

                @Override
                public void onSuccess(String tag, String msg) {
                    super.onSuccess(tag, msg);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    super.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or dispatching the request land here. Failures
            // reported later arrive through onFailure instead.
            e.printStackTrace();
        }
    }

    /**
     * 提交广告列表
     *
     * @param activity 环境参数
     * @param adList
     * @param listId
     */
    public void submitAdList(Activity activity, JSONArray adList, String listId) {
        try {
            JSONObject params = new JSONObject();

            // The array is sent as its JSON text inside a string field, not as a nested array. A
            // null adList throws here, and the catch drops the whole submission.
            params.put("adList", adList.toString());
            params.put("listId", listId);
            // The full body is logged at error level before sending.
            SdkLog.logError("params list:"+params.toString());
            ApiClient.sendSignedPost(activity, "sdk/ad/listSub/", params, new ApiCallback() {

                @Override
                public void onSuccess(String tag, String msg) {
                    super.onSuccess(tag, msg);
                    if (!TextUtils.isEmpty(msg)) {
                        // A non-empty success body is Base64 text. It is decoded with the platform
                        // default charset only so it can be logged; nothing else reads it.
                        byte[] bytes = Base64.decode(msg, Base64.DEFAULT);
                        String str = new String(bytes);
                        SdkLog.logError("msg:"+str);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    super.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告曝光
     *
     * @param activity 环境参数
     * @param reqId
     */
    public void notifyAdShown(Activity activity, String typeId, String reqId) {
        try {
            JSONObject params = new JSONObject();

            params.put("reqId", reqId);
            // Of the four notifications, only the show event also carries typeId. The same
            // null-removal rule applies to both keys.
            params.put("typeId", typeId);

            ApiClient.sendSignedPost(activity, "sdk/ad/adShowNotify/", params, new ApiCallback() {

                @Override
                public void onSuccess(String tag, String msg) {
                    super.onSuccess(tag, msg);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    super.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告点击
     *
     * @param activity 环境参数
     * @param reqId
     */
    public void notifyAdClicked(Activity activity, String reqId) {
        try {
            JSONObject params = new JSONObject();

            params.put("reqId", reqId);

            // The click report posts only reqId and, like the watch report, relies on the default
            // callback behaviour.
            ApiClient.sendSignedPost(activity, "sdk/ad/adClickNotify/", params, new ApiCallback() {

                @Override
                public void onSuccess(String tag, String msg) {
                    super.onSuccess(tag, msg);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    super.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
