/*
 * Shows the user's invoice records as a paged list with a plain background and no dividers. Pages
 * are fetched by getListDataInThread and shown through FaPiaoListAdapter. After the first
 * onResume, every return to the fragment reloads the list, and refresh gives outside code the same
 * reload.
 */
package com.albetia.publicmove.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.FaPiaoListAdapter;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.FaPiaoListModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.List;

/**
 * 发票列表
 */
public class FaPiaoListFragment extends HHBaseListViewFragement<FaPiaoListModel> {

	/**
	 * Becomes false after the first onResume and stays false.
	 */
	private boolean isFrist = true;

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume is skipped, leaving the first load to the base list fragment. Each
		// later resume, such as coming back from another screen, calls onRefresh so new records
		// appear.
		if (isFrist) {
			isFrist = false;
		}else {
			onRefresh();
		}
	}

	@Override
	public void initValues() {
		super.initValues();
		// The divider height is set to 0, so rows have no divider lines and only the background
		// colour shows between them.
		getPageListView().setBackgroundColor(getResources().getColor(R.color.background));
		getPageListView().setDividerHeight(0);
	}

	@Override
	protected List<FaPiaoListModel> getListDataInThread(int page) {
		String data = MtjDataManager.getFaPiaoList(page + "", UserInfoUtils.getUserId(getPageContext()));
		return HHModelUtils.getModelList("code", "result", FaPiaoListModel.class, data, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<FaPiaoListModel> list) {
		return new FaPiaoListAdapter(getPageContext(), list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void refresh() {
		onRefresh();
	}
	
	@Override
	protected int getPageSize() {
		return ConstantParam.PAGE_SIZE;
	}
	

}
