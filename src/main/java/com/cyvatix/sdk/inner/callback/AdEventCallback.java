/*
 * Listener for an ad's lifecycle: load, show, click, close, reward, and failure with an integer
 * code and message.
 */
package com.cyvatix.sdk.inner.callback;

public interface AdEventCallback {
    void onLoad();
    void onShow();
    void onClick();
    void onClose();
    void onReward();
    void onFail(int errorCode, String errorMsg);
}
