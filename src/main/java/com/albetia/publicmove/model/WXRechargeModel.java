package com.albetia.publicmove.model;

/**
 * 微信支付参数 (WeChat pay parameters of an order's payment).
 */
public class WXRechargeModel {
    private String prepayid;
    private String noncestr;
    private String timestamp;
}
