/*
 * Screen for changing the account's phone number: the user enters a new number, requests a
 * verification code, then submits the number, the code and the account password. Each request runs
 * on its own worker thread. The thread packs the server reply into a Message (what = request kind,
 * arg1 = response code, obj = the server's "message" text) and passes it to sendHandlerMessage,
 * and processHandlerMsg then updates the UI. A response code of 100 after the change cancels
 * notifications, resets stored user info, clears tracked activities and opens the login screen, so
 * the user must sign in again.
 */
package com.albetia.publicmove.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.utils.ShowTimerUtils;
import com.albetia.publicmove.utils.UserInfoUtils;

public class ZsjUpdatePhoneActivity extends HHBaseActivity implements View.OnClickListener {

    private TextView getVerifyCodeTextView;
    private TextView updatePhoneTextView;
    private EditText newPhoneEditText;
    private EditText verifyCodeEditText;
    private EditText accountPwdEditText;

    /**
     * Message.what tags that let processHandlerMsg tell the two background requests apart; the
     * values only need to differ from each other.
     */
    private final int UPDATE_PHONE = 0;//修改手机号码
    private final int GET_VERIFICATION_CODE = 1;//获取验证码
    /**
     * Countdown length handed to ShowTimerUtils each time a code is sent successfully.
     */
    private int latterTime = 60;

    /**
     * Inflates activity_update_phone and caches the input and button views that the click handlers
     * and processHandlerMsg read later.
     */
    @Override
    public View initView() {
        setPageTitle(R.string.update_phone);
        View view = View.inflate(getPageContext(), R.layout.activity_update_phone, null);
        newPhoneEditText = getViewByID(view, R.id.et_input_new_phone);
        verifyCodeEditText = getViewByID(view, R.id.et_input_verifi_code);
        accountPwdEditText = getViewByID(view, R.id.et_input_account_password);
        getVerifyCodeTextView = getViewByID(view, R.id.tv_get_verifi_code);
        updatePhoneTextView = getViewByID(view, R.id.tv_update_phone);
        return view;
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initListeners() {
        // Both buttons share this activity as their listener, and onClick dispatches by view id.
        getVerifyCodeTextView.setOnClickListener(this);
        updatePhoneTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verifi_code:
                getValidationCode();
                break;
            case R.id.tv_update_phone:
                updatePhone();
                break;
        }
    }

    //发送验证码
    private void getValidationCode() {
        // Checks the number before any network call: empty input or any length other than 11 stops
        // with a toast, so a 10-character entry never reaches the server.
        final String phone_number = newPhoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        if (phone_number.length() != 11) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_correct_phone);
            return;
        }
        // Disabled so repeated taps cannot start parallel requests; processHandlerMsg re-enables
        // it for every outcome of this request.
        getVerifyCodeTextView.setEnabled(false);
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.getting_verification_code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking server call, so it runs on this worker thread rather than on the UI
                // thread.
                String result = ZsjDataManager.getVerificationCode(0, phone_number);
                HHLog.e("Zsj", "result = " + result);
                int responceCode = JsonParse.getResponceCode(result);
                Message message = new Message();
                message.what = GET_VERIFICATION_CODE;
                message.arg1 = responceCode;
                // The server text is only extracted when the code is not -1; for -1 the handler
                // shows a local network error string instead of reading obj.
                if (responceCode != -1) {
                    message.obj = JsonParse.getParamInfo(result, "message");
                }
                // Hands the result to the UI thread through the base activity, so all view changes
                // happen in processHandlerMsg.
                sendHandlerMessage(message);
            }
        }).start();
    }

    //修改手机号码
    private void updatePhone() {
        // Runs the same phone checks as the code request, then requires a non-empty code and
        // password; trimming makes input of only spaces count as empty.
        final String phone_number = newPhoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        if (phone_number.length() != 11) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_correct_phone);
            return;
        }
        final String verifyCode = verifyCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
            return;
        }
        final String accountPwd = accountPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(accountPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_account_password);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored user_id identifies whose login name changes; it is read on the worker
                // thread just before the request.
                String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
                String result = ZsjDataManager.editLoginName(phone_number, verifyCode, accountPwd, userId);
                HHLog.e("Zsj", "result = " + result);
                int responceCode = JsonParse.getResponceCode(result);
                Message message = new Message();
                message.what = UPDATE_PHONE;
                message.arg1 = responceCode;
                if (responceCode != -1) {
                    message.obj = JsonParse.getParamInfo(result, "message");
                }
                sendHandlerMessage(message);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any progress dialog is closed first, for every message kind.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_VERIFICATION_CODE:
                getVerifyCodeTextView.setEnabled(true);
                switch (msg.arg1) {
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        // On success the get-code button turns into a countdown of latterTime.
                        ShowTimerUtils.getInstence().showTimer(getVerifyCodeTextView, latterTime, getPageContext());
                        break;
                    // A code of -1 carries no obj, so a local network error text is shown.
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        break;
                    // Any other code shows the server's own message text.
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
            case UPDATE_PHONE:
                switch (msg.arg1) {
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        //清除所有的通知
                        NotificationManager notificationManager = (NotificationManager) getPageContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancels every notification this app has posted, before the user info is
                        // reset.
                        notificationManager.cancelAll();
                        // Wipes stored user info and closes every tracked activity before login
                        // opens, so no screen from the old session stays reachable.
                        UserInfoUtils.resetUserInfo(getPageContext());
                        HHActivityUtils.getInstance().clearActivity();
                        Intent intent = new Intent(getPageContext(), ZsjLoginActivity.class);
                        // NEW_TASK starts the login screen as a new task after the activity stack
                        // has been cleared.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
        }
    }
}
