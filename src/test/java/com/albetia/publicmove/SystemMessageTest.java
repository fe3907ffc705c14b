package com.albetia.publicmove;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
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
        SwipeRefreshListView[] list = new SwipeRefreshListView[1];
        waitFor(() -> (list[0] = find(a.getWindow().getDecorView(), SwipeRefreshListView.class)) != null && rows(list[0]) == 2);
        SwipeRefreshListView l = list[0];
        View emptyAll = a.findViewById(R.id.hh_tv_top_more);
        assertEquals(View.VISIBLE, emptyAll.getVisibility());
        waitFor(() -> l.getChildCount() > l.getHeaderViewsCount());
        View row = ((ViewGroup) l.getChildAt(l.getHeaderViewsCount())).getChildAt(0);
        assertEquals("欢迎使用搬家服务", text(row, R.id.tv_system_msg_name));
        assertEquals("感谢注册！首页可领取新人优惠券。", text(row, R.id.tv_system_msg_des));

        // open the second one: its HTML content fills the page template
        l.performItemClick(null, l.getHeaderViewsCount() + 1, 0);
        ZsjSystemMsgDetailActivity d = start(ZsjSystemMsgDetailActivity.class, nextStarted());
        assertPage(d, "<p>提前一天预约，可优先安排搬家师傅。</p>");

        // swipe menu "delete" on the first row
        ViewGroup menu = (ViewGroup) ((ViewGroup) l.getChildAt(l.getHeaderViewsCount())).getChildAt(1);
        assertEquals(a.getString(R.string.delete), ((android.widget.TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        waitForToast("删除成功");
        assertEquals(1, rows(l));
        waitFor(() -> l.getChildCount() > l.getHeaderViewsCount());
        assertEquals("下单小贴士", text(l.getChildAt(l.getHeaderViewsCount()), R.id.tv_system_msg_name));

        emptyAll.performClick();
        waitForToast("消息已清空");
        waitFor(() -> emptyAll.getVisibility() == View.GONE);
        assertFalse(l.isShown());
    }

    @Test
    public void unknownMessageShowsTheServerReason() {
        ZsjSystemMsgDetailActivity d = start(ZsjSystemMsgDetailActivity.class, new android.content.Intent().putExtra("id", "0"));
        waitFor(() -> "消息不存在".equals(text(d.getWindow().getDecorView(), R.id.hh_tv_load)));
        assertNull(d.findViewById(R.id.webview_msg_detail));
    }

    /** Waits for the detail page and checks the HTML it loaded. */
    private void assertPage(ZsjSystemMsgDetailActivity d, String content) {
        WebView[] web = new WebView[1];
        waitFor(() -> (web[0] = d.findViewById(R.id.webview_msg_detail)) != null);
        String html = shadowOf(web[0]).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<div class=\"content\">" + content + "</div>"));
        assertFalse(html.contains("$"));
    }

    private static int rows(SwipeRefreshListView l) {
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }
}
