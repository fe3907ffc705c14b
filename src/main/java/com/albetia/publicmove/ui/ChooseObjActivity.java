/*
 * Shows a list of ObjClassModel rows for the service id passed as the "serviceId" extra, loaded
 * through MtjDataManager.geObjList and parsed into a single ObjModel. Tapping a row returns it to
 * the caller as the "model" extra with RESULT_OK.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.BaseRegionClassImp;
import com.albetia.publicmove.model.ObjClassModel;
import com.albetia.publicmove.model.ObjModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择惦念对象
 * 
 */
public class ChooseObjActivity extends BaseClassActivity {

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.choose_class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Removes the header offset before indexing into the data list; taps on headers give a
		// negative index and are ignored.
		int newPosition = position - getPageListView().getHeaderViewsCount();
		if (newPosition < 0) {
			return;
		}
		ObjClassModel model = (ObjClassModel) getPageDataList().get(newPosition);
		Log.i("cyb","onItemClick name=="+model.getGoods_name());
		Intent intent = new Intent();
		intent.putExtra("model", model);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected List<BaseRegionClassImp> getListDataInThread(int page) {
		String result = MtjDataManager.geObjList(getIntent().getStringExtra("serviceId"));
		int code = JsonParse.getResponceCode(result);
		ObjModel model = HHModelUtils.getModel("code", "result", ObjModel.class, result, true);
		List<BaseRegionClassImp> list = null;
		// Only code 100 reads getService_goods_list from the parsed model; -1 returns null, and
		// any other code returns an empty list.
		switch (code) {
		case -1:
			list = null;
			break;
		case 100:
			list = new ArrayList<BaseRegionClassImp>();
			list.addAll(model.getService_goods_list());
			break;
		default:
			list = new ArrayList<BaseRegionClassImp>();
			break;
		}
		return list;
	}

}
