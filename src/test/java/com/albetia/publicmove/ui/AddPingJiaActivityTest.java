/*
 * Rates a finished move and checks that the review reaches other users. An order is placed and
 * both payments are made, so it shows under tab 2, whose action button opens the rating page for
 * that order. On that page the test checks a blank-text refusal, the star rules and picking three
 * photos then removing one. It also opens the image browser, submits, and sees the server refuse a
 * second rating. A second new user then reads the review and its two photos, whose bytes must
 * equal the picked files in order. tapCell builds a cell view from the grid's adapter and clicks
 * one view inside it.
 */
package com.albetia.publicmove.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.albetia.publicmove.R;
import com.albetia.publicmove.model.OrderResultModel;
import com.albetia.publicmove.model.PingJiaLieBiaoModel;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a finished move with stars, text and photos; the review shows in everyone's list. */
public class AddPingJiaActivityTest extends OrderTest {

    /** Taps a cell's view (picture or its delete mark) of the photo grid. */
    private static void tapCell(Activity r, int cell, int id) {
        GridView g = r.findViewById(R.id.most_gv);
        // A fresh view from the adapter is clicked rather than a laid-out child, so this works
        // before layout.
        g.getAdapter().getView(cell, null, g).findViewById(id).performClick();
    }

    @Test
    public void rateAFinishedMoveWithStarsTextAndPhotos() throws Exception {
        loginNewUser();
        OrderResultModel o = placeOrder("1", "111,30.0,1|");
        pay(o, 1);
        pay(o, 2);
        MyOrderActivity a = myOrders();
        waitRows(a, 2, 1);
        row(a, 2, 0).findViewById(R.id.tv_my_order_caozuo).performClick();
        Intent rateIntent = nextStarted();
        assertEquals(o.getOrder_id(), rateIntent.getStringExtra("order_id"));
        AddPingJiaActivity r = start(AddPingJiaActivity.class, rateIntent);
        View d = r.getWindow().getDecorView();

        // only blanks: refused on the page, the server's own refusal reads differently
        type(r, R.id.et_pingjia, "   ");
        // Text of only blanks is refused on the page with a toast, before any request is made.
        click(r, R.id.hh_ll_top_more);
        assertEquals("请输入评价内容", toast());

        // stars: none counts as one; the total is the whole part of the mean
        ((RatingBar) r.findViewById(R.id.ratingBar_1)).setRating(0);
        ((RatingBar) r.findViewById(R.id.ratingBar_2)).setRating(4);
        assertEquals(1f, ((RatingBar) r.findViewById(R.id.ratingBar_1)).getRating(), 0);
        assertEquals("很差", text(d, R.id.tv_ratingbar_name_1));
        assertEquals(3f, ((RatingBar) r.findViewById(R.id.ratingBar_4)).getRating(), 0);
        assertEquals("一般", text(d, R.id.tv_ratingbar_name_4));

        // three photos from the picker, one taken off again
        tapCell(r, 0, R.id.iv_pingjia_image);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File dir = app().getCacheDir();
        // Each picture is a different colour, so the uploaded bytes show which file is which.
        File p1 = picture(new File(dir, "p1.png"), 0xff0000), p2 = picture(new File(dir, "p2.png"), 0x00ff00),
                p3 = picture(new File(dir, "p3.png"), 0x0000ff);
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(p1));
        clip.addItem(new ClipData.Item(Uri.fromFile(p2)));
        clip.addItem(new ClipData.Item(Uri.fromFile(p3)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, picked);
        // Four cells for three photos leaves one cell beyond the pictures.
        assertEquals(4, ((GridView) r.findViewById(R.id.most_gv)).getAdapter().getCount());
        // Removing cell 1 takes off p2, which is why the review later holds p1 and p3.
        tapCell(r, 1, R.id.iv_pingjia_image_del);
        assertEquals(3, ((GridView) r.findViewById(R.id.most_gv)).getAdapter().getCount());

        // a photo opens the browser over the picked ones
        tapCell(r, 1, R.id.iv_pingjia_image);
        Intent browse = nextStarted();
        // The browser gets the two remaining photos and, opened from the second one, shows "2/2".
        assertEquals(2, browse.getIntExtra("flag_image_length", 0));
        ImageBrowerActivity b = start(ImageBrowerActivity.class, browse);
        assertEquals("2/2", text(b.getWindow().getDecorView(), R.id.hh_tv_top_title));

        type(r, R.id.et_pingjia, "师傅很细心");
        click(r, R.id.hh_ll_top_more);
        waitForToast("评价成功");
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // the server refuses a second rating
        r = start(AddPingJiaActivity.class, rateIntent);
        type(r, R.id.et_pingjia, "再评一次");
        click(r, R.id.hh_ll_top_more);
        waitForToast("该订单当前不能评价");
        assertFalse(r.isFinishing());
        // back on my orders, the tabs are read again
        shadowOf(a).receiveResult(rateIntent, Activity.RESULT_OK, null);
        waitRows(a, 2, 0);
        waitFor(() -> "3".equals(rows(a, 0).get(0).getOrder_state()));

        // everyone's reviews show it with its photos
        loginNewUser();
        PingJiaLieBiaoActivity list = start(PingJiaLieBiaoActivity.class, null);
        ListView l = waitForList(list.getWindow().getDecorView());
        PingJiaLieBiaoModel m = (PingJiaLieBiaoModel) l.getAdapter().getItem(l.getHeaderViewsCount());
        assertEquals("师傅很细心", m.getComment_content());
        assertEquals("3", m.getTotal_score());
        List<PingJiaLieBiaoModel.GalleryListEntity> g = m.getGallery_list();
        assertEquals(2, g.size());
        assertArrayEquals(Files.readAllBytes(p1.toPath()), read(g.get(0).getBig_img()));
        assertArrayEquals(Files.readAllBytes(p3.toPath()), read(g.get(1).getBig_img()));
    }

    private static byte[] read(String url) throws Exception {
        // Reads every byte the server returns for the URL.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
