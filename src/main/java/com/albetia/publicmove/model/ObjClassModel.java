package com.albetia.publicmove.model;

import com.albetia.publicmove.imp.BaseRegionClassImp;

import java.io.Serializable;

/**
 * 服务的物品类别 (a goods category of a service); Serializable, it travels as the "model" extra.
 */
public class ObjClassModel implements Serializable, BaseRegionClassImp {
    private String goods_id;
    private String goods_name;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    /**
     * The picker shows getName and returns getID.
     */
    @Override
    public String getID() {
        return goods_id;
    }

    @Override
    public String getName() {
        return goods_name;
    }
}
