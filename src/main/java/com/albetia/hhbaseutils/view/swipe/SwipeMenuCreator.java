package com.albetia.hhbaseutils.view.swipe;

/**
 * Fills the swipe menu of a row.
 */
public interface SwipeMenuCreator {
    /**
     * Adds the items of the row at this data position; returns whether the row shows the menu.
     */
    boolean create(SwipeMenu menu, int position);
}
