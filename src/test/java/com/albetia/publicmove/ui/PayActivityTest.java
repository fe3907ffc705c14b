/*
 * Checks the pay page for balance, Alipay and WeChat payments, and for extra amounts, always
 * starting from a newly logged-in user with a freshly placed order. A page is opened either from a
 * row of the order tabs or straight from a built bundle. A pay method's check box is ticked, then
 * the page is confirmed, and the test reads the toast, whether the page finished, and the server's
 * order state. The Alipay and WeChat helpers succeed only when their static paid flag is set by
 * reflection, and that flag is reset after every test.
 */
package com.albetia.publicmove.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.albetia.publicmove.R;
import com.albetia.publicmove.model.OrderResultModel;
import com.albetia.publicmove.wxapi.AlipayTools;

import net.sourceforge.simcpux.WXPayTools;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying the deposit, the balance and an extra amount; refusals; Alipay and WeChat. */
public class PayActivityTest extends OrderTest {

    /**
     * The paid flags are static, so a flag left set would let a later test's payment succeed.
     */
    @After
    public void unpaid() throws Exception {
        setPaid(AlipayTools.class, false);
        setPaid(WXPayTools.class, false);
    }

    private static void setPaid(Class<?> billing, boolean paid) throws Exception {
        // getDeclaredField reaches the private field; set with a null target works because the
        // field is static.
        Field f = billing.getDeclaredField("paid");
        f.setAccessible(true);
        f.set(null, paid);
    }

    /** Opens the pay page that a button of the order's row asks for. */
    private PayActivity payFromRow(MyOrderActivity a, int tab, int button) {
        // Under Robolectric a click only records the started intent, so that intent is replayed
        // through start to get a live page.
        row(a, tab, 0).findViewById(button).performClick();
        return start(PayActivity.class, nextStarted(PayActivity.class));
    }

    private PayActivity payPage(OrderResultModel o, int mark) {
        Bundle b = new Bundle();
        b.putString("order_sn", o.getOrder_sn());
        // The money is the deposit whatever the mark is; every caller here passes mark 1.
        b.putString("money", detail(o).getPrepay_fees());
        b.putInt("mark", mark);
        return start(PayActivity.class, new Intent().putExtra("bundle", b));
    }

    /**
     * way is the id of a pay-method check box, which must be ticked before the confirm button
     * takes effect.
     */
    private void payWith(Activity p, int way) {
        click(p, way);
        click(p, R.id.tv_pay_sure);
    }

    @Test
    public void payDepositThenBalanceFromTheBalance() {
        loginNewUser();
        OrderResultModel o = placeOrder("1", "111,30.0,1|");
        String prepay = detail(o).getPrepay_fees();
        MyOrderActivity a = myOrders();
        waitRows(a, 0, 1);
        PayActivity p = payFromRow(a, 0, R.id.tv_my_order_caozuo);
        assertEquals("支付金额：" + prepay, text(p.getWindow().getDecorView(), R.id.tv_pay_title));
        payWith(p, R.id.cb_pay_balance);
        waitForToast("支付成功");
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // "paySu" refreshes the tabs
        waitFor(() -> "1".equals(rows(a, 0).get(0).getOrder_state()));
        assertEquals("支付尾款", text(row(a, 0, 0), R.id.tv_my_order_caozuo));

        p = payFromRow(a, 1, R.id.tv_my_order_caozuo);
        // The order now waits for its balance, so its row in the to-pay tab asks for mark 2.
        assertEquals(2, p.getIntent().getBundleExtra("bundle").getInt("mark"));
        payWith(p, R.id.cb_pay_balance);
        // After the balance, the order moves to the to-review tab, leaves the to-pay tab, and its
        // server state becomes 2.
        waitRows(a, 2, 1);
        waitRows(a, 1, 0);
        assertEquals("2", detail(o).getOrder_state());
    }

    @Test
    public void refusals() {
        loginNewUser();
        // the deposit of nine pianos is more than a new user's balance of 500
        OrderResultModel big = placeOrder("1", "131,300.0,9|");
        PayActivity p = payPage(big, 1);
        // Confirming with no method ticked is refused with a toast.
        click(p, R.id.tv_pay_sure);
        assertEquals("请选择支付方式", toast());
        payWith(p, R.id.cb_pay_balance);
        waitForToast("余额不足");
        // a pay result broadcast from outside the app is not heard
        p.sendBroadcast(new Intent("pay_state_success"));
        // Running the main looper lets any receiver handle the broadcast before the test checks
        // that the page is still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(p.isFinishing());
        assertEquals("0", detail(big).getOrder_state());
        // no extra amount before the deposit is paid
        p = start(PayActivity.class, new Intent().putExtra("order_id", big.getOrder_id()).putExtra("isPay", false));
        type(p, R.id.et_pay_money, "10");
        payWith(p, R.id.cb_pay_balance);
        waitForToast("该订单无需支付");
    }

    @Test
    public void alipayAndWechatEndUnpaidUnlessATestPays() throws Exception {
        loginNewUser();
        OrderResultModel o = placeOrder("1", "111,30.0,1|");
        MyOrderActivity a = myOrders();
        waitRows(a, 0, 1);
        PayActivity p = payPage(o, 1);
        // While its flag is false the Alipay helper answers 6001, so the page stays open and
        // WeChat is tried next.
        payWith(p, R.id.cb_pay_alipay);
        payWith(p, R.id.cb_pay_wechat);
        waitForToast("微信支付失败");
        assertFalse(p.isFinishing());

        // paid: the page finishes and the tabs are read again, here with an order placed meanwhile
        setPaid(AlipayTools.class, true);
        placeOrder("1", "111,30.0,1|");
        p = payPage(o, 1);
        payWith(p, R.id.cb_pay_alipay);
        waitForToast("支付成功");
        assertTrue(p.isFinishing());
        // The tab count rising from 1 to 2 shows the list was read again, not kept.
        waitRows(a, 0, 2);
        setPaid(WXPayTools.class, true);
        placeOrder("1", "111,30.0,1|");
        p = payPage(o, 1);
        payWith(p, R.id.cb_pay_wechat);
        // The WeChat result may come after the toast, so the test waits for the page to finish.
        waitFor(p::isFinishing);
        waitRows(a, 0, 3);
    }

    @Test
    public void payAnExtraAmountForAnOrderAwaitingItsBalance() {
        loginNewUser();
        OrderResultModel o = placeOrder("1", "111,30.0,1|");
        pay(o, 1);
        String total = detail(o).getTotal_price();
        MyOrderActivity a = myOrders();
        waitRows(a, 0, 1);
        // For an order in state 1, the row's second button opens the extra-amount form.
        PayActivity p = payFromRow(a, 0, R.id.tv_my_order_cancel);
        View d = p.getWindow().getDecorView();
        assertEquals("补款金额", text(d, R.id.tv_pay_title));
        EditText money = p.findViewById(R.id.et_pay_money);
        assertEquals(View.VISIBLE, money.getVisibility());
        payWith(p, R.id.cb_pay_balance);
        assertEquals("请输入补款金额", toast());
        // typed key by key: a leading point becomes "0.", and no third decimal is taken
        for (String key : ".501".split("")) money.getText().append(key);
        // Key by key: "." becomes "0.", then "0.5", then "0.50", and the "1" is dropped.
        assertEquals("0.50", money.getText().toString());
        click(p, R.id.tv_pay_sure);
        waitForToast("支付成功");
        assertTrue(p.isFinishing());
        // The server's total is the total read before paying plus 0.5, written with two decimals.
        assertEquals(String.format("%.2f", Double.parseDouble(total) + 0.5), detail(o).getTotal_price());
        waitFor(() -> rows(a, 0).get(0).getTotal_price().equals(detail(o).getTotal_price()));
    }
}
