/*
 * Groups a service's base price, its explanation text and the list of goods categories that a
 * picker can offer.
 */
package com.albetia.publicmove.model;

import java.util.ArrayList;

/**
 * 服务的物品信息 (base price, explanation and goods categories of a service).
 */
public class ObjModel {
    private String base_price;
    private String explain;
    /**
     * Starts as an empty list, so a model whose list is never filled still returns a list rather
     * than null. The getter hands out this list itself, not a copy, so changes made through it
     * alter this model.
     */
    private ArrayList<ObjClassModel> service_goods_list = new ArrayList<>();

    public String getBase_price() {
        return base_price;
    }

    public void setBase_price(String base_price) {
        this.base_price = base_price;
    }

    public String getExplain() {
        return explain;
    }

    public ArrayList<ObjClassModel> getService_goods_list() {
        return service_goods_list;
    }
}
