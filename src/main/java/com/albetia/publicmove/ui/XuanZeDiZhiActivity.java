/*
 * Shows an address-picking screen: a view pager with two radio buttons above it and an indicator
 * line half the screen wide. The left button selects pager page 0 and the right button page 1. The
 * pager's list is given a single ChangYongDiZhiFragment, wrapped in a CommonPSTAdapter.
 */
package com.albetia.publicmove.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.CommonPSTAdapter;
import com.albetia.publicmove.fragment.ChangYongDiZhiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址界面
 *
 */
public class XuanZeDiZhiActivity extends HHBaseActivity  implements View.OnClickListener{
	
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private TextView lineTextView;
	private RadioButton radioButtonZuo,radioButtonYou;
	private List<Fragment> fragments;
	private int indexPager = 0;
	
	@Override
	public View initView() {
		
		View view = View.inflate(getPageContext(), R.layout.activity_xuanze_dizhi, null);
		viewPager = getViewByID(view, R.id.vp_my_address);
		radioGroup = getViewByID(view, R.id.rg_pager);
		lineTextView = getViewByID(view, R.id.tv_pager_line);
		radioButtonZuo = getViewByID(view, R.id.rb_zuo);
		radioButtonYou = getViewByID(view, R.id.rb_you);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.xuan_ze_di_zhi);
		
		
		// The line is half the screen width in pixels, one half per button. E.g. a 1080 px screen
		// gives a 540 px line, and its height is 2 dp converted to pixels.
		int screenWidth = HHScreenUtils.getScreenWidth(getPageContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth/2, HHDensityUtils.dip2px(getPageContext(), 2));
		lineTextView.setLayoutParams(params);
		
		//创建viewpager的适配器
		fragments = new ArrayList<>();
		fragments.add(new ChangYongDiZhiFragment());
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments);
		// Keeps up to two pages on each side of the current one alive instead of destroying them
		// on a swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		
		
		//设置页面间距
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
						10, getResources().getDisplayMetrics());
		// 10 dp scaled by the display density sets the gap between pages, e.g. 30 px at density
		// 3.0.
		viewPager.setPageMargin(pageMargin);
		// The left button starts checked, matching the pager's initial page 0.
		radioButtonZuo.setChecked(true);
	}

	@Override
	public void initListeners() {
		radioButtonZuo.setOnClickListener(this);
		radioButtonYou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.rb_you:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_zuo:
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		
	}
}
