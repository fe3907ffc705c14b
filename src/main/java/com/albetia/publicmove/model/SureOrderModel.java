/*
 * Price quote for an order that has not yet been confirmed. It holds the total, an amount, the
 * prepayment, the base price, the start and end floor charges, the distance and its fee, a prompt
 * text, and a list of service line items. All values are strings that are null until set, and no
 * arithmetic is done here.
 */
package com.albetia.publicmove.model;

import java.util.ArrayList;

public class SureOrderModel {
    private String total_price;
    private String amount;
    private String prepay_fees;
    /**
     * base_price, start_floor_price, end_floor_price and distance_fess are the itemised parts of
     * the quote; this class neither adds them up nor compares them with total_price.
     */
    private String base_price;//电梯基本费用+货物基本费用
    private String start_floor_price;//起始地费用
    private String distance;//距离
    private String end_floor_price;//目的地费用
    /**
     * warm_prompt holds free text and is stored exactly as given.
     */
    private String warm_prompt;
    private String distance_fess;//远距离费用

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBase_price() {
        return base_price;
    }

    public void setBase_price(String base_price) {
        this.base_price = base_price;
    }

    public String getStart_floor_price() {
        return start_floor_price;
    }

    public void setStart_floor_price(String start_floor_price) {
        this.start_floor_price = start_floor_price;
    }

    public String getEnd_floor_price() {
        return end_floor_price;
    }

    public void setEnd_floor_price(String end_floor_price) {
        this.end_floor_price = end_floor_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getPrepay_fees() {
        return prepay_fees;
    }

    public void setPrepay_fees(String prepay_fees) {
        this.prepay_fees = prepay_fees;
    }

    public String getWarm_prompt() {
        return warm_prompt;
    }

    public void setWarm_prompt(String warm_prompt) {
        this.warm_prompt = warm_prompt;
    }

    public String getDistance_fess() {
        return distance_fess;
    }

    public void setDistance_fess(String distance_fess) {
        this.distance_fess = distance_fess;
    }


    /**
     * goods_price_list is declared after the other accessors but is still an ordinary instance
     * field. It starts null, not empty.
     */
    private ArrayList<GoodsPriceListEntity> goods_price_list;

    public ArrayList<GoodsPriceListEntity> getGoods_price_list() {
        return goods_price_list;
    }

    public void setGoods_price_list(ArrayList<GoodsPriceListEntity> goods_price_list) {
        this.goods_price_list = goods_price_list;
    }

    /**
     * Has the same two fields as OrderDetailModel.GoodsPriceListEntity but is a distinct type, so
     * a list of one kind cannot be assigned to the other without copying each item.
     */
    public static class GoodsPriceListEntity {
        private String goods_memo;
        private String price;

        public String getGoods_memo() {
            return goods_memo;
        }

        public void setGoods_memo(String goods_memo) {
            this.goods_memo = goods_memo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }
}
