/*
 * Contract that gives picker items an ID and a display name. FaPiaoType and ObjChildClass map
 * their own fields onto it.
 */
package com.albetia.publicmove.imp;

/**
 * 区域类型必须要实现的接口,用于选择器数据填充
 */
public interface BaseRegionClassImp {

    String getID();

    String getName();
}
