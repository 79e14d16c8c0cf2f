/*
 * Reports floating-buoy events to the server. A click report sends an empty body and only logs the
 * reply. A download report sends the file's ids. It decodes the Base64 JSON reply, then stores the
 * returned point and xp_game_num in the FloatBean singleton. When the state code is 1, it also
 * passes both values to the caller's Handler as message 1. Errors are printed and otherwise
 * swallowed, so the caller may never receive a message.
 */
package com.cyvatix.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.bean.FloatBean;
import com.cyvatix.sdk.inner.model.ExceptionMap;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.log.SdkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BuoyApi extends ExceptionMap {

    /**
     * 点击浮标
     *
     * @param activity
     */
    public void reportBuoyClick(Activity activity) {
        try {
            // The click event posts an empty JSON object as its parameters.
            JSONObject params = new JSONObject();
            ApiClient.sendSignedPost(activity, "buoy/event/click/", params, new ApiCallback() {

                @Override
                public void onSuccess(String tag, final String msg) {
                    super.onSuccess(tag, msg);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // The raw Response object is logged before the default handling runs.
                    SdkLog.logDebug("点击浮标返回事件：" + response);
                    super.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报浮标下载事件，返回成功时把积分信息发给 buoyHandler
     *
     * @param activity   环境参数
     */
    public void reportBuoyDownload(Activity activity, FileBean file, final Handler buoyHandler) {
        // dl_platId is always sent as "1". A null file throws here, and the outer catch drops the
        // report without sending anything.
        try {
            JSONObject params = new JSONObject();
            params.put("gs_id", file.getGsId());
            params.put("dl_appId", file.getAppId());
            params.put("dl_platId", "1");
            ApiClient.sendSignedPost(activity, "buoy/event/dl/", params, new ApiCallback() {

                @Override
                public void onSuccess(String tag, String msg) {
                    super.onSuccess(tag, msg);
                    try {
                        if (!TextUtils.isEmpty(msg)) {
                            StateData httpResultData = new StateData();
                            // The body is Base64-encoded JSON with "state" and "data" objects,
                            // decoded here with the platform default charset.
                            byte[] bytes = Base64.decode(msg, Base64.DEFAULT);
                            String str = new String(bytes);
                            JSONObject json = new JSONObject(str);
                            // getJSONObject and getString throw when a key is missing. The catch
                            // below then ends the method before FloatBean is touched or any
                            // message is sent.
                            httpResultData.state = json.getJSONObject("state");
                            httpResultData.data = json.getJSONObject("data");
                            SdkLog.logError("=========httpResultData.data:"+httpResultData.data);
                            // optInt yields 0 for a missing code, which skips the message but
                            // still updates FloatBean.
                            int code = httpResultData.state.optInt("code");
                            String point = httpResultData.data.getString("point");
                            String xp_game_num = httpResultData.data.getString("xp_game_num");

                            // The singleton is updated before the code check, so any reply that
                            // contains both data fields refreshes the stored values, whatever its
                            // code.
                            FloatBean floatBean = FloatBean.getInstance();//单例获取浮标bean对象
                            floatBean.setPoint(point);
                            floatBean.setXp_game_num(xp_game_num);
                            // Only code 1 notifies the caller. For example, state {"code":1} with
                            // data {"point":"20","xp_game_num":"3"} sends what=1 with a bundle
                            // holding "20" and "3".
                            if (code == 1) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                message.what = 1;
                                bundle.putString("point",point);
                                bundle.putString("xp_game_num",xp_game_num);
                                message.setData(bundle);
                                buoyHandler.sendMessage(message);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed; buoyHandler receives nothing in that
                        // case.
                        e.printStackTrace();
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

}
