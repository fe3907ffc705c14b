/*
 * Shows a paged list of the user's orders, filtered by the "order_mark" argument, and runs the
 * action for each order's buttons. The base list fragment calls getListDataInThread with a page
 * index and wraps the result in the adapter from instanceAdapter, and that adapter reports button
 * taps back through onAdapterClick. Cancel and state-change requests run on new threads and post
 * handler messages. processHandlerMsg handles those messages by dismissing the progress dialog,
 * updating the list and calling MyOrderActivity.changeOrder. The list reloads on each resume after
 * the first, and when a detail or review screen returns RESULT_OK.
 */
package com.albetia.publicmove.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.MyOrderAdapter;
import com.albetia.publicmove.adapter.UserDataManager;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.AdapterClickListener;
import com.albetia.publicmove.model.MyOrderModel;
import com.albetia.publicmove.ui.AddPingJiaActivity;
import com.albetia.publicmove.ui.MyOrderActivity;
import com.albetia.publicmove.ui.OrderDetailActivity;
import com.albetia.publicmove.ui.PayActivity;
import com.albetia.publicmove.utils.HandlerUtils;
import com.albetia.publicmove.utils.UserInfoUtils;

import java.util.List;

/**
 * 我的订单界面
 */
public class MyOrderFragment extends HHBaseListViewFragement<MyOrderModel> implements AdapterClickListener {
	private static final int CANCEL = 13;// 请求取消订单
	private static final int MSG_WHAT_EDIT_SUCCESS = 20;// 修改订单状态成功
	private MyOrderAdapter adapter;
	/**
	 * Falls back to "0" when the argument is absent; it is sent as the list filter and passed to
	 * MyOrderActivity.changeOrder.
	 */
	private String mark = "0";// 订单标识
	/**
	 * Lets onResume skip its first call, so only later resumes, such as coming back from
	 * PayActivity, call onRefresh.
	 */
	private boolean isFirst = true;// 是否第一次加载界面

	@Override
	protected void loadActivityInfo() {
		// 1、获取要显示的订单类型
		mark = getArguments().getString("order_mark", "0");
		// 2、隐藏原有头部布局
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected List<MyOrderModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserId(getPageContext());
		// The page index goes to the server as a string; the reply is parsed from its "code" and
		// "result" keys into models.
		String result = MtjDataManager.getMyOrderList(user_id, pageIndex + "", mark);
		return HHModelUtils.getModelList("code", "result", MyOrderModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyOrderModel> list) {
		adapter = new MyOrderAdapter(getPageContext(), list);
		adapter.setClickListener(this);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return ConstantParam.PAGE_SIZE;
	}

	@Override
	public void initValues() {
		super.initValues();
	}

	// Item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerViewsCount = getPageListView().getHeaderViewsCount();
		// Positions count header rows, so with 2 headers and 5 orders only positions 2 to 6 match,
		// giving indexes 0 to 4; taps on headers or rows past the data are ignored.
		if (position >= headerViewsCount && position <= getPageDataList().size() - 1 + headerViewsCount) {
			int index = position - headerViewsCount;
			Intent intent = new Intent(getPageContext(), OrderDetailActivity.class);
			intent.putExtra("order_id", getPageDataList().get(index).getOrder_id());
			// The same request code 10086 is used when opening the review screen, so
			// onActivityResult refreshes after either screen returns RESULT_OK.
			startActivityForResult(intent, 10086);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
			onRefresh();
			MyOrderActivity.changeOrder(mark);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isFirst) {
			onRefresh();
		} else {
			isFirst = false;
		}
	}

	// item上按钮的点击事件
	@Override
	public void onAdapterClick(int position, View v) {
		// The cancel button opens payment with isPay false when the state is "1" and requests
		// cancellation otherwise. Any other view dispatches on the order state, and states outside
		// "0" to "3" do nothing.
		switch (v.getId()) {
		case R.id.tv_my_order_cancel:
			if (!"1".equals(getPageDataList().get(position).getOrder_state())) {
				cancelOrder(position);
			} else {
				Intent intent = new Intent(getPageContext(), PayActivity.class);
				intent.putExtra("order_id", getPageDataList().get(position).getOrder_id());
				intent.putExtra("isPay", false);
				startActivity(intent);
			}
			break;
		default:
			MyOrderModel model = getPageDataList().get(position);
			String order_state = getPageDataList().get(position).getOrder_state();
			switch (order_state) {
			case "0":
				// 预定金
				Intent intent = new Intent(getPageContext(), PayActivity.class);
				// Payment details travel in a nested Bundle under "bundle". Here the amount is
				// prepay_fees with mark 1; for state "1" it is final_payment with mark 2.
				Bundle bundle = new Bundle();
				bundle.putString("order_sn", model.getOrder_sn());
				bundle.putString("money", model.getPrepay_fees());
				bundle.putInt("mark", 1);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			case "1":
				// 尾款
				intent = new Intent(getPageContext(), PayActivity.class);
				bundle = new Bundle();
				bundle.putString("order_sn", model.getOrder_sn());
				bundle.putString("money", model.getFinal_payment());
				bundle.putInt("mark", 2);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			case "2":
				// 评价
				intent = new Intent(getPageContext(), AddPingJiaActivity.class);
				intent.putExtra("order_id", model.getOrder_id());
				startActivityForResult(intent, 10086);
				break;
			case "3":
				// 修改订单状态
				editOrderState(getPageDataList().get(position).getOrder_id(), "2");
				break;
			}
			break;
		}
	}

	/**
	 * 修改订单状态
	 * 
	 * @param orderId
	 *            订单id
	 * @param mark
	 *            状态标识
	 */
	private void editOrderState(final String orderId, final String mark) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waitting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.updateOrderInfo(orderId, mark);
				int responceCode = JsonParse.getResponceCode(result);
				String responceMsg = HandlerUtils.getHandlerMsg(result);
				// Only code 100 counts as success. Every other code goes out as an error message,
				// and processHandlerMsg treats -1 there as a network error.
				if (100 == responceCode) {
					HandlerUtils.sendHandlerMessage(getHandler(), MSG_WHAT_EDIT_SUCCESS, responceCode, responceMsg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), responceCode, responceMsg);
				}
			}
		}).start();
	}

	/**
	 * 取消订单
	 * 
	 * @param position
	 *            取消Item位置
	 */
	private void cancelOrder(final int position) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.cancel_ing, false);
		// The id is read here on the main thread, while the list cannot change under it.
		final String order_id = getPageDataList().get(position).getOrder_id();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MtjDataManager.cancelOrder(order_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.what = CANCEL;
				msg.arg1 = code;
				// The tapped position travels in arg2 so that the handler removes the same row.
				msg.arg2 = position;
				msg.obj = JsonParse.getParamInfo(result, "message");
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Runs for every message, whether or not it came from these requests.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case CANCEL:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				// A cancelled order is removed locally instead of reloading. An emptied list
				// switches to NODATA rather than notifying the adapter.
				getPageDataList().remove(msg.arg2);
				if (getPageDataList().size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					// 显示暂无数据
					changeLoadState(HHLoadState.NODATA);
				}
				MyOrderActivity.changeOrder(mark);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
			break;

		case MSG_WHAT_EDIT_SUCCESS:
			HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			onRefresh();
			break;
		case HandlerUtils.ERROR_MESSAGE:
			if (-1 == msg.arg1) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reloads from page 1 only when make_now differs from this fragment's own mark; for example,
	 * mark "0" with make_now "2" reloads.
	 */
	public void refreshData(String make_now){
		if (!getArguments().getString("order_mark").equals(make_now)) {
			setPageIndex(1);
			onPageLoad();
		}
	}
}
