/*
 * Checks the three tab fragments of the coupon page against coupons given to a fresh user through
 * the data managers. One coupon is spent on an order before the page opens. The server object is
 * then reached by reflection and every coupon's end date moved back a day, and a second page must
 * show the unspent coupon under the third tab. tab() waits until a fragment shows either its list
 * or the no-data text, then reads each row as amount and name.
 */
package com.albetia.publicmove;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.ZsjCouponModel;
import com.albetia.publicmove.ui.ZsjCouponActivity;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My coupons: the unused, used and expired tabs of ZsjCouponActivity. */
public class CouponTest extends AppTest {

    /** The rows of the tab of a state as "amount name", once it has loaded; none when it shows no data. */
    private List<String> tab(ZsjCouponActivity coupons, String state) {
        // Fragments are matched by their state argument, so their order in the manager does not
        // matter; get() fails the test if none matches.
        Fragment f = coupons.getSupportFragmentManager().getFragments().stream()
                .filter(x -> state.equals(x.getArguments().getString("state"))).findFirst().get();
        ArrayList<View> noData = new ArrayList<>();
        // Done once the list or the no-data text is showing; noData keeps any match found, and the
        // row loop below then reads nothing.
        waitFor(() -> {
            ListView list = find(f.getView(), ListView.class);
            if (list != null && list.isShown()) {
                return true;
            }
            f.getView().findViewsWithText(noData, app().getString(R.string.hh_no_data), View.FIND_VIEWS_WITH_TEXT);
            return !noData.isEmpty() && noData.get(0).isShown();
        });
        List<String> rows = new ArrayList<>();
        ListView list = find(f.getView(), ListView.class);
        // Rows start after the headers and stop before the footers; when the no-data text was
        // found, the condition fails before the list is read.
        for (int r = list == null ? 0 : list.getHeaderViewsCount(); noData.isEmpty() && r < list.getAdapter().getCount()
                - list.getFooterViewsCount(); r++) {
            View row = list.getAdapter().getView(r, null, list);
            rows.add(text(row, R.id.tv_coupon_amount) + " " + text(row, R.id.tv_coupon_name));
        }
        return rows;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theThreeTabsListUnusedUsedAndExpiredCoupons() throws Exception {
        loginNewUser();
        String uid = UserInfoUtils.getUserId(app());
        MtjDataManager.addCoupon(uid, "1");
        MtjDataManager.addCoupon(uid, "2");
        // The user's coupons of state 1 are fetched, and the first, worth 50, supplies the coupon
        // id for the order below.
        ZsjCouponModel fifty = HHModelUtils.getModelList("code", "result", ZsjCouponModel.class,
                ZsjDataManager.userCouponList("1", uid, 1), true).get(0);
        assertEquals("50", fifty.getAmount());
        // The order carries the 50 coupon's id, which is expected to move that coupon to the used
        // tab.
        MtjDataManager.addOrder(uid, "王先生", "13912345678", "1", "2030-01-01 10:00", "北京市东城区东长安街", "",
                "北京市海淀区中关村大街", "", "0", "", "1", "1", "111,30,1|", fifty.getCoupon_id(),
                "39.9153", "116.4039", "39.9843", "116.3176");

        ZsjCouponActivity coupons = start(ZsjCouponActivity.class, null);
        ArrayList<View> titles = new ArrayList<>();
        // The tab strip carries the titles, and exactly one view shows 已过期.
        coupons.findViewById(R.id.pst_coupon).findViewsWithText(titles, "已过期", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        assertEquals("[￥20 新人搬家券]", tab(coupons, "1").toString());
        assertEquals("[￥50 满500减50]", tab(coupons, "2").toString());
        assertEquals("[]", tab(coupons, "3").toString());
        // listed only: a tap chooses nothing here
        clickRow(find(coupons.getSupportFragmentManager().getFragments().get(0).getView(), ListView.class), 0);
        assertFalse(coupons.isFinishing());

        // a month later the unused one has run out
        Field f = AppTest.class.getDeclaredField("server");
        f.setAccessible(true);
        Object server = f.get(null);
        f = server.getClass().getDeclaredField("coupons");
        f.setAccessible(true);
        for (Map<String, Object> c : (List<Map<String, Object>>) f.get(server)) {
            // Yesterday's date puts every end time in the past, so the unused coupon is expected
            // under the third tab while the used one stays in the second.
            c.put("end_time", LocalDate.now().minusDays(1).toString());
        }
        // A new page is started so every tab loads again from the server.
        coupons = start(ZsjCouponActivity.class, null);
        assertEquals("[]", tab(coupons, "1").toString());
        assertEquals("[￥50 满500减50]", tab(coupons, "2").toString());
        assertEquals("[￥20 新人搬家券]", tab(coupons, "3").toString());
    }
}
