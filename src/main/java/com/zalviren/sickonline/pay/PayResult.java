/*
 * Wraps the result map of an Alipay payV2 call and keeps only its resultStatus entry, which is
 * null when the map lacks that key.
 */
package com.zalviren.sickonline.pay;

import java.util.Map;

/**
 * 支付宝支付结果 (PayTask.payV2 返回的 Map)
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
