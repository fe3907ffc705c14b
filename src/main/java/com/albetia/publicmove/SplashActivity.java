/*
 * Shows a full-screen splash, asks once for privacy consent, then waits three seconds and opens
 * the login or main page. Window focus drives the flow. The first focus gain without a stored "1"
 * opens a dialog that cannot be cancelled. Other focus gains, and a tap on agree, restart a single
 * CountDownTimer; when it finishes it picks the next page by login state and closes this activity.
 * Separately, initValues starts a background thread that refreshes the stored splash image path
 * and timestamp.
 */
package com.albetia.publicmove;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHConfigUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.ui.WebViewHelperActivity;
import com.albetia.publicmove.ui.ZsjLoginActivity;
import com.albetia.publicmove.utils.UserInfoUtils;

public class SplashActivity extends BaseSplashActivity {
    /**
     * Consent flag read from stored user info; only the exact string "1" counts as agreed, so null
     * or any other value leads to the dialog on first focus.
     */
    private String isAgreePricacyProtect;
    private CountDownTimer timer;
    /**
     * Cleared just before the dialog is shown, so the dialog opens at most once per activity
     * instance; after that every focus gain goes straight to the timer.
     */
    private boolean isFirst = true;//将要进入主页3秒倒计时之前进行弹窗
    /**
     * Shared colour for both bracketed links in the consent text.
     */
    private String spanColor = "#FFC600";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate because a window feature has to be requested before any
        // content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 强制隐藏状态栏
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, and consulted in onWindowFocusChanged, which runs later.
        isAgreePricacyProtect = UserInfoUtils.getUserInfo(getPageContext(), "is_agree_privacy_protect");//判断是否已经同意隐私协议
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending countdown when the activity is closing or recreated, so it cannot open
        // the next page afterwards.
        if (isFinishing() || isChangingConfigurations()) {
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The dialog is chosen only when this is the first focus gain and consent is not
            // stored; in every other focused case the countdown is started.
            if (isFirst && !"1".equals(isAgreePricacyProtect)) {
                isFirst = false;
                showPrivacyProtectDialog();
            } else {
                // startTimer cancels any running countdown first, so repeated focus gains reset
                // the three-second wait instead of queuing several jumps.
                startTimer();
            }

        }
    }

    @Override
    protected int getSplashImageID() {
        return R.drawable.default_start;
    }

    @Override
    public void initValues() {
        super.initValues();
        // Clears the base top layout, then starts the splash image refresh, which runs
        // independently of the consent flow.
        getBaseTopLayout().removeAllViews();
        getSatrtImg();
    }

    private void showPrivacyProtectDialog() {
        final Dialog dialog = new Dialog(getPageContext(), R.style.hh_dialog);
        View view = View.inflate(getPageContext(), R.layout.dialog_privacy_protect, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dialog width is four fifths of the screen; for example, 1080 px gives 1080 * 4 / 5 = 864
        // px.
        layoutParams.width = HHScreenUtils.getScreenWidth(getPageContext()) * 4 / 5;
        dialog.getWindow().setAttributes(layoutParams);
        // Back presses and outside taps cannot close it, so the only ways out are the agree and
        // disagree buttons.
        dialog.setCancelable(false);
        final TextView contentTextView = view.findViewById(R.id.tv_dpp_service_agreement);
        TextView disagreeTextView = view.findViewById(R.id.tv_dpp_disagree);
        TextView agreeTextView = view.findViewById(R.id.tv_dpp_agree);
        String hintText = getString(R.string.privacy_protect_hint);
        SpannableString spanStr = new SpannableString(hintText);
        // Makes the first 《…》 pair clickable; the +1 puts the closing bracket inside the span, so
        // with 《 at index 5 and 》 at 10 the span is [5, 11). The hint text must contain the
        // brackets, because indexOf returns -1 otherwise and setSpan rejects the range.
        spanStr.setSpan(new NoUnderlineClickSpan() {
            @Override
            public void onClick(View widget) {
                jumpToUserPrivacy();//隐私条款
            }
        }, hintText.indexOf("《"), hintText.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(spanColor)), hintText.indexOf("《"), hintText.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Uses lastIndexOf to target the last bracket pair. With exactly two pairs, the first
        // links to the privacy policy and the last to the user agreement; with only one pair, both
        // links land on the same text.
        spanStr.setSpan(new NoUnderlineClickSpan() {
            @Override
            public void onClick(View widget) {
                jumpToUserAgreement();//用户协议
            }
        }, hintText.lastIndexOf("《"), hintText.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(spanColor)), hintText.lastIndexOf("《"), hintText.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTextView.setText(spanStr);
        // Hides the press highlight; LinkMovementMethod on the next line is what makes taps reach
        // the ClickableSpans.
        contentTextView.setHighlightColor(Color.TRANSPARENT);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Disagreeing saves nothing and closes the splash, so the dialog appears again on the next
        // launch.
        disagreeTextView.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        agreeTextView.setOnClickListener(v -> {
            dialog.dismiss();
            // Saving "1" skips the dialog on later launches; the field is also updated so
            // in-memory checks in this instance agree.
            UserInfoUtils.saveUserInfo(getPageContext(), "is_agree_privacy_protect", "1");
            isAgreePricacyProtect = "1";
            startTimer();//启动3秒倒计时
        });
        dialog.show();
    }

    private void startTimer() {
        // 只保留一个倒计时，避免重复跳转
        if (timer != null) {
            timer.cancel();
        }
        // Runs 3000 ms with 1000 ms ticks; onTick is empty, and only onFinish moves on.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                jumpToNextActivity();
            }
        };
        timer.start();
    }

    //跳转至用户协议
    private void jumpToUserAgreement() {
        Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
        intent.putExtra("title", getString(R.string.privacy_appointment));
        intent.putExtra("helper_id", "6");
        startActivity(intent);
    }

    //跳转至隐私条款
    private void jumpToUserPrivacy() {
        Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
        intent.putExtra("title", getString(R.string.privacy_policy));
        intent.putExtra("helper_id", "5");
        startActivity(intent);
    }

    private void jumpToNextActivity() {
        // Not logged in leads to the login page; otherwise the main page opens.
        if (!UserInfoUtils.isLogin(getPageContext())) {
            startActivity(new Intent(getPageContext(), ZsjLoginActivity.class));
        } else {
            startActivity(new Intent(getPageContext(), MainActivity.class));
        }
        // Full screen is released before finish so the next page is not stuck with the flag set
        // here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 取消强制隐藏状态栏
        finish();
    }

    // 开屏广告
    private void getSatrtImg() {
        // The request runs on a separate thread so the splash stays responsive while it runs.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String timestamp = UserInfoUtils.getUserInfo(getPageContext(), "timestamp");
                if (TextUtils.isEmpty(timestamp)) {
                    // With no stored timestamp, "0" is sent to the server.
                    timestamp = "0";
                }
                String json = MtjDataManager.getstartImg(timestamp);
                int code = JsonParse.getResponceCode(json);
                String source_img = JsonParse.getResult(json, "result", "source_img");
                // Only response code 100 stores the new timestamp and image path; any other code
                // keeps the previous values.
                if (code == 100) {
                    String time = JsonParse.getResult(json, "result", "timestamp");
                    UserInfoUtils.saveUserInfo(getPageContext(), "timestamp", time);//存入时间戳
                    HHConfigUtils.setConfigInfo(getPageContext(), "preference_file", "preference_splash_drawable_local_path", source_img);
                }
            }
        });
        thread.start();
    }


    /**
     * Links keep the link color with no underline and no shadow.
     */
    private static abstract class NoUnderlineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link paint first; the lines below then force the link
            // colour and drop the underline and shadow.
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

    }

    @Override
    protected boolean isUseLocalFile() {
        return true;
    }
}
