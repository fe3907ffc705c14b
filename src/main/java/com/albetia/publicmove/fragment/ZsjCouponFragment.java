/*
 * Lists a user's coupons page by page, for the state and user id given in the arguments. The base
 * list fragment fetches each page through getListDataInThread and shows it with ZsjCouponAdapter.
 * When the state is "1" and "isChoose" is set, tapping a coupon returns it to the calling
 * activity.
 */
package com.albetia.publicmove.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.publicmove.adapter.ZsjCouponAdapter;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.ZsjCouponModel;

import java.util.List;

/**
 * 优惠券列表界面
 */
public class ZsjCouponFragment extends HHBaseListViewFragement<ZsjCouponModel> {
	private String user_id;
	/**
	 * The "1" default is overwritten by the "state" argument in loadActivityInfo.
	 */
	private String state = "1";

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
		state = getArguments().getString("state");
		user_id = getArguments().getString("user_id");
	}

	@Override
	protected List<ZsjCouponModel> getListDataInThread(int pageIndex) {
		String result = ZsjDataManager.userCouponList(state, user_id, pageIndex);
		return HHModelUtils.getModelList("code", "result",
				ZsjCouponModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<ZsjCouponModel> list) {
		return new ZsjCouponAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return ConstantParam.PAGE_SIZE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerViewsCount = getPageListView().getHeaderViewsCount();
		// Header rows are excluded, so for 1 header position 1 maps to index 0.
		if (position >= headerViewsCount && position <= getPageDataList().size() - 1 + headerViewsCount) {
			int index = position - headerViewsCount;
			// Only unused-state lists opened with "isChoose" true return a choice; in every other
			// case a tap does nothing.
			if ("1".equals(state)
					&& getArguments().getBoolean("isChoose", false)) {
				ZsjCouponModel model = getPageDataList().get(index);
				Intent intent = new Intent();
				intent.putExtra("id", model.getCoupon_id());
				intent.putExtra("youhui", model.getAmount());
				// The caller receives the coupon id under "id" and its amount under "youhui", and
				// then the host activity closes.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
	}
}
