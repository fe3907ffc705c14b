package com.albetia.publicmove.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页的服务卡片翻页 (the home page's service card pager).
 */
public class ReaderViewPager extends ViewPager {

    public ReaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
