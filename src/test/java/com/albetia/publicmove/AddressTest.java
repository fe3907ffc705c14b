/*
 * Drives the saved-address list and the map address page against the local server started by
 * AppTest. Before each map page opens, the device position is set through the publicmove.location
 * system property. Tests then pump the main looper so located and geocoded results arrive, and
 * check the address field, toasts, the result intent and the server's stored list. Swipes and
 * drags are built by hand from MotionEvent sequences. They open a row's menu, or pull a list past
 * its end to load the next page of thirty.
 */
package com.albetia.publicmove;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.ChangYongDiZhiModel;
import com.albetia.publicmove.ui.ChangYongDiZhiActivity;
import com.albetia.publicmove.ui.ChangYongDiZhiAddActivity;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved addresses and the map address page: locating, tapping the map, searching a place, the city check. */
public class AddressTest extends AppTest {

    /**
     * Fine location is granted before the page starts so it may ask for a position on create, and
     * a null location clears the property so the page starts with none. The looper is idled after
     * start so work posted during setup has run before the caller reads the address field.
     */
    private ChangYongDiZhiAddActivity openMap(String location, Intent intent) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (location == null) {
            System.clearProperty("publicmove.location");
        } else {
            System.setProperty("publicmove.location", location);
        }
        ChangYongDiZhiAddActivity map = start(ChangYongDiZhiAddActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private String address(ChangYongDiZhiAddActivity map) {
        return text(map.getWindow().getDecorView(), R.id.et_map_address);
    }

    /**
     * One down at x=300 on the row's vertical centre, ten moves from 280 to 100 in 20-pixel steps
     * each 20 ms apart, and an up at 100 after 300 ms, which is a 200-pixel leftward drag.
     */
    private void swipeLeft(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 100; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** A slow drag up to the end of the list. */
    private void dragToTheEnd(ListView list) {
        // Idling 100 ms first lets pending layout and posted work settle, so the gesture meets a
        // laid-out list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // 66 moves from y=250 to y=-3000 in 50-pixel steps, each 100 ms after the last, keep the
        // speed at 500 pixels per second. t advances inside the call, so the up comes 1000 ms
        // after the final move.
        for (int y = 250; y >= -3000; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -3000, 0));
    }

    /**
     * System properties outlive a test, so both are cleared to keep a position or a places file
     * from reaching the next test.
     */
    @After
    public void noLocation() {
        System.clearProperty("publicmove.location");
        System.clearProperty("publicmove.places");
    }

    @Test
    public void addASavedAddressOnTheMapSeeItListedAndSwipeItAway() {
        loginNewUser();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built through a controller rather than start() so the same activity can later go through
        // stop and restart.
        ActivityController<ChangYongDiZhiActivity> c = Robolectric.buildActivity(ChangYongDiZhiActivity.class).setup();
        ChangYongDiZhiActivity saved = c.get();
        ArrayList<View> add = new ArrayList<>();
        // findViewsWithText appends to the same list on every attempt, so the wait ends as soon as
        // any attempt has found the add button.
        waitFor(() -> {
            saved.getWindow().getDecorView().findViewsWithText(add, app().getString(R.string.add_dizhi), View.FIND_VIEWS_WITH_TEXT);
            return !add.isEmpty();
        });
        add.get(0).performClick();
        // The click only asks to start the map page; its intent is taken and started here with a
        // fixed position.
        ChangYongDiZhiAddActivity map = openMap("39.9494,116.3308", nextStarted(ChangYongDiZhiAddActivity.class));
        map.findViewById(R.id.mapview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市海淀区中关村南大街33号", address(map));
        type(map, R.id.et_map_address_desc, "1号门");
        click(map, R.id.tv_sure_add);
        waitForToast("地址添加成功");
        assertTrue(map.isFinishing());

        // Stopping and restarting the saved page brings it back to the foreground as after the map
        // page closes, and the new address is then expected in its list.
        c.pause().stop().restart().start().resume();
        ListView list = waitForList(saved.findViewById(android.R.id.content));
        // A further 100 ms lets the list lay out its rows before child views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, rows(list));
        // getChildAt counts header views, so the first data row sits right after them.
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The listed name is the map address followed by the description typed on the map page.
        assertEquals("北京市海淀区中关村南大街33号1号门", text(row, R.id.tv_address_name));
        swipeLeft(list, row);
        // The row's second child is the menu the swipe reveals; a full swipe scrolls the row by
        // exactly the menu's width.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(menu.getWidth(), row.getScrollX());
        menu.getChildAt(0).performClick();
        waitForToast("删除成功");
        // With its only row deleted the list is no longer shown.
        assertFalse(list.isShown());
        // The server is asked directly, and answers 101 for this user's list where the helpers
        // expect 100 on success.
        assertEquals(101, JsonParse.getResponceCode(
                MtjDataManager.getAddressList("1", UserInfoUtils.getUserId(app()))));
    }

    @Test
    public void searchAPlaceInTheCityPickItAndTapTheMap() {
        // No intent class is given; start() sets it to the map page, and the extra opens the page
        // for choosing an address.
        ChangYongDiZhiAddActivity map = openMap("39.9153,116.4039", new Intent().putExtra("choose_address", true));
        assertEquals("北京市东城区东长安街", address(map));
        // nothing found in the city: said so, and no list
        type(map, R.id.et_search_keyword, "虹桥");
        click(map, R.id.iv_search_search);
        waitForToast(app().getString(R.string.serach_fa));
        // A search with no results leaves the results layout gone.
        assertEquals(View.GONE, map.findViewById(R.id.ll_add_search_layout).getVisibility());
        type(map, R.id.et_search_keyword, "站");
        click(map, R.id.iv_search_search);
        ListView found = waitForList(map.findViewById(R.id.ll_add_search_layout));
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_add_search_layout).getVisibility());
        // only the city's stations
        assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount());
        // clickRow counts data rows only, so 1 is the second station.
        clickRow(found, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, map.findViewById(R.id.ll_add_search_layout).getVisibility());
        assertEquals("北京市丰台区永外大街车站路12号", address(map));

        // With the field cleared and the position unchanged, the map tap fills in the picked place
        // again rather than the located one.
        type(map, R.id.et_map_address, "");
        map.findViewById(R.id.mapview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市丰台区永外大街车站路12号", address(map));
        type(map, R.id.et_map_address_desc, "2号楼");
        click(map, R.id.tv_sure_add);
        waitFor(map::isFinishing);
        // The result is read from the shadow because no caller is waiting for it here.
        ChangYongDiZhiModel chosen = (ChangYongDiZhiModel) shadowOf(map).getResultIntent().getSerializableExtra("model");
        assertEquals("北京市丰台区永外大街车站路12号", chosen.getAddress_detail());
        // The coordinates are those of the picked station, not the located 39.9153,116.4039.
        assertEquals("39.8718,116.3853", chosen.getLa() + "," + chosen.getLo());
        assertEquals("2号楼", chosen.getHouse_number());
    }

    @Test
    public void anUnservedCityIsRefusedWithTheServersMessage() {
        loginNewUser();
        ChangYongDiZhiAddActivity map = openMap("30.2420,120.1500", null);
        assertEquals("浙江省杭州市西湖区龙井路1号", address(map));
        // The server's refusal comes back as a toast with its own message, and the page stays open
        // for another try.
        click(map, R.id.tv_sure_add);
        waitForToast("杭州暂未开通服务");
        assertFalse(map.isFinishing());

        // no fix, and a tap far from every place: no address, nothing is asked
        ChangYongDiZhiAddActivity none = openMap(null, null);
        none.findViewById(R.id.mapview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", address(none));
        click(none, R.id.tv_sure_add);
        // toast() is read at once, not waited for, so the hint must be shown by the click itself.
        assertEquals(app().getString(R.string.hint_address), toast());
        // Neither the refused nor the empty attempt stored an address for the user.
        assertEquals(101, JsonParse.getResponceCode(
                MtjDataManager.getAddressList("1", UserInfoUtils.getUserId(app()))));
    }

    @Test
    public void savedAddressesComeThirtyAPageAndTheNextLoadsAtTheEnd() {
        loginNewUser();
        // Thirty-one addresses are added from 31 down to 1; the test expects address 31 alone on
        // the second page.
        for (int i = 31; i > 0; i--) {
            MtjDataManager.addAddress("39.9", "116.4", "", "地址" + i, UserInfoUtils.getUserId(app()));
        }
        ChangYongDiZhiActivity saved = start(ChangYongDiZhiActivity.class, null);
        ListView list = waitForList(saved.findViewById(android.R.id.content));
        // A single footer shows while only 30 of the 31 rows have loaded.
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(30, rows(list));
        dragToTheEnd(list);
        // The footer goes once the second page, holding the one remaining row, has arrived.
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(31, rows(list));
        assertEquals("地址31", text(list.getAdapter().getView(31, null, list), R.id.tv_address_name));
    }

    @Test
    public void searchResultsComeThirtyAPageAndTheLoadingFooterGoesAfterTheLast() throws Exception {
        // Each line holds a name, an address, two city columns and the coordinates, all 35 at the
        // located point; the file's path goes to the app through publicmove.places.
        File places = File.createTempFile("places", ".tsv");
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 35; i++) {
            sb.append("小区").append(i).append("\t北京市东城区").append(i).append("号\t北京市\t北京市\t39.9153\t116.4039\n");
        }
        Files.write(places.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("publicmove.places", places.getPath());
        try {
            ChangYongDiZhiAddActivity map = openMap("39.9153,116.4039", null);
            type(map, R.id.et_search_keyword, "小区");
            click(map, R.id.iv_search_search);
            ListView found = waitForList(map.findViewById(R.id.ll_add_search_layout));
            assertEquals(1, found.getFooterViewsCount());
            assertEquals(30, rows(found));
            dragToTheEnd(found);
            // Only once the last five rows have arrived is the footer, placed after the last row,
            // expected to be gone.
            waitFor(() -> rows(found) == 35);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, found.getFooterViewsCount());
        } finally {
            // Deleted in finally so a failed assertion leaves no file behind; the @After method
            // clears the property.
            places.delete();
        }
    }
}
