/*
 * Pairs an order id with a text string for that order. Items of this type make up MainIndexModel's
 * lately_order_list.
 */
package com.albetia.publicmove.model;

public class LatelyOrderListEntity {

    private String order_id;
    private String order_str;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_str() {
        return order_str;
    }

    public void setOrder_str(String order_str) {
        this.order_str = order_str;
    }
}
