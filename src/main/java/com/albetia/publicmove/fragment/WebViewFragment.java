/*
 * Shows a web page whose URL comes from the "url" argument, with the base header removed. initView
 * inflates the layout, and initValues starts the load with JavaScript enabled while keeping the
 * view invisible. When the page finishes, the client resizes images, marks the state SUCCESS and
 * fades the view in over 800 ms. onPageLoad and processHandlerMsg do nothing.
 */
package com.albetia.publicmove.fragment;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.publicmove.R;

/**
 * 网页加载界面
 */
public class WebViewFragment extends HHBaseDataFragment {

	private WebView webView;
	private String url = "";// 加载的url

	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		// 获取要加载的url
		url = getArguments().getString("url");
		// Setting SUCCESS and then LOADING leaves LOADING in effect until onPageFinished sets
		// SUCCESS.
		changeLoadState(HHLoadState.SUCCESS);
		changeLoadState(HHLoadState.LOADING);
		return true;
	}

	@Override
	public void onPageLoad() {
	}

	@Override
	public View initView() {
		View inflate = View.inflate(getPageContext(), R.layout.activity_webview,
				null);
		webView = getViewByID(inflate, R.id.wv_helper);

		return inflate;
	}

	@Override
	public void initValues() {
		
		// Fades from transparent to opaque and keeps the final alpha after it ends.
		final AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(800);
		animation.setFillAfter(true);

		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				imgReset();
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load in this same view, and returning true stops the default handling.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	// 让网页中的图片宽度适应屏幕
	private void imgReset() {
		// Injected as a javascript: URL after the page finishes, so it only affects img elements
		// present at that moment.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "var img = objs[i];   "
				+ "    img.style.width = '100%';       img.style.height = 'auto';   " + "}" + "})()");
	}

	@Override
	public void initListeners() {
	}

	/**
	 * 接受界面消息的队列
	 * 
	 * @param msg
	 *            msg.what消息的what属性
	 */
	@Override
	public void processHandlerMsg(Message msg) {
	}

}
