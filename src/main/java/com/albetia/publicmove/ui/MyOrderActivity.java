/*
 * Shows the user's orders in three tabs over a ViewPager. Each tab is a MyOrderFragment given
 * order_mark "0", "1" or "2" as its argument. initValues registers a local broadcast receiver for
 * the "paySu" action before building the tabs, and onDestroy unregisters it. When that broadcast
 * arrives, the receiver calls changeOrder, which passes a single mark to refreshData on every
 * fragment. fragments is static so that changeOrder can be called without an instance, and it
 * refers to the list of the most recently built activity.
 */
package com.albetia.publicmove.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.CommonPSTAdapter;
import com.albetia.publicmove.fragment.MyOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends HHBaseActivity {
	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragementViewPager;
	/**
	 * This list is static so changeOrder can reach it, and each addDataToView replaces it.
	 */
	private static List<Fragment> fragments;
	private int position = 0;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager manger;
	private PaySuccessReceiver reciver;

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
		mIntentFilter = new IntentFilter();
		// Only broadcasts with the "paySu" action sent through LocalBroadcastManager reach this
		// receiver.
		mIntentFilter.addAction("paySu");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new PaySuccessReceiver();
		// This registration pairs with unregisterReceiver in onDestroy, which uses the same
		// manager and receiver instances.
		manger.registerReceiver(reciver, mIntentFilter);
		setPageTitle(R.string.my_order);
		addDataToView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manger.unregisterReceiver(reciver);
	}

	private class PaySuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast refreshes all three tabs with the mark "-1", which is none
			// of the marks assigned to the tabs.
			if (intent.getAction().equals("paySu")) {
				changeOrder("-1");
			}
		}
	}

	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		String[] titleArr = getResources().getStringArray(R.array.order_type);
		MyOrderFragment allFragment = new MyOrderFragment();
		MyOrderFragment payFragment = new MyOrderFragment();
		MyOrderFragment pfFragment = new MyOrderFragment();
		
		Bundle b1 = new Bundle();
		Bundle b2 = new Bundle();
		Bundle b3 = new Bundle();
		// Tab marks follow the order of addition, so the first title in R.array.order_type goes
		// with mark "0", the second with "1" and the third with "2".
		b1.putString("order_mark", "0");
		b2.putString("order_mark", "1");
		b3.putString("order_mark", "2");
		allFragment.setArguments(b1);
		payFragment.setArguments(b2);
		pfFragment.setArguments(b3);
		
		fragments.add(allFragment);
		fragments.add(payFragment);
		fragments.add(pfFragment);

		CommonPSTAdapter adapter = new CommonPSTAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				titleArr);
		// Keeping all three pages offscreen keeps every MyOrderFragment alive, so changeOrder can
		// refresh all of them at once.
		fragementViewPager.setOffscreenPageLimit(titleArr.length);
		fragementViewPager.setAdapter(adapter);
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
		// position stays 0 here, so the first tab, with mark "0", opens first.
		fragementViewPager.setCurrentItem(position);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	public static void changeOrder(String order_mark) {
		// This must run only after addDataToView has filled fragments. Each cast holds because
		// only MyOrderFragment instances are added.
		for(Fragment fragment : fragments){
			MyOrderFragment orderFragment = (MyOrderFragment) fragment;
			orderFragment.refreshData(order_mark);
		}
	}
}
