/*
 * Shows a splash ad by trying a list of SplashADBean entries in order, each served by one of three
 * ad SDKs chosen by its platform string. loadSplashAd stores the list, list id, site id and
 * callback, then starts the loader for the entry at adIndex. Each loader's failure path appends a
 * state "0" record to reportLog, advances adIndex and re-enters loadSplashAd with the stored
 * fields. A successful load appends a state "1" record, submits reportLog with listId through
 * AdNotifyApi and resets both reportLog and adIndex; running off the end of the list reports error
 * 2 and submits the same way. The callback gets onClosed when an ad loads, onLoaded when a shown
 * ad is closed, skipped or runs out, and onShown on a click.
 */
package com.cyvatix.sdk.fullscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cyvatix.sdk.api.AdNotifyApi;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.log.SdkLog;
import com.cyvatix.sdk.inner.bean.SplashADBean;
import com.cyvatix.sdk.inner.callback.AdLoadCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashManager {

    private static SplashManager instance;

    /**
     * Fetched from AdSdkManager on each "csj" load, so AdSdkManager must have been initialized
     * before that path is taken.
     */
    private TTAdManager adManager;

    private TTAdNative adNative;

    /**
     * Container created by the latest loadCsjSplash call. showHandler adds the loaded splash view
     * into it, and the skip and time-over callbacks clear it.
     */
    FrameLayout adContainer;

    /**
     * Minimum time in milliseconds, counted from fetchStartTime, that a failed gdt splash view
     * stays on screen before it is removed.
     */
    private int minShowTime = 1000;
    private long fetchStartTime = 0;
    /**
     * Bound to the main Looper, so delayed view removal runs on the UI thread.
     */
    private Handler mainHandler;
    private SplashAD splashAd;
    List<SplashADBean> adList;
    /**
     * Position in adList. It is reset to 0 when the list is exhausted and when an ad loads.
     */
    int adIndex = 0;
    /**
     * Its orientation field is overwritten with each dispatched entry's typeId and is read when
     * shown notifications are sent.
     */
    AppConfig adConfig;
    String listId;
    String siteId = "";
    /**
     * Attempt records for the current round, each holding sourceId, state ("0" on failure, "1" on
     * load) and reqId. The array is submitted and replaced with a new one when a round ends.
     */
    public JSONArray reportLog;

    /**
     * contentView and splashView belong to the gdt path. splashView is the inflated layout added
     * to the Activity's content view; it is removed on dismissal or, after a failed fetch, once
     * minShowTime has elapsed.
     */
    FrameLayout contentView;

    View splashView;

    private TextView skipText;

    private ViewGroup splashContainer;

    Activity activity;

    /**
     * Set by loadSplashAd; showHandler reports a display failure through it.
     */
    private AdLoadCallback adCallback;

    public SplashManager(Activity activity) {
        // mainHandler is tied to the main Looper whatever thread constructs the manager.
        mainHandler = new Handler(Looper.getMainLooper());
        adList = new ArrayList<>();
        adConfig = SdkManager.getInstance().getSdkConfig();
        this.activity = activity;
        reportLog = new JSONArray();
    }

    public void loadCsjSplash(String reqId, String codeId, String sourceId, AdLoadCallback adCallback) {
        // Throws a RuntimeException if AdSdkManager has not been initialized.
        adManager = AdSdkManager.getAdManager();
        //加载开屏广告
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(frameParams);
        relativeLayout.addView(adContainer);
        // The full-screen layout is attached to android.R.id.content on the UI thread, while the
        // request below is issued at once, without waiting for that attachment.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout content = activity.findViewById(android.R.id.content);
                content.addView(relativeLayout);
            }
        });
        adNative = adManager.createAdNative(activity);
        // The request asks for 1080x1920 images and gives the SDK a 3000 ms timeout. The result
        // goes to a SplashLoadListener that keeps this entry's sourceId and reqId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        adNative.loadSplashAd(adSlot, new SplashLoadListener(this, sourceId, reqId, adCallback), 3000);
    }

    public void loadSigmobSplash(String reqId, String codeId, String sourceId, AdLoadCallback adCallback) {
        // The WindSplashAD object is created and not stored. Its listener captures this entry's
        // sourceId and reqId and the callback passed in.
        WindSplashAdRequest request = new WindSplashAdRequest(codeId, "", null);
        request.setDisableAutoHideAd(true);
        request.setFetchDelay(5);//拉取超时限制
        //创建开屏广告对象
        new WindSplashAD(activity, null, request, new WindSplashADListener() {
            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
                SdkLog.logError("windAdError:"+windAdError.getErrorCode()+","+windAdError.getMessage());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sourceId", sourceId);
                    jsonObject.put("state", "0");
                    jsonObject.put("reqId", reqId);
                    reportLog.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Retries with the stored siteId, adList and listId, so the next entry uses
                // the same round's parameters.
                adIndex = adIndex + 1;
                loadSplashAd(siteId, adList, listId, adCallback);
            }

            @Override
            public void onSplashAdClicked() {
                // A click reports onShown to the caller and notifies AdNotifyApi with this entry's
                // reqId.
                adCallback.onShown();
                new AdNotifyApi().notifyAdClicked(activity, reqId);
            }

            @Override
            public void onSplashAdSuccessPresentScreen() {
                // Presenting counts as success on this path. The record is marked "1", the round's
                // log is submitted, adIndex is reset, and only then is the shown notification sent
                // with the current adConfig.orientation.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sourceId", sourceId);
                    jsonObject.put("state", "1");
                    jsonObject.put("reqId", reqId);
                    reportLog.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdNotifyApi notifyApi = new AdNotifyApi();
                notifyApi.submitAdList(activity, reportLog, listId);
                reportLog = new JSONArray();
                adIndex = 0;
                adCallback.onClosed();
                notifyApi.notifyAdShown(activity, adConfig.orientation, reqId);
            }

            @Override
            public void onSplashClosed() {
                // For this SDK, closing the ad maps to onLoaded.
                adCallback.onLoaded();
            }
        });
    }


    /**
     * One instance for the process. Each call hands it the Activity passed, so its splash views go
     * into that Activity's window.
     */
    public static SplashManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SplashManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The arguments are stored because failure callbacks re-enter this method with the fields
     * rather than with fresh arguments. adConfig.orientation takes the entry's typeId, and the
     * later notifyAdShown calls send it. An entry with a platform other than "csj", "gdt" or
     * "sigmob" is skipped.
     */
    public void loadSplashAd(String siteId, List<SplashADBean> adList, String listId, AdLoadCallback callback) {
        this.adList = adList;
        this.listId = listId;
        this.siteId = siteId;
        this.adCallback = callback;
        // Example: with entries [csj, xyz, gdt] and adIndex 0, the csj loader runs. If it fails,
        // adIndex becomes 1 and the xyz entry is skipped without a record (adIndex 2), so the gdt
        // loader runs. If that fails too, adIndex 3 is not below size 3, and the else branch
        // reports error 2 and submits the two "0" records. A new call starts from adIndex as it
        // was left, which success and exhaustion reset to 0.
        if (adList.size() > adIndex) {
            SplashADBean splashADBean = adList.get(adIndex);
            adConfig.orientation = splashADBean.getTypeId();
            if (splashADBean.getAdPlatform().equals("csj")) {
                loadCsjSplash(splashADBean.getReqId(), splashADBean.getCodeSite(), splashADBean.getSourceId(), callback);
            }else if (splashADBean.getAdPlatform().equals("gdt")) {
                loadGdtSplash(splashADBean.getReqId(), splashADBean.getCodeSite(), splashADBean.getSourceId(), callback);
            }else if(splashADBean.getAdPlatform().equals("sigmob")) {
                loadSigmobSplash(splashADBean.getReqId(), splashADBean.getCodeSite(), splashADBean.getSourceId(), callback);
            } else {
                adIndex = adIndex + 1;
                loadSplashAd(siteId, adList, listId, callback);
            }
        } else {
            // Exhausting the list, which includes an empty list, reports error 2, submits every
            // record gathered this round, and resets adIndex and reportLog for the next call.
            callback.onError(2, "广告加载失败");
            AdNotifyApi notifyApi = new AdNotifyApi();
            notifyApi.submitAdList(this.activity, reportLog, this.listId);
            adIndex = 0;
            reportLog = new JSONArray();
        }
    }

    public void loadGdtSplash(String reqId, String codeId, String sourceId, AdLoadCallback adCallback) {
        // Layout and view ids are looked up by name through DeviceInfo.getIdentifierId. The
        // inflated view is attached to the Activity's content view before the fetch starts, and
        // the SplashAD renders into its splash_container child.
        splashView = LayoutInflater.from(activity).inflate(DeviceInfo.getIdentifierId("splash", "layout"), null);
        splashContainer = splashView.findViewById(DeviceInfo.getIdentifierId("splash_container", "id"));
        ImageView splashHolder = splashView.findViewById(DeviceInfo.getIdentifierId("splash_holder", "id"));
        contentView = activity.findViewById(android.R.id.content);
        contentView.addView(splashView);
        // The fetchDelay of 0 is passed straight to the SplashAD constructor.
        fetchGdtSplash(activity, splashContainer, skipText, reqId, codeId, sourceId, 0, adCallback);
    }

    private void fetchGdtSplash(Activity activity, ViewGroup container, View skipContainer,
                                String reqId,
                                String codeId,
                                String sourceId,
                                int fetchDelay, AdLoadCallback adCallback) {
        // Start time of this fetch; onNoAD uses it to work out how long the failed view has been
        // on screen.
        fetchStartTime = System.currentTimeMillis();
        SdkLog.logError("fetchSplashAD");
        splashAd = new SplashAD(activity, skipContainer, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal removes the view currently held in splashView and reports onLoaded.
                contentView.removeView(splashView);
                adCallback.onLoaded();
            }

            @Override public void onNoAD(AdError error) {
                final View noAdView = splashView;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sourceId", sourceId);
                    jsonObject.put("state", "0");
                    jsonObject.put("reqId", reqId);
                    reportLog.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The next entry is started before this splash view is removed; the removal waits
                // until minShowTime has passed and takes this fetch's view, not the next one's.
                adIndex = adIndex + 1;
                loadSplashAd(siteId, adList, listId, adCallback);
                SdkLog.logError("aderror:" + error.getErrorMsg() + error.getErrorCode());

                // Example: a failure 300 ms after fetchStartTime schedules removal 700 ms later; a
                // failure after 1500 ms gives a delay of 0, so the view is removed at once.
                long alreadyDelayMills = System.currentTimeMillis() - fetchStartTime;//记录广告已经加载的时间
                long shouldDelayMills = alreadyDelayMills > minShowTime ? 0 : minShowTime - alreadyDelayMills;//计算还需要延时的时间
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.removeView(noAdView);
                    }
                }, shouldDelayMills);
            }

            @Override public void onADPresent() {

            }

            @Override public void onADClicked() {
                adCallback.onShown();
                new AdNotifyApi().notifyAdClicked(SplashManager.this.activity, reqId);
            }

            @Override public void onADTick(long millisUntilFinished) {
                // The countdown is rounded to whole seconds, e.g. 2600 ms shows 3 and 2400 ms
                // shows 2. Nothing is shown while skipText is null.
                if (skipText != null) {
                    skipText.setText(
                            String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
                }
            }

            @Override public void onADExposure() {
                // For this SDK the shown notification follows exposure rather than load, and it
                // uses adConfig.orientation as it is at that moment.
                new AdNotifyApi().notifyAdShown(SplashManager.this.activity, adConfig.orientation, reqId);
            }

            /** 广告加载成功的回调 */
            @Override public void onADLoaded(long expireTimestamp) {
                // A load ends the round as a success: record "1", submit the log, reset log and
                // index, then call onClosed.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sourceId", sourceId);
                    jsonObject.put("state", "1");
                    jsonObject.put("reqId", reqId);
                    reportLog.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdNotifyApi notifyApi = new AdNotifyApi();
                notifyApi.submitAdList(SplashManager.this.activity, reportLog, listId);
                reportLog = new JSONArray();
                adIndex = 0;
                adCallback.onClosed();
            }
        }, fetchDelay);
        // Starts the request and has the SDK render into the container passed in.
        splashAd.fetchAndShowIn(container);
    }

    /**
     * Receives the result of one loadCsjSplash request. It keeps that request's sourceId and
     * reqId, so records are attributed to the entry that issued them, and it reaches shared state
     * through outer.
     */
    class SplashLoadListener implements TTAdNative.SplashAdListener {

        final SplashManager outer;

        final AdLoadCallback callback;

        final  String sourceId;

        final  String reqId;

        SplashLoadListener(SplashManager outer, String sourceId, String reqId, AdLoadCallback callback) {
            this.outer = outer;
            this.sourceId = sourceId;
            this.reqId = reqId;
            this.callback = callback;
        }

        @MainThread
        @Override
        public void onError(int code, String message) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sourceId", sourceId);
                jsonObject.put("state", "0");
                jsonObject.put("reqId", reqId);
                outer.reportLog.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Advances and tries the next entry before logging the error code.
            outer.adIndex = outer.adIndex + 1;
            outer.loadSplashAd(outer.siteId, outer.adList, outer.listId, callback);
            SdkLog.logError("SplashAd===>" + code + "," + message);
        }

        @MainThread
        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            // onClosed is reported before the null check, so a null ad yields onClosed followed by
            // onError(2).
            callback.onClosed();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sourceId", sourceId);
                jsonObject.put("state", "1");
                jsonObject.put("reqId", reqId);
                outer.reportLog.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdNotifyApi notifyApi = new AdNotifyApi();
            notifyApi.submitAdList(outer.activity, outer.reportLog, outer.listId);
            outer.reportLog = new JSONArray();
            // The position is reset here, as for every load. The record has already been
            // submitted, even when ad turns out to be null.
            outer.adIndex = 0;
            if (ad == null) {
                callback.onError(2, "获取广告出错");
                return;
            }
            View view = ad.getSplashView();
            // The view is handed to showHandler as a what=1 message rather than added here, so it
            // is added when that handler processes the message. A missing view or container, or a
            // finishing Activity, reports error 2 instead.
            if (null != view && outer.adContainer != null && !outer.activity.isFinishing()) {
                outer.adContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                Message msg = new Message();
                msg.what = 1;
                msg.obj = view;
                outer.showHandler.sendMessage(msg);
            } else {
                callback.onError(2, "获取广告出错");
            }
            //设置SplashView的交互监听器
            ad.setSplashInteractionListener(new SplashInteractionListener(this));
            // 4: 下载类广告
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new TTAppDownloadListener() {
                    // hasShow turns true on the first onDownloadActive and stays true; the other
                    // download callbacks do nothing.
                    boolean hasShow = false;
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!hasShow) {
                            hasShow = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }
                });
            }
        }

        @MainThread
        @Override
        public void onTimeout() {
            // A timeout only reports error 2. Unlike onError, it adds no record, does not advance
            // adIndex and does not try the next entry.
            callback.onError(2, "加载广告超时");
        }

        /**
         * Forwards ad interactions using the request data held by its SplashLoadListener.
         */
        class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

            final SplashLoadListener loadListener;

            SplashInteractionListener(SplashLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            @Override
            public void onAdClicked(View view, int type) {
                new AdNotifyApi().notifyAdClicked(loadListener.outer.activity, loadListener.reqId);
                loadListener.callback.onShown();
            }

            @Override
            public void onAdShow(View view, int type) {
                AdNotifyApi notifyApi = new AdNotifyApi();
                notifyApi.notifyAdShown(loadListener.outer.activity, loadListener.outer.adConfig.orientation, loadListener.reqId);
            }

            @Override
            public void onAdSkip() {
                SdkLog.logError("SplashAd===>onAdSkip");
                loadListener.callback.onLoaded();
                if (loadListener.outer.adContainer != null) {
                    loadListener.outer.adContainer.removeAllViews();
                }
            }

            @Override
            public void onAdTimeOver() {
                SdkLog.logError("SplashAd===>onAdTimeOver");
                loadListener.callback.onLoaded();
                if (loadListener.outer.adContainer != null) {
                    loadListener.outer.adContainer.removeAllViews();
                }
            }
        }
    }


    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the SplashManager. Only what=1 messages are handled; a null view or missing
     * adContainer reports error 2 through the adCallback stored by loadSplashAd.
     */
    Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                View view = (View) msg.obj;
                if (view != null && adContainer != null) {
                    adContainer.addView(view);
                }else{
                    adCallback.onError(2,"广告展示失败！");
                }
            }
        }
    };
}
