/*
 * Shows a paged list of coupons the signed-in user can claim, and claims one when its row is
 * tapped. The base list activity calls getListDataInThread for each page, which parses the
 * "result" array of the server reply into models, and instanceAdapter wraps the list the base
 * class keeps. A tap sends a claim request on a worker thread. The reply comes back through the
 * handler tagged 13, and on success the row is removed from the shared page list, so either the
 * adapter redraws or the page shows its empty state.
 */
package com.albetia.publicmove.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.CouponAdapter;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.ZsjCouponModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.List;

/**
 * 可领取的优惠券列表
 *
 */
public class CouponListActivity extends HHBaseListViewActivity<ZsjCouponModel> {

	private String user_id;
	private CouponAdapter adapter;
	
	
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.youhuiquan);
		// user_id is read once here and then reused by every page load and claim request on the
		// background threads.
		user_id = UserInfoUtils.getUserId(getPageContext());
	}

	@Override
	protected List<ZsjCouponModel> getListDataInThread(int pageIndex) {
		// pageIndex is sent as a string, and the final true is passed straight to HHModelUtils
		// along with the "code" and "result" keys.
		return HHModelUtils.getModelList("code", "result", ZsjCouponModel.class,
				MtjDataManager.getCouponList(user_id, pageIndex+""), true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<ZsjCouponModel> list) {
		adapter = new CouponAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header views. With one header and three items, only positions 1 to 3
		// map to data, so taps on a header or on any footer past the data are ignored.
		if (position < getPageListView().getHeaderViewsCount()
				|| position > getPageDataList().size() - 1
						+ getPageListView().getHeaderViewsCount()) {
			return;
		}
		// Shifting by the header count turns the list position into an index into getPageDataList,
		// so with one header, position 1 becomes 0.
		position = position - getPageListView().getHeaderViewsCount();
		ZsjCouponModel model= getPageDataList().get(position);
		lingQu(model.getCoupon_id(),position);
	}

	private void lingQu(final String coupon_id,final int position) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing,false);
		new Thread(new Runnable() {
			String json;
			@Override
			public void run() {
				json = MtjDataManager.addCoupon(user_id,coupon_id);
				int responceCode = JsonParse.getResponceCode(json);
				// Results travel by message instead of changing the list here, because the list
				// and adapter belong to the handler's thread. arg1 carries the response code, arg2
				// the row to remove, and obj the server's "message" text.
				Message msg = getNewHandlerMessage();
				msg.what = 13;
				msg.arg1 = responceCode;
				msg.arg2 = position;
				msg.obj = JsonParse.getParamInfo(json, "message");
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message, including ones the base class
		// handles.
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 13:
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				// arg2 is the row index captured when the item was tapped, so it names that row
				// only if the list has not changed since.
				getPageDataList().remove(msg.arg2);
				if(getPageDataList().size() > 0){
					adapter.notifyDataSetChanged();
				}else{
					// When the last coupon is claimed, the page switches to the no-data state
					// instead of showing an empty adapter.
					changeLoadState(HHLoadState.NODATA);
				}
				break;
			case -1:
				// A code of -1 shows the fixed net_error string rather than the text in obj. Every
				// other code except 100 shows the server's message.
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
			break;
		}
	}
	@Override
	protected int getPageSize() {
		return ConstantParam.PAGE_SIZE;
	}
}
