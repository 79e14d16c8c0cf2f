package com.cyvatix.sdk.inner.config;

import java.util.Map;

/**
 * Alipay's result map. parse() reads its "resultStatus": "9000" paid, "6001" cancelled by the
 * user, "6002" network error.
 */
public class PayResult {
    private Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
