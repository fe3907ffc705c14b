/*
 * Runs a paged keyword search for places within one city, both taken from the fragment arguments,
 * and shows the hits in a pull-to-refresh list. initValues requests page 1, and each response
 * arrives in poiListener. That listener replaces the list on page 1, appends on later pages, and
 * shows a footer while full pages keep arriving. Scroll callbacks track the last visible row, and
 * once a full page has been scrolled to its end the next page is requested. Tapping a row hands
 * its location and address to the host activity and empties the list.
 */
package com.albetia.publicmove;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.publicmove.adapter.SerachResultAdapter;
import com.albetia.publicmove.imp.AddressChooseClickListener;
import com.albetia.publicmove.ui.ChangYongDiZhiAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索结果列表
 */
public class BDSerachResultListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private PoiSearch mPoiSearch;
    private HHRefreshListView resultListView;
    private View footerView;
    private List<PoiInfo> tempList = new ArrayList<>();
    /**
     * Used both as the request page capacity and as the test for more pages: a page holding
     * exactly 30 hits means another may follow.
     */
    private int pageSize = 30;//设置每页条数
    private int pageIndex = 1;//设置页码
    /**
     * One past the index of the last visible data row, not counting headers and footers; updated
     * in onScroll.
     */
    private int visibleCount = 0;//设置可见的条数
    /**
     * Size of the most recently received page, compared with pageSize to decide on paging and on
     * the footer.
     */
    private int pageCount = 0;//当前页的条数
    private List<PoiInfo> infos = new ArrayList<>();
    private SerachResultAdapter adapter;
    private AddressChooseClickListener clickListener;
    private String key_word = "";
    private String city = "";

    @Override
    public void onPageLoad() {
        // Reports success at once; the results fill the list later through poiListener.
        changeLoadState(HHLoadState.SUCCESS);
    }

    @Override
    public boolean initOnCreate() {
        //获取传递的值
        city = getArguments().getString("city");
        key_word = getArguments().getString("key_word");

        // Empties the base top layout so none of its views show above the results.
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_bd_serach_result, null);
        resultListView = getViewByID(view, R.id.lv_serach_result);
        footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
        return view;
    }

    @Override
    public void initValues() {
        getList();
    }

    @Override
    public void initListeners() {
        // 设置下拉第一条显示的监听器
        resultListView.setOnScrollListener(this);
        // 设置刷新监听器
        resultListView.setOnRefreshListener(this);
        //设置点击事件监听
        resultListView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next response replace the list instead of appending to it.
        pageIndex = 1;
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Loads the next page only when the last page was full, the list has been scrolled to its last
     * data row, and scrolling has stopped. For example, 30 rows loaded with visibleCount 30 and an
     * idle scroll state sends the request for page 2.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //如果之前没有到底部且点击结束后是底部，才刷新后面的数据
        if (pageCount == pageSize && adapter.getCount() == visibleCount) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                //加载更多数据
                pageIndex++;
                getList();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        resultListView.setFirstVisibleItem(firstVisibleItem);
        // Example: first visible item 20, 12 visible rows, one header and one footer give 20 + 12
        // - 1 - 1 = 30, which matches an adapter holding 30 hits.
        visibleCount = firstVisibleItem + visibleItemCount - resultListView.getHeaderViewsCount() - resultListView.getFooterViewsCount();
    }


    @Override
    public void processHandlerMsg(Message msg) {

    }

    private void getList() {
        // Each request creates a new PoiSearch and registers poiListener, after the one from the
        // previous call is released. onDestroy releases the latest.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        // 设置检索监听器
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key_word)
                .pageNum(pageIndex).pageCapacity(pageSize));
    }

    public OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {

            // The progress dialog and refresh indicator are closed before the result is checked,
            // so they also end when the search fails.
            HHTipUtils.getInstance().dismissProgressDialog();
            resultListView.onRefreshComplete();

            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                // Only a failing first page is reported and sets the show flag false; a failed
                // later page changes nothing here.
                if (pageIndex == 1) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.serach_fa);
                    ChangYongDiZhiAddActivity.setIsShow(false);
                }
            } else {

                //第一页
                if (pageIndex == 1) {
                    infos.clear();

                    // infos now refers to the result's own list, so the adapter created next and
                    // every later page append both use that list.
                    infos = result.getAllPoi();
                    pageCount = infos.size();
                    adapter = new SerachResultAdapter(getPageContext(), infos);
                    resultListView.setAdapter(adapter);
                    resultListView.onRefreshComplete();
                    //如果数据量等于每页条数，显示底部View
                    if (resultListView != null && pageCount == pageSize && resultListView.getFooterViewsCount() == 0) {
                        //添加底部布局
                        resultListView.addFooterView(footerView);
                    }
                    // Sets the activity's static show flag after a successful first page; it is
                    // set false again on a first-page error and after a row is chosen.
                    ChangYongDiZhiAddActivity.setIsShow(true);


                } else {
                    tempList = result.getAllPoi();
                    // A short page, e.g. 12 hits, makes the check below remove the footer and
                    // stops further loads in onScrollStateChanged, since pageCount no longer
                    // equals pageSize.
                    pageCount = tempList.size();
                    infos.addAll(tempList);
                    // The new hits were appended to the list the adapter already holds, so a
                    // change notification is enough to show them.
                    adapter.notifyDataSetChanged();
                }
            }
            //如果数据不足，移除底部View
            if (resultListView != null && pageCount < pageSize && resultListView.getFooterViewsCount() > 0) {
                //移除底部布局
                resultListView.removeFooterView(footerView);
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Positions include header rows, so data rows run from the header count to the header count
     * plus size minus one. For example, with one header and 30 hits, position 5 maps to index 4.
     * Taps outside that range, such as on the footer, only end the refresh state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果点击范围正确时
        if (position >= resultListView.getHeaderViewsCount() && position <= infos.size() - 1 + resultListView.getHeaderViewsCount()) {
            //去掉刷新差值
            position = position - resultListView.getHeaderViewsCount();
            //获取数据
            PoiInfo info = infos.get(position);

            try {
                // If the host activity does not implement AddressChooseClickListener, the cast
                // throws and the empty catch skips the callback.
                clickListener = (AddressChooseClickListener) getActivity();
                if (clickListener != null) {
                    clickListener.onAddressChooseClick(info.location, "" + info.address);
                }
            } catch (Exception e) {
            }

            // After a choice the results are cleared, so the list stays empty until a new search.
            ChangYongDiZhiAddActivity.setIsShow(false);
            infos.clear();
            adapter.notifyDataSetChanged();

        } else {
            //刷新完成
            resultListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPoiSearch.destroy();
    }
}
