/*
 * Runs SDK start-up. It fetches app and ad configuration from the server, sets up the listed ad
 * networks, and then either shows an update dialog or completes initialisation. start creates the
 * handler, then a worker thread that gives itself a Looper and posts a signed request to the begin
 * endpoint. The thread parses the Base64 JSON reply into fields on this object; it writes them
 * before sending message 1, and the handler reads them while processing that message. On success
 * the handler sets the global enabled flag, then either shows the update dialog or reports
 * success, shows the float menu, preloads ads and starts a repeating heartbeat. On failure it
 * clears the flag and reports errorMsg with code -1.
 */
package com.cyvatix.sdk.flow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.fullscreen.AdSdkManager;
import com.cyvatix.sdk.fullscreen.FullScreenAdLoader;
import com.cyvatix.sdk.fullscreen.RewardVideoLoader;
import com.cyvatix.sdk.inner.bean.Data;
import com.cyvatix.sdk.inner.bean.FullADBean;
import com.cyvatix.sdk.inner.bean.RewardADBean;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.callback.ResultCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.permission.PermissionCallback;
import com.cyvatix.sdk.inner.permission.PermissionRequest;
import com.cyvatix.sdk.inner.system.ActivityHandler;
import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.cyvatix.sdk.inner.system.GlobalFlags;
import com.cyvatix.sdk.inner.system.Prefs;
import com.cyvatix.sdk.inner.ui.floatmenu.FloatMenu;
import com.cyvatix.sdk.log.SdkLog;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 初始化任务服务器连接类
 */

public class SdkInitializer {

    /**
     * Set just before message 2 is sent, and read by the handler when that message runs.
     */
    private String errorMsg = "";
    /**
     * List ids taken from the init response. The handler passes them to the reward and full-screen
     * loaders together with the matching ad lists.
     */
    private String rewardListId;
    private String fullListId;
    private AppConfig gameInfo;
    private Activity activity;
    private ResultCallback callback;
    private String siteId;
    private String extraParam;
    /**
     * Created in start before the worker thread, because the thread's callbacks post to it.
     */
    InitHandler initHandler;

    /**
     * These start as empty lists. A successful response replaces them with the lists it carries.
     */
    private List<FullADBean> fullAds  = new ArrayList<FullADBean>();
    private List<RewardADBean> rewardAds = new ArrayList<RewardADBean>();
    /**
     * Version and update fields copied from the response. They are passed unchanged to
     * SdkManager's update dialog.
     */
    public String newVersion;
    public String editionContent;
    public String mandatoryUpdate;
    public String tuneConfig;
    /**
     * JSON text holding imgUrl, position, width, height and buoyUpdateTime. When it is non-empty,
     * it is parsed into the buoy fields below.
     */
    public String buoyConfig;
    /**
     * The handler shows the float menu only when this equals "1".
     */
    public String buoyState;

    public String buoyImageUrl;
    public int buoyPosition;
    public int buoyWidth;
    public int buoyHeight;
    /**
     * Saved to Prefs after each parse. Comparing it with the previously saved value decides the
     * config's autoLogin flag.
     */
    public String buoyUpdateTime;
    public SdkInitializer(AppConfig config, Activity activity, String siteId, String accid, ResultCallback callback) {
        this.gameInfo = config;
        this.activity = activity;

        this.siteId = siteId;
        this.extraParam = accid;
        this.callback = callback;
    }

    /**
     * 启动心跳
     */
    private void startHeartbeat() {
        // A no-argument Handler binds to the Looper of the calling thread, which here is the
        // thread running InitHandler's message 1. Each beat is scheduled on that Looper.
        final Handler beatHandler = new Handler();
        // 2 × 60 × 1000 = 120000 ms, so the first beat goes out two minutes after the call and
        // later beats follow two minutes apart.
        final long interval = 2 * 60 * 1000L; // 2分钟
        // The runnable reposts itself after every attempt, including one whose send threw
        // JSONException. Beats therefore continue as long as that Looper runs, and each further
        // call to startHeartbeat starts a separate chain.
        beatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each beat posts an empty JSON body.
                JSONObject params = new JSONObject();
                try {
                    ApiClient.sendSignedPost(activity, "sdk/user/heartbeat/", params, new ApiCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            super.onResponse(call, response);
                            // 心跳不处理返回内容
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 继续下一次心跳
                beatHandler.postDelayed(this, interval);
            }
        }, interval);
    }

    public void start() {
        // The handler is built before the thread so that the thread's callbacks have something to
        // post to.
        initHandler = new InitHandler(activity);
        new InitThread(gameInfo,activity, siteId, extraParam).start();
    }


    public class InitThread extends Thread {
        private Activity activity;

        private AppConfig gameInfo;

        public InitThread(AppConfig config, Activity activity, String siteId, String userId) {
            this.activity = activity;

            this.gameInfo = config;
        }

        public void run() {
            // Looper.prepare gives this worker its own message loop. Looper.loop at the end then
            // blocks, keeping the thread running after the request is handed off.
            Looper.prepare();
            try {
                // The begin request has an empty body. Its result arrives later, in onResult or
                // onFailure.
                ApiClient.sendSignedPost(activity, "sdk/ad/begin/",  new JSONObject(), new ApiCallback() {

                    @Override
                    public void onResult(String result, String rawContent) {
                        super.onResult(result, rawContent);
                        try {
                            if (!TextUtils.isEmpty(rawContent)) {
                                // Same envelope as the other endpoints: Base64 text that decodes
                                // to JSON with state and data objects.
                                String content = new String(Base64.decode(rawContent, Base64.DEFAULT));
                                SdkLog.logError("init:"+content);
                                JSONObject object = new JSONObject(content);

                                StateData stateData = new StateData();
                                stateData.state = object.getJSONObject("state");
                                stateData.data = object.getJSONObject("data");

                                if (stateData.state.getInt("code") == 1) {
                                    Gson gson = new Gson();

                                    // Gson maps the data object onto Data. Its platform list
                                    // drives the ad-network setup below.
                                    final Data adData = gson.fromJson(stateData.data.toString(), Data.class);

                                    final String gameName = adData.getGameName();

                                    // Platform entries are matched by name. For csj, mintegral and
                                    // sigmob, setup runs on the UI thread through runOnUiThread.
                                    // For gdt, the app id is only stored as the config's
                                    // channelId. admob and unrecognised names do nothing.
                                    if(adData.getAdPlatAppId().size()>0){
                                        for (int i=0;i<adData.getAdPlatAppId().size();i++){
                                            if("csj".equals(adData.getAdPlatAppId().get(i).getAdPlatform())){
                                                // The loop index is copied into a final local so the
                                                // runnable can capture it.
                                                final int index = i;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AdSdkManager.getInstance().initWithConfig(activity, adData.getAdPlatAppId().get(index).getAdAppId(), gameName );
                                                    }
                                                });

                                            }else if("gdt".equals(adData.getAdPlatAppId().get(i).getAdPlatform())){
                                                gameInfo.channelId = adData.getAdPlatAppId().get(i).getAdAppId();
                                            }else if("mintegral".equals(adData.getAdPlatAppId().get(i).getAdPlatform())){
                                                final String appId = adData.getAdPlatAppId().get(i).getAdAppId();
                                                String adExtension = adData.getAdPlatAppId().get(i).getAdExtension();
                                                // For mintegral here, and sigmob below, adExtension
                                                // must be JSON text holding appKey. Malformed text
                                                // throws JSONException, which skips the remaining
                                                // entries and ends in message 2; runnables already
                                                // posted for earlier entries still run.
                                                JSONObject jsonObject = new JSONObject(adExtension);
                                                final String appKey = jsonObject.optString("appKey");
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                           MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                                                           Map<String, String> maps = sdk.getMTGConfigurationMap(appId,appKey);
                                                           sdk.init(maps,activity);
                                                    }
                                                });

                                            }else if("sigmob".equals(adData.getAdPlatAppId().get(i).getAdPlatform())){
                                                final String appId = adData.getAdPlatAppId().get(i).getAdAppId();
                                                String adExtension = adData.getAdPlatAppId().get(i).getAdExtension();
                                                JSONObject jsonObject = new JSONObject(adExtension);
                                                final String appKey = jsonObject.optString("appKey");
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        WindAds ads = WindAds.sharedAds();
                                                        ads.startWithOptions(activity,new WindAdOptions(appId,appKey));
                                                    }
                                                });

                                            }else if("admob".equals(adData.getAdPlatAppId().get(i).getAdPlatform())){

                                            }
                                        }
                                    }


                                    // Replaces the initial empty lists with whatever the response
                                    // holds.
                                    rewardAds = adData.getAdVideoAdId().getRewardVideo();
                                    fullAds = adData.getAdVideoAdId().getFullVideo();


                                    mandatoryUpdate = adData.getIsMandatoryUpdate();
                                    tuneConfig = adData.getTuneStr();
                                    editionContent = adData.getEditionContent();
                                    newVersion = adData.getNewVersion();
                                    buoyConfig = adData.getBuoyConfig();
                                    buoyState = adData.getBuoyState();
                                    // buoyState is also copied into the config's appName field.
                                    gameInfo.appName = buoyState;
                                    fullListId = adData.getFullListId();
                                    rewardListId = adData.getRewardListId();
                                    SdkLog.logError("fubiao 1:" + buoyState);
                                    SdkLog.logError("fubiao 2:" + buoyConfig);
                                    // Buoy settings are parsed only when buoyConfig is non-empty.
                                    // Otherwise the buoy fields keep their current values, which
                                    // are null or 0 on a fresh instance.
                                    if(!TextUtils.isEmpty(buoyConfig)){
                                        SdkLog.logError("fubiao:" + buoyConfig);
                                        JSONObject buoyJson = new JSONObject(buoyConfig);
                                        buoyImageUrl = buoyJson.optString("imgUrl");
                                        // position and buoyUpdateTime are required, because getInt
                                        // and getString throw when they are absent. imgUrl, width
                                        // and height fall back to empty text or 0.
                                        buoyPosition = buoyJson.getInt("position");
                                        buoyWidth = buoyJson.optInt("width");
                                        buoyHeight = buoyJson.optInt("height");
                                        buoyUpdateTime = buoyJson.getString("buoyUpdateTime");
                                        // autoLogin becomes false when the saved time equals the
                                        // new one and true when they differ. For example, saved
                                        // "a" and new "b" gives true. The new value is then saved,
                                        // so the next start with the same time gives false.
                                        String buoyUpdateTimeLast = Prefs.getString("buoyUpdateTime");
                                        SdkLog.logDebug("buoyUpdateTimeLast:"+buoyUpdateTimeLast);
                                        if(buoyUpdateTimeLast.equals(buoyUpdateTime)){
                                            gameInfo.autoLogin=false;
                                        }else{
                                            gameInfo.autoLogin=true;
                                        }
                                        Prefs.putString("buoyUpdateTime",buoyUpdateTime);
                                    }

                                    // Sent only after every field above has been written, so the
                                    // handler reads the parsed values.
                                    initHandler.sendEmptyMessage(1);


                                } else {
                                    // For a code other than 1, the server's msg becomes the
                                    // failure text, or empty text if msg is absent.
                                    errorMsg = stateData.state.optString("msg");

                                    initHandler.sendEmptyMessage(2);
                                }

                            }else{
                                // An empty body counts as a failure and uses a fixed message.
                                errorMsg = "初始化出错！";

                                initHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            // Covers a missing state, data or code field, and malformed buoy or
                            // extension JSON. Each is reported with the same fixed message.
                            e.printStackTrace();
                            errorMsg = "初始化出错！";
                            initHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // A network failure reports a fixed connection message.
                        errorMsg = "连接服务器失败，请检查网络连接！";
                        initHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while starting the request, then reports the fixed
                // init-error message.
                e.printStackTrace();
                errorMsg = "初始化出错！";
                initHandler.sendEmptyMessage(2);
            }
            // Runs this thread's message loop. Statements after this call are not reached while
            // the loop is running.
            Looper.loop();
        }
    }

    public class InitHandler extends ActivityHandler {

        public InitHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message message, int whatId) {
            if (whatId == 1) {
                // Records that initialisation succeeded. The failure branch below clears it.
                GlobalFlags.enabled = true;
                // Written before the update-dialog check, so it is saved on both success paths.
                DeviceInfo.saveToPrefs(activity, "isFirst", "0");

                // A non-empty tuneConfig ends this path early. onSuccess, the float menu, ad
                // preloading and the heartbeat are all skipped. The update dialog receives the
                // callback instead, and is shown once both permissions are held.
                if (!TextUtils.isEmpty(tuneConfig)) {
                    // If either permission is missing, a request is made. Denial or a rationale
                    // prompt only shows a toast, so the dialog does not open and the callback
                    // receives nothing from this path.
                    String[] permissionsArray = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    if (!DeviceInfo.hasAllPermissions(activity, permissionsArray)) {
                        new PermissionRequest(activity)
                                .setPermissions(permissionsArray)
                                .request(new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        SdkManager.getInstance().showUpdateDialog(editionContent, newVersion, tuneConfig, mandatoryUpdate, callback);
                                    }

                                    @Override
                                    public void onDenied() {
                                        Toast.makeText(activity, "请允许权限再点击下载！", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onRationaleNeeded() {
                                        Toast.makeText(activity, "请允许权限再点击下载！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        SdkManager.getInstance().showUpdateDialog(editionContent, newVersion, tuneConfig, mandatoryUpdate, callback);
                    }
                    return;
                }

                // Success is reported to the caller before the float menu, ad preloading and
                // heartbeat start.
                callback.onSuccess();

                // The float menu is shown only when buoyState is "1" and an image URL was parsed
                // from buoyConfig.
                if(buoyState.equals("1")){
                    if(!TextUtils.isEmpty(buoyImageUrl)){
                        FloatMenu.getInstance().show(activity,buoyImageUrl,buoyPosition,buoyWidth,buoyHeight);
                    }
                }

                // Reward ads go through loadAd and full-screen ads through loadNextAd, each with
                // the list and list id from the response.
                RewardVideoLoader.getInstance(activity).loadAd(rewardAds, rewardListId);
                FullScreenAdLoader.getInstance(activity).loadNextAd(fullAds, fullListId);
                //开启心跳
                startHeartbeat();
            } else if (whatId == 2) {
                // Failure clears the enabled flag and reports errorMsg with code -1.
                GlobalFlags.enabled = false;
                callback.onFailure(-1, errorMsg);
            }
        }
    }

}
