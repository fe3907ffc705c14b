/*
 * Lists the ObjChildClass entries for the "goodsId" extra, titles the page with the "goodsName"
 * extra, and returns the tapped entry as the "model" extra with RESULT_OK.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.BaseRegionClassImp;
import com.albetia.publicmove.model.ObjChildClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择物品子分类
 * 
 */
public class ChooseObjClassActivity extends BaseClassActivity {

	@Override
	protected void loadActivityInfo() {
		setPageTitle(getIntent().getStringExtra("goodsName"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With two headers, position 2 maps to index 0; positions that fall on headers return
		// without a result.
		int newPosition = position - getPageListView().getHeaderViewsCount();
		if (newPosition < 0) {
			return;
		}
		ObjChildClass childClass = (ObjChildClass) getPageDataList().get(newPosition);
		Intent intent = new Intent();
		intent.putExtra("model", childClass);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected List<BaseRegionClassImp> getListDataInThread(int page) {
		String result = MtjDataManager.geObjClassList(getIntent().getStringExtra("goodsId"));
		int code = JsonParse.getResponceCode(result);
		List<ObjChildClass> models = HHModelUtils.getModelList("code", "result", ObjChildClass.class, result, true);
		List<BaseRegionClassImp> list = null;
		// A code of -1 gives null, 100 gives the parsed list, and any other code gives an empty
		// list.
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
