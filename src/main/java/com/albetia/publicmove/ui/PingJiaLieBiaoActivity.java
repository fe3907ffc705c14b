/*
 * Shows a paged list of PingJiaLieBiaoModel items. For each page index, the base class asks
 * getListDataInThread for data, and instanceAdapter wraps the list in a PingJiaLieBiaoAdapter.
 * Item clicks do nothing.
 */
package com.albetia.publicmove.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.PingJiaLieBiaoAdapter;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.PingJiaLieBiaoModel;

import java.util.List;

/**
 * 评价列表
 */

public class PingJiaLieBiaoActivity extends HHBaseListViewActivity<PingJiaLieBiaoModel> {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void loadActivityInfo() {

		setPageTitle(R.string.pingjia_liebiao);
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setDividerHeight(0);
	}

	@Override
	protected List<PingJiaLieBiaoModel> getListDataInThread(int pageIndex) {
		// The page index goes to MtjDataManager.getPingJiaList as a string, and the "result" list
		// of the reply is parsed into models.
		String data = MtjDataManager.getPingJiaList(pageIndex+"");
		return HHModelUtils.getModelList("code", "result", PingJiaLieBiaoModel.class, data, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<PingJiaLieBiaoModel> list) {
		return new PingJiaLieBiaoAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return ConstantParam.PAGE_SIZE;
	}
}
