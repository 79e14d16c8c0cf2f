/*
 * Starts the ad SDKs when the application process starts and obtains the device OAID.
 * attachBaseContext installs MultiDex and calls JLibrary.InitEntry before onCreate runs. onCreate
 * then reads app ids from manifest meta-data and initializes each ad SDK whose ids are present.
 * The OAID arrives through oaidCallback, which stores it in rawOaid and posts a message to
 * oaidHandler. oaidValue, the value getOaidValue returns, changes only when that message is
 * handled.
 */
package com.cyvatix.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.cyvatix.sdk.log.SdkLog;
import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.cyvatix.sdk.inner.system.OaidListener;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class SdkApplication extends Application {

    /**
     * Starts as the empty string and stays so until oaidHandler handles a message, so callers of
     * getOaidValue must accept "". It also stays empty on SDK levels at or below P, where onCreate
     * never requests the OAID.
     */
    public static String oaidValue = "";
    public static String rawOaid;

    public static OaidListener.OaidCallback oaidCallback = new OaidListener.OaidCallback() {
        @Override
        public void onOaidResult(@NonNull String oaid) {
            SdkLog.logError("oaid===>"+oaid);
            rawOaid = oaid;
            Message message = Message.obtain();
            message.what = 1;
            oaidHandler.sendMessage(message);
        }
    };

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that initializes
     * the class, so oaidValue is written on that thread, not on the thread that delivered the
     * OAID.
     */
    public static Handler oaidHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                oaidValue = rawOaid;
            }
        }
    };

    public static String getOaidValue() {
        return oaidValue;
    }

    /**
     * Runs initOaid on a new background thread so onCreate returns without waiting; the result
     * still goes through oaidCallback and oaidHandler.
     */
    private void fetchOaid(final Context context) {
        new Thread(new Runnable() {
            @Override public void run() {
                new OaidListener(oaidCallback).initOaid(context);
            }
        }).start();
    }

    void initChannel(Context context) {
        GlobalSetting.setChannel(1);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install comes first so that classes in secondary dex files can be loaded by the
        // call that follows and by onCreate.
        MultiDex.install(this);
        JLibrary.InitEntry(base);
    }

    // 空实现
    public static void setDebugEnabled(boolean enable) {

    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void setWebViewSuffix(Context context) {
        // A process whose name differs from the package name (not the main process) gets its own
        // WebView data directory suffix, named after the process; the main process keeps the
        // default directory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(context);

            //判断对应进程名是否为主进程名
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void onCreate() {
        super.onCreate();
        setWebViewSuffix(this);
        // Meta-data keys are read as they stand, including "aapId". KsAdSDK is initialized only
        // when both its id and its name are non-empty, and GDTADManager only when its id is
        // non-empty.
        String kwAppId = DeviceInfo.getMetaData(this, "aapId");
        String kwAppName = DeviceInfo.getMetaData(this, "appName");
        String gdtAppId = DeviceInfo.getMetaData(this, "gdtAppid");
        SdkLog.logError("kuaishou:"+kwAppId+kwAppName);
        if (!TextUtils.isEmpty(kwAppId) && !TextUtils.isEmpty(kwAppName)) {
            initKuaishouSdk(this, kwAppId, kwAppName);
        }
        initChannel(this);
        if (!TextUtils.isEmpty(gdtAppId)) {
            SdkLog.logError("gdt:"+gdtAppId);
            GDTADManager.getInstance().initWith(this,gdtAppId);
        }
        // The OAID is requested only above P. For the three manufacturers listed below, compared
        // against the upper-cased Build.MANUFACTURER, the request runs on a background thread
        // through fetchOaid; for any other device initOaid runs directly inside onCreate on the
        // main thread.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            SdkLog.logDebug("getManufacturer===>"+getManufacturer());
            if("ASUS".equals(getManufacturer()) || "HUAWEI".equals(getManufacturer())
                    || "OPPO".equals(getManufacturer())){
                fetchOaid(this);
            }else{
                OaidListener oaidListener = new OaidListener(oaidCallback);
                oaidListener.initOaid(this);
            }
        }
    }

    public static void initKuaishouSdk(Context context, String appId, String appName) {
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(true) // 是否展示下载通知栏
                .build();
        KsAdSDK.init(context, sdkConfig);
    }


    /**
     * Scans the running app processes for the one whose pid equals this process's pid and returns
     * its name; returns null when context is null or no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        if(context == null) return null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private String getManufacturer() {
        // Upper-casing lets onCreate compare against upper-case constants however the device
        // reports its manufacturer.
        return android.os.Build.MANUFACTURER.toUpperCase();
    }

}
