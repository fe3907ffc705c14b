package com.albetia.publicmove.ui;

import android.view.View;
import android.view.ViewGroup;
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

/** Base of the order tests: places and pays orders through the app's data manager and reads the order tabs. */
public abstract class OrderTest extends AppTest {

    /** Places an order as the ordering page sends it (goods "price_id,price,count|"), with its id and sn. */
    protected OrderResultModel placeOrder(String goods) {
        String json = MtjDataManager.addOrder(UserInfoUtils.getUserId(app()), "张三", "13900000000", "1", "2030-01-01 10:00",
                "北京市东城区东长安街", "3号", "北京市丰台区莲花池东路118号", "5号", "0", "易碎", "1", "2", goods, "0",
                "39.9153", "116.4039", "39.9013", "116.3286");
        return HHModelUtils.getModel("code", "result", OrderResultModel.class, json, true);
    }

    /** Pays the deposit (mark 1) or the balance (mark 2) from the user's balance. */
    protected void pay(OrderResultModel o, int mark) {
        assertEquals(100, JsonParse.getResponceCode(MtjDataManager.payWithHybrid(o.getOrder_sn(), "0", "" + mark, "0")));
    }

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
        return find(a.getSupportFragmentManager().getFragments().get(tab).getView());
    }

    protected static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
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

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
