/*
 * Child option of a service type, with a price id, a memo and a price. It can fill the picker
 * through BaseRegionClassImp and is Serializable.
 */
package com.albetia.publicmove.model;

import com.albetia.publicmove.imp.BaseRegionClassImp;

import java.io.Serializable;

/**
 * 服务类型子对象
 */
public class ObjChildClass implements Serializable, BaseRegionClassImp {

    private String goods_memo;
    private String goods_price_id;
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoods_memo() {
        return goods_memo;
    }

    public void setGoods_memo(String goods_memo) {
        this.goods_memo = goods_memo;
    }

    public String getGoods_price_id() {
        return goods_price_id;
    }

    public void setGoods_price_id(String goods_price_id) {
        this.goods_price_id = goods_price_id;
    }

    /**
     * The picker sees goods_price_id as the ID and goods_memo as the name. price is not exposed
     * through the interface, so a picker that reads only the interface shows no price.
     */
    @Override
    public String getID() {
        return goods_price_id;
    }

    @Override
    public String getName() {
        return goods_memo;
    }
}
