/*
 * Lets a user reset a password by phone: one tap requests a verification code, and another sends
 * the code, the phone number and the new password. Each request runs on a new thread. The thread
 * turns the server reply into a Message, where what tells the two requests apart, arg1 holds the
 * response code and obj the server's message text. It passes the Message through
 * sendHandlerMessage to processHandlerMsg, which updates the views. Input is checked in the tap
 * handlers before any thread starts.
 */
package com.albetia.publicmove.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.utils.ShowTimerUtils;
import com.albetia.publicmove.utils.TurnsUtils;

/**
 * 类描述：忘记密码
 */
public class ZsjForgetPasswordActivity extends HHBaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private ImageView clearImageView;
    private EditText verificationCodeEdieText;
    private TextView verificationCodeTextView;
    private EditText pwdEdieText;
    private EditText confirmPwdEdieText;
    private TextView sureTextView;

    /**
     * Values for Message.what, so processHandlerMsg can tell a password-reset reply from a
     * verification-code reply.
     */
    private final int SURE = 0;
    private final int GET_VERIFICATION_CODE = 1;
    /**
     * Passed to ShowTimerUtils.showTimer on the code button after a code request succeeds; nothing
     * here changes it.
     */
    private int latterTime = 60;

    @Override
    public View initView() {
        setPageTitle(R.string.forget_pwd);
        View view = View.inflate(getPageContext(), R.layout.activity_forget_password, null);
        phoneEditText = getViewByID(view, R.id.et_input_phone);
        clearImageView = getViewByID(view, R.id.iv_clear_tel);
        verificationCodeTextView = getViewByID(view, R.id.tv_get_verify_code);
        verificationCodeEdieText = getViewByID(view, R.id.et_input_verify_code);
        pwdEdieText = getViewByID(view, R.id.et_input_pwd);
        confirmPwdEdieText = getViewByID(view, R.id.et_input_confirm_pwd);
        sureTextView = getViewByID(view, R.id.tv_forget_pwd);

        return view;
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initListeners() {
        clearImageView.setOnClickListener(this);
        verificationCodeTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three views share this listener, and their ids decide the action; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_clear_tel:
                phoneEditText.setText("");
                break;
            case R.id.tv_get_verify_code:
                getValidationCode();
                break;
            case R.id.tv_forget_pwd:
                forgetPassword();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getValidationCode() {
        final String phone_number = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        // Only emptiness and a length of exactly 11 characters are checked here, so a 10-character
        // input such as "1380013800" is refused while any 11 characters pass; forgetPassword uses
        // TurnsUtils.isTel instead.
        if (phone_number.length() != 11) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_correct_phone);
            return;
        }
        // The button stays disabled while the request runs, so repeated taps cannot start more
        // threads; every branch of the GET_VERIFICATION_CODE case in processHandlerMsg turns it
        // back on.
        verificationCodeTextView.setEnabled(false);
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.getting_verification_code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first argument is 2 here, while the register page passes 1 for the same
                // call.
                String result = ZsjDataManager.getVerificationCode(2, phone_number);
                HHLog.e("Zsj", "result = " + result);
                int responceCode = JsonParse.getResponceCode(result);
                Message msg = new Message();
                msg.what = GET_VERIFICATION_CODE;
                msg.arg1 = responceCode;
                // A response code of -1 gets no message text, which is why processHandlerMsg shows
                // the net_error string for it instead of msg.obj.
                if (responceCode != -1) {
                    msg.obj = JsonParse.getParamInfo(result, "message");
                }
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        // The checks run in order and stop at the first failure, each with its own toast: phone
        // empty, phone rejected by TurnsUtils.isTel, code empty, password empty, confirmation
        // empty, and finally the two passwords not equal.
        final String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        if (!TurnsUtils.isTel(phone)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_correct_phone);
            return;
        }
        final String verificationCode = verificationCodeEdieText.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
            return;
        }
        final String userPwd = pwdEdieText.getText().toString().trim();
        if (TextUtils.isEmpty(userPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_password);
            return;
        }
        String confirmPwd = confirmPwdEdieText.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_confirm_password);
            return;
        }
        // Both passwords are trimmed before comparing, so "abc " and "abc" count as equal, and the
        // trimmed value is what gets sent.
        if (!userPwd.equals(confirmPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_password_differ);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Arguments go in the order code, new password, phone.
                String result = ZsjDataManager.forgetPwd(verificationCode, userPwd, phone);
                HHLog.e("Zsj", "result = " + result);
                int responceCode = JsonParse.getResponceCode(result);
                Message msg = new Message();
                msg.what = SURE;
                msg.arg1 = responceCode;
                if (responceCode != -1) {
                    msg.obj = JsonParse.getParamInfo(result, "message");
                }
                sendHandlerMessage(msg);
            }
        }).start();

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog is dismissed first for every message, whatever its what or arg1.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_VERIFICATION_CODE:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        verificationCodeTextView.setEnabled(true);
                        break;
                    // Code 100 is the only result that starts the timer on the button; other codes
                    // just show the server text.
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        ShowTimerUtils.getInstence().showTimer(verificationCodeTextView, latterTime, getPageContext());
                        verificationCodeTextView.setEnabled(true);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        verificationCodeTextView.setEnabled(true);
                        break;
                }
                break;
            case SURE:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        break;
                    // Only code 100 closes the page; other replies leave the form filled so the
                    // user can correct it.
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        finish();
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());

                        break;
                }
                break;
        }
    }
}
