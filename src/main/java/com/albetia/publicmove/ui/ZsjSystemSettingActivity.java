/*
 * Settings screen whose rows all share one onClick switch keyed by view id. The rows cover version
 * checks, phone and password changes, cache clearing, sharing, account cancellation, help and
 * privacy pages, and logout. The help and privacy rows open WebViewHelperActivity with a title and
 * a helper_id that selects the page. Logout first asks for confirmation, then updateToken calls
 * ZsjDataManager.updateToken on a worker thread and posts EXIT_LOGIN with the response code. On
 * code 100, processHandlerMsg wipes local session state and returns to login. initValues registers
 * this screen with HHActivityUtils, so clearActivity can close it on logout.
 */
package com.albetia.publicmove.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.utils.ClearUtils;
import com.albetia.publicmove.utils.DialogUtils;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.albetia.publicmove.utils.version.VersionUtils;

import java.util.ArrayList;

    public  class ZsjSystemSettingActivity extends HHShareActivity implements View.OnClickListener {

        /**
         * versionInfoTextView and cacheTextView only display text and get no click listener. Every
         * other view here is wired to onClick.
         */
        private TextView versionUpdateTextView, versionInfoTextView, updatePhoneTextView, updatePasswordTextView, clearCacheTextView, exitLoginTextView,
                cacheTextView, useHelpTextView, shareSoftwareTextView,policyTextView,appointmentTextView,cancelAccountTextView;
        /**
         * Handler what code for the logout reply, matched in processHandlerMsg.
         */
        private final int EXIT_LOGIN=10;

        @Override
        protected void onShareFinishListener(int platform, int errorCode) {
            // Closes the progress dialog whatever the platform or error code, so a failed share
            // does not leave it open.
            HHTipUtils.getInstance().dismissProgressDialog();
        }

        @Override
        public void onPageLoad() {
            // Nothing is fetched for this screen, so it is marked loaded as soon as the page
            // loads.
            changeLoadState(HHLoadState.SUCCESS);
        }

        @Override
        public boolean initOnCreate() {
            setPageTitle(R.string.system_setting);
            return false;
        }

        @Override
        public View initView() {
            View view = View.inflate(getPageContext(), R.layout.activity_system_setting, null);
            versionUpdateTextView = getViewByID(view, R.id.tv_version_update);
            versionInfoTextView = getViewByID(view, R.id.tv_version_info);
            updatePhoneTextView = getViewByID(view, R.id.tv_update_phone);
            updatePasswordTextView = getViewByID(view, R.id.tv_update_password);
            clearCacheTextView = getViewByID(view, R.id.tv_clear_cache);
            cacheTextView = getViewByID(view, R.id.tv_cache);
            useHelpTextView = getViewByID(view, R.id.tv_use_help);
            shareSoftwareTextView = getViewByID(view, R.id.tv_share_software);
            exitLoginTextView = getViewByID(view, R.id.tv_exit_login);

            // The three privacy and account rows are looked up with findViewById rather than
            // getViewByID, but are wired the same way in initListeners.
            policyTextView= view.findViewById(R.id.tv_setting_privacy_policy);
            appointmentTextView=view.findViewById(R.id.tv_setting_privacy_appointment);
            cancelAccountTextView=view.findViewById(R.id.tv_setting_cancel_account);
            return view;
        }

        @Override
        public void initValues() {
            // Registration lets HHActivityUtils.clearActivity close this screen along with the
            // others on logout.
            HHActivityUtils.getInstance().addActivity(this);
            // The label is the version_info string followed directly by the app's version name.
            versionInfoTextView.setText(getPageContext().getString(R.string.version_info) + HHAppUtils.getVerName(getPageContext()));
            // Sizes the shared cache directory and writes the result into cacheTextView.
            ClearUtils.getInstance().getCacheSize(ConstantParam.BASE_CACHR_DIR, cacheTextView, getPageContext());
        }

        @Override
        public void initListeners() {
            versionUpdateTextView.setOnClickListener(this);
            updatePhoneTextView.setOnClickListener(this);
            updatePasswordTextView.setOnClickListener(this);
            clearCacheTextView.setOnClickListener(this);
            useHelpTextView.setOnClickListener(this);
            shareSoftwareTextView.setOnClickListener(this);
            exitLoginTextView.setOnClickListener(this);

            policyTextView.setOnClickListener(this);
            appointmentTextView.setOnClickListener(this);
            cancelAccountTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_version_update:
                    VersionUtils.getInstence().updateNewVersion(getPageContext(), true);
                    break;
                case R.id.tv_update_password:
                    startActivity(new Intent(getPageContext(), ZsjUpdatePwdActivity.class));
                    break;
                case R.id.tv_clear_cache:
                    // Uses the same directory and text view as the size lookup in initValues.
                    ClearUtils.getInstance().clear(ConstantParam.BASE_CACHR_DIR, cacheTextView, getPageContext(), true);
                    break;
                case R.id.tv_use_help:
                    // helper_id "1" selects the help page, and the policy and agreement rows below
                    // pass "5" and "6" to the same activity.
                    startActivity(new Intent(getPageContext(), WebViewHelperActivity.class)

                            .putExtra("title", getString(R.string.use_help))
                            .putExtra("helper_id", "1"));
                    break;
                case R.id.tv_share_software:
                    // Title and description are both the app name.
                    HHShareModel model = new HHShareModel();
                    model.setTitle(getString(R.string.app_name));
                    model.setDescription(getString(R.string.app_name));
                    // decodeResource returns null if the image cannot be decoded. In that case the
                    // share simply has no thumbnail.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                    if (bitmap != null) {
                        model.setThumpBitmap(bitmap);
                    }
                    model.setLinkUrl("http://app.example/download.html");
                    showShareWindow(model);
                    break;
                case R.id.tv_update_phone:
                    startActivity(new Intent(getPageContext(), ZsjUpdatePhoneActivity.class));
                    break;
                case R.id.tv_exit_login:
                    showLoginOutDialog();
                    break;

                case R.id.tv_setting_privacy_policy:
                    startActivity(new Intent(getPageContext(), WebViewHelperActivity.class)

                            .putExtra("title", getString(R.string.privacy_policy))
                            .putExtra("helper_id", "5"));
                    break;
                case R.id.tv_setting_privacy_appointment:
                    startActivity(new Intent(getPageContext(), WebViewHelperActivity.class)

                            .putExtra("title", getString(R.string.privacy_appointment))
                            .putExtra("helper_id", "6"));
                    break;
                case R.id.tv_setting_cancel_account:
                    startActivity(new Intent(getPageContext(),ApplyCancelAccountActivity.class));
                    break;
                default:
                    break;
            }
        }

        /**
         * Only the confirm button calls updateToken. Cancel just closes the dialog and the session
         * stays as it is.
         */
        private void showLoginOutDialog() {
            DialogUtils.showOptionDialog(getPageContext(), getString(R.string.is_login_out), new HHDialogListener() {
                //	确定按钮点击事件
                @Override
                public void onClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    updateToken();
                }
            }, new HHDialogListener() {
                //	取消按钮点击事件
                @Override
                public void onClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }, true);
        }

        private void updateToken(){
            // The token is read on the UI thread and captured as final for the worker.
            final String token = UserInfoUtils.getUserInfo(getPageContext(), "token");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reply is reduced to its code only. No server text is kept for this call.
                    String data = ZsjDataManager.updateToken("0", token);
                    Log.i("Zsj","data--"+data);
                    int code = JsonParse.getResponceCode(data);
                    Message message = getNewHandlerMessage();
                    message.what = EXIT_LOGIN;
                    message.arg1 = code;
                    sendHandlerMessage(message);
                }
            }).start();
        }

        @Override
        protected void onImageSelectFinish(ArrayList<String> pathList) {
        }

        @Override
        public void processHandlerMsg(Message msg) {
            HHTipUtils.getInstance().dismissProgressDialog();
            switch (msg.what) {
                case EXIT_LOGIN:
                    switch (msg.arg1) {
                        case -1:
                            HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                            break;
                        case 100:
                            ((NotificationManager) getPageContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                            UserInfoUtils.resetUserInfo(getPageContext());
                            HHActivityUtils.getInstance().clearActivity();
                            Intent intent = new Intent(getPageContext(), ZsjLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            // Any code other than -1 or 100 shows the logout-failed toast and
                            // leaves the user signed in.
                            HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_login_fa);
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    }
