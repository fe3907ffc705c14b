package com.albetia.hhbaseutils.manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging of the list pages and list fragments: each page is read on a worker thread and comes back to
 * the page's handler as message what 1000. Page 1 replaces the list (null rows = FAILED, no rows =
 * NODATA); later pages are appended when scrolling reaches the end of a full page. A page size of 0
 * means no paging.
 */
public abstract class HHListPageManager<T> implements AbsListView.OnScrollListener {
    // what of the message that brings a page of list data
    public static final int GET_LIST_DATA = 1000;
    private final Handler mHandler;
    private HHRefreshListView mListView;
    private View mFooterView;
    private List<T> mDataList;
    private BaseAdapter mAdapter;
    // 1-based index of the page to load
    private int mPageIndex = 1;
    // rows of the last page; only a full page lets scrolling ask for the next one
    private int mLastPageCount;
    // data rows down to the last one on screen
    private int mVisibleCount;
    private boolean mLoading;

    public HHListPageManager(Handler handler) {
        mHandler = handler;
    }

    /**
     * Reads one page on a worker thread; null means the request failed.
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /**
     * Rows per page; 0 = the list is not paged.
     */
    protected abstract int getPageSize();

    protected abstract void changeLoadState(HHLoadState state);

    /**
     * The list the pages go to; scrolling it to the end asks for the next page.
     */
    public void setListView(HHRefreshListView listView) {
        mListView = listView;
        mFooterView = View.inflate(listView.getContext(), R.layout.hh_include_footer, null);
        listView.setOnScrollListener(this);
    }

    /**
     * Sets the page the next loadPage() loads.
     */
    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    /**
     * Reloads from page 1 (pull-to-refresh, or called by the page).
     */
    public void onRefresh() {
        mPageIndex = 1;
        loadPage();
    }

    public void loadPage() {
        mLoading = true;
        final int pageIndex = mPageIndex;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> rows = getListDataInThread(pageIndex);
                mHandler.sendMessage(mHandler.obtainMessage(GET_LIST_DATA, pageIndex, 0, rows));
            }
        }).start();
    }

    /**
     * Shows the page that a GET_LIST_DATA message brought.
     */
    @SuppressWarnings("unchecked")
    public void showPage(Message msg) {
        mLoading = false;
        List<T> rows = (List<T>) msg.obj;
        mLastPageCount = rows == null ? 0 : rows.size();
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        if (msg.arg1 == 1) {
            if (rows == null) {
                changeLoadState(HHLoadState.FAILED);
                return;
            }
            mDataList = new ArrayList<>(rows);
            if (mDataList.isEmpty()) {
                changeLoadState(HHLoadState.NODATA);
                return;
            }
            changeLoadState(HHLoadState.SUCCESS);
            mAdapter = instanceAdapter(mDataList);
            mListView.setAdapter(mAdapter);
        } else if (rows == null) {
            // the same page is asked for again on the next scroll to the end
            mPageIndex--;
            mLastPageCount = getPageSize();
            HHTipUtils.getInstance().showToast(mListView.getContext(), R.string.hh_net_error);
            return;
        } else {
            mDataList.addAll(rows);
            mAdapter.notifyDataSetChanged();
        }
        // the footer shows while a full page may be followed by another
        boolean more = getPageSize() > 0 && rows.size() == getPageSize();
        if (more && mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView, null, false);
        } else if (!more && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * The list behind the adapter; null before the first page.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && getPageSize() > 0
                && mLastPageCount == getPageSize() && mVisibleCount >= mAdapter.getCount()) {
            mPageIndex++;
            loadPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mListView.setFirstVisibleItem(firstVisibleItem);
        mVisibleCount = firstVisibleItem + visibleItemCount
                - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
    }
}
