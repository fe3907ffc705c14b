/*
 * Goes through a new user's system messages: the list shows two, the second opens as HTML in the
 * detail page, swiping deletes the first, and the top button empties the rest. A second test opens
 * an unknown id and expects the server's reason in place of the web view. Rows are found after the
 * list's header views, and each row holds its content as child 0 and its swipe menu as child 1.
 */
package com.albetia.publicmove;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.publicmove.ui.ZsjSystemMessageActivity;
import com.albetia.publicmove.ui.ZsjSystemMsgDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System messages: list, open one, delete one, empty all. */
public class SystemMessageTest extends AppTest {

    @Test
    public void listOpenDeleteAndEmpty() {
        loginNewUser();
        ZsjSystemMessageActivity a = start(ZsjSystemMessageActivity.class, null);
        ListView l = waitForList(a.getWindow().getDecorView());
        // A new user starts with two system messages.
        waitFor(() -> rows(l) == 2);
        View emptyAll = a.findViewById(R.id.hh_tv_top_more);
        assertEquals(View.VISIBLE, emptyAll.getVisibility());
        // The rows are laid out later than the data arrives, so the test waits for a view past the
        // headers.
        waitFor(() -> l.getChildCount() > l.getHeaderViewsCount());
        View row = ((ViewGroup) l.getChildAt(l.getHeaderViewsCount())).getChildAt(0);
        assertEquals("欢迎使用搬家服务", text(row, R.id.tv_system_msg_name));
        assertEquals("感谢注册！首页可领取新人优惠券。", text(row, R.id.tv_system_msg_des));

        // open the second one: its HTML content fills the page template
        l.performItemClick(null, l.getHeaderViewsCount() + 1, 0);
        ZsjSystemMsgDetailActivity d = start(ZsjSystemMsgDetailActivity.class, nextStarted());
        WebView[] web = new WebView[1];
        waitFor(() -> (web[0] = d.findViewById(R.id.webview_msg_detail)) != null);
        String html = shadowOf(web[0]).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<div class=\"content\"><p>提前一天预约，可优先安排搬家师傅。</p></div>"));
        // No "$" may be left over from the page template's placeholders.
        assertFalse(html.contains("$"));

        // swipe menu "delete" on the first row
        ViewGroup menu = (ViewGroup) ((ViewGroup) l.getChildAt(l.getHeaderViewsCount())).getChildAt(1);
        assertEquals(a.getString(R.string.delete), ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        waitForToast("删除成功");
        // Only the second message is left, and it moves to the top.
        assertEquals(1, rows(l));
        waitFor(() -> l.getChildCount() > l.getHeaderViewsCount());
        assertEquals("下单小贴士", text(l.getChildAt(l.getHeaderViewsCount()), R.id.tv_system_msg_name));

        emptyAll.performClick();
        waitForToast("消息已清空");
        // Once emptied, the clear-all button is hidden and the list is no longer shown.
        waitFor(() -> emptyAll.getVisibility() == View.GONE);
        assertFalse(l.isShown());
    }

    @Test
    public void unknownMessageShowsTheServerReason() {
        // Message id "0" does not exist, so the load area shows the server's reason and no web
        // view is ever added.
        ZsjSystemMsgDetailActivity d = start(ZsjSystemMsgDetailActivity.class, new Intent().putExtra("id", "0"));
        waitFor(() -> "消息不存在".equals(text(d.getWindow().getDecorView(), R.id.hh_tv_load)));
        assertNull(d.findViewById(R.id.webview_msg_detail));
    }
}
