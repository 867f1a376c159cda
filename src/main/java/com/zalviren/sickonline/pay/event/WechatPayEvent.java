/*
 * Holds a single payment status string, given to the constructor and readable or replaceable
 * through the getter and setter.
 */
package com.zalviren.sickonline.pay.event;

public class WechatPayEvent {

    private String PayStatus;


    public String getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(String payStatus) {
        PayStatus = payStatus;
    }



    public WechatPayEvent(String PayStatus){
        setPayStatus(PayStatus);
    }
}
