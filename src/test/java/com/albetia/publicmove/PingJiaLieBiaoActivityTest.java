/*
 * Fills the server with 31 reviews through the app's data managers, then checks the review list
 * page. The list first shows 30 rows and loads the last review after being scrolled to the end and
 * let go. That review's photos open the image browser, which pages between them and saves the
 * shown one. A second test opens the browser directly with two entries to check the storage
 * permission prompt, a failed download and an entry without an address.
 */
package com.albetia.publicmove;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.AddPingJiaModel;
import com.albetia.publicmove.model.OrderResultModel;
import com.albetia.publicmove.model.PingJiaLieBiaoModel;
import com.albetia.publicmove.ui.ImageBrowerActivity;
import com.albetia.publicmove.ui.PingJiaLieBiaoActivity;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Everyone's reviews, paged, and their photos in the image browser. */
public class PingJiaLieBiaoActivityTest extends AppTest {

    /** Orders, pays and reviews n moves through the app's data managers; the last review has two photos. */
    private void reviews(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // A new user logs in before reviews 0, 3, 6 and so on; for 31 reviews that is 11
            // users.
            if (i % 3 == 0) {
                loginNewUser();
            }
            OrderResultModel order = placeOrder("3", "");
            pay(order, 1);
            pay(order, 2);
            AddPingJiaModel review = new AddPingJiaModel();
            review.setUser_id(UserInfoUtils.getUserId(app()));
            review.setOrder_id(order.getOrder_id());
            review.setComment_content("评价" + i);
            review.setTotal_score("4");
            review.setAttitude_score("4");
            review.setCar_score("4");
            review.setCompany_score("5");
            List<AddPingJiaModel> photos = new ArrayList<>();
            // The loop runs only for the last review, adding p0.jpg and p1.jpg; with n = 31 that
            // is the review 评价30.
            for (int p = 0; i == n - 1 && p < 2; p++) {
                AddPingJiaModel photo = new AddPingJiaModel();
                photo.setImg_url(picture(new File(app().getCacheDir(), "p" + p + ".jpg"), 0).getPath());
                photos.add(photo);
            }
            // Each review must be accepted with code 100, or the counts below would be off.
            assertEquals(100, JsonParse.getResponceCode(MtjDataManager.addPingJia(review, photos)));
        }
    }

    /** The intent as another activity receives it: its extras go through a Parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound before it is read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Calling size() makes the bundle unparcel its extras now rather than later.
        copy.getExtras().size();
        return copy;
    }

    /** Drags the list to one end, as a finger would. */
    private static void scroll(ListView list, int by) {
        for (int i = 0; i < 40; i++) {
            // Forty steps of 200 px reach the bottom, and steps of -200 px return to the top.
            list.scrollListBy(by);
        }
    }

    @Test
    public void reviewsPageThroughAndPhotosOpenTheBrowser() throws Exception {
        reviews(31);
        PingJiaLieBiaoActivity page = start(PingJiaLieBiaoActivity.class, null);
        waitFor(() -> !page.findViewById(R.id.hh_tv_load).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(page.getWindow().getDecorView(), ListView.class);
        // The first page holds 30 rows even though 31 reviews exist.
        assertEquals(30, rows(list));
        // scrolling to the end of a full page, and letting go, loads the next one
        scroll(list, 200);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The listener is read by reflection and told the scroll went idle, which is what triggers
        // loading the next page.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 31);
        // With every review loaded, no footer remains.
        assertEquals(0, list.getFooterViewsCount());
        scroll(list, -200);
        View first = list.getChildAt(list.getHeaderViewsCount());
        // The newest review comes first, so the top row is the last review written, the one with
        // photos.
        assertEquals("评价30", text(first, R.id.tv_pingjia_message));

        GridView photos = first.findViewById(R.id.most_gv);
        assertEquals(2, photos.getAdapter().getCount());
        // Clicking the second photo opens the browser on it, so the title reads 2/2.
        photos.performItemClick(null, 1, 0);
        // Passing the intent through a Parcel delivers the photo list as another activity would
        // receive it.
        Intent browse = parcelled(nextStarted(ImageBrowerActivity.class));
        ImageBrowerActivity browser = start(ImageBrowerActivity.class, browse);
        View top = browser.getWindow().getDecorView();
        assertEquals("2/2", text(top, R.id.hh_tv_top_title));
        find(top, ViewPager.class).setCurrentItem(0);
        assertEquals("1/2", text(top, R.id.hh_tv_top_title));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(browser, R.id.hh_tv_top_more);
        waitFor(() -> toast() != null && toast().startsWith(browser.getString(R.string.down_finish_save_to)));
        // The toast is the saved-to text followed by the file path, which is cut out here.
        File saved = new File(toast().substring(browser.getString(R.string.down_finish_save_to).length()));
        // Equal sizes show that the saved file is p0.jpg, the photo shown after moving to item 0.
        assertEquals(new File(app().getCacheDir(), "p0.jpg").length(), saved.length());
    }

    @Test
    public void savingAPhotoNeedsStorageAndReportsAFailedDownload() {
        PingJiaLieBiaoModel.GalleryListEntity gone = new PingJiaLieBiaoModel.GalleryListEntity();
        // An address on the server for which the download is expected to fail.
        gone.setBig_img(System.getProperty("publicmove.server") + "files/none.jpg");
        ArrayList<PingJiaLieBiaoModel.GalleryListEntity> photos = new ArrayList<>();
        photos.add(gone);
        // The second entry has no big image address at all.
        photos.add(new PingJiaLieBiaoModel.GalleryListEntity());
        ImageBrowerActivity browser = start(ImageBrowerActivity.class, new Intent().putExtra("flag_image_position", 0)
                .putExtra("flag_image_list", photos).putExtra("flag_image_length", 2));
        click(browser, R.id.hh_tv_top_more);
        // Without storage permission, the first click only asks for it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(browser, R.id.hh_tv_top_more);
        waitForToast(browser.getString(R.string.down_image_failed));
        // a photo without an address saves nothing and leaves no waiting dialog
        find(browser.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
        click(browser, R.id.hh_tv_top_more);
        // Saving the entry without an address must leave no waiting dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
