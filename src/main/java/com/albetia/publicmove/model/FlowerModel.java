package com.albetia.publicmove.model;

import com.albetia.publicmove.imp.BaseRegionClassImp;

import java.io.Serializable;

/**
 * 楼层 (a floor and its surcharge); Serializable, it travels as the "model" extra.
 */
public class FlowerModel implements Serializable, BaseRegionClassImp {
    private String floor_id;
    private String floor_name;
    private String price;

    public String getFloor_id() {
        return floor_id;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The picker shows getName and returns getID.
     */
    @Override
    public String getID() {
        return floor_id;
    }

    @Override
    public String getName() {
        return floor_name;
    }
}
