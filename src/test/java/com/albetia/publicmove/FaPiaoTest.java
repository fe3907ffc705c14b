/*
 * Drives the invoice page against the server in two tests, each starting with a freshly logged-in
 * user. One test fills the form, picks an invoice type on the chooser page and tries a bad phone,
 * which is refused. It then submits with a good phone and finds the request as the only row of the
 * list tab. The other test shows a zero amount refused by the server with the form left as typed.
 * Both tests share chooseSecondType, which opens the chooser from the intent the invoice page
 * launched and hands the chooser's result back with deliver.
 */
package com.albetia.publicmove;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.albetia.publicmove.fragment.FaPiaoListFragment;
import com.albetia.publicmove.ui.BaseClassChooseActivity;
import com.albetia.publicmove.ui.FaPiaoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Invoices: apply with a type from the server's list, then see the request in the list tab. */
public class FaPiaoTest extends AppTest {

    @Test
    public void applyWithChosenTypeShowsInListAndBadPhoneIsRefused() {
        loginNewUser();
        FaPiaoActivity a = start(FaPiaoActivity.class, null);
        type(a, R.id.et_fapiao_price, "120");
        type(a, R.id.et_fapiao_name, "Example Co.");
        type(a, R.id.et_fapiao_xingming, "张三");
        type(a, R.id.et_fapiao_address, "北京市朝阳区建国路1号");

        // Every other field is filled before the phone is tried, so the refusal below can only
        // come from the phone check.
        chooseSecondType(a);

        // a phone that is not a phone number is refused before any request
        type(a, R.id.et_fapiao_tel, "1380013800");
        click(a, R.id.tv_fapiao_sure);
        // The toast is read at once with no wait, because this check runs on the device.
        assertEquals(a.getString(R.string.tel_format_error), toast());

        type(a, R.id.et_fapiao_tel, newPhone());
        click(a, R.id.tv_fapiao_sure);
        waitForToast("发票申请已提交");
        assertEquals("", text(a.getWindow().getDecorView(), R.id.et_fapiao_price));
        // Page 1 of the pager is the list tab; the kept form in the other test leaves it on page
        // 0.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pt_vp_my_order)).getCurrentItem());

        // the list tab holds this one request only
        ListView l = waitForList(listFragment(a).getView());
        // Expecting exactly one row relies on the user logged in above being new.
        waitFor(() -> rows(l) == 1);
        // Adapter positions count header views, so the first data row sits at
        // getHeaderViewsCount().
        View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
        assertEquals("Example Co.", text(row, R.id.tv_fapiao_name));
        // The typed "120" comes back with two decimals and the currency sign.
        assertEquals("120.00元", text(row, R.id.tv_fapiao_price));
        assertEquals("待开票", text(row, R.id.tv_fapiao_state));
    }

    @Test
    public void amountTheServerRefusesKeepsTheForm() {
        loginNewUser();
        FaPiaoActivity a = start(FaPiaoActivity.class, null);
        type(a, R.id.et_fapiao_price, "0");
        type(a, R.id.et_fapiao_name, "Example Co.");
        type(a, R.id.et_fapiao_xingming, "张三");
        type(a, R.id.et_fapiao_tel, newPhone());
        type(a, R.id.et_fapiao_address, "北京市朝阳区建国路1号");
        chooseSecondType(a);
        click(a, R.id.tv_fapiao_sure);
        waitForToast("请输入发票金额");
        assertEquals("0", text(a.getWindow().getDecorView(), R.id.et_fapiao_price));
        assertEquals(0, ((ViewPager) a.findViewById(R.id.pt_vp_my_order)).getCurrentItem());
    }

    /** Picks the second invoice type of the server's list on the chooser page. */
    private void chooseSecondType(FaPiaoActivity a) {
        click(a, R.id.tv_fapiao_neirong);
        // The intent the invoice page launched is kept so deliver can return the chooser's result
        // to it.
        Intent pick = nextStarted(BaseClassChooseActivity.class);
        BaseClassChooseActivity c = start(BaseClassChooseActivity.class, pick);
        ListView[] types = new ListView[1];
        // A one-element array holds the list because a lambda may only capture effectively final
        // locals; the wait ends once the list exists and holds the server's two types.
        waitFor(() -> (types[0] = c.findViewById(R.id.listview)) != null && types[0].getCount() == 2);
        assertEquals("运输服务费", text(types[0].getAdapter().getView(1, null, types[0]), R.id.tv_region_name));
        // Position 1 picks the second type, after which the chooser must report RESULT_OK.
        types[0].performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        deliver(a, pick, c);
        assertEquals("运输服务费", text(a.getWindow().getDecorView(), R.id.tv_fapiao_neirong));
    }

    /**
     * Returns the first attached FaPiaoListFragment, or null; the caller calls getView() on it
     * without a null check.
     */
    private static FaPiaoListFragment listFragment(FaPiaoActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FaPiaoListFragment) {
                return (FaPiaoListFragment) f;
            }
        }
        return null;
    }
}
