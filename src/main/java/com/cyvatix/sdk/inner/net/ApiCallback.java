package com.cyvatix.sdk.inner.net;

import com.cyvatix.sdk.log.SdkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reply of one ApiClient request, on OkHttp's thread. The body is read once and handed to both
 * onResult and onSuccess; a subclass overrides the one it uses.
 */
public abstract class ApiCallback implements Callback {
    /**
     * Set by ApiClient before the request is queued.
     */
    public String url;

    @Override
    public void onFailure(Call call, IOException e) {
        SdkLog.logError("request failed " + url + ": " + e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body = "";
        try {
            if (response.body() != null) {
                body = response.body().string();
            }
        } catch (IOException e) {
            SdkLog.logError("read failed " + url + ": " + e);
        } finally {
            response.close();
        }
        onResult(url, body);
        onSuccess(url, body);
    }

    public void onResult(String url, String body) {
    }

    public void onSuccess(String url, String body) {
    }
}
