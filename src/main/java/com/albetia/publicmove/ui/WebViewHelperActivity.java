/*
 * Shows a help page whose address is fetched rather than passed in. A background thread asks the
 * server for the url of the item named by the helper_id extra, stores it in path when the code is
 * 100, and posts the code to processHandlerMsg. On 100 the handler flips the load state to success
 * and back to loading; on any other code it sets failed. The web view fades in once onPageFinished
 * fires, and links inside the page load in the same view.
 */
package com.albetia.publicmove.ui;

import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseWebActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;

/**
 * 帮助页面显示界面
 *
 */
public class WebViewHelperActivity extends HHBaseWebActivity {

	private WebView webView;
	/**
	 * Written on the worker thread when the fetch succeeds; initValues reads it to load the page.
	 */
	private String path;
	/**
	 * The message 'what' value used to recognise the help-url result.
	 */
	private static final int GET_HEPTER = 0;
	
	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		getHelperPath();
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
		animation.setFillAfter(true);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Loads the address that getHelperPath stored.
		webView.loadUrl(path);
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

	private void getHelperPath(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				String result = ZsjDataManager.getUserHelperUrl(getIntent().getStringExtra("helper_id"));
				int responceCode = JsonParse.getResponceCode(result);
				// Only code 100 stores a url; any other code leaves path as it was.
				if (responceCode == 100) {
					path = JsonParse.getResult(result, "result", "detail_url");
					
				}
				Message message = getNewHandlerMessage();
				message.what = GET_HEPTER;
				// The response code travels in arg1 for processHandlerMsg to act on.
				message.arg1 = responceCode;
				sendHandlerMessage(message);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what == GET_HEPTER) {
			switch (msg.arg1) {
			case 100:
				// Success is followed at once by loading; the final success comes from
				// onPageFinished.
				changeLoadState(HHLoadState.SUCCESS);
				changeLoadState(HHLoadState.LOADING);
				break;
			// -1 and every other code that is not 100 end in the same failed state.
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
		}
	}
	
	@Override
	public void onPageLoad() {
		
		
	}

}
