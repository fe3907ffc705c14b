/*
 * Password-change screen: the current password, the new password and its confirmation must all be
 * non-empty and the two new entries must match before a worker thread sends the change with the
 * stored user id. The reply is packed into a Message (what = UPDATE_PWD, arg1 = response code, obj
 * = the server's "message" text unless the code is -1) and handled in processHandlerMsg on the UI
 * thread. On code 100 the session ends the same way as after a phone change: notifications are
 * cancelled, user info is reset, activities are cleared and the login screen opens.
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
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.utils.UserInfoUtils;

public class ZsjUpdatePwdActivity extends HHBaseActivity implements View.OnClickListener {

    private EditText currentPwdEditText;
    private EditText newPwdEditText;
    private EditText confirmNewPwdEditText;
    private TextView updatePwdTextView;

    /**
     * The only message kind this screen posts; processHandlerMsg ignores any other what.
     */
    private final int UPDATE_PWD = 0;//修改密码


    @Override
    public View initView() {
        setPageTitle(R.string.update_password);
        View view = View.inflate(getPageContext(), R.layout.activity_update_password, null);
        currentPwdEditText = getViewByID(view, R.id.et_input_current_pwd);
        newPwdEditText = getViewByID(view, R.id.et_input_new_pwd);
        confirmNewPwdEditText = getViewByID(view, R.id.et_input_confirm_new_pwd);
        updatePwdTextView = getViewByID(view, R.id.tv_update_pwd);
        return view;
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initListeners() {
        // The single button starts editOldPwd through onClick.
        updatePwdTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_pwd:
                editOldPwd();
                break;
        }
    }

    //修改密码
    private void editOldPwd() {
        // Checks run in field order and stop at the first failure, so each tap shows at most one
        // toast.
        final String currentPwd = currentPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(currentPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_current_pwd);
            return;
        }
        final String newPwd = newPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_new_pwd);
            return;
        }
        final String confirmPwd = confirmNewPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_confirm_new_pwd);
            return;
        }
        // Compared after trimming, so "abc " and "abc" count as equal, and the trimmed value is
        // what gets sent.
        if (!newPwd.equals(confirmPwd)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_password_differ);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
                // Argument order is the new password first, then the current password, then the
                // user id.
                String result = ZsjDataManager.editOldPwd(newPwd, currentPwd, userId);
                int responceCode = JsonParse.getResponceCode(result);
                Message message = new Message();
                message.what = UPDATE_PWD;
                message.arg1 = responceCode;
                // A code of -1 has no server text; the handler shows a local network error
                // instead.
                if (responceCode != -1) {
                    message.obj = JsonParse.getParamInfo(result, "message");
                }
                sendHandlerMessage(message);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Closes any progress dialog still showing before it reacts to the result.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case UPDATE_PWD:
                switch (msg.arg1) {
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        //清除所有的通知
                        NotificationManager notificationManager = (NotificationManager) getPageContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        // Reset before the activities are cleared, so the login screen starts with
                        // no stored user id.
                        UserInfoUtils.resetUserInfo(getPageContext());
                        HHActivityUtils.getInstance().clearActivity();
                        Intent intent = new Intent(getPageContext(), ZsjLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.net_error));
                        break;
                    // Any other code shows the server's message text to the user.
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
        }
    }
}
