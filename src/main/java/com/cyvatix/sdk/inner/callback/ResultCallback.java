/*
 * Reports one operation's success, or its failure with an integer code and message.
 */
package com.cyvatix.sdk.inner.callback;

public interface ResultCallback {
    void onSuccess();
    void onFailure(int errorCode, String errorMsg);
}
