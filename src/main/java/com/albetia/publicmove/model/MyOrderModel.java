/*
 * One order in the user's order list. It holds the identifiers, the service name, the carry time,
 * start and end addresses with house numbers, prices, the prepayment and the state. All values are
 * strings, and none is parsed or validated. Being Serializable, a whole order can be written out
 * as one object through Java serialization.
 */
package com.albetia.publicmove.model;

import java.io.Serializable;

public class MyOrderModel implements Serializable {
    private String order_id;
    private String order_sn;
    private String service_name;
    private String carry_time;
    private String start_address;
    private String start_house_no;
    private String end_address;
    private String end_house_no;
    /**
     * total_price, final_payment and prepay_fees are stored separately, and nothing here checks
     * how they relate to each other.
     */
    private String total_price;
    private String final_payment;
    /**
     * order_state and order_state_name are independent fields, so setting one does not update the
     * other.
     */
    private String order_state;
    /**
     * order_state_name is the only field with a default, a non-null value. Every other field is
     * null until its setter runs.
     */
    private String order_state_name = "";
    private String prepay_fees;

    public String getPrepay_fees() {
        return prepay_fees;
    }

    public void setPrepay_fees(String prepay_fees) {
        this.prepay_fees = prepay_fees;
    }

    public String getOrder_state_name() {
        return order_state_name;
    }

    public void setOrder_state_name(String order_state_name) {
        this.order_state_name = order_state_name;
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

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getFinal_payment() {
        return final_payment;
    }

    public void setFinal_payment(String final_payment) {
        this.final_payment = final_payment;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }
}
