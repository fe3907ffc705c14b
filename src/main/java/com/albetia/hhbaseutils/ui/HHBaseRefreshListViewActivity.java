package com.albetia.hhbaseutils.ui;

/**
 * Pull-to-refresh list page; the same contract as HHBaseListViewActivity, usually unpaged (page size 0).
 */
public abstract class HHBaseRefreshListViewActivity<T> extends HHBaseListViewActivity<T> {
}
