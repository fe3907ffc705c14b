package com.albetia.hhbaseutils.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items revealed when a row of a SwipeRefreshListView is swiped left.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
