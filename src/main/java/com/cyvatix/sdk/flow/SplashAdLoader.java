/*
 * Fetches the splash-ad source list for a site and hands it to SplashManager to show a splash ad.
 * load creates the handler, then starts a thread that posts siteId to the source-list endpoint.
 * The Base64 JSON reply is parsed into splashAdList with Gson. A success code with a non-empty
 * list sends message 1, and the handler passes the site id, the list, its list id and the caller's
 * callback to SplashManager. Any other outcome stores errorMsg and sends message 2, which reports
 * the text via callback.onError with code -2.
 */
package com.cyvatix.sdk.flow;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvatix.sdk.fullscreen.SplashManager;
import com.cyvatix.sdk.inner.bean.SplashADList;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.callback.AdLoadCallback;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.system.ActivityHandler;
import com.cyvatix.sdk.log.SdkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdLoader {

    /**
     * Set just before message 2 is sent, and read by the handler when that message runs.
     */
    private String errorMsg = "";
    private Activity activity;
    private String siteId;
    SplashHandler adHandler;
    /**
     * Written by the fetch callback before message 1 is sent. Message 1 goes out only when this is
     * non-null and holds at least one ad.
     */
    SplashADList splashAdList;
    private AdLoadCallback callback;



    public SplashAdLoader(Activity activity, String siteId, AdLoadCallback callback) {
        this.activity = activity;
        this.siteId = siteId;
        this.callback = callback;
    }

    public void load() {
        // The handler is created first because the fetch callbacks post to it.
        adHandler = new SplashHandler(activity);
        new SplashListFetcher(activity, siteId).start();
    }

    /**
     * 拉取开屏广告源的线程（响应内容为 Base64 编码的 JSON）
     */
    public class SplashListFetcher extends Thread {
        private String siteId;

        private Activity activity;


        public SplashListFetcher(Activity activity, String siteId) {
            this.siteId = siteId;
            this.activity = activity;
        }

        public void run() {
            try {
                JSONObject params = new JSONObject();
                // siteId is the only request parameter.
                params.put("siteId", siteId);
                ApiClient.sendSignedPost(activity, "sdk/ad/sourceList/", params, new ApiCallback() {
                    @Override
                    public void onResult(String result, String rawContent) {
                        super.onResult(result, rawContent);
                        try {
                            // An empty body is reported to the callback as an error.
                            if (!TextUtils.isEmpty(rawContent)) {
                                // The decoded body is JSON with state and data objects. If either
                                // is missing, a JSONException is thrown and handled below.
                                String content = new String(Base64.decode(rawContent, Base64.DEFAULT));
                                SdkLog.logError("splash:"+content);
                                JSONObject object = new JSONObject(content);

                                StateData stateData = new StateData();
                                stateData.state = object.getJSONObject("state");
                                stateData.data = object.getJSONObject("data");

                                if (stateData.state.getInt("code") == 1) {
                                    Gson gson = new Gson();
                                    splashAdList = gson.fromJson(stateData.data.toString(), SplashADList.class);
                                    // A null parse result or an empty ad list becomes an error
                                    // with a fixed message, so SplashManager is never called with
                                    // an empty list.
                                    if (splashAdList == null || splashAdList.getAdList().size() <= 0) {
                                        errorMsg = "没有获取到开屏广告源！";
                                        adHandler.sendEmptyMessage(2);
                                    } else {
                                        adHandler.sendEmptyMessage(1);
                                    }
                                } else {
                                    // For a code other than 1, the server's msg is passed on, or
                                    // empty text if msg is absent.
                                    errorMsg = stateData.state.optString("msg");
                                    adHandler.sendEmptyMessage(2);
                                }
                            } else {
                                errorMsg = "获取广告出错！";
                                adHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            // Parse errors, including a missing state, data or code field, report
                            // a fixed message.
                            e.printStackTrace();
                            errorMsg = "获取广告出错！";
                            adHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // A network failure reports a fixed connection message.
                        errorMsg = "连接服务器失败，请检查网络连接！";
                        adHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                // Exceptions while building or sending the request report the same fixed message
                // as a parse error.
                e.printStackTrace();
                errorMsg = "获取广告出错！";
                adHandler.sendEmptyMessage(2);
            }
        }
    }

    public class SplashHandler extends ActivityHandler {

        public SplashHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message message, int whatId) {
            if (whatId == 1) {
                // 使用响应中的 listId
                SdkLog.logError("params listId=====:"+splashAdList.getListId());
                // SplashManager receives the loader's siteId and the caller's AdLoadCallback along
                // with the fetched list. This handler makes no further call on the callback for
                // this path.
                SplashManager
                        .getInstance(activity)
                        .loadSplashAd(siteId, splashAdList.getAdList(), splashAdList.getListId(), callback);
            } else if (whatId == 2) {
                // 广告源拉取失败
                callback.onError(-2, errorMsg);
            }
        }
    }

}
