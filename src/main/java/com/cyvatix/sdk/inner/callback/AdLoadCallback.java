/*
 * Listener that reports load, shown and closed events, or an error with an integer code and
 * message.
 */
package com.cyvatix.sdk.inner.callback;

public interface AdLoadCallback {
    void onLoaded();
    void onError(int errorCode, String errorMsg);
    void onShown();
    void onClosed();
}
