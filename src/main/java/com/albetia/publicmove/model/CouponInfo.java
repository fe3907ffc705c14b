/*
 * Coupon display settings: a show flag and a background image URL.
 */
package com.albetia.publicmove.model;

/**
 * 优惠券
 */
public class CouponInfo {
    /**
     * Both fields start non-null, so a model that is never filled reads as not shown rather than
     * as null. The setters accept any value, including null.
     */
    private String is_show = "0";//0.不显示 1.显示
    private String bg_img = "";//背景图

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }
}
