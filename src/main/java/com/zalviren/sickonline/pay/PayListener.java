/*
 * Callbacks through which a payment flow reports its start, success, failure or cancellation.
 */
package com.zalviren.sickonline.pay;

public interface PayListener {
    void payStart(String payType, String message);
    void paySuccess(String payType);
    void payFail(String payType, String message);
    void payCancel(String payType);
}
