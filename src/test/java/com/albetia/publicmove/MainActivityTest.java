/*
 * Tests the home page and every page it opens, each test first logging in a fresh user. openHome
 * waits until the user name view exists, which these tests take as the sign that the server's data
 * has been drawn. follow starts the next page from the exact intent the previous one launched.
 * Timed behaviour, such as the advert rotation, the drawer slide and the upload, is driven by
 * idling the main looper for set durations. Fields of library and app objects are read through
 * ReflectionHelpers where no getter is used.
 */
package com.albetia.publicmove;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.ZsjCouponModel;
import com.albetia.publicmove.ui.AddOrderActivity;
import com.albetia.publicmove.ui.BanJiaDescActivity;
import com.albetia.publicmove.ui.ChangYongDiZhiActivity;
import com.albetia.publicmove.ui.CouponListActivity;
import com.albetia.publicmove.ui.FaPiaoActivity;
import com.albetia.publicmove.ui.GongSiDetailActivity;
import com.albetia.publicmove.ui.MyOrderActivity;
import com.albetia.publicmove.ui.PingJiaLieBiaoActivity;
import com.albetia.publicmove.ui.WebViewActivity;
import com.albetia.publicmove.ui.ZsjCouponActivity;
import com.albetia.publicmove.ui.ZsjFeedbackActivity;
import com.albetia.publicmove.ui.ZsjSystemMessageActivity;
import com.albetia.publicmove.ui.ZsjSystemSettingActivity;
import com.albetia.publicmove.ui.second.MainShareActivity;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.albetia.publicmove.utils.version.VersionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page and the pages it opens. */
public class MainActivityTest extends AppTest {

    private MainActivity openHome() {
        MainActivity main = start(MainActivity.class, null);
        // The user name view is the same marker the first test uses to know a retried load
        // succeeded.
        waitFor(() -> main.findViewById(R.id.tv_user_name) != null);
        return main;
    }

    private <T extends Activity> T follow(Class<T> cls) {
        // Because the activity gets the very intent nextStarted reports, its extras are whatever
        // the caller put in.
        return start(cls, nextStarted(cls));
    }

    @Test
    public void homePageShowsServerDataAndRetriesAFailedLoad() {
        String phone = loginNewUser();
        placeOrder("3", "");
        // A one-element array lets the lambda pass the started activity out of the offline block.
        MainActivity[] started = new MainActivity[1];
        // The page is created while offline so its first load fails and shows hh_load_failed.
        offline(() -> {
            MainActivity m = started[0] = start(MainActivity.class, null);
            waitFor(() -> m.getString(R.string.hh_load_failed).equals(text(m.getWindow().getDecorView(), R.id.hh_tv_load)));
        });
        MainActivity main = started[0];
        ((View) main.findViewById(R.id.hh_tv_load).getParent()).performClick();
        waitFor(() -> main.findViewById(R.id.tv_user_name) != null);
        View v = main.getWindow().getDecorView();
        assertEquals(phone, text(v, R.id.tv_user_name));
        assertEquals("安心搬家服务有限公司", text(v, R.id.tv_gongsi_name));
        assertEquals("010-62345678", text(v, R.id.tv_gongsi_tel));
        // Two adverts and three services are expected from the server.
        assertEquals(2, ((ViewPager) v.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) v.findViewById(R.id.rvp_pic)).getAdapter().getCount());
        ViewFlipper marquee = v.findViewById(R.id.tv_pao_ma_deng);
        assertTrue(((TextView) marquee.getChildAt(0)).getText().toString().endsWith("1234 预约了小型搬家"));

        // the adverts turn every 3 s, from the last back to the first, and the dots follow
        ViewPager adverts = v.findViewById(R.id.viewpager);
        HHSelectCircleView dots = v.findViewById(R.id.scv_view_posi);
        // With two adverts, the first 3 s moves the pager from 0 to 1, and the next 3 s wraps it
        // back to 0. Each time the dot of the current page must be filled opaque white,
        // 0xFFFFFFFF.
        for (int page : new int[]{1, 0}) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(page, adverts.getCurrentItem());
            assertEquals(0xFFFFFFFF, ((GradientDrawable) dots.getChildAt(page).getBackground()).getColor().getDefaultColor());
        }
    }

    @Test
    public void advertServiceAndCompanyOpenTheirPages() {
        loginNewUser();
        MainActivity main = openHome();
        ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        WebViewActivity advert = follow(WebViewActivity.class);
        WebView web = advert.findViewById(R.id.wv_helper);
        // The advert's page address is the server address plus page/advert/1, and its title
        // becomes the page title.
        assertEquals(System.getProperty("publicmove.server") + "page/advert/1", shadowOf(web).getLastLoadedUrl());
        assertEquals("新人领券立减20元", text(advert.getWindow().getDecorView(), R.id.hh_tv_top_title));

        ((ViewPager) main.findViewById(R.id.rvp_pic)).getChildAt(0).findViewById(R.id.rl_layout).performClick();
        BanJiaDescActivity desc = follow(BanJiaDescActivity.class);
        waitFor(() -> desc.findViewById(R.id.wv_helper) != null);
        WebView descWeb = desc.findViewById(R.id.wv_helper);
        assertTrue(shadowOf(descWeb).getLastLoadDataWithBaseURL().data.contains("<h3>居民搬家</h3>"));
        // The test calls onPageFinished itself, and only after that must the web view be visible.
        shadowOf(descWeb).getWebViewClient().onPageFinished(descWeb, "");
        assertEquals(View.VISIBLE, descWeb.getVisibility());
        desc.findViewById(R.id.tv_xia_dan).performClick();
        // The order button passes the service id "1" on to AddOrderActivity.
        assertEquals("1", nextStarted(AddOrderActivity.class).getStringExtra("serviceId"));

        main.findViewById(R.id.iv_main_gongsi).performClick();
        GongSiDetailActivity company = follow(GongSiDetailActivity.class);
        waitFor(() -> company.findViewById(R.id.pt_vp_my_order) != null);
        // The extra idle lets the pager attach its fragments before they are read by index.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager tabs = company.findViewById(R.id.pt_vp_my_order);
        assertEquals("收费标准", tabs.getAdapter().getPageTitle(1).toString());
        String[] urls = {"page/company/1", "page/cost/1"};
        // Fragments 0 and 1 are the company and cost tabs, each loading its page under the server
        // address.
        for (int i = 0; i < 2; i++) {
            android.support.v4.app.Fragment f = company.getSupportFragmentManager().getFragments().get(i);
            WebView page = f.getView().findViewById(R.id.wv_helper);
            assertEquals(System.getProperty("publicmove.server") + urls[i], shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void couponPopupLeadsToClaimableCoupons() {
        loginNewUser();
        openHome();
        // A user with coupons left to claim gets this popup as soon as the home page opens.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.tv_quan_sure).performClick();
        assertFalse(popup.isShowing());
        CouponListActivity coupons = follow(CouponListActivity.class);
        waitFor(() -> !coupons.findViewById(R.id.hh_tv_load).isShown());
        ListView list = find(coupons.getWindow().getDecorView(), ListView.class);
        int header = list.getHeaderViewsCount();
        assertEquals(2, rows(list));
        // meanwhile the second one is claimed elsewhere
        assertEquals(100, JsonParse.getResponceCode(MtjDataManager.addCoupon(UserInfoUtils.getUserId(app()), "2")));
        // The first data row sits right after the header views.
        list.performItemClick(null, header, 0);
        waitForToast("领取成功");
        // After the first claim the list reloads with one coupon left, and the user's own list
        // confirms the claimed one.
        assertEquals(1, list.getAdapter().getCount() - header);
        List<ZsjCouponModel> mine = HHModelUtils.getModelList("code", "result", ZsjCouponModel.class,
                ZsjDataManager.userCouponList("1", UserInfoUtils.getUserId(app()), 1), true);
        assertEquals("新人搬家券", mine.get(0).getCoupon_name());
        // The remaining row is the coupon claimed elsewhere, so the server answers that it is
        // already taken and the list keeps one row.
        list.performItemClick(null, header, 0);
        waitForToast("您已领取过该优惠券");
        assertEquals(1, list.getAdapter().getCount() - header);

        // nothing left to claim: the list is empty and the home page shows no popup
        CouponListActivity again = start(CouponListActivity.class, null);
        waitFor(() -> again.getString(R.string.hh_no_data).equals(text(again.getWindow().getDecorView(), R.id.hh_tv_load)));
        // Clearing the dialogs means the null check below sees only what the next openHome shows.
        ShadowDialog.reset();
        openHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void changeAvatar() throws IOException {
        loginNewUser();
        // With these permissions granted, clicking the head goes straight to the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openHome();
        ShadowActivity shadow = shadowOf(main);
        File picked = picture(new File(app().getCacheDir(), "picked.jpg"), 0);
        ShadowActivity.IntentForResult crop = null;
        // a cancelled picker crops nothing, a cancelled crop uploads nothing; then both go through
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_OK}) {
            if (crop != null) {
                shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
            }
            main.findViewById(R.id.lv_user_head).performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadow.receiveResult(pick, result, new Intent().setData(Uri.fromFile(picked)));
            crop = shadow.getNextStartedActivityForResult();
            assertEquals(result == Activity.RESULT_OK, crop != null);
        }
        assertEquals(1002, crop.requestCode);
        assertEquals("picked.jpg", crop.intent.getData().getLastPathSegment());
        // No progress dialog yet shows that neither cancel started an upload.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // A picture is written at the EXTRA_OUTPUT path, where the page reads the cropped image
        // from.
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForToast("头像修改成功");
        // After the upload the saved head image points under the server's files/ path.
        waitFor(() -> UserInfoUtils.getUserInfo(app(), "head_image").startsWith(System.getProperty("publicmove.server") + "files/"));
    }

    @Test
    public void hotlineAndDrawerRows() {
        loginNewUser();
        MainActivity main = openHome();
        click(main, R.id.tv_top_zuo);
        DrawerLayout drawer = main.findViewById(R.id.dl_layout);
        // Forty steps of 16 ms give 640 ms of slide, enough for the drawer to open.
        for (int i = 0; i < 40; i++) {
            // Robolectric draws no frames: run the drawer's slide as each frame would
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        click(main, R.id.tv_user_layout_5);
        // The fifth row dials the hotline rather than opening a page.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getDataString());

        // without the location permission the address row only asks for it
        click(main, R.id.tv_user_layout_3);
        // The permission request arrives as an activity start with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // rows and pages are matched by index, so each row must open the page at the same
        // position. Row 3 is listed again because it opens its page once the permission is
        // granted.
        int[] rows = {R.id.tv_user_layout_1, R.id.tv_user_layout_2, R.id.tv_user_layout_3, R.id.tv_user_layout_4,
                R.id.tv_user_layout_6, R.id.tv_user_layout_7, R.id.tv_user_layout_8, R.id.tv_top_you, R.id.tv_top_share};
        Class<?>[] pages = {MyOrderActivity.class, ZsjCouponActivity.class, ChangYongDiZhiActivity.class, FaPiaoActivity.class,
                ZsjSystemSettingActivity.class, ZsjFeedbackActivity.class, ZsjSystemMessageActivity.class,
                PingJiaLieBiaoActivity.class, MainShareActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            nextStarted(pages[i]);
        }
    }

    @Test
    public void inviteSharesTheServersLink() {
        loginNewUser();
        click(openHome(), R.id.tv_top_share);
        MainShareActivity share = follow(MainShareActivity.class);
        waitFor(() -> share.findViewById(R.id.tv_main_share_btn) != null);
        click(share, R.id.tv_main_share_btn);
        // The share button shows a popup whose amount and hint come from the server.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View v = popup.getContentView();
        assertEquals("20", text(v, R.id.tv_window_main_share_money));
        assertEquals("邀请好友一起搬家", text(v, R.id.tv_window_main_share_hint));
        v.findViewById(R.id.tv_main_share_pop_wx).performClick();
        // Choosing the first share option closes the popup and opens a system chooser.
        assertFalse(popup.isShowing());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("好友注册即得搬家优惠券"));
        // The shared text ends with the user's own share link under the server address.
        assertTrue(text.endsWith(System.getProperty("publicmove.server") + "page/share/" + UserInfoUtils.getUserId(app())));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesAndTheVersionCheckIsSilent() throws InterruptedException {
        loginNewUser();
        MainActivity main = openHome();
        // The version helper holds an inner object whose versionModel is set once the server has
        // answered the check.
        Object check = ReflectionHelpers.getField(VersionUtils.getInstence(), "versionUtils");
        waitFor(() -> ReflectionHelpers.getField(check, "versionModel") != null);
        assertNull(toast());
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // Only two windows and no toast mean the version check showed nothing.
        assertEquals(2, windows.size());

        // The same key event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.eixt_soft), toast());
        // the app reads the wall clock: a second press after more than 3 s only warns again
        Thread.sleep(3050);
        // This second press comes over 3 s after the first, so it only warns again and arms a new
        // window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // The third press falls within 3 s of the second and finishes the page.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
