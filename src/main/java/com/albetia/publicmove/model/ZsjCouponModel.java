/*
 * Carries one coupon's id, name, amount, start and end times and state, all as strings. The times
 * and the amount stay as text and are not parsed here. Only the amount can be set after the object
 * is filled.
 */
package com.albetia.publicmove.model;

/**
 * 优惠券 (a coupon); state "1" unused, "2" used, "3" expired.
 */
public class ZsjCouponModel {
    private String coupon_id;
    private String coupon_name;
    private String amount;
    private String start_time;
    private String end_time;
    private String state;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getState() {
        return state;
    }
}
