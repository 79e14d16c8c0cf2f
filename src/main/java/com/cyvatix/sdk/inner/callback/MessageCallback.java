package com.cyvatix.sdk.inner.callback;

/**
 * onMessage receives the server's order id once the order is paid; errors carry a code and message.
 */
public interface MessageCallback {
    void onStart();

    void onMessage(String orderId);

    void onError(int errorCode, String errorMsg);
}
