/*
 * Registers a new account with a phone number, verification code and password, and sends the
 * number back to the page that started it. A checkbox listener mirrors the agreement box into
 * isAgree, which startRegister checks after all field checks. The code request and the register
 * request both run on worker threads that report through sendHandlerMessage to processHandlerMsg:
 * what names the request, arg1 holds the response code and obj the server message. On code 100 for
 * registration, the page sets result REGISITER_OK with login_name and finishes, and
 * ZsjLoginActivity picks this up in onActivityResult.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.albetia.publicmove.utils.UserInfoUtils;

/**
 * 类描述：注册
 */
public class ZsjRegisterActivity extends HHBaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private ImageView clearImageView;
    private EditText verificationCodeEdieText;
    private EditText pwdEdieText;
    private EditText confirmPwdEdieText;
    private TextView registerTextView;
    private CheckBox isAgreeCheckBox;
    private TextView getVerificationCodeTextView;
    private TextView registerAgreementTextView;

    /**
     * START_REGISITER and GET_VERIFICATION_CODE tag the two replies in processHandlerMsg;
     * REGISITER_OK (10) is the activity result that ZsjLoginActivity matches as REGISTER_OK.
     */
    private final int START_REGISITER = 0;
    private final int REGISITER_OK = 10;
    private final int GET_VERIFICATION_CODE = 1;
    private int latterTime = 60;
    /**
     * Written by both getValidationCode and startRegister from the phone field, and read on worker
     * threads and in processHandlerMsg; after a successful registration it holds the number that
     * was sent.
     */
    private String login_name = "";
    /**
     * Starts false, so registration is refused until the agreement box has been checked.
     */
    private boolean isAgree = false;

    @Override
    public View initView() {
        setPageTitle(R.string.register);
        View view = View.inflate(getPageContext(), R.layout.activity_register, null);
        phoneEditText = getViewByID(view, R.id.et_input_phonenumber);
        clearImageView = getViewByID(view, R.id.iv_clear_phonenumber);
        verificationCodeEdieText = getViewByID(view, R.id.et_input_verification_code);
        pwdEdieText = getViewByID(view, R.id.et_input_password);
        confirmPwdEdieText = getViewByID(view, R.id.et_input_confirm_password);
        registerTextView = getViewByID(view, R.id.tv_register);
        getVerificationCodeTextView = getViewByID(view, R.id.tv_get_verification_code);
        registerAgreementTextView = getViewByID(view, R.id.tv_read_and_agree);
        isAgreeCheckBox = getViewByID(view, R.id.cb_agree);
        return view;
    }

    @Override
    public void initValues() {
        // Registered in initValues rather than initListeners; isAgree follows each change of the
        // box.
        isAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAgree = true;
                } else {
                    isAgree = false;
                }
            }
        });

    }

    @Override
    public void initListeners() {
        getVerificationCodeTextView.setOnClickListener(this);
        registerAgreementTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_phonenumber:
                phoneEditText.setText("");
                break;
            case R.id.tv_get_verification_code:
                getValidationCode();
                break;
            case R.id.tv_read_and_agree:
                // Opens the help page with the agreement title and helper_id "2".
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.agreement));
                intent.putExtra("helper_id", "2");
                startActivity(intent);
                break;
            case R.id.tv_register:
                startRegister();
                break;
        }

    }

    /**
     * 开始注册
     */
    private void startRegister() {
        // The token is read before any validation and sent with the register request.
        final String device_token = UserInfoUtils.getUserInfo(getPageContext(), "token");
        login_name = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(login_name)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        // Unlike getValidationCode, this check uses TurnsUtils.isTel, so a number accepted for a
        // code request may still be refused here.
        if (!TurnsUtils.isTel(login_name)) {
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
        // The passwords are compared after trimming, so "abc " and "abc" match.
        if (!userPwd.equals(confirmPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_password_differ);
            return;

        }
        // Agreement is checked last, so field errors are shown first even if the box is unchecked.
        if (!isAgree) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.read_agree_agreement);
            return;
        }
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Arguments go in the order token, 0, code, password, phone.
                String result = ZsjDataManager.userRegister(device_token, 0, verificationCode, userPwd, login_name);
                HHLog.e("Zsj", "result = " + result);
                int responceCode = JsonParse.getResponceCode(result);
                Message msg = new Message();
                msg.what = START_REGISITER;
                msg.arg1 = responceCode;
                if (responceCode != -1) {
                    msg.obj = JsonParse.getParamInfo(result, "message");
                }
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 获取验证码
     */
    private void getValidationCode() {
        login_name = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(login_name)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        // Only emptiness and a length of exactly 11 characters are checked before a code is
        // requested.
        if (login_name.length() != 11) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_correct_phone);
            return;
        }
        // Disabled while the request runs to stop repeated requests; processHandlerMsg enables it
        // again before looking at the result.
        getVerificationCodeTextView.setEnabled(false);
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.getting_verification_code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first argument is 1 here, where the forget-password page passes 2.
                String result = ZsjDataManager.getVerificationCode(1, login_name);
                HHLog.e("Zsj", "result = " + result);
                int responceCode = JsonParse.getResponceCode(result);
                Message msg = new Message();
                msg.what = GET_VERIFICATION_CODE;
                msg.arg1 = responceCode;
                // With -1 no message text is read, and processHandlerMsg shows net_error for that
                // case instead of msg.obj.
                if (responceCode != -1) {
                    msg.obj = JsonParse.getParamInfo(result, "message");
                }
                sendHandlerMessage(msg);

            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed for every reply, since both request paths open a progress dialog first.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_VERIFICATION_CODE:
                // Enabling here covers all three results at once, unlike the forget-password page,
                // which enables the button in each branch.
                getVerificationCodeTextView.setEnabled(true);
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        // Only code 100 starts the timer on the code button, with latterTime (60).
                        ShowTimerUtils.getInstence().showTimer(getVerificationCodeTextView, latterTime, getPageContext
                                ());
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());

                        break;
                }
                break;
            case START_REGISITER:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        Intent intent = new Intent();
                        // The intent carries the registered number back; ZsjLoginActivity puts it
                        // into its phone field when the result code is 10 and its request code is
                        // 10086.
                        intent.putExtra("login_name", login_name);
                        setResult(REGISITER_OK, intent);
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
