/*
 * Abstract base for refreshable list pages of BaseRegionClassImp items: it builds a
 * BaseRegionClassAdapter for each list the base class passes in and reports a page size of 0.
 */
package com.albetia.publicmove.ui;

import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.publicmove.adapter.BaseRegionClassAdapter;
import com.albetia.publicmove.imp.BaseRegionClassImp;

import java.util.List;

/**
 * 分类列表页面基类
 */
public abstract class BaseClassActivity extends HHBaseRefreshListViewActivity<BaseRegionClassImp> {

    @Override
    protected BaseAdapter instanceAdapter(List<BaseRegionClassImp> list) {
        return new BaseRegionClassAdapter(getPageContext(), list);
    }

    @Override
    protected int getPageSize() {
        return 0;
    }

}
