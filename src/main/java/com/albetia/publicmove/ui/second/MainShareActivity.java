/*
 * Invite screen that loads share content for the current user, then lets the user pick a share
 * target from a popup. onPageLoad starts getShareContent, which fetches the content on a worker
 * thread, parses it into a MainShareModel and posts the response code. processHandlerMsg turns
 * that code into a load state: 100 means success, -1 means failed and anything else means no data.
 * initValues builds the HHShareModel from the model, so the model must already be set when it
 * runs. Tapping the button shows ShowMainSharePopupWindow, where each of the four targets calls
 * shareSingle with a platform index and closes the popup.
 */
package com.albetia.publicmove.ui.second;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.UserDataManager;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.model.MainShareModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.ArrayList;

public class MainShareActivity extends HHShareActivity {
    private TextView sureTextView;//点击分享
    private ShowMainSharePopupWindow popupWindow;//分享布局
    /**
     * Built once in initValues and reused for every share tap.
     */
    private HHShareModel shareModel;//分享数据
    /**
     * Set by the worker thread in getShareContent and read on the UI thread by initValues and by
     * the popup.
     */
    private MainShareModel model;


    /**
     * Message.what tag posted by getShareContent and matched in processHandlerMsg.
     */
    private static final int GET_SHARE_CONTENT = 0;
    private static final int ADD_SHARE_REWORD = 1;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.invite_friend);
        return false;
    }

    @Override
    public void onPageLoad() {
        getShareContent();
    }


    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_main_share, null);
        sureTextView = getViewByID(view, R.id.tv_main_share_btn);
        return view;
    }

    @Override
    public void initValues() {
        shareModel = ShareUtils
                .initShareModel(
                        getPageContext(),
                        model.getShare_title(),
                        model.getShare_content(),
                         model.getShare_url(),
                        "",
                        null);
    }

    @Override
    public void initListeners() {
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily on the first tap and then reused, so its amount and title come
                // from the model as it was at that first tap.
                if (popupWindow == null){
                    popupWindow = new ShowMainSharePopupWindow(getPageContext(),model);
                }
                // Listener order follows showView's parameters (circle, wx, qq, sina), which map
                // to shareSingle platforms 1, 0, 2 and 3.
                popupWindow.showView(getPageContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareSingle(1, shareModel);
                        popupWindow.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareSingle(0, shareModel);
                        popupWindow.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareSingle(2, shareModel);
                        popupWindow.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareSingle(3, shareModel);
                        popupWindow.dismiss();
                    }
                });
                // Shown at the bottom of the decor view with no offset; the popup itself is sized
                // to fill its parent.
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 获取分享内容
     */
    private void getShareContent() {
        new Thread() {
            public void run() {
                super.run();
                // Blocking request keyed by the stored user id, so it runs on this thread.
                String result = UserDataManager.reCommendRegisterAddress(UserInfoUtils.getUserId(getPageContext()));
                int responceCode = JsonParse.getResponceCode(result);
                // Parsed from the "result" part before the message is posted, so the model field
                // is set by the time the handler runs.
                model = HHModelUtils.getModel("code", "result", MainShareModel.class, result, true);
                Message msg = getNewHandlerMessage();
                msg.what = GET_SHARE_CONTENT;
                msg.arg1 = responceCode;
                sendHandlerMessage(msg);
            }
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            // Only the response code decides the load state; the handler does not look at the
            // model.
            case GET_SHARE_CONTENT:
                switch (msg.arg1) {
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            // Handles what 1000: arg1 of -1 shows the base library's network error text, and any
            // other value shows obj as text.
            case 1000:
                if (-1 == msg.arg1) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);

                } else {
                    HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
        }
    }

    @Override
    protected void onShareFinishListener(int platform, int result) {
        addShareResult();
    }

    private void addShareResult() {
    }


    @Override
    protected void onImageSelectFinish(ArrayList<String> imageList) {

    }
}
