/*
 * Shows one system message's content in a WebView. onPageLoad starts getDetails, which reads the
 * "id" extra on a worker thread, fetches the detail, and fills model. It then posts what 0 with
 * the response code in arg1 and any server text in obj. processHandlerMsg maps -1 to a failed
 * state, 100 to success, and any other code to a failed view showing the server text. initValues
 * builds the page from model.getContent(), so it needs getDetails to have filled model first.
 */
package com.albetia.publicmove.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.ZsjSystemMessageDetailModel;

    /**
     * 系统消息详情
     */
    public class ZsjSystemMsgDetailActivity extends HHBaseDataActivity {
        private WebView webView;
        private ZsjSystemMessageDetailModel  model;
        private  String  message;

        @Override
        public void onPageLoad() {
            getDetails();
        }

        @Override
        public boolean initOnCreate() {
            //  设置标题头
            setPageTitle(R.string.title_msg_detail);
            return false;
        }

        @Override
        public View initView() {
            View view = View.inflate(getPageContext(), R.layout.activity_system_msg_detail, null);
            // webView is assigned only here. The lifecycle methods below therefore check it for
            // null before use.
            webView = getViewByID(view, R.id.webview_msg_detail);
            return view;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void initValues() {

            // Fades from 0 to fully opaque over 800 ms. Fill-after keeps the page opaque once the
            // fade ends.
            final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(800);
            animation.setFillAfter(true);

            // The asset template's $title and $subtitle placeholders are blanked, and $content
            // gets the message body. getContent must not be null, because String.replace throws
            // NullPointerException on a null replacement.
            String data = ConstantParam.getFromAssets(getPageContext(), "mobilearticletem_new.htm");
            data=data.replace("$title", "");
            data=data.replace("$subtitle","");
            data=data.replace("$content",model.getContent());
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Loaded as UTF-8 HTML with an empty base URL and no history URL.
            webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
            webView.setBackgroundColor(Color.WHITE);
            // Kept hidden until onPageFinished, which shows it and starts the fade, so no
            // half-drawn page is seen.
            webView.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.setVisibility(View.VISIBLE);
                    webView.setAnimation(animation);
                    animation.start();
                }
            });

        }

        @Override
        public void initListeners() {
        }

        @Override
        protected void onResume() {
            super.onResume();
            if (webView != null) {
                webView.onResume();
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            if (webView != null) {
                webView.onPause();
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (webView != null) {
                webView.destroy();
            }
        }

        private  void  getDetails(){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This is the id the list screen put under "id" when a row was tapped.
                    String id = getIntent().getStringExtra("id");
                    String data = ZsjDataManager.getSystemMsgDetails(id);
                    Log.i("Zsj", "data=" + data);
                    // model is parsed before the code is checked. On a failed response it may hold
                    // nothing useful, but initValues relies on it.
                    model =HHModelUtils.getModel("code","result",ZsjSystemMessageDetailModel.class,data,true);
                    int code = JsonParse.getResponceCode(data);
                    Message message = getNewHandlerMessage();
                    // obj is set only when the call did not fail at network level. The default
                    // branch below casts it to String for the failed view.
                    if (code != -1) {
                        message.obj= JsonParse.getParamInfo(data, "message");
                    }
                    message.what=0;
                    message.arg1=code;
                    sendHandlerMessage(message);
                }
            }).start();
        }

        @Override
        public void processHandlerMsg(Message msg) {
            HHTipUtils.getInstance().dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case -1:
                            changeLoadState(HHLoadState.FAILED);
                            break;
                        case 100:
                            changeLoadState(HHLoadState.SUCCESS);
                            break;
                        default:
                            // Any code other than -1 or 100 shows the server text with the no-data
                            // image instead of the generic failure view.
                            getLoadViewManager().setLoaddingViewInfo(HHLoadState.
                                    FAILED, R.drawable.hh_loadding_no_data, (String) msg.obj);
                            changeLoadState(HHLoadState.FAILED);
                            break;
                    }
                    break;
            }
        }
    }
