/*
 * Minimal contract for a filter condition entry, exposing an id and a display name.
 */
package com.albetia.publicmove.imp;

/**
 * @category 筛选条件接口
 */
public interface FilterCondition {
    String getId();

    String getName();
}
