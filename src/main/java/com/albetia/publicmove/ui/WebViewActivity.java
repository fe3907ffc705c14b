/*
 * Shows a web page whose title and address come from intent extras. The web view stays hidden
 * until the page finishes loading, then fades in over 800 ms while the load state switches to
 * success. Links clicked inside the page load in the same view.
 */
package com.albetia.publicmove.ui;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;

/**
 * 加载网页的显示界面
 *
 */
public class WebViewActivity extends HHBaseDataActivity {

	private WebView webView;
	/**
	 * Empty until initOnCreate reads the "url" extra; initValues loads whatever it holds.
	 */
	private String url= "";
	
	
	@Override
	public void onPageLoad() {
		
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		url = getIntent().getStringExtra("url");
		// Set to success and then straight back to loading; success is set again only in
		// onPageFinished.
		changeLoadState(HHLoadState.SUCCESS);
		changeLoadState(HHLoadState.LOADING);
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_webview, null);
		webView = getViewByID(view, R.id.wv_helper);
		return view;
	}

	@Override
	public void initValues() {
		//创建透明度渐变动画
		final AlphaAnimation animation = new AlphaAnimation(0, 1);
		//持续时间
		animation.setDuration(800);
		// Keeps the fully opaque end state after the fade finishes.
		animation.setFillAfter(true);
		
		webView.loadUrl(url);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		// Hidden so a half-loaded page is not seen; onPageFinished makes it visible again.
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				// Returning true after loading the url here keeps navigation inside this view.
				return true;
			}
		});
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		
	}

	@Override
	protected void onPause() {
		if (webView != null) {
			webView.reload();
		}
		super.onPause();
		// WebView.onPause exists only from Honeycomb on, so the call is guarded by the SDK level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
			webView.onPause();
		}
	}
}
