/*
 * Holds one shared AdSdkManager that initializes TTAdSdk once, with the appId and appName last
 * given to initWithConfig. getAdManager is static and reads a static initialized flag, so it
 * throws until some instance has run initSdk.
 */
package com.cyvatix.sdk.fullscreen;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 可以用一个单例来保存manager
 */
public class AdSdkManager {

    private static AdSdkManager instance;

    private static boolean initialized;

    private String appId = "";

    private String appName = "";

    public static AdSdkManager getInstance() {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        return instance;
    }

    public static TTAdManager getAdManager() {
        // Throws here instead of returning a manager from an SDK that was never initialized.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public void initSdk(Context context) {
        // Later calls do nothing, so ids passed to initWithConfig after the first initialization
        // are stored but never reach TTAdSdk.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    public void initWithConfig(Context context, String appId, String displayName) {
        this.appId = appId;
        this.appName = displayName;
        initSdk(context);
    }

    /**
     * Reads the current appId and appName fields, which are empty strings unless initWithConfig
     * set them.
     */
    public TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
            .appId(this.appId)
            .useTextureView(true) //使用TextureView控件播放视频
            .appName(this.appName)
            .titleBarTheme(1)
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
            .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
            .supportMultiProcess(false)//是否支持多进程，true支持
            .build();
    }
}
