/*
 * Holds a share title, content text, link and coupon amount as strings. Only the coupon amount has
 * a setter, so it is the one field callers can overwrite after the object is filled.
 */
package com.albetia.publicmove.model;

/**
 * 邀请好友的分享内容 (invite-a-friend share texts).
 */
public class MainShareModel {
    private String share_title;
    private String share_content;
    private String share_url;
    private String coupon_amount;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }
}
