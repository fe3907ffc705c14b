/*
 * Walks one order through the detail page: placed, deposit paid, balance paid, then rated. Each
 * stage is made through the data-manager helpers. A pause and resume of the same activity makes
 * the page read the order again, and the test waits for the action button's label to change before
 * it checks the fee name, the amount and what the button opens. Expected amounts come from the
 * server's detail model, fetched once right after the order is placed.
 */
package com.albetia.publicmove.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.publicmove.R;
import com.albetia.publicmove.model.OrderDetailModel;
import com.albetia.publicmove.model.OrderResultModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Order detail: the server's order, and the next step by its state. */
public class OrderDetailActivityTest extends OrderTest {

    @Test
    public void showsTheOrderAndItsNextStepByState() {
        loginNewUser();
        OrderResultModel o = placeOrder("1", "111,30.0,1|121,40.0,2|");
        OrderDetailModel m = detail(o);
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", o.getOrder_id())).setup();
        OrderDetailActivity a = c.get();
        View d = a.getWindow().getDecorView();
        // The page's fields are filled only after setup returns, so the test waits for the action
        // button before reading any text.
        waitFor(() -> a.findViewById(R.id.tv_zhifu_ding_jin) != null);
        assertEquals("支付定金", text(d, R.id.tv_zhifu_ding_jin));
        assertEquals("预付款(定金)", text(d, R.id.tv_feiyong_name));
        assertEquals(m.getPrepay_fees() + "元", text(d, R.id.tv_order_detail_feiyong));
        assertEquals("0.00元", text(d, R.id.tv_order_detail_dikou));
        assertEquals("2030-01-01 10:00", text(d, R.id.tv_order_detail_time));
        assertEquals("北京市东城区东长安街3号(电梯房)", text(d, R.id.tv_sure_order_kaishi));
        assertEquals("北京市丰台区莲花池东路118号5号(1-3层(无电梯))", text(d, R.id.tv_sure_order_jieshu));
        assertEquals("备注：易碎", text(d, R.id.tv_order_detail_beizhu));
        // two goods rows, then base, distance, distance fee, both floor fees and the total
        LinearLayout rows = a.findViewById(R.id.ll_add_zifei);
        assertEquals(8, rows.getChildCount());
        // Child 1 is the second goods entry of the placed order, priced 40.0 with a count of 2:
        // 40.0 × 2 = 80.00.
        assertEquals("80.00", text(rows.getChildAt(1), R.id.ll_sure_order_price));
        // Index 3 is the distance row, after the two goods rows (0 and 1) and the base fee (2);
        // index 7 is the total.
        assertEquals(m.getDistance() + "Km", text(rows.getChildAt(3), R.id.ll_sure_order_price));
        assertEquals(m.getTotal_price(), text(rows.getChildAt(7), R.id.ll_sure_order_price));
        Bundle b = payStarted(a);
        assertEquals(o.getOrder_sn(), b.getString("order_sn"));
        assertEquals(m.getPrepay_fees(), b.getString("money"));
        // Mark 1 tells the pay page this is the deposit; the balance step below expects 2.
        assertEquals(1, b.getInt("mark"));

        // back on the page after paying, the order is read again
        pay(o, 1);
        c.pause().resume();
        waitFor(() -> "支付尾款".equals(text(d, R.id.tv_zhifu_ding_jin)));
        assertEquals("尾款", text(d, R.id.tv_feiyong_name));
        assertEquals(m.getFinal_payment() + "元", text(d, R.id.tv_order_detail_feiyong));
        // The page has set RESULT_OK for its caller by the time the balance label shows.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        b = payStarted(a);
        assertEquals(m.getFinal_payment(), b.getString("money"));
        assertEquals(2, b.getInt("mark"));

        pay(o, 2);
        c.pause().resume();
        waitFor(() -> "去评价".equals(text(d, R.id.tv_zhifu_ding_jin)));
        // Once both payments are made, the fee line shows the whole total instead of a part.
        assertEquals(m.getTotal_price() + "元", text(d, R.id.tv_order_detail_feiyong));
        click(a, R.id.tv_zhifu_ding_jin);
        assertEquals(o.getOrder_id(), nextStarted(AddPingJiaActivity.class).getStringExtra("order_id"));

        rate(o);
        c.pause().resume();
        // After rating, the action button is hidden and the fee label falls back to the plain one.
        waitFor(() -> a.findViewById(R.id.tv_zhifu_ding_jin).getVisibility() == View.GONE);
        assertEquals("费用", text(d, R.id.tv_feiyong_name));
    }

    /**
     * Clicks the action button and returns the "bundle" extra of the PayActivity intent that the
     * click started.
     */
    private Bundle payStarted(Activity a) {
        click(a, R.id.tv_zhifu_ding_jin);
        return nextStarted(PayActivity.class).getBundleExtra("bundle");
    }
}
