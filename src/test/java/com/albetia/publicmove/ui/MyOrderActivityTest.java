/*
 * Checks the my-orders page. Orders are placed through the server and moved between states by
 * paying and rating, then the page's tabs are read. The rows show newest first: tab 0 lists all
 * orders, tab 1 the ones still awaiting payment, and tab 2 the ones to review. The first test
 * fills more than one page and scrolls to load the rest. The second cancels and deletes orders,
 * including one whose state changed behind the page's back. The third checks that the page's local
 * broadcast receiver is added on setup and removed on destroy.
 */
package com.albetia.publicmove.ui;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.albetia.publicmove.R;
import com.albetia.publicmove.model.OrderResultModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the tabs by state, paging, the detail, cancel and delete. */
public class MyOrderActivityTest extends OrderTest {

    @Test
    public void tabsListOrdersByStatePageAndOpenTheDetail() {
        loginNewUser();
        // 29 plus the 3 below makes 32 orders, more than one page holds.
        for (int i = 0; i < 29; i++) placeOrder("1", "111,30.0,1|");
        OrderResultModel review = placeOrder("1", "111,30.0,1|"), balance = placeOrder("1", "111,30.0,1|"), deposit = placeOrder("1", "111,30.0,1|");
        pay(review, 1);
        pay(review, 2);
        pay(balance, 1);
        MyOrderActivity a = myOrders();
        waitRows(a, 2, 1);
        // Tabs 0 and 1 first show 30 rows, a full page, although 32 and 31 orders qualify.
        waitRows(a, 0, 30);
        waitRows(a, 1, 30);
        assertEquals("待付款", ((ViewPager) a.findViewById(R.id.pt_vp_my_order)).getAdapter().getPageTitle(1));
        // Only the order paid twice is waiting for review.
        assertEquals(review.getOrder_id(), rows(a, 2).get(0).getOrder_id());
        // Row 0 is the newest order, still awaiting its deposit; row 1 is the order that has paid
        // its deposit and awaits its balance.
        View r = row(a, 0, 0);
        assertEquals("待付定金", text(r, R.id.tv_my_order_state));
        assertEquals("支付定金", text(r, R.id.tv_my_order_caozuo));
        assertEquals("待付尾款", text(row(a, 0, 1), R.id.tv_my_order_state));
        assertEquals("补款", text(row(a, 0, 1), R.id.tv_my_order_cancel));
        assertEquals("去评价", text(row(a, 2, 0), R.id.tv_my_order_caozuo));
        // scrolling to the end of a full page brings the next one
        ListView l = list(a, 0);
        // Scrolling past the end loads the second page, bringing tab 0 to all 32.
        l.smoothScrollBy(100000, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitRows(a, 0, 32);
        // a row opens its detail
        l.performItemClick(null, l.getHeaderViewsCount() + 1, 0);
        assertEquals(balance.getOrder_id(), nextStarted(OrderDetailActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void cancelAnOrderAwaitingDepositAndDeleteAFinishedOne() {
        loginNewUser();
        // Placed in this order, so the list shows cancel, keep, paid, done from the top.
        OrderResultModel done = placeOrder("1", "111,30.0,1|"), paid = placeOrder("1", "111,30.0,1|"), keep = placeOrder("1", "111,30.0,1|"),
                cancel = placeOrder("1", "111,30.0,1|");
        pay(done, 1);
        pay(done, 2);
        // Once rated, done leaves tab 1, which is why tab 1 holds 3 rows and tab 0 holds 4.
        rate(done);
        MyOrderActivity a = myOrders();
        waitRows(a, 0, 4);
        waitRows(a, 1, 3);
        // Cancelling row 0 removes that order from tab 0, so keep comes first and tab 1 falls to
        // 2.
        row(a, 0, 0).findViewById(R.id.tv_my_order_cancel).performClick();
        waitForToast("订单已取消");
        assertEquals(keep.getOrder_id(), rows(a, 0).get(0).getOrder_id());
        waitRows(a, 1, 2);
        // an order whose deposit was paid meanwhile is not cancelled
        pay(paid, 1);
        row(a, 0, 1).findViewById(R.id.tv_my_order_cancel).performClick();
        waitForToast("订单已支付定金，不能取消");
        assertEquals(3, rows(a, 0).size());
        // Row 2 is the rated order, whose action button now deletes it.
        View r = row(a, 0, 2);
        assertEquals("删除", text(r, R.id.tv_my_order_caozuo));
        r.findViewById(R.id.tv_my_order_caozuo).performClick();
        waitForToast("订单已删除");
        waitRows(a, 0, 2);
        assertEquals(paid.getOrder_id(), rows(a, 0).get(1).getOrder_id());
        // a row view reused from an order awaiting its balance shows "cancel" again for one awaiting its deposit
        ListView l = list(a, 0);
        // Row 1's view, which showed "补款" for the order awaiting its balance, is passed as the
        // reused view for keep's position. The adapter must set the cancel label again.
        View reused = l.getAdapter().getView(l.getHeaderViewsCount(), row(a, 0, 1), l);
        assertEquals("取消订单", text(reused, R.id.tv_my_order_cancel));
    }

    @Test
    public void aClosedOrderPageNoLongerHearsPayments() {
        loginNewUser();
        // The receiver map is read by reflection to count the receivers currently registered with
        // LocalBroadcastManager.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app()), "mReceivers");
        int before = receivers.size();
        ActivityController<MyOrderActivity> page = Robolectric.buildActivity(MyOrderActivity.class).setup();
        assertEquals(before + 1, receivers.size());
        // Destroying the page must unregister the receiver it added on setup.
        page.pause().stop().destroy();
        assertEquals(before, receivers.size());
    }
}
