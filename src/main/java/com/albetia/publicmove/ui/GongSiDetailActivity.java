/*
 * Shows two web pages about a company, an introduction and a cost page, each in a WebViewFragment
 * behind a tab strip. onPageLoad fetches the company record on a worker thread using the
 * "company_id" extra. On response code 100 it stores the two URLs in fields. The result reaches
 * processHandlerMsg as message 0, which sets the page to SUCCESS or FAILED. The fragments are
 * built in initValues and receive their URLs through argument bundles filled from company_url and
 * cost_url.
 */
package com.albetia.publicmove.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.CommonPSTAdapter;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.fragment.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class GongSiDetailActivity extends HHBaseDataActivity {

	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragementViewPager;
	private List<Fragment> fragments;
	private int position = 0;
	/**
	 * company_url and cost_url are written on the worker thread in getDataDetail and read in
	 * addDataToView.
	 */
	private String company_url;
	private String cost_url;

	@Override
	public void onPageLoad() {
		getDataDetail();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.gongsi_jianjie);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_ad,
				null);
		pstTabStrip = HHViewHelper.getViewByID(view,
				R.id.pt_my_order);
		fragementViewPager = HHViewHelper.getViewByID(view,
				R.id.pt_vp_my_order);
		return view;
	}

	@Override
	public void initValues() {
		position = getIntent().getIntExtra("posi", 0);
		addDataToView();
	}

	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		String[] titleArr = getResources().getStringArray(R.array.gongsi_desc);
		WebViewFragment f1 = new WebViewFragment();
		WebViewFragment f2 = new WebViewFragment();
		
		Bundle bundle1 = new Bundle();
		Bundle bundle2 = new Bundle();
		// Each fragment reads its page address from the "url" argument, and f1 is paired with the
		// first title in R.array.gongsi_desc by order of addition.
		bundle1.putString("url", company_url);
		bundle2.putString("url", cost_url);
		
		f1.setArguments(bundle1);
		f2.setArguments(bundle2);
		
		fragments.add(f1);
		fragments.add(f2);

		CommonPSTAdapter adapter = new CommonPSTAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				titleArr);
		// Keeping as many offscreen pages as there are titles keeps both web views alive, so their
		// pages are not reloaded on every tab switch.
		fragementViewPager.setOffscreenPageLimit(titleArr.length);
		fragementViewPager.setAdapter(adapter);
		// Converts 10 dp to pixels for the display, giving for example 30 px at density 3.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(fragementViewPager);

		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		// 设置游标高度
		pstTabStrip.setIndicatorHeight(HHDensityUtils.dip2px(getPageContext(),
				2));
		// 设置下划线高度 设置0时不显示
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);

		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.black_text);
		pstTabStrip.setShouldExpand(true);
		// position comes from the "posi" extra and defaults to the first tab, 0.
		fragementViewPager.setCurrentItem(position);
	}

	@Override
	public void initListeners() {
		
	}

	public void getDataDetail() {
		// The id is read before the thread starts and captured as final so the worker can use it.
		final String company_id = getIntent().getStringExtra("company_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = MtjDataManager.getGongSiDetail(company_id);
				int responseCode = JsonParse.getResponceCode(json);

				// Only a 100 response fills the URL fields. Any other code leaves them as they
				// were, and processHandlerMsg reports it as a failure.
				if (responseCode == 100) {
					company_url = JsonParse.getResult(json, "result", "company_url");
					cost_url = JsonParse.getResult(json, "result", "cost_url");
				}
				// The response code is handed back by message so the load-state change runs on the
				// handler's thread rather than on the worker.
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = responseCode;
				sendHandlerMessage(msg);

			}
		}).start();

	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			// Every code other than 100, including a parse result such as -1, moves the page to
			// FAILED.
			if (msg.arg1 != 100) {
				changeLoadState(HHLoadState.FAILED);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
			}
			break;

		default:
			break;
		}
	}
}
