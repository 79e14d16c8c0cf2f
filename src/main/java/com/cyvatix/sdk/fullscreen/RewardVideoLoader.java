/*
 * Runs a waterfall of rewarded-video loads across up to six ad networks, then shows whichever one
 * loaded. loadAd tries the adList entry at adIndex and hands it to the matching per-network
 * loader. Each load failure appends a state "0" record to reportData, adds one to adIndex and
 * calls loadAd again. Each success appends a state "1" record, submits reportData with listId,
 * resets adIndex and sets currentType. show posts message 2 to handler, which displays the ad for
 * currentType or reports a failure; closes and show failures start a fresh round through
 * RewardAdLoader with the stored siteId.
 */
package com.cyvatix.sdk.fullscreen;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cyvatix.sdk.api.AdNotifyApi;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.flow.RewardAdLoader;
import com.cyvatix.sdk.inner.bean.RewardADBean;
import com.cyvatix.sdk.inner.callback.AdEventCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.cyvatix.sdk.log.SdkLog;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoLoader {

   /**
    * Candidate ads for the current round, in waterfall order. Each loadAd call replaces it with
    * the list passed, and adIndex points into it.
    */
   public List<RewardADBean> adList;

   /**
    * Index of the entry being tried. Each load failure adds one, and a success or an exhausted
    * list sets it back to 0. Example: with three entries that all fail, it goes 0, 1, 2, 3. At 3,
    * loadAd finds size 3 not greater than 3, so it submits the report and resets.
    */
   public int adIndex;
   /**
    * Shared SDK config. loadAd writes the entry's type id into its sdkVersion, which the show
    * events later send through reportShow.
    */
   AppConfig adConfig;
   public int csjCode;
   public int gdtCode;
   public int mintegralCode;
   public int ksCode;
   public int admobCode;
   public int sigmobCode;
   /**
    * Holds 0 while no ad is ready. A load success sets it to that network's code, and handler
    * picks its show path from this value. Several close and failure callbacks set it back to 0.
    */
   public int currentType;

   private RewardVideoAD gdtRewardAd;

   private RewardedAd admobRewardAd;
   WindRewardedVideoAd sigmobAd;
   private WindRewardAdRequest sigmobRequest;

   private TTAdManager csjAdManager;
   private TTAdNative csjAdNative;
   private TTRewardVideoAd csjRewardAd;
   private KsRewardVideoAd ksRewardAd;
   private MTGRewardVideoHandler mintegralHandler;

   private NetStateOnReceive netStateReceiver;
   /**
    * Set to true just before the gdt ad is shown, and to false when the gdt show path fails.
    */
   private boolean showing;

   /**
    * Raised while downloadListener reports an active download and cleared by its onIdle.
    */
   private boolean downloading;
   private Activity activity;
   /**
    * Receiver of ad events, set by show. The code calls its methods per event as follows: onLoad
    * when an ad starts showing, onShow when playback completes or a reward is earned, onClose on a
    * click, onClick when the ad closes, onFail on show failures, and onReward when a csj video is
    * skipped.
    */
   private AdEventCallback callback;

   /**
    * Attempt records for the current round, one JSON object per tried entry with sourceId, state
    * ("1" loaded, "0" failed) and reqId. It is submitted with listId and replaced at the end of a
    * round. It is also replaced on show failures and by reportComplete.
    */
   JSONArray reportData;

   /**
    * Request ids, one field per network, set by loadAd from the entry just before its load. Each
    * is sent with that network's report records and with its show, click and watch notifications.
    * A later entry for the same network replaces the earlier id.
    */
   private String gdtReqId;
   private String csjReqId;
   private String mintegralReqId;
   private String ksReqId;
   private String admobReqId;
   private String sigmobReqId;
   /**
    * Id of the current ad list, sent with each submitted report.
    */
   private String listId;
   /**
    * Site passed to show. Every fresh round started through RewardAdLoader uses it.
    */
   public String siteId;
   private static RewardVideoLoader instance;

   /**
    * Created on the first call and never replaced. Each call hands it the activity passed, which
    * later loads and shows use.
    */
   public static RewardVideoLoader getInstance(Activity activity) {
      if (instance == null) {
         instance =
                 new RewardVideoLoader(activity);
      }
      instance.activity = activity;
      return instance;
   }

   /**
    * The network codes 1 to 6 are the values currentType takes and the codes passed to onFail.
    * siteId stays empty until show sets it.
    */
   public RewardVideoLoader(Activity activity) {
      adList = new ArrayList<>();
      adIndex = 0;
      adConfig = SdkManager.getInstance().getSdkConfig();
      csjCode = 1;
      gdtCode = 2;
      mintegralCode = 3;
      ksCode = 4;
      admobCode = 5;
      sigmobCode = 6;
      currentType = 0;
      downloading = false;
      this.activity = activity;
      reportData = new JSONArray();
      siteId = "";
   }

   /**
    * Tries only the entry at adIndex; the rest of the list is reached through the failure
    * callbacks, which add one to adIndex and call back in. Platform strings are compared exactly.
    * An entry matching none of the six starts no load, so no callback advances adIndex or submits
    * the report for that round. A null platform throws NullPointerException from equals.
    */
   public void loadAd(List<RewardADBean> adlist, String listId) {
      this.adList = adlist;
      this.listId = listId;
      if (adList.size() > adIndex) {
         final RewardADBean bean = adList.get(adIndex);
         adConfig.sdkVersion = bean.getTypeId();
         if (bean.getAdPlatform().equals("csj")) {
            csjReqId = bean.getReqId();
            loadCsj(bean.getCodeSite(), bean.getSourceId());
         }
         else if (bean.getAdPlatform().equals("gdt")) {
            gdtReqId = bean.getReqId();
            loadGdt(bean.getCodeSite(), bean.getSourceId());
         }
         else if (bean.getAdPlatform().equals("mintegral")) {
            mintegralReqId = bean.getReqId();
            loadMintegral(bean.getCodeSite(), bean.getSourceId());
         }
         else if (bean.getAdPlatform().equals("ks")) {
            ksReqId = bean.getReqId();
            loadKs(bean.getCodeSite(), bean.getSourceId());
         }
         else if (bean.getAdPlatform().equals("admob")) {
            // The RewardedAd is created and loaded on the UI thread. admobReqId is therefore set
            // only when the runnable runs, not when loadAd returns.
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  admobReqId = bean.getReqId();
                  loadAdmob(bean.getCodeSite(), bean.getSourceId());
               }
            });
         }
         else if (bean.getAdPlatform().equals("sigmob")) {
            sigmobReqId = bean.getReqId();
            loadSigmob(bean.getCodeSite(), bean.getSourceId());
         }
      }
      else {
         // List exhausted with no success: submit every failure record, then reset so the next
         // show takes the currentType 0 path.
         new AdNotifyApi().submitAdList(activity, reportData, listId);
         reportData = new JSONArray();
         adIndex = 0;
         currentType = 0;
      }

   }
   /**
    * Creates a new handler for each load, with a single listener that covers both load and show
    * events. A load failure records state "0" and moves on; a load success closes the round and
    * sets currentType. Any exception thrown during setup is printed and swallowed, so the round
    * stops without moving to the next entry.
    */
   private void loadMintegral(String codeSite, String sourceId) {
      try {
         // The connectivity receiver is registered at most once per loader, on the application
         // context, and kept for later Mintegral loads.
         if (netStateReceiver == null) {
            netStateReceiver = new NetStateOnReceive();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            activity.getApplicationContext().registerReceiver(netStateReceiver, intentFilter);
         }
         // Each load replaces the previous handler, so handler case 3 shows the latest one.
         mintegralHandler = new MTGRewardVideoHandler(activity, "", codeSite);
         mintegralHandler.setRewardVideoListener(new RewardVideoListener() {
            // Close path: reports to the callback through onClick, drops the handler and
            // currentType, then starts a fresh round for siteId.
            public void onAdClose(boolean isComplete, String rewardName, float rewardAmount) {
               callback.onClick();
               if (mintegralHandler != null) {
                  mintegralHandler = null;
               }
               currentType = 0;
               new RewardAdLoader(activity,siteId).loadRewardAd();
            }
            public void onAdShow() {
               callback.onLoad();
               reportShow(adConfig.sdkVersion, mintegralReqId);
            }
            public void onLoadSuccess(String unitId, String msg) {
               SdkLog.logError("MTG onLoadSuccess:"+msg);
            }
            // Show failure: reports mintegralCode with the library's message, clears state and
            // starts a fresh round.
            public void onShowFail(String msg) {
               callback.onFail(mintegralCode, msg);
               if (mintegralHandler != null) {
                  mintegralHandler = null;
               }
               currentType = 0;
               reportData = new JSONArray();
               new RewardAdLoader(activity,siteId).loadRewardAd();
            }
            public void onVideoAdClicked(String placementId, String unitId) {
               callback.onClose();
               reportClick(mintegralReqId);
            }
            // reportComplete also empties reportData before callback.onShow runs.
            public void onVideoComplete(String placementId, String unitId) {
               reportComplete(mintegralReqId);
               callback.onShow();
            }
            // The record carries the sourceId captured from this load and the current
            // mintegralReqId; then the next entry is tried.
            public void onVideoLoadFail(String errorMsg) {
               SdkLog.logError("MTG errorMsg:"+errorMsg);
               try {
                  JSONObject reportObj = new JSONObject();
                  reportObj.put("sourceId", sourceId);
                  reportObj.put("state", "0");
                  reportObj.put("reqId", mintegralReqId);
                  reportData.put(reportObj);
               }
               catch (JSONException e) {
                  e.printStackTrace();
               }
               adIndex++;
               loadAd(adList, listId);
            }
            // Success ends the round: the record is added, the whole report is submitted with
            // listId, and the counters are reset for the next round.
            public void onVideoLoadSuccess(String unitId, String msg) {
               SdkLog.logError("MTG onVideoLoadSuccess:"+msg);
               try {
                  JSONObject reportObj = new JSONObject();
                  reportObj.put("sourceId", sourceId);
                  reportObj.put("state", "1");
                  reportObj.put("reqId", mintegralReqId);
                  reportData.put(reportObj);
               }
               catch (JSONException e) {
                  e.printStackTrace();
               }
               new AdNotifyApi().submitAdList(activity, reportData, listId);
               reportData = new JSONArray();
               adIndex = 0;
               currentType = mintegralCode;

            }
            public void onEndcardShow(String unitId,String msg){

            }
         });
         mintegralHandler.load();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Stores the callback and site that later ad events and fallback loads use, then hands the
    * display to handler as message 2. The show-time listeners call callback without a null check,
    * so show must run before any of them fire.
    */
   public void show(String siteId,AdEventCallback callback) {
      SdkLog.logError("id:" + siteId);
      this.callback = callback;
      this.siteId = siteId;
      handler.sendEmptyMessage(2);
   }

   // Message 2 shows the ad of whichever network last loaded (currentType)
   public Handler handler = new Handler() {
      // The no-argument Handler binds to the looper of the thread that created the loader, so
      // messages run there, and creating the loader on a thread without a Looper throws. Only
      // message 2 is acted on; other codes fall through.
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 2:
               SdkLog.logError("type:" + currentType);
               switch (currentType) {
                  // Nothing ready: starts a fresh round and reports the failure with sigmobCode.
                  case 0:
                     reportData = new JSONArray();
                     new RewardAdLoader(activity, siteId).loadRewardAd();
                     callback.onFail(sigmobCode, "激励广告展示失败！");
                     break;
                  case 1:
                     // A csj ad exists only after onRewardVideoAdLoad, and its close, skip and
                     // error events clear it again.
                     if (csjRewardAd != null) {
                        csjRewardAd.showRewardVideoAd(activity);
                     }
                     else {
                        callback.onFail(csjCode, "穿山甲激励视频展示失败！");
                        reportData = new JSONArray();
                        currentType = 0;
                        new RewardAdLoader(activity, siteId).loadRewardAd();
                     }
                     break;
                  case 2:
                     // Three outcomes. If the ad has not been shown and at least one second
                     // remains before expiry, it is shown. If it has expired or was already shown,
                     // the path fails with gdtCode and starts a fresh round.
                     if (gdtRewardAd != null) {
                        if(!gdtRewardAd.hasShown()){
                            // Example: with an expire timestamp of 60000 and a current time of
                            // 59500, the check is 59500 < 59000, which is false, so an ad within
                            // its last second counts as expired.
                            if (SystemClock.elapsedRealtime() < gdtRewardAd.getExpireTimestamp() - 1000) {
                                showing = true;
                                gdtRewardAd.showAD();
                            } else {
                                showing = false;
                                currentType = 0;
                                reportData = new JSONArray();
                                new RewardAdLoader(activity, siteId).loadRewardAd();
                                callback.onFail(gdtCode, "广点通激励视频已过期，请重新加载！");
                            }
                        }else{
                            showing = false;
                            currentType = 0;
                            reportData = new JSONArray();
                            new RewardAdLoader(activity, siteId).loadRewardAd();
                            callback.onFail(gdtCode, "广点通激励视频正在展示！");
                        }

                     }
                     else {
                        currentType = 0;
                        reportData = new JSONArray();
                        new RewardAdLoader(activity, siteId).loadRewardAd();
                        callback.onFail(gdtCode, "广点通激励视频展示失败！");
                     }
                     break;
                  case 3:
                     if (mintegralHandler != null) {
                        // isReady gates the show. A handler that exists but has not finished
                        // loading takes the failure path.
                        if(mintegralHandler.isReady()) {
                           mintegralHandler.show("1");
                        }else{
                           currentType = 0;
                           reportData = new JSONArray();
                           new RewardAdLoader(activity, siteId).loadRewardAd();
                           callback.onFail(mintegralCode, "MTG激励视频未准备播放！");
                        }
                     }
                     else {
                        currentType = 0;
                        reportData = new JSONArray();
                        new RewardAdLoader(activity, siteId).loadRewardAd();
                        callback.onFail(mintegralCode, "MTG激励视频展示失败！");
                     }
                     break;
                  case 4:
                     // The interaction listener is attached at show time, so each show installs a
                     // fresh one that reads the current callback and ksReqId.
                     if (ksRewardAd != null) {
                        ksRewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                           @Override
                           public void onAdClicked() {
                              callback.onClose();
                              reportClick(ksReqId);
                           }

                           @Override
                           public void onPageDismiss() {
                              // Dismissal maps to callback.onClick, drops the ad and starts a
                              // fresh round. currentType keeps ksCode, so a show before the next
                              // success takes the null-ad branch of case 4.
                              callback.onClick();
                              if (ksRewardAd != null) {
                                 ksRewardAd = null;
                              }
                              new RewardAdLoader(activity, siteId).loadRewardAd();
                           }

                           @Override
                           public void onVideoPlayEnd() {
                              reportComplete(ksReqId);
                              callback.onShow();
                           }

                           @Override
                           public void onVideoPlayError(int code, int extra) {
                              // Play error clears the round's records and the ad, starts a fresh
                              // round and reports ksCode.
                              reportData = new JSONArray();
                              if (ksRewardAd != null) {
                                 ksRewardAd = null;
                              }
                              new RewardAdLoader(activity, siteId).loadRewardAd();
                              callback.onFail(ksCode, "快手激励视频展示失败！");
                           }

                           @Override
                           public void onVideoPlayStart() {
                              callback.onLoad();
                              reportShow(adConfig.sdkVersion, ksReqId);
                           }

                           @Override
                           public void onRewardVerify() {

                           }
                        });
                        ksRewardAd.showRewardVideoAd(activity, null);
                     }
                     else {
                        currentType = 0;
                        reportData = new JSONArray();
                        new RewardAdLoader(activity, siteId).loadRewardAd();
                        callback.onFail(ksCode, "快手激励视频展示失败！");
                     }
                     break;
                  case 5:
                     // Show callbacks are built for each show. Opened maps to onLoad, earned
                     // reward to onShow, closed to onClick, and a show failure to onFail with
                     // admobCode.
                     if (admobRewardAd != null) {
                        RewardedAdCallback admobShowCallback = new RewardedAdCallback() {
                           @Override
                           public void onRewardedAdOpened() {
                              callback.onLoad();
                              reportShow(adConfig.sdkVersion, admobReqId);
                           }

                           @Override
                           public void onRewardedAdFailedToShow(int errorCode) {
                              reportData = new JSONArray();
                              if (admobRewardAd != null) {
                                 admobRewardAd = null;
                              }
                              new RewardAdLoader(activity, siteId).loadRewardAd();
                              callback.onFail(admobCode, "AdMob激励广告展示失败！");
                           }

                           @Override
                           public void onRewardedAdClosed() {
                              callback.onClick();
                              new RewardAdLoader(activity, siteId).loadRewardAd();
                           }

                           @Override
                           public void onUserEarnedReward(RewardItem rewardItem) {
                              reportComplete(admobReqId);
                              callback.onShow();
                           }
                        };
                        admobRewardAd.show(activity, admobShowCallback);
                     }
                     else {
                        currentType = 0;
                        reportData = new JSONArray();
                        new RewardAdLoader(activity, siteId).loadRewardAd();
                        callback.onFail(admobCode, "AdMob激励广告展示失败！");
                     }
                     break;
                  case 6:
                     // The request built by loadSigmob drives both the readiness check and the
                     // show. An IllegalArgumentException from either is printed and handled like a
                     // not-ready ad.
                     if (sigmobRequest != null) {
                        try {
                           if (sigmobAd.isReady(sigmobRequest.getPlacementId())) {
                              sigmobAd.show(activity, sigmobRequest);
                           }
                           else {
                              currentType = 0;
                              reportData = new JSONArray();
                              new RewardAdLoader(activity, siteId).loadRewardAd();
                              callback.onFail(sigmobCode, "Sigmob激励广告未准备播放！");
                           }
                        }
                        catch (IllegalArgumentException e) {
                           e.printStackTrace();
                           currentType = 0;
                           reportData = new JSONArray();
                           new RewardAdLoader(activity, siteId).loadRewardAd();
                           callback.onFail(sigmobCode, "Sigmob激励广告展示失败！");
                        }
                     }
                     else {
                        currentType = 0;
                        reportData = new JSONArray();
                        new RewardAdLoader(activity, siteId).loadRewardAd();
                        callback.onFail(sigmobCode, "Sigmob激励广告展示失败！");
                     }
                     break;
               }
               break;

         }
      }
   };

   /**
    * Builds a slot from codeSite and requests a reward video. The interaction and download
    * listeners are attached only to an ad that loads. onRewardVideoCached does nothing, so the
    * round ends at onRewardVideoAdLoad.
    */
   public void loadCsj(String codeSite, String sourceId) {
      csjAdManager = AdSdkManager.getAdManager();
      csjAdNative = csjAdManager.createAdNative(activity);
      AdSlot adSlot = new AdSlot.Builder()
                      .setCodeId(codeSite)
                      .setSupportDeepLink(true)
                      .setImageAcceptedSize(1080, 1920)
                      .setRewardName("金币")
                      .setRewardAmount(1)
                      .setUserID("")
                      .setExpressViewAcceptedSize(500, 500)
                      .setUserID(DeviceInfo.getDeviceUniqueId(activity))
                      .setOrientation(1)
                      .build();
      csjAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
         public void onError(int code, String message) {
            SdkLog.logError("CSJ===>" + code + "," + message);
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "0");
               reportObj.put("reqId", csjReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            // Failure moves to the next entry of the same adList and listId. When the list runs
            // out, loadAd submits the report.
            adIndex++;
            loadAd(adList, listId);
         }

         // Success ends the round and keeps the ad for handler case 1. currentType is set last,
         // after the listeners are attached.
         public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "1");
               reportObj.put("reqId", csjReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            new AdNotifyApi().submitAdList(activity, reportData, listId);
            reportData = new JSONArray();
            adIndex = 0;
            csjRewardAd = ttRewardVideoAd;
            csjRewardAd.setRewardAdInteractionListener(csjInteractionListener);
            csjRewardAd.setDownloadListener(downloadListener);
            currentType = csjCode;
         }

         public void onRewardVideoCached() {

         }
      });
   }

   /**
    * Only onDownloadActive and onIdle change state, raising and clearing downloading; the other
    * events are ignored.
    */
   TTAppDownloadListener downloadListener = new TTAppDownloadListener() {

      public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
         if (!downloading) {
            downloading = true;
         }
      }

      public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

      }

      public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

      }

      public void onDownloadFinished(long totalBytes, String fileName, String appName) {

      }

      public void onInstalled(String fileName, String appName) {

      }

      public void onIdle() {
         downloading = false;
      }
   };

   /**
    * Creates the ad with a listener that serves both load and show. onADLoad closes the round, and
    * onError records a failure and tries the next entry. Show events reach callback, so show must
    * have run before the ad is displayed.
    */
   public void loadGdt(String codeSite, String sourceId) {
      gdtRewardAd = new RewardVideoAD(activity, codeSite, new RewardVideoADListener() {

         @Override
         public void onADClick() {
            callback.onClose();
            reportClick(gdtReqId);
         }

         @Override
         public void onADClose() {
            callback.onClick();
            if (gdtRewardAd != null) {
               gdtRewardAd = null;
            }
            currentType = 0;
            new RewardAdLoader(activity, siteId).loadRewardAd();
         }

         @Override
         public void onADExpose() {
         }

         @Override
         public void onADLoad() {
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "1");
               reportObj.put("reqId", gdtReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            new AdNotifyApi().submitAdList(activity, reportData, listId);
            reportData = new JSONArray();
            adIndex = 0;
            currentType = gdtCode;
         }

         @Override
         public void onADShow() {
            callback.onLoad();
            reportShow(adConfig.sdkVersion, gdtReqId);
         }

         @Override
         public void onError(AdError error) {
            SdkLog.logError("GDT:"+error.getErrorCode() +","+error.getErrorMsg());
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "0");
               reportObj.put("reqId", gdtReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            adIndex++;
            loadAd(adList, listId);

         }

         @Override
         public void onReward() {

         }

         @Override
         public void onVideoCached() {
         }

         @Override
         public void onVideoComplete() {
            reportComplete(gdtReqId);
            callback.onShow();
         }
      }, true);
      gdtRewardAd.loadAD();
   }

   /**
    * codeSite must be a decimal long. Otherwise Long.parseLong throws NumberFormatException, which
    * is not caught here and escapes loadAd before any report record is added.
    */
   public void loadKs(String codeSite, String sourceId) {
      AdScene adScene = new AdScene(Long.parseLong(codeSite));
      KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
         @Override
         public void onError(int code, String message) {
            SdkLog.logError("KS:"+code +"," + message);
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "0");
               reportObj.put("reqId", ksReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            adIndex++;
            loadAd(adList, listId);
         }

         @Override
         public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "1");
               reportObj.put("reqId", ksReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            new AdNotifyApi().submitAdList(activity, reportData, listId);
            reportData = new JSONArray();
            adIndex = 0;
            // Only the first ad of the list is kept. currentType becomes ksCode even for a null or
            // empty list; ksRewardAd then keeps its earlier value, which may be null and would
            // send show to the failure branch.
            if (list != null && list.size() > 0) {
               ksRewardAd = list.get(0);
            }
            currentType = ksCode;
         }
      });
   }

   /**
    * The shared WindRewardedVideoAd instance gets a new listener on each load. Its preload
    * success, not onVideoAdLoadSuccess, ends the round; a load error records state "0" and moves
    * to the next entry.
    */
   public void loadSigmob(String codeSite, String sourceId) {
      sigmobAd = WindRewardedVideoAd.sharedInstance();
      sigmobAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
         public void onVideoAdClicked(String placementId) {
            callback.onClose();
            reportClick(sigmobReqId);
         }

         // Close maps to callback.onClick, drops sigmobAd, clears currentType and starts a fresh
         // round.
         public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            callback.onClick();
            if (sigmobAd != null) {
               sigmobAd = null;
            }
            currentType = 0;
            new RewardAdLoader(activity, siteId).loadRewardAd();
         }

         public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            SdkLog.logError("sigmob:"+windAdError.getErrorCode()+","+windAdError.getMessage());
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "0");
               reportObj.put("reqId", sigmobReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            adIndex++;
            loadAd(adList, listId);
         }

         public void onVideoAdLoadSuccess(String placementId) {

         }

         public void onVideoAdPlayEnd(String placementId) {
            reportComplete(sigmobReqId);
            callback.onShow();
         }

         // Play error reports sigmobCode with the library's message, then clears state and starts
         // a fresh round.
         public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            callback.onFail(sigmobCode, windAdError.getMessage());
            if (sigmobAd != null) {
               sigmobAd = null;
            }
            currentType = 0;
            reportData = new JSONArray();
            new RewardAdLoader(activity, siteId).loadRewardAd();
         }

         // Play start only calls onLoad; no show notification is sent on this path.
         public void onVideoAdPlayStart(String placementId) {
            callback.onLoad();
         }

         public void onVideoAdPreLoadFail(String placementId) {

         }

         public void onVideoAdPreLoadSuccess(String placementId) {
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "1");
               reportObj.put("reqId", sigmobReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            new AdNotifyApi().submitAdList(activity, reportData, listId);
            reportData = new JSONArray();
            adIndex = 0;
            currentType = sigmobCode;
         }
      });
      // Kept in sigmobRequest because handler case 6 needs it for isReady and show.
      sigmobRequest = new WindRewardAdRequest(codeSite, "", null);
      sigmobAd.loadAd(sigmobRequest);
   }

   public void loadAdmob(String codeSite, String sourceId) {
      // A new RewardedAd is created for each load, replacing any earlier one held for case 5.
      admobRewardAd = new RewardedAd(activity, codeSite);
      // The result arrives in one of the two callbacks. onRewardedAdLoaded records success and ends
      // the round; onRewardedAdFailedToLoad records a failure and moves to the next entry.
      RewardedAdLoadCallback admobLoadCallback = new RewardedAdLoadCallback() {
         @Override
         public void onRewardedAdLoaded() {
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "1");
               reportObj.put("reqId", admobReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            new AdNotifyApi().submitAdList(activity, reportData, listId);
            reportData = new JSONArray();
            adIndex = 0;
            currentType = admobCode;
         }

         @Override
         public void onRewardedAdFailedToLoad(int errorCode) {
            SdkLog.logError("admob:"+errorCode);
            try {
               JSONObject reportObj = new JSONObject();
               reportObj.put("sourceId", sourceId);
               reportObj.put("state", "0");
               reportObj.put("reqId", admobReqId);
               reportData.put(reportObj);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
            adIndex++;
            loadAd(adList, listId);
         }

      };
      admobRewardAd.loadAd(new AdRequest.Builder().build(), admobLoadCallback);
   }

   /**
    * Sends the show notification with the type id in adConfig.sdkVersion, which is whatever the
    * most recent loadAd wrote.
    */
   public void reportShow(String adTypeId, String reqId) {
      new AdNotifyApi().notifyAdShown(activity, adTypeId, reqId);
   }

   public void reportClick(String reqId) {
      new AdNotifyApi().notifyAdClicked(activity, reqId);
   }

   /**
    * Besides sending the watched notification, this empties reportData.
    */
   public void reportComplete(String reqId) {
      new AdNotifyApi().notifyAdWatched(activity, reqId);
      reportData = new JSONArray();
   }


   /**
    * One listener instance shared by every csj ad that loads. It reads csjReqId and callback at
    * event time.
    */
   TTRewardVideoAd.RewardAdInteractionListener csjInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

      @Override
      public void onAdClose() {
         callback.onClick();
         currentType = 0;
         if (csjRewardAd != null) {
            csjRewardAd = null;
         }
         new RewardAdLoader(activity, siteId).loadRewardAd();
      }

      @Override
      public void onAdShow() {
         callback.onLoad();
         reportShow(adConfig.sdkVersion, csjReqId);
      }

      @Override
      public void onAdVideoBarClick() {
         callback.onClose();
         reportClick(csjReqId);
      }

      @Override
      public void onSkippedVideo() {
         callback.onReward();
         if (csjRewardAd != null) {
            csjRewardAd = null;
         }
      }

      @Override
      public void onVideoComplete() {
         reportComplete(csjReqId);
         callback.onShow();
      }

      @Override
      public void onVideoError() {
         callback.onFail(csjCode, "播放视频出错");
         if (csjRewardAd != null) {
            csjRewardAd = null;
         }
         currentType = 0;
         reportData = new JSONArray();
         new RewardAdLoader(activity, siteId).loadRewardAd();
      }

      @Override
      public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

      }
   };
}
