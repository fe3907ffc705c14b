package com.albetia.publicmove.ui;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.AppTest;
import com.albetia.publicmove.adapter.MyOrderAdapter;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.AddPingJiaModel;
import com.albetia.publicmove.model.MyOrderModel;
import com.albetia.publicmove.model.OrderDetailModel;
import com.albetia.publicmove.model.OrderResultModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Base of the order tests: places, pays and rates orders through the app's data manager and reads the order tabs. */
public abstract class OrderTest extends AppTest {

    /** Rates the order (state 2) with full marks and no photos. */
    protected void rate(OrderResultModel o) {
        AddPingJiaModel m = new AddPingJiaModel();
        m.setUser_id(UserInfoUtils.getUserId(app()));
        m.setOrder_id(o.getOrder_id());
        m.setComment_content("好");
        m.setTotal_score("5");
        assertEquals(100, JsonParse.getResponceCode(MtjDataManager.addPingJia(m, null)));
    }

    protected OrderDetailModel detail(OrderResultModel o) {
        return HHModelUtils.getModel("code", "result", OrderDetailModel.class, MtjDataManager.getOrderDetail(o.getOrder_id()), true);
    }

    /** My orders with its three tabs loaded. */
    protected MyOrderActivity myOrders() {
        MyOrderActivity a = start(MyOrderActivity.class, null);
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 3);
        return a;
    }

    /** The list of a tab (0 all, 1 to pay, 2 to review), null until it has shown rows. */
    protected ListView list(MyOrderActivity a, int tab) {
        return find(a.getSupportFragmentManager().getFragments().get(tab).getView(), ListView.class);
    }

    /** The orders a tab shows: none while its list is hidden (loading, empty or failed). */
    protected List<MyOrderModel> rows(MyOrderActivity a, int tab) {
        ListView l = list(a, tab);
        if (l == null || l.getVisibility() != View.VISIBLE || l.getAdapter() == null) return new ArrayList<>();
        return ((MyOrderAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter()).getList();
    }

    /** Waits until the tab shows this many orders. */
    protected void waitRows(MyOrderActivity a, int tab, int n) {
        waitFor(() -> rows(a, tab).size() == n);
    }

    /** The row view of an order in a tab. */
    protected View row(MyOrderActivity a, int tab, int i) {
        ListView l = list(a, tab);
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }
}
