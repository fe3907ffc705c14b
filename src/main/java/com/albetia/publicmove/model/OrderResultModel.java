/*
 * Pairs the order_id and order_sn strings of one placed order. Both can be read and set without
 * checks, and each stays null until it is set.
 */
package com.albetia.publicmove.model;

/**
 * 下单结果 (the new order's id and number).
 */
public class OrderResultModel {
    private String order_id;
    private String order_sn;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
