/*
 * Lets a signed-in user apply to cancel their account. The notice text gets a clickable, colored
 * range from 《 to 》 that opens help page "7", and a list shows four fixed explanation strings. The
 * apply button asks for confirmation, then toCancellation calls UserDataManager.editUserInfo with
 * "5" on a worker thread and posts the reply code to processHandlerMsg. On code 100 the device
 * token is reported with "0", local user info is reset and the login screen replaces the whole
 * task.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.ApplyCancelAccountAdapter;
import com.albetia.publicmove.adapter.UserDataManager;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.CancelAccountInfo;
import com.albetia.publicmove.utils.DialogUtils;
import com.albetia.publicmove.utils.HandlerUtils;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请注销账户界面
 */
public class ApplyCancelAccountActivity extends HHBaseActivity implements View.OnClickListener {

    private TextView noticeTextView;
    private TextView applyCancelTextView;

    private HHAtMostListView contentListView;

    /**
     * The what value of the cancel reply, matched in processHandlerMsg.
     */
    private static final int MSG_WHAT_TO_CANCELLATION = 0;

    @Override
    public View initView() {
        View inflate = View.inflate(getPageContext(), R.layout.activity_apply_cancel_account, null);
        noticeTextView = inflate.findViewById(R.id.tv_aca_notice);
        applyCancelTextView = inflate.findViewById(R.id.tv_aca_apply_cancel);
        contentListView = inflate.findViewById(R.id.lv_aca_content);
        return inflate;
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.apply_cancel);
        // 添加注销账户提示
        String hintText = getString(R.string.click_apply_cancel_account_hint);
        SpannableString spannableString = new SpannableString(hintText);
        // Tapping the link opens WebViewHelperActivity with helper_id "7" and the important-notice
        // title.
        NoUnderlineClickSpan noUnderlineClickSpan = new NoUnderlineClickSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.important_notice));
                intent.putExtra("helper_id", "7");
                startActivity(intent);
            }
        };
        // The range runs from 《 through 》 inclusive, hence the + 1: for "read 《A》 now", 《 is at 5
        // and 》 at 7, so the span covers 5 to 8. Both characters must be present in that order, or
        // indexOf returns -1 and setSpan rejects the range.
        spannableString.setSpan(noUnderlineClickSpan, hintText.indexOf("《"),
                hintText.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range also gets the app's main color as a foreground color.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        spannableString.setSpan(colorSpan, hintText.indexOf("《"),
                hintText.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeTextView.setText(spannableString);
        // A transparent highlight keeps the tapped link from being drawn with a highlight
        // background.
        noticeTextView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // would not react.
        noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // 初始化列表数据
        List<CancelAccountInfo> mList = new ArrayList<>();
        // Indexes 0 to 3 map in order onto hint strings 1 to 4, giving four list rows.
        for (int i = 0; i < 4; i++) {
            CancelAccountInfo info = new CancelAccountInfo();
            if (i == 0) {
                info.setExplainContent(getString(R.string.cancel_account_hint_1));
            } else if (1 == i) {
                info.setExplainContent(getString(R.string.cancel_account_hint_2));
            } else if (2 == i) {
                info.setExplainContent(getString(R.string.cancel_account_hint_3));
            } else if (3 == i) {
                info.setExplainContent(getString(R.string.cancel_account_hint_4));
            }
            mList.add(info);
        }
        initExplainList(mList);
    }

    @Override
    public void initListeners() {
        applyCancelTextView.setOnClickListener(this);
    }

    /**
     * 初始化提示列表
     *
     * @param mList
     */
    private void initExplainList(List<CancelAccountInfo> mList) {
        contentListView.setAdapter(new ApplyCancelAccountAdapter(getPageContext(), mList));
    }

    /**
     * 去注销
     */
    private void toCancellation() {
        // The user id is read before the worker thread starts and is captured by it.
        String userID = UserInfoUtils.getUserId(getPageContext());
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waitting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // editUserInfo is called with "5" and an empty string; the reply JSON yields both
                // the code and the text that HandlerUtils.getHandlerMsg extracts for display.
                String json = UserDataManager.editUserInfo(userID, "5", "");
                int code = JsonParse.getResponceCode(json);
                String paramInfo = HandlerUtils.getHandlerMsg(json);
                Message message = getNewHandlerMessage();
                message.what = MSG_WHAT_TO_CANCELLATION;
                message.arg1 = code;
                message.obj = paramInfo;
                sendHandlerMessage(message);
            }
        }).start();
    }

    /**
     * 注销账号后 更新token
     */
    private void updateToken() {
        // The token is read synchronously, before the thread starts, so the caller may reset local
        // user info right after this returns and the thread still has the value. The reply of
        // updateToken is not checked.
        final String device_token = UserInfoUtils.getUserInfo(getPageContext(), "token");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZsjDataManager.updateToken("0", device_token);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aca_apply_cancel:
                // Confirming dismisses the dialog and starts the cancel request; the other button
                // only dismisses it.
                DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_cancellation), (dialog, view) -> {
                    dialog.dismiss();
                    toCancellation();
                }, (dialog, view) -> dialog.dismiss(), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The "waiting" dialog of toCancellation cannot be cancelled, so the reply closes it.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case MSG_WHAT_TO_CANCELLATION:// 注销回调
                switch (msg.arg1) {
                    // Codes -1 and 100001 both show the generic network error.
                    case -1:
                    case 100001:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        // updateToken runs before resetUserInfo because it reads the stored token
                        // at the moment it is called.
                        updateToken();
                        // 注销成功，清除本地存储
                        UserInfoUtils.resetUserInfo(getPageContext());
                        Intent intent = new Intent(getPageContext(), ZsjLoginActivity.class);
                        // NEW_TASK with CLEAR_TASK leaves the login screen as the only activity,
                        // so Back cannot return to signed-in pages.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        // Any other code shows the server message and leaves the user on this
                        // page.
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏TextView下划线
     */
    private static abstract class NoUnderlineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            // 去掉下划线
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

}
