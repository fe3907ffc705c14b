/*
 * Hosts two tabbed pages, an application form fragment and a list fragment, in a ViewPager driven
 * by a PagerSlidingTabStrip. initView inflates the shared tab layout, and initValues reads the
 * starting tab from the "posi" extra before building the pages. The pager and fragment list are
 * static, so setViewPagerPosition can be called without an instance to jump to the list tab and
 * refresh it. They hold whatever the most recently built instance assigned.
 */
package com.albetia.publicmove.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.CommonPSTAdapter;
import com.albetia.publicmove.fragment.FaPiaoListFragment;
import com.albetia.publicmove.fragment.FaPiaoShenQingFragment;

import java.util.ArrayList;
import java.util.List;

public class FaPiaoActivity extends HHBaseActivity {

	private PagerSlidingTabStrip pstTabStrip;
	/**
	 * This field is static so that setViewPagerPosition can reach it, and it is replaced each time
	 * an instance runs initView.
	 */
	private static ViewPager fragementViewPager;
	private static List<Fragment> fragments;
	private int position = 0;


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
		setPageTitle(R.string.fa_piao);
		addDataToView();
	}

	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		String[] titleArr = getResources().getStringArray(R.array.fa_piao_type);
		FaPiaoShenQingFragment f1 = new FaPiaoShenQingFragment();
		FaPiaoListFragment f2 = new FaPiaoListFragment();
		fragments.add(f1);
		fragments.add(f2);

		CommonPSTAdapter adapter = new CommonPSTAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				titleArr);
		// Keeping as many offscreen pages as there are titles keeps both fragments alive, so
		// switching tabs does not recreate them.
		fragementViewPager.setOffscreenPageLimit(titleArr.length);
		fragementViewPager.setAdapter(adapter);
		// Converts 10 dp to pixels for the current display, giving for example 20 px at density
		// 2.0.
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
		// position is 0 when the intent has no "posi" extra, and ViewPager clamps an index outside
		// the page range.
		fragementViewPager.setCurrentItem(position);
	}
	
	public static void setViewPagerPosition() {
		// These guards cover the case where no instance has built its pages yet, or fewer than two
		// exist. Index 1 is the list fragment, added second in addDataToView.
		if (fragementViewPager != null
				&& fragments != null
				&& fragments.size() > 1) {
			fragementViewPager.setCurrentItem(1);
			// The cast holds only because addDataToView always adds FaPiaoListFragment second.
			FaPiaoListFragment fragment = (FaPiaoListFragment) fragments.get(1);
			fragment.refresh();
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
}
