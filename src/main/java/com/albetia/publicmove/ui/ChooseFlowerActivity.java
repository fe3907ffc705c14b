/*
 * Shows a list that BaseClassActivity manages and fills from MtjDataManager.getFlowerList through
 * getListDataInThread. Tapping a row returns that row's FlowerModel to the caller as the "model"
 * extra with RESULT_OK.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.BaseRegionClassImp;
import com.albetia.publicmove.model.FlowerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择花
 * 
 */
public class ChooseFlowerActivity extends BaseClassActivity {

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.choose_flower);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Corrects for list headers; for example, with one header, position 3 maps to data index
		// 2, and a tap on the header gives a negative index and is ignored.
		int newPosition = position - getPageListView().getHeaderViewsCount();
		if (newPosition < 0) {
			return;
		}
		FlowerModel model = (FlowerModel) getPageDataList().get(newPosition);
		Intent intent = new Intent();
		intent.putExtra("model", model);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected List<BaseRegionClassImp> getListDataInThread(int page) {
		String result = MtjDataManager.getFlowerList();
		int code = JsonParse.getResponceCode(result);
		List<FlowerModel> models = HHModelUtils.getModelList("code", "result", FlowerModel.class, result, true);
		List<BaseRegionClassImp> list = null;
		// A code of -1 yields null, 100 yields the parsed models, and any other code yields an
		// empty list.
		switch (code) {
		case -1:
			list = null;
			break;
		case 100:
			list = new ArrayList<BaseRegionClassImp>();
			list.addAll(models);
			break;
		default:
			list = new ArrayList<BaseRegionClassImp>();
			break;
		}
		return list;
	}

}
