package com.albetia.publicmove.model;

/**
 * 微信支付参数 (WeChat pay parameters of an order's payment).
 */
public class WXRechargeModel {
    private String prepayid;
    private String noncestr;
    private String timestamp;

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
