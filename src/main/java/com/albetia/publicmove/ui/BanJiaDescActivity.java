/*
 * Shows the HTML detail of a moving service and offers a button to order it. initOnCreate starts a
 * worker thread that fetches the detail for the service_id extra, stores it in htmlContent and
 * posts the reply code, which processHandlerMsg turns into a load state. initValues loads whatever
 * htmlContent holds into a WebView that stays hidden until onPageFinished scales its images, marks
 * the page loaded and fades it in. The order button opens AddOrderActivity with the same service
 * id.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;

/**
 * 搬家详情页面
 */
public class BanJiaDescActivity extends HHBaseDataActivity {
    private WebView webView;
    /**
     * Holds the HTML markup from service_detail. It is loaded as data with an empty base URL.
     */
    private String htmlContent = "";
    private TextView sureTextView;

    @Override
    public boolean initOnCreate() {
        // The page title comes from the "title" extra.
        setPageTitle(getIntent().getStringExtra("title"));
        // The fetch starts here, on a worker thread that writes htmlContent.
        getServiceDetail();
        return true;
    }

    @Override
    public View initView() {
        View inflate = View.inflate(getPageContext(), R.layout.activity_banjia_desc, null);
        webView = getViewByID(inflate, R.id.wv_helper);
        sureTextView = getViewByID(inflate, R.id.tv_xia_dan);
        return inflate;
    }

    @Override
    public void initValues() {
        // 页面加载完成后渐显的透明度动画
        AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(800L);
        animation.setFillAfter(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled so the script sent by imgReset can run; the content is loaded as
        // UTF-8 HTML from whatever htmlContent holds when initValues runs.
        webView.loadDataWithBaseURL("",
                htmlContent, "text/html", "utf-8", null);
        // Kept hidden until onPageFinished, so the page appears only after its images have been
        // resized.
        webView.setVisibility(View.INVISIBLE);
        // WebViewClient主要用于处理各种通知，请求事件等用于实现拦截url以及页面加载开始/加载结束事件的监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imgReset();
                changeLoadState(HHLoadState.SUCCESS);
                webView.setVisibility(View.VISIBLE);
                webView.setAnimation(animation);
                animation.start();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
    }

    /**
     * 让网页中的图片宽度适配屏幕
     */
    private void imgReset() {
        // A javascript: URL runs the script in the current page, setting every img to 100% width
        // with auto height so the aspect ratio is kept.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.width = '100%';       " +
                "img.style.height = 'auto';   " +
                "}" + "})()");
    }


    @Override
    public void initListeners() {
        // The order button forwards the "service_id" extra under the key "serviceId".
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getPageContext(), AddOrderActivity.class);
                intent.putExtra("serviceId", getIntent().getStringExtra("service_id"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPageLoad() {

    }

    /**
     * 获取搬家服务详情
     */
    private void getServiceDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request uses the service_id extra from the launching intent.
                String json = MtjDataManager.getBanJiaDesc(getIntent().getStringExtra("service_id"));
                int code = JsonParse.getResponceCode(json);
                if (code == 100) {
                    // htmlContent is only set on code 100; on any other code it stays "".
                    htmlContent = JsonParse.getResult(json, "result", "service_detail");
                }
                Message message = getNewHandlerMessage();
                message.what = 0;
                message.arg1 = code;
                sendHandlerMessage(message);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    // On 100 the state is set to SUCCESS and then LOADING; onPageFinished later
                    // sets SUCCESS again. Any other code sets FAILED.
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        changeLoadState(HHLoadState.LOADING);
                        break;
                    default:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                }
                break;

            default:
                break;
        }
    }

}
