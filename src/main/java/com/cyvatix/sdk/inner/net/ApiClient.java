/*
 * Sends signed, Base64-encoded POST requests to the SDK server through one shared OkHttp client.
 * sendSignedPost adds device and app fields to the caller's JSON body and builds the path from the
 * given url plus the configured gameId. It signs path, body text and gameSecret together with MD5,
 * then enqueues the call so the ApiCallback receives the outcome. TLS uses the platform's default
 * trust managers and hostname verifier, built once when the class loads.
 */
package com.cyvatix.sdk.inner.net;

import android.app.Activity;
import android.util.Base64;

import com.cyvatix.sdk.log.SdkLog;
import com.cyvatix.sdk.core.SdkManager;
import com.cyvatix.sdk.inner.config.AppConfig;
import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.cyvatix.sdk.inner.system.Md5Util;
import com.cyvatix.sdk.inner.system.RomUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * One client is shared by every request so connections are pooled; each timeout is 10
     * seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(10L, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(10L, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(10L, TimeUnit.SECONDS)//设置连接超时时间
            .sslSocketFactory(createSslSocketFactory())
            .hostnameVerifier(createHostnameVerifier())
            .build();
    public static final MediaType textMediaType = MediaType.parse("text/plain;charset=utf-8");
    /**
     * Address of the SDK's API server; runs and tests point it at the stand-in server.
     */
    public static String baseUrl = "https://sdk-api.example/";

    /**
     * Called while the static client is initialised, so a failure here surfaces as a
     * RuntimeException during class loading.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mutates body in place, so the caller's object gains every field below. url is a prefix that
     * gameId is appended to: "sdk/pay/query/" with gameId 42 gives the path "sdk/pay/query/42",
     * and fullUrl is baseUrl followed by that path.
     */
    public static void sendSignedPost(Activity context, String url, JSONObject body, ApiCallback callback) throws JSONException {
        AppConfig sdkConfig = SdkManager.getInstance().getSdkConfig();
        String brand = DeviceInfo.getBrandOrEmpty();
        String model = DeviceInfo.getModelOrEmpty();
        String osVersion = DeviceInfo.getOsVersion();
        String networkType = DeviceInfo.getNetworkType(context);

        String romVersion = RomUtils.getRomVersion();
        String romName = RomUtils.getRomName();
        String imei = DeviceInfo.getSavedOaid(context);
        //广告标识
        String oaid = DeviceInfo.getOaid(context);
        String androidId = DeviceInfo.getAndroidId(context);
        String isEmulator = DeviceInfo.isRunningOnEmulator(context) ? "1" : "0";

        // deviceId comes from the config's userId, while sdkVersion and appVersion are fixed
        // strings.
        body.put("deviceId", sdkConfig.userId);
        body.put("sdkVersion", "V1.0.0");
        body.put("appVersion", "1");

        body.put("brand", brand);
        body.put("model", model);
        //网络状态
        body.put("isWifi", networkType);
        body.put("ui", romName);
        body.put("uiVersion", romVersion);
        //系统
        body.put("os", "android");
        body.put("osVersion", osVersion);
        //是否是模拟器
        body.put("isEmulator", isEmulator);
        //添加IMEI字段
        body.put("imei", imei);
        //添加OAID字段
        body.put("oaid", oaid);
        //添加AndroidId字段
        body.put("androidId", androidId);

        StringBuilder signContent = new StringBuilder();
        String path = url + sdkConfig.gameId;
        String fullUrl = baseUrl + path;
        SdkLog.logError("Url=====>" + fullUrl);
        SdkLog.logError("params=====>" + body);
        // 签名内容：地址 + 参数 + 密钥
        signContent.append(path);
        // The body is appended after all puts and is not changed afterwards, so the signed text
        // and the JSON that is sent come from the same toString output.
        signContent.append(body);
        signContent.append(sdkConfig.gameSecret);

        String json = body.toString();
        // The wire body is Base64 of the JSON in the platform default charset, sent as text/plain;
        // Base64.DEFAULT inserts line breaks every 76 characters.
        String encoded = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        // The sign is the lowercase MD5 of path + body JSON + gameSecret, sent below in the
        // MINIAUTH header.
        String sign = Md5Util.md5(signContent.toString()).toLowerCase();
        SdkLog.logError("sign:" + sign);
        // Set before enqueue, so the callback already holds the full URL when the response
        // arrives.
        callback.url = fullUrl;
        RequestBody requestBody = RequestBody.create(textMediaType, encoded);
        SdkLog.logError("body:" + requestBody.toString());
        Request request = new Request.Builder()
                .url(fullUrl)
                .header("MINIAUTH", sign)
                .post(requestBody)
                .build();

        // enqueue returns at once, and OkHttp calls the callback on its own worker thread rather
        // than the UI thread.
        client.newCall(request).enqueue(callback);
    }

    // 使用系统默认的证书校验
    private static TrustManager[] createTrustManagers() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory fall back to the system's installed CA certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    public static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Each check is delegated to the platform's default verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
