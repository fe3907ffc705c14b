/*
 * One row of an invoice list: the id, amount, title, state and application time, all kept as
 * unparsed strings.
 */
package com.albetia.publicmove.model;

/**
 * @category 发票列表
 */
public class FaPiaoListModel {
    /**
     * None of the five fields has a default, so each is null until its setter runs.
     */
    private String apply_time;
    private String bill_id;
    private String bill_money;
    private String bill_rise;
    /**
     * bill_state is stored exactly as given; this class interprets none of its values.
     */
    private String bill_state;

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getBill_state() {
        return bill_state;
    }

    public void setBill_state(String bill_state) {
        this.bill_state = bill_state;
    }

    public String getBill_rise() {
        return bill_rise;
    }

    public void setBill_rise(String bill_rise) {
        this.bill_rise = bill_rise;
    }

    public String getBill_money() {
        return bill_money;
    }

    public void setBill_money(String bill_money) {
        this.bill_money = bill_money;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }
}
