/*
 * Shows the current user's saved addresses as a paged list and hands the tapped one back to the
 * calling screen. The base list fragment asks getListDataInThread for each page and wraps the
 * models with instanceAdapter. onItemClick puts the chosen model in the "model" extra, sets
 * RESULT_OK and finishes the host activity.
 */
package com.albetia.publicmove.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.publicmove.adapter.ChangYongDiZhiAdapter;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.ChangYongDiZhiModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.List;

public class ChangYongDiZhiFragment extends HHBaseListViewFragement<ChangYongDiZhiModel> {

	private ChangYongDiZhiAdapter adapter;

	@Override
	protected void loadActivityInfo() {
		// Empties the base fragment's top layout, so this page has no top bar from the base class.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected List<ChangYongDiZhiModel> getListDataInThread(int page) {
		// The page number is sent as text together with the user id, and the response is parsed
		// into address models through its "code" and "result" keys.
		String data = MtjDataManager.getAddressList(page + "", UserInfoUtils.getUserId(getPageContext()));

		return HHModelUtils.getModelList("code", "result", ChangYongDiZhiModel.class, data, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<ChangYongDiZhiModel> list) {
		adapter = new ChangYongDiZhiAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only taps on data rows are accepted. For example, with 1 header and 5 items, positions 1
		// to 5 map to list indexes 0 to 4, and position 0 (the header) or 6 is ignored.
		if (position >= getPageListView().getHeaderViewsCount()
				&& position <= (getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount())) {
			position = position - getPageListView().getHeaderViewsCount();
			ChangYongDiZhiModel model = getPageDataList().get(position);
			Intent intent = new Intent();
			intent.putExtra("model", model);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	protected int getPageSize() {
		return ConstantParam.PAGE_SIZE;
	}

}
