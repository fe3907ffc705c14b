/*
 * Describes one goods line that is assembled in client code: the goods name, the id and name of
 * the category it was chosen under, a unit price and a count. Every field has a setter, so the
 * line can be built and then edited in place.
 */
package com.albetia.publicmove.model;

/**
 * 订单里的一件物品 (one goods line of the order form, built on the client, never parsed).
 */
public class GoodsModel {
    private String goodsName;
    private String clazzId;
    private String clazzName;
    /**
     * Unit price as a float; nothing here multiplies it by the count.
     */
    private float price;
    /**
     * An int default of 0 until setCount is called, so whoever builds a line must set it.
     */
    private int count;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
