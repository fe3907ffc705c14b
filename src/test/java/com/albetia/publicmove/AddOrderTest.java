/*
 * Robolectric tests drive AddOrderActivity through the AppTest helpers, much as a user would. They
 * open the page for service 1 after granting fine location and setting the publicmove.location
 * property, then fill in the time, contact, addresses, floors, goods and coupon. They check what
 * the page shows and what MtjDataManager stores. Child pages are started from the intent the page
 * asked for, run, and their results handed back, so nextStarted, start and deliver must come in
 * that order. The three tests cover a full submit, the refusal of incomplete input before any
 * request, and how goods lines count and total.
 */
package com.albetia.publicmove;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.OrderDetailModel;
import com.albetia.publicmove.ui.AddOrderActivity;
import com.albetia.publicmove.ui.ChangYongDiZhiAddActivity;
import com.albetia.publicmove.ui.ChooseFlowerActivity;
import com.albetia.publicmove.ui.SureOrderActivity;
import com.albetia.publicmove.ui.XuanZeDiZhiActivity;
import com.albetia.publicmove.ui.ZsjCouponActivity;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing a move order on AddOrderActivity, submitting it and seeing its price confirmed. */
public class AddOrderTest extends AppTest {

    private AddOrderActivity open() {
        // The permission and the property are both set before start, so they are in place when the
        // activity is created.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("publicmove.location", "39.9153,116.4039");
        AddOrderActivity order = start(AddOrderActivity.class, new Intent().putExtra("serviceId", "1"));
        // The page counts as ready once the next button exists, and open returns only after that.
        waitFor(() -> order.findViewById(R.id.tv_order_next) != null);
        return order;
    }

    /** Starts the activity the page asked for, runs it, and hands its result back. */
    private <T extends Activity> void child(Activity caller, Class<T> cls, Consumer<T> use) {
        // The intent the page asked for carries the child's extras. A copy of it starts the child,
        // so the child sees the same extras.
        Intent asked = nextStarted(cls);
        T a = start(cls, new Intent(asked));
        use.accept(a);
        // use must make the child finish itself; waitFor holds until then, and only afterwards is
        // the result delivered to the caller.
        waitFor(a::isFinishing);
        deliver(caller, asked, a);
    }

    /** Picks a time in the time window, the given minutes from now. */
    private void pickTime(AddOrderActivity order, int minutesAhead) {
        click(order, R.id.tv_order_start_time);
        PopupWindow w = shadowOf(app()).getLatestPopupWindow();
        // Child 1 of the window's root is the picker row, and child 0 is the confirm button,
        // matching TimePopupWindow's layout.
        ViewGroup row = (ViewGroup) ((ViewGroup) w.getContentView()).getChildAt(1);
        Calendar c = Calendar.getInstance();
        // Example: 120 minutes ahead of 23:30 gives 01:30 on the next day, because add rolls the
        // date over.
        c.add(Calendar.MINUTE, minutesAhead);
        // Values follow the picker order: year, month, day, hour, minute. The month gets +1
        // because Calendar months start at 0.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) row.getChildAt(i)).setValue(values[i]);
        }
        // Confirm builds the Date from these values with zero seconds, so "59 minutes ahead" can
        // come out a little under 59 minutes.
        w.getContentView().findViewWithTag("time_sure").performClick();
    }

    private void pickFloor(AddOrderActivity order, int id, int row) {
        click(order, id);
        // row is an index into the floor list shown on the child page; picking it finishes that
        // page.
        child(order, ChooseFlowerActivity.class, f -> clickRow(waitForList(f.findViewById(android.R.id.content)), row));
    }

    /** Taps goods tag i and then price class row of its popup. */
    private void addGoods(AddOrderActivity order, int tag, int row) {
        // The popup that was open before is kept, so the wait below can tell when this tag's popup
        // has opened.
        PopupWindow before = shadowOf(app()).getLatestPopupWindow();
        ((ViewGroup) order.findViewById(R.id.flu_clazz)).getChildAt(tag).performClick();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != before);
        // Taps the given row of the new popup's list, which is the row the listener receives as
        // position.
        clickRow(find(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class), row);
    }

    private String total(Activity a) {
        // Keeps only the digits and points of the total label, so assertions compare bare numbers
        // such as 200.0.
        return text(a.getWindow().getDecorView(), R.id.tv_order_total).replaceAll("[^0-9.]", "");
    }

    @After
    public void noLocation() {
        // Cleared after each test so the property does not carry over into later tests in the same
        // JVM.
        System.clearProperty("publicmove.location");
    }

    @Test
    public void composeAndSubmitAnOrder() {
        String phone = loginNewUser();
        String uid = UserInfoUtils.getUserId(app());
        // The saved address and the coupon are added for this user before the page opens, so the
        // address and coupon lists can show them.
        MtjDataManager.addAddress("39.9843", "116.3176", "", "北京市海淀区中关村大街", uid);
        MtjDataManager.addCoupon(uid, "1");
        AddOrderActivity order = open();
        View page = order.getWindow().getDecorView();
        // Before any input the total is 200.0, the same figure the confirm page later lists as
        // 基本费用 200.00.
        assertEquals("200.0", total(order));
        assertEquals(phone, text(page, R.id.et_order_tel));

        pickTime(order, 120);
        String time = text(page, R.id.tv_order_start_time);
        type(order, R.id.et_order_constant, "王先生");
        // the start on the map, at the located point
        click(order, R.id.tv_order_start_address);
        child(order, ChangYongDiZhiAddActivity.class, map -> {
            // Waits until the map page shows the located address before tapping the map and
            // confirming.
            waitFor(() -> "北京市东城区东长安街".equals(text(map.getWindow().getDecorView(), R.id.et_map_address)));
            map.findViewById(R.id.mapview).performClick();
            click(map, R.id.tv_sure_add);
        });
        // the end from the saved addresses
        click(order, R.id.tv_order_end_address);
        child(order, ChangYongDiZhiAddActivity.class, map -> {
            click(map, R.id.tv_sure_chang);
            // A nested child: XuanZeDiZhiActivity is started from the map page, not from the order
            // page, and its row 0 is the saved address added above.
            child(map, XuanZeDiZhiActivity.class, x -> clickRow(waitForList(x.findViewById(R.id.vp_my_address)), 0));
        });
        assertEquals("北京市海淀区中关村大街", text(page, R.id.tv_order_end_address));
        pickFloor(order, R.id.et_order_start_flower, 1);
        pickFloor(order, R.id.et_order_end_flower, 2);
        click(order, R.id.tv_order_next);
        // Next is refused while no goods line exists.
        assertEquals(app().getString(R.string.hint_add_goods), toast());

        // fridge, two doors, twice; a single bed, then one more with +
        addGoods(order, 0, 1);
        addGoods(order, 0, 1);
        addGoods(order, 1, 0);
        ViewGroup lines = order.findViewById(R.id.ll_order_obj);
        lines.getChildAt(1).findViewById(R.id.tv_order_add).performClick();
        assertEquals("2", text(lines.getChildAt(0), R.id.tv_order_count));
        // Worked numbers: 100.0 at count 2 means fridge row 1 costs 50 each, and 80.0 at count 2
        // means bed row 0 costs 40 each.
        assertEquals("100.0元", text(lines.getChildAt(0), R.id.tv_order_price));
        assertEquals("80.0元", text(lines.getChildAt(1), R.id.tv_order_price));
        click(order, R.id.tv_pay_youhui_choose);
        // The coupon page shows its list inside its first fragment, and row 0 is the coupon added
        // for this user.
        child(order, ZsjCouponActivity.class, c -> clickRow(waitForList(c.getSupportFragmentManager().getFragments().get(0).getView()), 0));
        assertEquals("优惠券抵扣20元", text(page, R.id.tv_pay_youhui));
        type(order, R.id.et_order_memo, "冰箱小心");
        // The shown total is captured before submitting, for the comparison with the stored order
        // below.
        String shown = total(order);

        click(order, R.id.tv_order_next);
        Intent sure = nextStarted(SureOrderActivity.class);
        // Submitting starts SureOrderActivity with the new order_id and finishes the order page.
        assertTrue(order.isFinishing());
        OrderDetailModel stored = HHModelUtils.getModel("code", "result", OrderDetailModel.class,
                MtjDataManager.getOrderDetail(sure.getStringExtra("order_id")), true);
        assertEquals(time, stored.getCarry_time());
        assertEquals("冰箱小心", stored.getOrder_memo());
        assertEquals("北京市东城区东长安街", stored.getStart_address());
        // Stored with two decimals, while the page showed 20元.
        assertEquals("20.00", stored.getCoupon_amount());
        // the total shown adds up the same as the server's
        assertEquals(Double.parseDouble(stored.getTotal_price()), Double.parseDouble(shown), 0.01);

        SureOrderActivity s = start(SureOrderActivity.class, sure);
        waitFor(() -> s.findViewById(R.id.ll_add_zifei) != null);
        View confirm = s.getWindow().getDecorView();
        // The start floor picked as row 1 appears in brackets after the start address.
        assertEquals("北京市东城区东长安街(1-3层(无电梯))", text(confirm, R.id.tv_sure_order_kaishi));
        ViewGroup rows = s.findViewById(R.id.ll_add_zifei);
        StringBuilder breakdown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            breakdown.append(text(rows.getChildAt(i), R.id.ll_sure_order_name)).append('=')
                    .append(text(rows.getChildAt(i), R.id.ll_sure_order_price)).append(';');
        }
        // Fixed parts: 100.00 and 80.00 for the goods, base 200.00, start floor 20.00 and end
        // floor 50.00. Distance, long-distance fee, total and prepay are taken from the stored
        // order, so the expected string holds wherever the route ends up.
        assertEquals("冰箱 双门 ×2=100.00;床 单人床 ×2=80.00;基本费用=200.00;实际距离=" + stored.getDistance()
                + "Km;远距离费用=" + stored.getDistance_fess() + ";出发地楼层费用=20.00;目的地楼层费用=50.00;合计="
                + stored.getTotal_price() + "(已优惠20.00元);预付款(定金)=" + stored.getPrepay_fees() + ";", breakdown.toString());
    }

    @Test
    public void missingFieldsAndEarlyTimesAreRefusedBeforeAnyRequest() {
        loginNewUser();
        AddOrderActivity order = open();
        // With nothing filled in, the first check reached is the time.
        click(order, R.id.tv_order_next);
        assertEquals(app().getString(R.string.hint_add_order_time), toast());
        // an hour ahead at the least
        pickTime(order, 59);
        // 59 minutes is refused at pick time and leaves no time set, so next still asks for a
        // time.
        assertEquals(app().getString(R.string.choose_time_error), toast());
        click(order, R.id.tv_order_next);
        assertEquals(app().getString(R.string.hint_add_order_time), toast());
        pickTime(order, 61);
        // 61 minutes is accepted. The phone filled in from the login is then cleared to reach the
        // phone check.
        type(order, R.id.et_order_tel, "");
        click(order, R.id.tv_order_next);
        assertEquals(app().getString(R.string.hint_add_order_tel), toast());
        // Ten digits, one short of an 11-digit mobile number, is refused as a format error.
        type(order, R.id.et_order_tel, "1391234567");
        click(order, R.id.tv_order_next);
        assertEquals(app().getString(R.string.tel_format_error), toast());
        type(order, R.id.et_order_tel, "13912345678");
        click(order, R.id.tv_order_next);
        assertEquals(app().getString(R.string.hint_add_order_constant), toast());
        type(order, R.id.et_order_constant, "王先生");
        click(order, R.id.tv_order_next);
        assertEquals(app().getString(R.string.hint_add_order_start_address), toast());
        // No page was started, and the order list query for this user answers with code 101.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(101, JsonParse.getResponceCode(MtjDataManager.getMyOrderList(UserInfoUtils.getUserId(app()), "1", "0")));
    }

    @Test
    public void goodsLinesCountByTheirCurrentPlaceAndGoAtZeroOnlyWhenConfirmed() {
        AddOrderActivity order = open();
        addGoods(order, 0, 0);
        addGoods(order, 1, 0);
        // 270.0 = 200 base + 30 for fridge row 0 + 40 for bed row 0.
        assertEquals("270.0", total(order));
        ViewGroup lines = order.findViewById(R.id.ll_order_obj);
        View fridge = lines.getChildAt(0), bed = lines.getChildAt(1);
        fridge.findViewById(R.id.tv_order_cut).performClick();
        // Cutting a line whose count is 1 asks first; cancel keeps the line at 1.
        tapInDialog(app().getString(android.R.string.cancel));
        assertEquals("1", text(fridge, R.id.tv_order_count));
        fridge.findViewById(R.id.tv_order_cut).performClick();
        // OK removes the line, and the total drops by 30 to 240.0.
        tapInDialog(app().getString(android.R.string.ok));
        assertEquals(1, lines.getChildCount());
        assertEquals("240.0", total(order));
        // the bed line is now the first
        bed.findViewById(R.id.tv_order_add).performClick();
        // The bed view reference still works after the line above it is removed. One more bed
        // gives 2 × 40 = 80.0 and a total of 200 + 80 = 280.0.
        assertEquals("2", text(bed, R.id.tv_order_count));
        assertEquals("80.0元", text(bed, R.id.tv_order_price));
        assertEquals("280.0", total(order));
    }
}
