/*
 * Shows the user's coupons as three tabs. Each tab is a ZsjCouponFragment whose arguments carry a
 * state of "1", "2" or "3" and the current user id. Tab titles come from the coupon_type string
 * array. The tab strip is bound to the pager and styled after the adapter is set. Only the first
 * tab also receives the isChoose flag from the launching intent.
 */
package com.albetia.publicmove.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.CommonPSTAdapter;
import com.albetia.publicmove.fragment.ZsjCouponFragment;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的优惠券”主界面
 *
 */
public class ZsjCouponActivity extends HHBaseActivity{

	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragementViewPager;
	private List<Fragment> fragments;
	/**
	 * The starting tab index; nothing in this class changes it from 0.
	 */
	private int position = 0;
	
	@Override
	public View initView() {
		setPageTitle(R.string.my_coupon);
		View view = View.inflate(getPageContext(), R.layout.activity_coupon, null);
		pstTabStrip = getViewByID(view, R.id.pst_coupon);
		fragementViewPager = getViewByID(view, R.id.vp_coupon);
		
		return view;
	}

	
	@Override
	public void initValues() {
		addDataToView();
	}

	@Override
	public void initListeners() {
		
	}

	private void addDataToView(){
		String userId = UserInfoUtils.getUserId(getPageContext());
		fragments = new ArrayList<>();
		ZsjCouponFragment fragment1 = new ZsjCouponFragment();
		ZsjCouponFragment fragment2 = new ZsjCouponFragment();
		ZsjCouponFragment fragment3 = new ZsjCouponFragment();
		// Supplies the tab titles, which the adapter pairs with the fragments, and also sets the
		// offscreen page limit below.
		String[] couponTypes = getResources().getStringArray(R.array.coupon_type);
		
		Bundle bundle1 = new Bundle();
		Bundle bundle2 = new Bundle();
		Bundle bundle3 = new Bundle();
		bundle1.putString("state", "1");
		bundle1.putString("user_id", userId);
		// isChoose defaults to false when the launching intent omits it; the other two tabs never
		// receive it.
		bundle1.putBoolean("isChoose", getIntent().getBooleanExtra("isChoose", false));
		bundle2.putString("state", "2");
		bundle2.putString("user_id", userId);
		bundle3.putString("state", "3");
		bundle3.putString("user_id", userId);
		fragment1.setArguments(bundle1);
		fragment2.setArguments(bundle2);
		fragment3.setArguments(bundle3);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(),
				getPageContext(), fragments, couponTypes);
		// The offscreen limit equals the title count, so with three tabs every page stays created
		// while switching.
		fragementViewPager.setOffscreenPageLimit(couponTypes.length);
		fragementViewPager.setAdapter(adapter);
		
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				10, getResources().getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		// Attached after setAdapter, so the pager already has its pages when the strip binds to
		// it.
		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		pstTabStrip.setIndicatorHeight(HHDensityUtils.dip2px(getPageContext(), 2));
		// An underline height of 0 hides the full-width underline, leaving only the 2 dp indicator
		// under the selected tab.
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.black_text);
		pstTabStrip.setShouldExpand(true);//这个方法决定了标签是否占满屏幕
		
		// Opens on tab 0 because position is never changed.
		fragementViewPager.setCurrentItem(position);
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		
	}
}
