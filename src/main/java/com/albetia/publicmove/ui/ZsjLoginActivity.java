/*
 * Signs a user in with a phone number and password, and opens MainActivity on success. On start it
 * fills the phone field and the round avatar from values saved through UserInfoUtils. A text
 * watcher then swaps the avatar depending on whether the typed name matches the saved login_name.
 * The login request runs on a worker thread that parses the reply into a LoginModel field and a
 * Message, and processHandlerMsg then saves the model, login_name and user_id before moving on.
 * The page also opens the forget-password and register pages, and the login_name returned by
 * registration fills the phone field.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.publicmove.MainActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.LoginModel;
import com.albetia.publicmove.utils.GlideCircleTransform;
import com.albetia.publicmove.utils.UserInfoUtils;

/**
 * 类描述：登录
 */
public class ZsjLoginActivity extends HHBaseActivity implements View.OnClickListener {

    private ImageView headImgImageView;
    private ImageView clrarImageView;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private TextView loginTextView;
    private TextView forgetpwdTextView;
    private TextView registerTextView;
    /**
     * GET_LODIN_RESULT tags the login reply in processHandlerMsg; REGISTER_OK must equal the
     * result code ZsjRegisterActivity sets on success (10) for onActivityResult to react.
     */
    private final int GET_LODIN_RESULT = 0;
    private final int REGISTER_OK = 10;
    /**
     * Written by the login thread and read by processHandlerMsg when the reply has code 100; it
     * stays null until a login attempt has finished parsing.
     */
    private LoginModel loginModel = null;
    /**
     * Holds the stored login name after start and after each text change, and the typed name once
     * userLogin runs; processHandlerMsg saves whatever it holds on success.
     */
    private String loginName;
    private String headImg;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_login, null);
        headImgImageView = getViewByID(view, R.id.iv_head_img);
        clrarImageView = getViewByID(view, R.id.iv_clear_phone);
        phoneEditText = getViewByID(view, R.id.et_login_name);
        passwordEditText = getViewByID(view, R.id.et_login_password);
        loginTextView = getViewByID(view, R.id.tv_login);
        forgetpwdTextView = getViewByID(view, R.id.tv_forget_pwd);
        registerTextView = getViewByID(view, R.id.tv_register_right_now);
        return view;
    }

    @Override
    public void initValues() {
        // Unlike the other two pages, this one sets no page title and empties the base top layout
        // instead.
        getBaseTopLayout().removeAllViews();
        //获取用户信息
        loginName = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
        if (!TextUtils.isEmpty(loginName)) {
            phoneEditText.setText(loginName);
            // Moves the cursor to the end of the prefilled name, for example to position 11 for an
            // 11-character number.
            phoneEditText.setSelection(loginName.length());
        }
        headImg = UserInfoUtils.getUserInfo(getPageContext(), "head_image");
        if (!TextUtils.isEmpty(headImg)) {
            Glide.with(getApplicationContext()).load(headImg).placeholder(R.drawable.default_head).transform(new
                    GlideCircleTransform(getPageContext())).error(R.drawable.default_head).crossFade().into
                    (headImgImageView);
        }
    }

    @Override
    public void initListeners() {
        loginTextView.setOnClickListener(this);
        forgetpwdTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        clrarImageView.setOnClickListener(this);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputLoginName = s.toString().trim();
                Log.i("Zsj", "inputLoginName--" + inputLoginName);
                // The saved login_name is read again on every change, and only an exact match with
                // the trimmed input shows the saved avatar.
                loginName = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
                Log.i("Zsj", "loginName--" + loginName);
                if (inputLoginName.equals(loginName)) {
                    headImg = UserInfoUtils.getUserInfo(getPageContext(), "head_image");
                    if (!TextUtils.isEmpty(headImg)) {
                        Glide.with(getApplicationContext()).load(headImg).placeholder(R.drawable.default_head)
                                .transform(new GlideCircleTransform(getPageContext()))
                                .error(R.drawable.default_head).crossFade()
                                .into(headImgImageView);
                    }
                } else {
                    // For any other name the avatar is loaded from an empty source, with
                    // default_head as both placeholder and error image.
                    Glide.with(getApplicationContext()).load("").placeholder(R.drawable.default_head).transform(new
                            GlideCircleTransform(getPageContext())).error(R.drawable.default_head).crossFade().into
                            (headImgImageView);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                // Clearing the phone also clears the password, and the empty text makes the
                // watcher reset the avatar.
                phoneEditText.setText("");
                passwordEditText.setText("");
                break;
            case R.id.tv_login:
                userLogin();
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(getPageContext(), ZsjForgetPasswordActivity.class));
                break;
            case R.id.tv_register_right_now:
                // 10086 is the request code that onActivityResult checks together with
                // REGISTER_OK.
                startActivityForResult(new Intent(getPageContext(), ZsjRegisterActivity.class), 10086);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case REGISTER_OK:
                if (requestCode == 10086) {
                    Log.i("Zsj", "login_name==" + data.getStringExtra("login_name"));
                    // Setting the text fires the phone watcher, which refreshes the avatar for the
                    // new name.
                    phoneEditText.setText(data.getStringExtra("login_name"));
                }
                break;
        }
    }

    /**
     * 用户登录
     */
    private void userLogin() {
        loginName = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        // Only emptiness and a length of exactly 11 characters are checked here, with no format
        // test.
        if (loginName.length() != 11) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_correct_phone);
            return;
        }
        final String userPwd = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_password);
            return;
        }

        // The saved token value is sent with the login request as the device token.
        final String device_token = UserInfoUtils.getUserInfo(getPageContext(), "token");
        Log.i("Zsj", "device_token--" + device_token);
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), getResources().getString(R.string.logining), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = ZsjDataManager.getLoginResult(device_token, userPwd, loginName);
                Log.i("Zsj", "result--" + result);
                int responceCode = JsonParse.getResponceCode(result);

                // The model is parsed on this thread before the message is sent, so it is ready
                // when processHandlerMsg reads it on code 100.
                loginModel = HHModelUtils.getModel("code", "result", LoginModel.class, result, true);
                //获取一个Message对象，设置what为0
                Message msg = getNewHandlerMessage();
                msg.what = GET_LODIN_RESULT;
                msg.arg1 = responceCode;
                if (responceCode != -1) {
                    msg.obj = JsonParse.getParamInfo(result, "message");
                }
                //发送消息
                sendHandlerMessage(msg);

            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_LODIN_RESULT:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        //保存用户信息
                        UserInfoUtils.saveUserInfo(getPageContext(), loginModel);
                        UserInfoUtils.saveUserInfo(getPageContext(), "login_name", loginName);
                        String user_id = loginModel.getUser_id();
                        UserInfoUtils.saveUserInfo(getPageContext(), "user_id", user_id);
                        // MainActivity is started first, then finish closes this page.
                        startActivity(new Intent(getPageContext(), MainActivity.class));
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
