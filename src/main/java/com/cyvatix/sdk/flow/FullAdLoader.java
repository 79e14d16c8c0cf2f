/*
 * Fetches the full-screen video ad sources for a site and hands them to FullScreenAdLoader.
 * loadFullAd creates an AdHandler, then starts a thread that posts siteId to the source-list
 * endpoint. The callback decodes the Base64 JSON reply and stores the parsed list in adList, or
 * writes a message into errorMsg. It then sends message 1 or 2. The handler either starts playback
 * from adList or shows errorMsg as a toast.
 */
package com.cyvatix.sdk.flow;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvatix.sdk.fullscreen.FullScreenAdLoader;
import com.cyvatix.sdk.inner.bean.FullADList;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.system.ActivityHandler;
import com.cyvatix.sdk.log.SdkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FullAdLoader {

    private Activity activity;
    private String siteId;
    /**
     * Created in loadFullAd before the fetch thread starts. Callbacks that run before then would
     * have no handler to signal.
     */
    AdHandler handler;
    /**
     * Written by the network callback and read by the handler on message 1.
     */
    FullADList adList;
    /**
     * Always set before message 2 is sent, so the toast shows the reason for that failure.
     */
    private String errorMsg = "";

    public FullAdLoader(Activity activity,String siteId) {
        this.activity = activity;
        this.siteId=siteId;
    }


    /**
     * 加载全屏视频广告
     */
    public void loadFullAd(){
        // A new handler is made on each call, so a later loadFullAd replaces the one earlier
        // callbacks report to.
        handler = new AdHandler(activity);
        FetchFullAdThread adThread = new FetchFullAdThread(activity,siteId);
        adThread.start();
    }

    public class FetchFullAdThread extends Thread {

        /**
         * These fields shadow the outer class's fields of the same names. The thread uses its own
         * copies.
         */
        private Activity activity;
        private String siteId;


        public FetchFullAdThread(Activity activity,String siteId) {
            this.siteId=siteId;
            this.activity = activity;

        }

        @Override
        public void run() {
            try {

                JSONObject params = new JSONObject();
                params.put("siteId", siteId);

                // Only siteId is sent; the reward loader posts to the same path with the same
                // field.
                ApiClient.sendSignedPost(activity, "sdk/ad/sourceList/", params, new ApiCallback() {

                    @Override
                    public void onSuccess(String tag, String msg) {
                        super.onSuccess(tag, msg);
                        try {
                            if (!TextUtils.isEmpty(msg)) {
                                byte[] bytes = Base64.decode(msg, Base64.DEFAULT);
                                String str = new String(bytes);
                                SdkLog.logError("full:"+str);
                                JSONObject json = new JSONObject(str);

                                StateData httpResultData = new StateData();
                                httpResultData.state = json.getJSONObject("state");
                                httpResultData.data = json.getJSONObject("data");
                                // getInt throws when code is missing, which leads to the generic
                                // error below.
                                int code = httpResultData.state.getInt("code");
                                if (code == 1) {
                                    Gson gson=new Gson();
                                    adList= gson.fromJson(httpResultData.data.toString(),FullADList.class);
                                    // An empty list becomes message 2 with its own text, so
                                    // message 1 always comes with at least one ad. Example: data
                                    // {"adList":[], ...} gives the "no full-screen ad source"
                                    // toast.
                                    if(adList!=null&&adList.getAdList().size()>0){
                                        handler.sendEmptyMessage(1);
                                    }else{
                                        errorMsg="没有获取到全屏视频广告源！";
                                        handler.sendEmptyMessage(2);
                                    }

                                } else {
                                    // For a non-1 code, the server's own state message becomes the
                                    // toast text.
                                    errorMsg = httpResultData.state.optString("msg");
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing state or data object ends here as
                            // message 2 with a generic error text.
                            e.printStackTrace();
                            errorMsg = "获取广告出错！";
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // Transport failures get a fixed connection-error message.
                        errorMsg = "连接服务器失败，请检查网络连接！";
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                // Errors while building or dispatching the request are also reported as message 2.
                e.printStackTrace();
                errorMsg = "获取广告出错！";
                handler.sendEmptyMessage(2);
            }
        }
    }

    public class AdHandler extends ActivityHandler {

        public AdHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message msg, int what) {
            if (what == 1) {
                // The fetched list and its listId go to the FullScreenAdLoader singleton for this
                // activity, which takes over playback.
                FullScreenAdLoader.getInstance(FullAdLoader.this.activity).loadNextAd(adList.getAdList(),adList.getListId());
            } else if (what == 2) {
                Toast.makeText(FullAdLoader.this.activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
