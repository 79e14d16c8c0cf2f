package com.cyvatix.sdk.inner.callback;

/**
 * onMessage receives the raw JSON text unparsed; errors carry a code and message.
 */
public interface MessageCallback {
    void onStart();

    void onMessage(String rawJson);

    void onError(int errorCode, String errorMsg);
}
