/*
 * Holds one saved address as strings: an id, a detail text, a house number and the la and lo
 * values. It implements Serializable, so a whole instance can be put into an Intent extra and read
 * back on the receiving page.
 */
package com.albetia.publicmove.model;

import java.io.Serializable;

/**
 * 常用地址 (a saved address); Serializable, it travels as the "model" extra.
 */
public class ChangYongDiZhiModel implements Serializable {
    /**
     * Has no setter, so code here can only read the id once the object is filled.
     */
    private String address_id;
    private String address_detail;
    private String house_number;
    private String la;
    private String lo;

    public String getAddress_id() {
        return address_id;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getLa() {
        return la;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public String getLo() {
        return lo;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }
}
