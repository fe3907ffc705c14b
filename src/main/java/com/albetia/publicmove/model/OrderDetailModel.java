/*
 * Full detail of one order. It holds addresses with house numbers and floor names, the carry time,
 * a price breakdown, the state, a memo, the distance and its fee, and a list of service line
 * items. Every field is a string or a list with no default, so each reads null until set. Nothing
 * here parses amounts or checks that the parts add up to a total. Unlike MyOrderModel it is not
 * Serializable. The nested GoodsPriceListEntity is a type of its own, separate from
 * SureOrderModel's class of the same shape, so a list of one cannot be assigned to a field that
 * expects the other.
 */
package com.albetia.publicmove.model;

import java.util.ArrayList;

public class OrderDetailModel {

    private String order_id;
    private String order_sn;
    private String service_name;
    private String carry_time;
    private String start_address;
    private String start_house_no;
    /**
     * Each end of the move has a floor name next to its address fields, and start_floor_price and
     * end_floor_price further down hold the matching charges.
     */
    private String start_floor_name;
    private String end_address;
    private String end_house_no;
    private String end_floor_name;
    /**
     * total_price, pay_amount, coupon_amount, final_payment and prepay_fees are independent
     * strings; none is derived from another in this class.
     */
    private String total_price;
    private String pay_amount;
    private String coupon_amount;
    private String final_payment;
    private String prepay_fees;
    private String base_price;
    private String start_floor_price;
    private String end_floor_price;
    private String order_state;
    private String order_memo;
    /**
     * distance_fess and distance carry the same pair of values as DistantFreeModel, under
     * different field names.
     */
    private String distance_fess;
    private String distance;
    /**
     * goods_price_list has no initial list, so it is null until setGoods_price_list runs. Code
     * that iterates it has to handle null.
     */
    private ArrayList<GoodsPriceListEntity> goods_price_list;//服务明细列表

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance_fess() {
        return distance_fess;
    }

    public void setDistance_fess(String distance_fess) {
        this.distance_fess = distance_fess;
    }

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

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getCarry_time() {
        return carry_time;
    }

    public void setCarry_time(String carry_time) {
        this.carry_time = carry_time;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getStart_house_no() {
        return start_house_no;
    }

    public void setStart_house_no(String start_house_no) {
        this.start_house_no = start_house_no;
    }

    public String getStart_floor_name() {
        return start_floor_name;
    }

    public void setStart_floor_name(String start_floor_name) {
        this.start_floor_name = start_floor_name;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getEnd_house_no() {
        return end_house_no;
    }

    public void setEnd_house_no(String end_house_no) {
        this.end_house_no = end_house_no;
    }

    public String getEnd_floor_name() {
        return end_floor_name;
    }

    public void setEnd_floor_name(String end_floor_name) {
        this.end_floor_name = end_floor_name;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getOrder_memo() {
        return order_memo;
    }

    public void setOrder_memo(String order_memo) {
        this.order_memo = order_memo;
    }

    public String getFinal_payment() {
        return final_payment;
    }

    public void setFinal_payment(String final_payment) {
        this.final_payment = final_payment;
    }

    public String getPrepay_fees() {
        return prepay_fees;
    }

    public void setPrepay_fees(String prepay_fees) {
        this.prepay_fees = prepay_fees;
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

    /**
     * Returns the stored list itself, so edits made through the returned reference change this
     * model.
     */
    public ArrayList<GoodsPriceListEntity> getGoods_price_list() {
        return goods_price_list;
    }

    public void setGoods_price_list(ArrayList<GoodsPriceListEntity> goods_price_list) {
        this.goods_price_list = goods_price_list;
    }

    /**
     * One service line: a memo text and its price, both strings and both null until set.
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
