/*
 * Runs a waterfall of full-screen video ad sources for one Activity and later shows whichever
 * source loaded. loadNextAd walks a list of FullADBean entries by adIndex and starts the load
 * method that matches each entry's platform string. Each load listener adds a sourceId/state/reqId
 * record to reportArray. On failure it advances adIndex and calls loadNextAd again; on success it
 * sets currentType, submits the records under listId and resets the index. show stores the
 * callback and siteId and posts message 2 to mainHandler, which plays the ad matching currentType,
 * while closing or failing an ad resets currentType to 0 and starts a new FullAdLoader.
 */
package com.cyvatix.sdk.fullscreen;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvatix.sdk.api.AdNotifyApi;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.flow.FullAdLoader;
import com.cyvatix.sdk.inner.bean.FullADBean;
import com.cyvatix.sdk.inner.callback.AdEventCallback;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.log.SdkLog;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdLoader {

	private static FullScreenAdLoader instance;

	/**
	 * Type codes. currentType holds one of them for the source whose load last succeeded, and each
	 * is passed as the first argument of adCallback.onFail for that source.
	 */
	public int csjType = 1, gdtType = 2, mintegralType = 3, ksType = 4,
			admobType = 5, sigmobType = 6;
	/**
	 * 0 means no loaded ad. Each load-success listener sets it, while the close, play-error,
	 * fallback and end-of-list paths reset it. mainHandler switches on it to pick which ad to
	 * show.
	 */
	public int currentType = 0;

	// 穿山甲
	private TTAdManager csjAdManager;
	private TTAdNative csjAdNative;
	/**
	 * Set only by the load-success callback in loadCsjAd and set to null on close, skip or load
	 * error, so a null here makes the show path fall back.
	 */
	private TTFullScreenVideoAd csjFullScreenAd;
	
	// 优量汇
	private UnifiedInterstitialAD gdtInterstitialAd;
	
	// Mintegral
	private MTGInterstitialVideoHandler mintegralHandler;
	private NetStateOnReceive netStateReceiver;
	
	// 快手
	private KsFullScreenVideoAd ksFullScreenAd;
	
	// admob
	private InterstitialAd admobInterstitialAd;
	
	// sigmob
	private WindFullScreenAdRequest sigmobRequest;
	/**
	 * sigmobRequest is kept after loading because the show path needs its placement id for the
	 * readiness check and passes it to show; a load error sets it to null.
	 */
	private WindFullScreenVideoAd sigmobFullScreenAd;
	
	// 广告流管理
	private List<FullADBean> adList = new ArrayList<FullADBean>();
	/**
	 * adList, adIndex and listId are shared by all six load paths. Every failure listener calls
	 * loadNextAd(adList, listId) with the stored values, so the waterfall continues on the same
	 * list.
	 */
	private int adIndex = 0;
	private String listId;
	private AdEventCallback adCallback;
	
	/**
	 * Each reqId field holds the request id of the bean last loaded for that platform. Listeners
	 * read the field when they fire, not when they are created, so loading the same platform again
	 * replaces the id that later callbacks report.
	 */
	private String csjReqId;
	private String gdtReqId;
	private String mintegralReqId;
	private String ksReqId;
	private String admobReqId;
	private String sigmobReqId;
	
	/**
	 * Read once when the loader is constructed. loadNextAd overwrites loginUrl with each bean's
	 * typeId, and the shown notifications pass that value.
	 */
	AppConfig platformConfig = SdkManager.getInstance().getSdkConfig();
	
	/**
	 * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * constructs the loader. Messages from show are handled on that thread.
	 */
	public Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 2, the one show sends, is handled. Any other message is ignored.
			if (msg.what == 2) {
				SdkLog.logError("type:" + currentType);
				switch (currentType) {
					// No source has loaded. Pending records are dropped, a new FullAdLoader is
					// started for the stored siteId, and the caller gets onFail with sigmobType as
					// the type code.
					case 0:
						reportArray = new JSONArray();
						new FullAdLoader(activity, siteId).loadFullAd();
	
						adCallback.onFail(sigmobType, "\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519");
						break;
					case 1:
						if (csjFullScreenAd != null) {
							csjFullScreenAd.showFullScreenVideoAd(activity);
						} else {
							// Fallback used by every case when its ad isn't available: reset
							// currentType, drop pending records, start a new FullAdLoader for
							// siteId, then report onFail with this source's type code.
							currentType = 0;
							reportArray = new JSONArray();
							new FullAdLoader(activity, siteId).loadFullAd();
	
							adCallback.onFail(csjType, "\u7a7f\u5c71\u7532\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519\uff01");
						}
						break;
					case 2:
						if (gdtInterstitialAd != null) {
							gdtInterstitialAd.showFullScreenAD(activity);
						} else {
							currentType = 0;
							reportArray = new JSONArray();
							new FullAdLoader(activity, siteId).loadFullAd();
	
							adCallback.onFail(gdtType, "\u4f18\u91cf\u6c47\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519\uff01");
						}
						break;
					case 3:
						// Besides the null check, the handler must report isReady before show is
						// called.
						if (mintegralHandler != null && mintegralHandler.isReady()) {
							mintegralHandler.show();
						} else {
							currentType = 0;
							reportArray = new JSONArray();
							new FullAdLoader(activity, siteId).loadFullAd();
	
							adCallback.onFail(mintegralType, "MTG\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519\uff01");
						}
						break;
					case 4:
						// The ks interaction listener is attached here at show time, not at load
						// time, and the ad must report isAdEnable before it is shown.
						if (ksFullScreenAd != null && ksFullScreenAd.isAdEnable()) {
							ksFullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
	
								@Override
								public void onSkippedVideo() {
									// A skip reports onReward and drops the ad reference, but it
									// does not reload.
									adCallback.onReward();
									if (ksFullScreenAd != null) {
										ksFullScreenAd = null;
									}
								}
	
								@Override
								public void onVideoPlayStart() {
									// Play start is reported to the caller as onLoad and sent as a
									// shown notification with the current loginUrl and ksReqId.
									adCallback.onLoad();
									AdNotifyApi api = new AdNotifyApi();
									api.notifyAdShown(activity,
											platformConfig.loginUrl,
											ksReqId);
								}
	
								@Override
								public void onVideoPlayError(int code, int extra) {
									// A play error drops the ad and pending records and starts a
									// fresh load before telling the caller through onFail.
									reportArray = new JSONArray();
									if (ksFullScreenAd != null) {
										ksFullScreenAd = null;
									}
									currentType = 0;
									new FullAdLoader(activity, siteId).loadFullAd();
	
									adCallback.onFail(ksType, "\u5feb\u624b\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519\uff01");
								}
	
								@Override
								public void onVideoPlayEnd() {
									AdNotifyApi api = new AdNotifyApi();
									api.notifyAdWatched(activity, ksReqId);
									adCallback.onShow();
								}
	
								@Override
								public void onAdClicked() {
									// A click reaches the caller as onClose and is sent as a click
									// notification with ksReqId.
									adCallback.onClose();
	
									AdNotifyApi api = new AdNotifyApi();
									api.notifyAdClicked(activity, ksReqId);
								}

								@Override
								public void onPageDismiss() {
									// Dismissal reaches the caller as onClick, then drops the ad
									// and starts a new FullAdLoader so the next ad is prepared.
									adCallback.onClick();
									if (ksFullScreenAd != null) {
										ksFullScreenAd = null;
									}
									currentType = 0;
									reportArray = new JSONArray();
									new FullAdLoader(activity, siteId).loadFullAd();
								}
								
							});
							// null is passed as the second argument of showFullScreenVideoAd.
							ksFullScreenAd.showFullScreenVideoAd(activity, null);
						} else {
							currentType = 0;
							reportArray = new JSONArray();
							new FullAdLoader(activity, siteId).loadFullAd();
	
							adCallback.onFail(ksType, "\u5feb\u624b\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519\uff01");
						}
						break;
					case 5:
						// The ad is shown only if it exists and isLoaded reports true.
						if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
							admobInterstitialAd.show();
						} else {
							currentType = 0;
							reportArray = new JSONArray();
							new FullAdLoader(activity, siteId).loadFullAd();
	
							adCallback.onFail(admobType, "admob\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519\uff01");
						}
						break;
					case 6:
						if (sigmobRequest != null) {
							// The readiness check and show run inside a catch of Throwable, so any
							// throw takes the same fallback as a not-ready ad.
							try {	
								if (sigmobFullScreenAd.isReady(sigmobRequest.getPlacementId())) {
									sigmobFullScreenAd.show(activity, sigmobRequest);
								} else {
									currentType = 0;
									reportArray = new JSONArray();
									new FullAdLoader(activity, siteId).loadFullAd();
			
									adCallback.onFail(sigmobType, "sigmob\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519");
								}
							} catch (Throwable e) {
								e.printStackTrace();
								currentType = 0;
								reportArray = new JSONArray();
								new FullAdLoader(activity, siteId).loadFullAd();
		
								adCallback.onFail(sigmobType, "sigmob\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519");
							}
						} else {
							currentType = 0;
							reportArray = new JSONArray();
							new FullAdLoader(activity, siteId).loadFullAd();
	
							adCallback.onFail(sigmobType, "sigmob\u5168\u5c4f\u89c6\u9891\u5c55\u793a\u51fa\u9519");
						}
						break;
				default:
					break;
				}
			}
		};
	};

	private String siteId = "";
	private Activity activity;
	
	JSONArray reportArray;
	
	/**
	 * Keeps the Activity used for loads, shows and notifications, and starts an empty report
	 * array.
	 */
	public FullScreenAdLoader(Activity activity) {
		this.activity = activity;
		reportArray = new JSONArray();
	}

	/**
	 * Builds a default VideoOption, then sets the video duration bounds to 5 through 30 and play
	 * policy 1 on the given ad.
	 */
	private void configureVideo(final UnifiedInterstitialAD iad) {  
	      VideoOption.Builder builder = new VideoOption.Builder();  
	      VideoOption option = builder.build();  
	      option.getAutoPlayPolicy();  
	      iad.setVideoOption(option); 
	      iad.setMaxVideoDuration(30);  
	      iad.setMinVideoDuration(5);  
	      iad.setVideoPlayPolicy(1);  
	}  
	
	/**
	 * Closes and destroys any previous interstitial before building a new one, so the loader holds
	 * one gdt ad at a time. The listener captures sourceId for its report records.
	 */
	private UnifiedInterstitialAD createGdtAd(final String codeSite, final String sourceId) {
		if (gdtInterstitialAd != null) {
			gdtInterstitialAd.close();
			gdtInterstitialAd.destroy();
			gdtInterstitialAd = null;
		}
 
		UnifiedInterstitialADListener gdtListener = new UnifiedInterstitialADListener() {
 
			@Override
			public void onADClicked() {
				// A click reaches the caller as onClose and is sent as a click notification with
				// gdtReqId.
				adCallback.onClose();
				AdNotifyApi api = new AdNotifyApi();
				api.notifyAdClicked(activity, gdtReqId);
				
			}
 
			@Override
			public void onADClosed() {
				// On close the ad is closed, destroyed and dropped. The watched notice is sent,
				// state is reset and a new FullAdLoader is started, and only then is the caller
				// told onClick.
				if (null != gdtInterstitialAd) {
					gdtInterstitialAd.close();
					gdtInterstitialAd.destroy();
					gdtInterstitialAd = null;
				}
				
				AdNotifyApi api = new AdNotifyApi();
				api.notifyAdWatched(activity, gdtReqId);
				currentType = 0;
				reportArray = new JSONArray();
				new FullAdLoader(activity, siteId).loadFullAd();
				
				adCallback.onClick();
			}
 
			@Override
			public void onADExposure() {
			}
 
			@Override
			public void onADLeftApplication() {
				
			}
 
			@Override
			public void onADOpened() {
				
			}
 
			@Override
			public void onADReceive() {
				SdkLog.logError("gdt\u5168\u5c4f\u52a0\u8f7d\u6210\u529f");
				
				// gdtMediaListener is attached only for pattern type 2, so video start, complete
				// and error reach the caller only for that type.
				if (gdtInterstitialAd.getAdPatternType() == 2) {
					gdtInterstitialAd.setMediaListener(gdtMediaListener);
				}
				currentType = gdtType;
				
				// submit
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "1");
					item.put("reqId", gdtReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success resets adIndex and sends every record collected in this pass. For
				// example, two failures then this success submit three entries, then the array is
				// emptied.
				adIndex = 0;
				AdNotifyApi api = new AdNotifyApi();
				api.submitAdList(activity, reportArray, listId);
				reportArray = new JSONArray();
			}
 
			@Override
			public void onNoAD(AdError adError) {
				SdkLog.logError("gdt,adError" + adError.getErrorCode() + "," + adError.getErrorMsg());
				
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "0");
					item.put("reqId", gdtReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Load failure: the record with state "0" stays pending, adIndex moves to the next
				// entry, and loadNextAd runs from inside this callback.
				adIndex += 1;
				loadNextAd(adList, listId);
			}
 
			@Override
            public void onVideoCached() {
				
            }
 
		};
		// The listener built above is passed to the constructor, and the stored field is what its
		// callbacks later close and destroy.
		gdtInterstitialAd = new UnifiedInterstitialAD(activity, codeSite,
				gdtListener);
		
		return gdtInterstitialAd;
	}
	
	
	/**
	 * One shared interaction listener, attached to every csj ad that loads. Its callbacks use
	 * csjReqId as it stands when they fire.
	 */
	private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener csjListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
	    @Override
	    public void onAdShow() {
	    	// Ad shown: the caller gets onLoad and a shown notification is sent with loginUrl and
	    	// csjReqId.
	    	adCallback.onLoad();
	    	AdNotifyApi api = new AdNotifyApi();
			api.notifyAdShown(activity,
					platformConfig.loginUrl, csjReqId);
	    }
	    @Override
	    public void onAdVideoBarClick() {
	    	// A bar click reaches the caller as onClose and is sent as a click notification.
	    	adCallback.onClose();
	    	AdNotifyApi api = new AdNotifyApi();
			api.notifyAdClicked(activity, csjReqId);
	    }
	    @Override
	    public void onAdClose() {
	    	// Close reaches the caller as onClick, then drops the ad, resets currentType and
	    	// pending records, and starts a new FullAdLoader.
	    	adCallback.onClick();
	    	if (csjFullScreenAd != null) {
				csjFullScreenAd = null;
			}
	    	currentType = 0;
	    	reportArray = new JSONArray();
	    	new FullAdLoader(activity, siteId).loadFullAd();
	    }
	    //视频播放完成回调
	    @Override
	    public void onVideoComplete() {
	    	// Completion sends the watched notice first, then tells the caller onShow.
	    	AdNotifyApi api = new AdNotifyApi();
			api.notifyAdWatched(activity, csjReqId);
	    	adCallback.onShow();
	    }
	    @Override
	    public void onSkippedVideo() {
	    	// A skip reports onReward and drops the ad, but it does not reset currentType or
	    	// reload.
	    	adCallback.onReward();
	    	if (csjFullScreenAd != null) {
				csjFullScreenAd = null;
			}
	    }
	    
	};

	//穿山甲全屏视频
	public  void loadCsjAd(String codeSite, final String sourceId){
		// The manager is fetched and a new TTAdNative is created on every load, bound to the
		// current activity.
		csjAdManager = AdSdkManager.getAdManager();
		//创建TTAdNative对象,用于调用广告请求接口
		csjAdNative = csjAdManager.createAdNative(activity);
		//创建全屏广告请求参数AdSlot

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeSite)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.setExpressViewAcceptedSize(500, 500)
				.setOrientation(1)
				.build();

		//请求广告
		csjAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int errorCode,String errorMsg) {
				SdkLog.logError("csjfull===>"+errorCode+","+errorMsg);
				// Load error drops any held csj ad, records state "0" and moves the waterfall on.
				if (csjFullScreenAd != null) {
					csjFullScreenAd = null;
				}

				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "0");
					item.put("reqId", csjReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				adIndex += 1;
				loadNextAd(adList, listId);
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
				SdkLog.logError("\u7a7f\u5c71\u7532\u5168\u5c4f\u6210\u529f");
				// On success the old ad is dropped, the type is set, the record is submitted and
				// adIndex is reset. The new ad is stored and given csjListener last.
				if (csjFullScreenAd != null) {
					csjFullScreenAd = null;
				}
				currentType = csjType;
				SdkLog.logError("type:"+currentType);
				 
				// submit
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "1");
					item.put("reqId", csjReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				AdNotifyApi api = new AdNotifyApi();
				api.submitAdList(activity, reportArray, listId);
				reportArray = new JSONArray();
				adIndex = 0;
				
				csjFullScreenAd = fullScreenVideoAd;
				csjFullScreenAd.setFullScreenVideoAdInteractionListener(csjListener);
			}

			@Override
			public void onFullScreenVideoCached() {
				
			}
		});
	}
	
	public void loadMintegralAd(String codeSite, final String sourceId) {
		try {
			// The connectivity receiver is registered once per loader, on the application context,
			// and kept from then on.
			if (netStateReceiver == null) {
				netStateReceiver = new NetStateOnReceive();
				// 注册广播
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				activity.getApplicationContext().registerReceiver(netStateReceiver, filter);
			}

			// Every load builds a new handler, which replaces the previous one, with codeSite as
			// the last constructor argument.
			mintegralHandler = new MTGInterstitialVideoHandler(activity,
					"", codeSite);
			InterstitialVideoListener mtgListener = new InterstitialVideoListener() {
				
				@Override
				public void onVideoLoadSuccess(String unitID, String reqId) {
					
				}
				
				@Override
				public void onLoadSuccess(String placementId, String unitId) {
					// Load success is taken from onLoadSuccess. onVideoLoadSuccess does nothing.
					currentType = mintegralType;
					
					// submit
					try {
						JSONObject item = new JSONObject();
						 
						item.put("sourceId", sourceId);
						item.put("state", "1");
						item.put("reqId", mintegralReqId);
						
						reportArray.put(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AdNotifyApi api = new AdNotifyApi();
					api.submitAdList(activity, reportArray, listId);
					reportArray = new JSONArray();
					adIndex = 0;
				}
				
				@Override
				public void onVideoLoadFail(String errorMsg) {
					// Video load failure records state "0" and advances the waterfall.
					SdkLog.logError("MTG:"+errorMsg);
					
					try {
						JSONObject item = new JSONObject();
						 
						item.put("sourceId", sourceId);
						item.put("state", "0");
						item.put("reqId", mintegralReqId);
						
						reportArray.put(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adIndex += 1;
					loadNextAd(adList, listId);
				}
				
				@Override
				public void onShowFail(String errorMsg) {
					// A show failure passes the platform's message to the caller first, then drops
					// the handler, resets state and reloads.
					adCallback.onFail(mintegralType, errorMsg);
					if (mintegralHandler != null) {
						mintegralHandler = null;
					}
					currentType = 0;
					reportArray = new JSONArray();
					new FullAdLoader(activity, siteId).loadFullAd();
				}
				
				@Override
				public void onAdShow() {
					// Shown: the caller gets onLoad and a shown notification is sent with loginUrl
					// and mintegralReqId.
					adCallback.onLoad();
					AdNotifyApi api = new AdNotifyApi();
					api.notifyAdShown(activity, platformConfig.loginUrl, mintegralReqId);
				}
				
				@Override
				public void onAdClose(boolean isCompleteView) {
					// Close reaches the caller as onClick whether or not the view completed, then
					// drops the handler and reloads.
					adCallback.onClick();
					if (mintegralHandler != null) {
						mintegralHandler = null;
					}
					currentType = 0;
					reportArray = new JSONArray();
					new FullAdLoader(activity, siteId).loadFullAd();
				}
				
				@Override
				public void onVideoAdClicked(String placementId, String unitId) {
					// A click reaches the caller as onClose and is sent as a click notification.
					adCallback.onClose();
					AdNotifyApi api = new AdNotifyApi();
					api.notifyAdClicked(activity, mintegralReqId);
				}
				
				@Override
				public void onVideoComplete(String placementId, String unitId) {
					// Completion sends the watched notice, then tells the caller onShow.
					AdNotifyApi api = new AdNotifyApi();
					api.notifyAdWatched(activity, mintegralReqId);
	            	adCallback.onShow();
				}
				
				@Override
				public void onEndcardShow(String placementId, String unitId) {
					
				}
				
				@Override
				public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {
					
				}
			};
			
			// The listener is set before load() so that load callbacks reach it.
			mintegralHandler.setInterstitialVideoListener(mtgListener);
			
			if (mintegralHandler != null) {
	            mintegralHandler.load();
	        }
			
		} catch (Exception e) {
			// Exceptions from receiver registration, handler creation or load are only printed. No
			// record is added and adIndex does not move, so the waterfall stops here.
			e.printStackTrace();
		}
	}
	
	public void loadKsAd(final String codeSite, final String sourceId) {
		// Throws NumberFormatException for a non-numeric codeSite. It is not caught here, so no
		// failure entry is recorded and adIndex does not advance.
		long posId = Long.parseLong(codeSite);
		// The parsed numeric id is the scene for the full-screen request.
		AdScene adScene = new AdScene(posId);
		KsAdSDK.getAdManager().loadFullScreenVideoAd(adScene, new IAdRequestManager.FullScreenVideoAdListener() {

			@Override
			public void onError(int errorCode, String errorMsg) {
				SdkLog.logError("ks,onErrorfull"+errorCode+","+errorMsg);
				
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "0");
					item.put("reqId", ksReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adIndex += 1;
				loadNextAd(adList, listId);
			}

			@Override
			public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
				// Success is recorded and submitted even if the list is empty. ksFullScreenAd is
				// set only from a non-empty list, and otherwise the show path falls back.
				currentType = ksType;
				
				// submit
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "1");
					item.put("reqId", ksReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AdNotifyApi api = new AdNotifyApi();
				api.submitAdList(activity, reportArray, listId);
				reportArray = new JSONArray();
				adIndex = 0;
				 
				if (list != null && list.size() > 0) {
					ksFullScreenAd = list.get(0);
				}
			}
			
		});
		
	}
	
	public void loadAdmobAd(final String codeSite, final String sourceId) {
		// A new InterstitialAd is created per load for the current activity, with codeSite as its
		// ad unit id.
		admobInterstitialAd = new InterstitialAd(activity);
		admobInterstitialAd.setAdUnitId(codeSite);
		admobInterstitialAd.loadAd(new AdRequest.Builder().build());
		
		admobInterstitialAd.setAdListener(new AdListener() {
			
			/**
			 * 广告加载成功
			 */
			@Override
			public void onAdLoaded() {
				// Load success marks admob as current, submits the pending records and resets
				// adIndex.
				currentType = admobType;
				SdkLog.logError("type:"+currentType);
				 
				// submit
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "1");
					item.put("reqId", admobReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				AdNotifyApi api = new AdNotifyApi();
				api.submitAdList(activity, reportArray, listId);
				reportArray = new JSONArray();
				adIndex = 0;
			}
    		
    		/**
    		 * 广告加载出错
    		 */
    		@Override
			public void onAdFailedToLoad(int errorCode) {
				SdkLog.logError("admob,onfullAdFailedToLoadfull"+errorCode);
				// Load failure drops the ad, records state "0" and moves to the next source.
				admobInterstitialAd = null;
				
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "0");
					item.put("reqId", admobReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adIndex += 1;
				loadNextAd(adList, listId);
			}
    		
    		/**
    		 * 广告展示
    		 */
    		@Override
			public void onAdOpened() {
				// Opening reaches the caller as onLoad and is sent as a shown notification with
				// loginUrl and admobReqId.
				adCallback.onLoad();
				AdNotifyApi api = new AdNotifyApi();
				api.notifyAdShown(activity, platformConfig.loginUrl, admobReqId);
			}
    		
    		/**
    		 * 广告关闭
    		 */
    		@Override
			public void onAdClosed() {
    			// Close drops the ad, sends the watched notice and reloads, then tells the caller
    			// onShow followed by onClick.
    			if (admobInterstitialAd != null) {
    				admobInterstitialAd = null;
    			}
    			AdNotifyApi api = new AdNotifyApi();
    			api.notifyAdWatched(activity, admobReqId);
    			currentType = 0;
    			reportArray = new JSONArray();
    			new FullAdLoader(activity, siteId).loadFullAd();
    			adCallback.onShow();
    			adCallback.onClick();
			}
    		
    		@Override
    		public void onAdLeftApplication() {
    		}

    		/**
    		 * 广告点击
    		 */
			@Override
			public void onAdClicked() {
				// A click reaches the caller as onClose and is sent as a click notification.
				adCallback.onClose();
				
				AdNotifyApi api = new AdNotifyApi();
				api.notifyAdClicked(activity, admobReqId);
				
			}
        });
	}
	
	public void loadSigmobAd(final String codeSite, final String sourceId) {
		// The shared instance is reused across loads, and its listener is replaced by each call.
		sigmobFullScreenAd = WindFullScreenVideoAd.sharedInstance();
		sigmobFullScreenAd.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
			
			@Override
			public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
				// Load success is taken from the preload-success callback, which submits the
				// pending records and resets adIndex.
				currentType = sigmobType;
				
				// submit
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "1");
					item.put("reqId", sigmobReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AdNotifyApi api = new AdNotifyApi();
				api.submitAdList(activity, reportArray, listId);
				reportArray = new JSONArray();
				adIndex = 0;
			}
			
			@Override
			public void onFullScreenVideoAdPreLoadFail(String placementId) {
				// A preload failure only logs. The waterfall advances only through
				// onFullScreenVideoAdLoadError.
				SdkLog.logError("sigmob\u5168\u5c4f\u89c6\u9891\u5e7f\u544a\u6570\u636e\u8fd4\u56de\u5931\u8d25");
			}
			
			@Override
			public void onFullScreenVideoAdPlayStart(String placementId) {
				adCallback.onLoad();
			}
			
			@Override
			public void onFullScreenVideoAdPlayError(WindAdError error, String placementId) {
				// A play error drops pending records and starts a fresh load, then passes the
				// error message to the caller.
				reportArray = new JSONArray();
				currentType = 0;
				new FullAdLoader(activity, siteId).loadFullAd();
				
				adCallback.onFail(sigmobType, error.getMessage());
			}
			
			@Override
			public void onFullScreenVideoAdPlayEnd(String placementId) {
				// Play end sends the watched notice, then tells the caller onShow.
				AdNotifyApi api = new AdNotifyApi();
				api.notifyAdWatched(activity, sigmobReqId);
				adCallback.onShow();
			}
			
			@Override
			public void onFullScreenVideoAdLoadSuccess(String placementId) {
				SdkLog.logError("sigmob\u5168\u5c4f\u89c6\u9891\u5e7f\u544a\u7f13\u5b58\u52a0\u8f7d\u6210\u529f");
			}
			
			@Override
			public void onFullScreenVideoAdLoadError(WindAdError error, String placementId) {
				SdkLog.logError("sigmob"+"full:"+error.getErrorCode()+", "+error.getMessage());
				// Clearing the request makes a later show take the fallback path.
				sigmobRequest = null;
				
				try {
					JSONObject item = new JSONObject();
					 
					item.put("sourceId", sourceId);
					item.put("state", "0");
					item.put("reqId", sigmobReqId);
					
					reportArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adIndex += 1;
				loadNextAd(adList, listId);
			}
			
			@Override
			public void onFullScreenVideoAdClosed(String placementId) {
				// Close reaches the caller as onClick, drops the ad reference, resets state and
				// starts a new FullAdLoader.
				adCallback.onClick();
				if (sigmobFullScreenAd != null) {
					sigmobFullScreenAd = null;
				}
				
				currentType = 0;
				reportArray = new JSONArray();
				new FullAdLoader(activity, siteId).loadFullAd();
			}
			
			@Override
			public void onFullScreenVideoAdClicked(String placementId) {
				// A click is sent as a click notification, then reaches the caller as onClose.
				AdNotifyApi api = new AdNotifyApi();
				api.notifyAdClicked(activity, sigmobReqId);
				adCallback.onClose();
			}
		});
        
        // The request is built from codeSite, an empty string and null, and is stored so the show
        // path can reuse it.
        sigmobRequest = new WindFullScreenAdRequest(codeSite, "", null);
        sigmobFullScreenAd.loadAd(sigmobRequest);
	}
	
	/**
	 * Lazy singleton without synchronization. Each call hands it the Activity passed, which later
	 * loads and shows use.
	 */
	public static FullScreenAdLoader getInstance(Activity activity) {
		if (instance == null) {
			instance = new FullScreenAdLoader(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * Keeps the callback, and the site that reloads after this show use, then hands the display
	 * to mainHandler as message 2.
	 */
	public void show(String siteId, AdEventCallback callback) {
		SdkLog.logError("id:" + siteId);
		this.adCallback = callback;
		this.siteId = siteId;
		mainHandler.sendEmptyMessage(2);
	}
	

	// 加载下一个广告源
	public void loadNextAd(List<FullADBean> list, String listId) {
		// Stores the list and listId so that every failure listener can call back here with the
		// same list.
		adList = list;
		this.listId = listId;

		SdkLog.logError("full index:"+adIndex);
		SdkLog.logError("full list:"+list.size());
		// Waterfall step: adIndex is the index of the next source to try. Each load failure adds
		// one and calls back here, and each load success resets it to 0. With three sources where
		// the first two fail, adIndex reaches 2 and the third is loaded. If that one fails too,
		// 3 is not below size 3 and the else branch runs.
		if (list.size() > adIndex) {
			FullADBean bean = list.get(adIndex);
			// loginUrl is overwritten with this bean's typeId before the load starts, and later
			// shown notifications send whatever value it then holds.
			platformConfig.loginUrl = bean.getTypeId();
			SdkLog.logError("typeId:"+bean.getAdPlatform());
			
			// Platform strings are matched exactly. A bean with any other value starts no load, so
			// no listener fires and this pass ends without submitting its records.
			if (bean.getAdPlatform().equals("csj")) {
				SdkLog.logError("csjreq:"+csjReqId);
				csjReqId = bean.getReqId();
				loadCsjAd(bean.getCodeSite(), bean.getSourceId());
			} else if (bean.getAdPlatform().equals("mintegral")) {
				mintegralReqId = bean.getReqId();
				loadMintegralAd(bean.getCodeSite(), bean.getSourceId());
			} else if (bean.getAdPlatform().equals("ks")) {
				ksReqId = bean.getReqId();
				loadKsAd(bean.getCodeSite(), bean.getSourceId());
			} else if (bean.getAdPlatform().equals("admob")) {
				admobReqId = bean.getReqId();
				// Only the admob load is posted to the UI thread. The other sources load on the
				// calling thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadAdmobAd(bean.getCodeSite(), bean.getSourceId());
					}

				});
			} else if (bean.getAdPlatform().equals("sigmob")) {
				sigmobReqId = bean.getReqId();
				loadSigmobAd(bean.getCodeSite(), bean.getSourceId());
			} else if (bean.getAdPlatform().equals("gdt")) {
				gdtReqId = bean.getReqId();
				loadGdtAd(bean.getCodeSite(), bean.getSourceId());
			}
			
		} else {
			SdkLog.logError("index:"+adIndex);
			AdNotifyApi api = new AdNotifyApi();
			// Every source failed or the list is empty: the collected failure records are
			// submitted, and currentType and adIndex return to 0.
			api.submitAdList(activity, reportArray, listId);
			
			reportArray = new JSONArray();
			currentType = 0;
			adIndex = 0;
		}
	}
	
	/**
	 * Attached only to gdt ads of pattern type 2. Of its callbacks, only error, start and complete
	 * reach the caller or the server.
	 */
	public UnifiedInterstitialMediaListener gdtMediaListener = new UnifiedInterstitialMediaListener() {
		
		@Override
		public void onVideoError(AdError adError) {
			// A video error is passed to the caller with the gdt type code. Nothing is reset and
			// no reload starts.
			adCallback.onFail(gdtType, adError.getErrorMsg());
		}
		
		@Override
		public void onVideoInit() {
            
		}
		
		@Override
		public void onVideoLoading() {
           
			
		}
		
		@Override
		public void onVideoPageOpen() {
            
		}
		
		@Override
		public void onVideoReady(long videoDuration) {
           
		}
		
		@Override
		public void onVideoStart() {
			// Video start is reported as onLoad and as a shown notification with loginUrl and
			// gdtReqId.
			adCallback.onLoad();
			AdNotifyApi api = new AdNotifyApi();
			api.notifyAdShown(activity, 
					platformConfig.loginUrl, gdtReqId);
		}

		@Override
		public void onVideoPageClose() {
			
			
		}

		@Override
		public void onVideoComplete() {
			// Completion tells the caller onShow. The gdt watched notice is sent from onADClosed
			// instead.
			adCallback.onShow();
		}

		@Override
		public void onVideoPause() {
			
			
		}
		
	};
	
	//优量汇全屏视频
	public  void loadGdtAd(String codeSite, final String sourceId){
		// createGdtAd replaces any held ad. The new one is configured before loadFullScreenAD, so
		// the video options apply to this request.
		gdtInterstitialAd = createGdtAd(codeSite, sourceId);
		configureVideo(gdtInterstitialAd);
		//请求广告
		gdtInterstitialAd.loadFullScreenAD();
	}
}
