/*
 * Runs a paged list screen with pull-to-refresh. Subclasses supply the page size, a blocking fetch
 * for one page, an adapter and an optional header; this class runs the fetch on a background
 * thread and applies the result on the handler. getListData starts a thread that stores the page
 * in mTempList and its size in mPageCount, then posts GET_LIST_DATA. processHandlerMsg then
 * branches on code: it builds a fresh list for page one, appends later pages, or shows a failure
 * or empty state. Scrolling to the last row while idle raises mPageIndex and fetches again,
 * pull-to-refresh resets it to 1, and intent flags switch the delete menu, load-more and refresh
 * on or off.
 */
package com.albetia.publicmove.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.publicmove.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewActivity<T> extends HHBaseDataActivity implements
        HHRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    public static final String FLAG_TITLE = "title";
    public static final String FLAG_DELETE = "delete";
    public static final String FLAG_LOAD_MORE = "load_more";
    public static final String FLAG_REFRESH = "refresh";
    
    public static final String FLAG_NO_DATA_REFRESH = "no_data_refresh";
    /**
     * Page number passed to the fetch, starting at 1; onRefresh sets it back to 1 and each
     * load-more adds one.
     */
    protected int mPageIndex = 1;
    /**
     * Position just past the last visible data row, with header and footer rows left out; set in
     * onScroll and compared with the adapter count to detect the list's end.
     */
    protected int mVisibleCount = 0;
    /**
     * Size of the last fetched page, 0 when the fetch returned null; a page exactly getPageSize()
     * long is taken to mean more pages may follow.
     */
    protected int mPageCount = 0;
    private List<T> mList;
    private boolean mIsLoadMore = true;
    private boolean mRefresh =true;
    /**
     * Written on the worker thread and read in processHandlerMsg; the page travels through this
     * field, not through the message.
     */
    private List<T> mTempList;
    private View mFooterView;
    private SwipeRefreshListView mListView;
    private BaseAdapter mAdapter;
    /**
     * True from the start of a fetch until its handler message is processed, so
     * onScrollStateChanged cannot start a second load-more meanwhile.
     */
    protected boolean isGetData = false;
    protected boolean addHeader = false;
    public static final int GET_LIST_DATA = 1000;
    protected String message;
    protected boolean noDataRefresh = true;
    private boolean isAddDeleteMenu = false;
    /**
     * Selects the branch in processHandlerMsg; nothing in this class assigns it, so unless a
     * subclass sets it, it stays 0 and takes the default branch.
     */
    protected int code = 0;
    /**
     * 获取每页条数
     * @return
     */
    protected abstract int getPageSize();

    protected abstract List<T> getListDataInThread(int pageIndex);

    protected abstract BaseAdapter instanceAdapter(List<T> list);

    protected abstract void addListViewHeader();

    protected abstract void loadActivityInfo();


    @Override
    public boolean initOnCreate() {
        // Missing extras fall back to the defaults given here, and these values replace the field
        // initialisers on every creation.
        isAddDeleteMenu = getIntent().getBooleanExtra(FLAG_DELETE, false);
        mIsLoadMore = getIntent().getBooleanExtra(FLAG_LOAD_MORE, true);
        mRefresh = getIntent().getBooleanExtra(FLAG_REFRESH,true);
        noDataRefresh = getIntent().getBooleanExtra(FLAG_NO_DATA_REFRESH, false);
        loadActivityInfo();
        return false;
    }

    @Override
    public void onPageLoad() {
        getListData();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_listview, null);
        mListView = HHViewHelper.getViewByID(view, R.id.srlv_base);
        // Inflated once but not attached; processHandlerMsg adds and removes this same instance.
        mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
        return view;
    }

    @Override
    public void initValues() {
        if (isAddDeleteMenu) {
            // 删除按钮的配置
            mListView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public boolean create(SwipeMenu menu, int position) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    deleteItem.setWidth(HHDensityUtils.dip2px(getPageContext(), 90f));
                    deleteItem.setTitle(R.string.delete);
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                    return false;
                }
            });
        }
    }

    @Override
    public void initListeners() {
        mListView.setOnItemClickListener(this);
        // Without FLAG_REFRESH no refresh listener is set, so pull gestures never reach onRefresh.
        if(mRefresh){
            mListView.setOnRefreshListener(this);
        }
        
        mListView.setOnScrollListener(this);
        
    }

    public void getListData() {
        isGetData = true;
        // 开启一个线程获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so the subclass fetch may block but must not touch
                // views.
                mTempList = getListDataInThread(mPageIndex);
                mPageCount = mTempList == null ? 0 : mTempList.size();
                sendHandlerMessage(GET_LIST_DATA);
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only if load-more is on, the last page was full, no fetch is
        // running, the last data row is visible and the list has stopped; with page size 10 and 20
        // rows loaded, reaching row 20 and stopping fetches page 3.
        if (mIsLoadMore
                && mPageCount == getPageSize()
                && !isGetData
                && mVisibleCount == mAdapter.getCount()
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            mPageIndex++;
            getListData();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        mListView.setFirstVisibleItem(firstVisibleItem);
        // Example: first visible 12, 9 visible, 1 footer, 0 headers gives 12 + 9 - 1 - 0 = 20,
        // which equals an adapter count of 20.
        mVisibleCount = firstVisibleItem + visibleItemCount
                - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();

    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        getListData();
    }

    protected List<T> getDataList() {
        return mList;
    }

    protected SwipeRefreshListView getListView() {
        return mListView;
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Cleared before branching, so any reply, success or failure, lets load-more run again.
        isGetData = false;
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_LIST_DATA:
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                switch (code) {
                    case 100:
                        if (mPageIndex == 1) {
                            changeLoadState(HHLoadState.SUCCESS);
                            // The footer is shown only when the first page is full, and the count
                            // check keeps it from being added twice.
                            if (mPageCount == getPageSize() && mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(mFooterView);
                            }

                            if (addHeader) {
                                addListViewHeader();
                            }

                            // Page one replaces both list and adapter, so rows from an earlier
                            // refresh are dropped.
                            mList = new ArrayList<T>();
                            mList.addAll(mTempList);
                            mAdapter = instanceAdapter(mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            // Later pages append to the list built for page one and reuse its
                            // adapter.
                            mList.addAll(mTempList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // A short page marks the end: with page size 10 and 4 rows returned, the
                        // footer is removed.
                        if (mIsLoadMore && mPageCount != getPageSize()
                                && mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(mFooterView);
                        }
                        break;
                    case 101:
                        if (mPageIndex == 1) {
                            // noDataRefresh picks the FAILED state over NODATA; both show the
                            // no-data image and the message text.
                            if(noDataRefresh){
                                getLoadViewManager().setLoaddingViewInfo(HHLoadState.FAILED,
                                        R.drawable.hh_loadding_no_data, message);
                                changeLoadState(HHLoadState.FAILED);
                            }else{
                                getLoadViewManager().setLoaddingViewInfo(HHLoadState.NODATA,
                                        R.drawable.hh_loadding_no_data, message);
                                changeLoadState(HHLoadState.NODATA);	
                            }
                        } else {
                            // A failed later page only shows a toast and keeps the rows already
                            // loaded.
                            HHTipUtils.getInstance().showToast(getPageContext(), message);
                            if (mPageCount != getPageSize() && mListView.getFooterViewsCount() > 0) {
                                mListView.removeFooterView(mFooterView);
                            }

                        }
                        break;
                    case 110:
                        changeLoadState(HHLoadState.SUCCESS);
                        if (mPageCount != getPageSize() && mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(mFooterView);
                        }

                        // Shows an empty list with a new adapter while the load state is SUCCESS.
                        mList = new ArrayList<T>();
                        mAdapter = instanceAdapter(mList);
                        mListView.setAdapter(mAdapter);
                        break;
                    default:
                        // Any other code shows the failure view on page one and only a toast for
                        // later pages.
                        if (mPageIndex == 1) {
                            getLoadViewManager().setLoaddingViewInfo(HHLoadState.FAILED,
                                    R.drawable.hh_loadding_no_data, message);
                            changeLoadState(HHLoadState.FAILED);
                        } else {
                            HHTipUtils.getInstance().showToast(getPageContext(), message);
                        }
                        break;
                }
                break;

        }
    }

}
