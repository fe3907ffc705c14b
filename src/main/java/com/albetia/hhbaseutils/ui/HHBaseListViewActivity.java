package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.manager.HHListPageManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

import java.util.List;

/**
 * Paged list page (see HHListPageManager): a page of data reaches processHandlerMsg as message what
 * 1000, after the base has shown it.
 */
public abstract class HHBaseListViewActivity<T> extends HHBaseDataActivity implements
        AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
    private SwipeRefreshListView mListView;
    private HHListPageManager<T> mPageManager;

    /**
     * Page setup before the first load (title, top bar, bottom layout).
     */
    protected abstract void loadActivityInfo();

    /**
     * Reads one page on a worker thread; null means the request failed.
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /**
     * Rows per page; 0 = the list is not paged.
     */
    protected abstract int getPageSize();

    @Override
    public boolean initOnCreate() {
        mPageManager = new HHListPageManager<T>(getHandler()) {
            @Override
            protected List<T> getListDataInThread(int pageIndex) {
                return HHBaseListViewActivity.this.getListDataInThread(pageIndex);
            }

            @Override
            protected BaseAdapter instanceAdapter(List<T> list) {
                return HHBaseListViewActivity.this.instanceAdapter(list);
            }

            @Override
            protected int getPageSize() {
                return HHBaseListViewActivity.this.getPageSize();
            }

            @Override
            protected void changeLoadState(HHLoadState state) {
                HHBaseListViewActivity.this.changeLoadState(state);
            }
        };
        loadActivityInfo();
        return false;
    }

    @Override
    public void onPageLoad() {
        mPageManager.loadPage();
    }

    @Override
    public View initView() {
        mListView = new SwipeRefreshListView(this);
        mPageManager.setListView(mListView);
        return mListView;
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initListeners() {
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    /**
     * Reloads from page 1 (pull-to-refresh, or called by the page).
     */
    @Override
    public void onRefresh() {
        mPageManager.onRefresh();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        if (msg.what == HHListPageManager.GET_LIST_DATA) {
            mPageManager.showPage(msg);
        }
    }

    protected SwipeRefreshListView getPageListView() {
        return mListView;
    }

    /**
     * The list behind the adapter; null before the first page.
     */
    protected List<T> getPageDataList() {
        return mPageManager.getDataList();
    }
}
