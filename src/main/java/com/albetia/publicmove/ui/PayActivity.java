/*
 * Takes a payment for an order, or an extra payment whose amount the user types in, and sends it
 * through balance, Alipay or WeChat. The "isPay" extra, which defaults to true, chooses the mode,
 * and the checkbox clicks keep pay_type in step with the chosen method. The confirm button starts
 * a worker thread that calls the server and posts a PAY message with the response code.
 * processHandlerMsg then finishes a balance payment, or hands off to AlipayTools or WXPayTools.
 * WeChat outcomes come back as local broadcasts to PayReceiver, which is registered in
 * initOnCreate and unregistered in onDestroy.
 */
package com.albetia.publicmove.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.adapter.UserDataManager;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.WXRechargeModel;
import com.albetia.publicmove.utils.CommonUtils;
import com.albetia.publicmove.utils.TurnsUtils;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.albetia.publicmove.wxapi.AlipayTools;

import net.sourceforge.simcpux.WXPayTools;

/**
 * 支付界面
 */

public class PayActivity extends HHBaseDataActivity implements View.OnClickListener {
	private TextView nameTextView;
	private CheckBox balanceBox;
	private TextView balanceTextView;
	private TextView haveToPayTextView;
	private CheckBox alipayBox;
	private CheckBox wechatBox;
	private TextView sureTextView;
	private RelativeLayout blanceLayout;
	private EditText payMoneyEditText;

	/**
	 * Balance comes from a GAT_MY_WALLET message; needMoney comes from the bundle's "money"
	 * string, and both fall back to 0 when it cannot be parsed.
	 */
	private float haveMoney = 0;
	private float needMoney = 0;
	/**
	 * Set by choosePayWay; it starts true, so until the balance is compared the balance box
	 * behaves as if it covers the whole amount.
	 */
	private boolean enougth = true;

	/**
	 * "0" means balance only, "1" Alipay and "2" WeChat; it stays "" until a method is clicked and
	 * is sent to the server unchanged.
	 */
	private String pay_type = "";
	
	private LinearLayout youhuiLayout;
	//优惠额度
	private TextView dikouTextView;
	//选择优惠券
	private TextView xuanzeTextView;

	// 全局的广播接收者
	private PayReceiver receiver;

	/**
	 * Written by the worker thread only when pay_type is "2" and the code is 100, and read by the
	 * PAY handler to start WeChat.
	 */
	private WXRechargeModel model;

	/**
	 * Set only in pay mode, so it is null when "isPay" is false and the buKuan path is used.
	 */
	private Bundle bundle;

	private final int ADD_REWARD = 1;

	// 获取用户账户信息
	protected final static int GAT_MY_WALLET = 2;
	// 支付中
	protected final static int PAY = 3;

	/**
	 * Holds the "alipay_result" field of the server reply, which is passed to AlipayTools.pay.
	 */
	private String alipyInfo = "";

	/**
	 * "0" is sent when no coupon was picked; onActivityResult replaces it with the picker's "id"
	 * extra.
	 */
	private String coupon_id = "0";

	/**
	 * Read from the bundle with a default of 0 and sent to payWithHybrid as a string.
	 */
	private int mark = 0;
	
	@Override
	public void onPageLoad() {
		// There is nothing to fetch before showing the page, so the load state is set to success
		// at once.
		changeLoadState(HHLoadState.SUCCESS);
	}

	@Override
	public boolean initOnCreate() {
		//注册监听支付成功微信的广播
		receiver=new PayReceiver();
		// The receiver must be registered before any WeChat payment starts, or its outcome
		// broadcast would be missed; these action names must match the ones checked in
		// PayReceiver.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("pay_state_success");
		intentFilter.addAction("pay_state_cancel");
		intentFilter.addAction("pay_state_failed");
		LocalBroadcastManager.getInstance(getPageContext()).registerReceiver(receiver, intentFilter);
		
		// Because the default is true, a caller that omits "isPay" must supply the "bundle" extra,
		// or the next lines fail on a null bundle.
		if (getIntent().getBooleanExtra("isPay", true)) {
			bundle = getIntent().getBundleExtra("bundle");
			needMoney = TurnsUtils.getFloat(bundle.getString("money"), 0.0f);
			mark = bundle.getInt("mark", 0);
		}
		setPageTitle(R.string.pay);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_pay, null);
		youhuiLayout = getViewByID(view, R.id.ll_xuanze_youhui);
		dikouTextView = getViewByID(view, R.id.tv_pay_youhui);
		xuanzeTextView = getViewByID(view, R.id.tv_pay_youhui_choose);
		nameTextView = getViewByID(view, R.id.tv_pay_title);
		balanceBox = getViewByID(view, R.id.cb_pay_balance);
		balanceTextView = getViewByID(view, R.id.tv_pay_have_blance);
		haveToPayTextView = getViewByID(view, R.id.tv_pay_need_to_pay);
		alipayBox = getViewByID(view, R.id.cb_pay_alipay);
		wechatBox = getViewByID(view, R.id.cb_pay_wechat);
		sureTextView = getViewByID(view, R.id.tv_pay_sure);
		blanceLayout = getViewByID(view, R.id.rl_pay_blance);
		payMoneyEditText = getViewByID(view, R.id.et_pay_money);
		return view;
	}

	@Override
	public void initValues() {
		if (getIntent().getBooleanExtra("isPay", true)) {
			// The title shows needMoney passed to TurnsUtils.setDecimalCount with a count of 2.
			nameTextView.setText(getString(R.string.pay_money) + TurnsUtils.setDecimalCount(needMoney, 2));
		} else {
			nameTextView.setText(R.string.pay_money1);
			// Only the extra-payment mode shows the amount field, and it is limited through
			// CommonUtils.decimalNumber with 2 as the decimal argument.
			payMoneyEditText.setVisibility(View.VISIBLE);
			CommonUtils.decimalNumber(payMoneyEditText, 2);
		}
		haveToPayTextView.setVisibility(View.GONE);
		youhuiLayout.setVisibility(View.GONE);
	}

	@Override
	public void initListeners() {
		xuanzeTextView.setOnClickListener(this);
		balanceBox.setOnClickListener(this);
		blanceLayout.setOnClickListener(this);
		alipayBox.setOnClickListener(this);
		wechatBox.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	/**
	 * 判断余额是否够支付
	 */
	private void choosePayWay() {
		// Example: needMoney 30 and haveMoney 20 give enougth false, and the hint is formatted
		// with "10.0", the plain float string, not a rounded amount.
		if (needMoney > haveMoney) {
			enougth = false;
			// 需要选择支付方式
			if (balanceBox.isChecked()) {
				haveToPayTextView.setVisibility(View.VISIBLE);
			}
			String temp = getString(R.string.pay_way);
			String textString = "" + (needMoney - haveMoney);
			temp = String.format(temp, textString);
			haveToPayTextView.setText(temp);
		} else {
			enougth = true;
			if (haveToPayTextView.getVisibility() == View.VISIBLE) {
				haveToPayTextView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 10086 must match the check in onActivityResult.
		case R.id.tv_pay_youhui_choose:
				//选择优惠券
			Intent intent = new Intent(getPageContext(), ZsjCouponActivity.class);
			intent.putExtra("isChoose", true);
			startActivityForResult(intent, 10086);
			break;
		case R.id.cb_pay_balance:
			// 点击复选框时选中状态已经切换
			if (balanceBox.isChecked()) {
				// When the balance covers the cost, the balance excludes the other methods;
				// otherwise it stays checked alongside Alipay, which is picked unless WeChat
				// already is.
				if (enougth) {
					// 余额充足,选择余额支付
					wechatBox.setChecked(false);
					alipayBox.setChecked(false);
					pay_type = "0";
				} else {
					// 不够不能选择余额支付
					if (wechatBox.isChecked() == false) {
						// 如果微信支付没选中,就选中支付宝支付
						alipayBox.setChecked(true);
						pay_type = "1";
					}
					if (haveToPayTextView.getVisibility() == View.GONE) {
						haveToPayTextView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// 取消选择
				if (haveToPayTextView.getVisibility() == View.VISIBLE) {
					haveToPayTextView.setVisibility(View.GONE);
				}
				if (wechatBox.isChecked() == false) {
					// 如果微信支付没选中,就选中支付宝支付
					alipayBox.setChecked(true);
					pay_type = "1";
				}
			}
			break;
		// A click on the row does not toggle the box itself, so these branches test the opposite
		// of the coming state; otherwise they mirror the checkbox case.
		case R.id.rl_pay_blance:
			if (balanceBox.isChecked() == false) {
				// 要选择
				if (enougth) {
					// 余额充足,选择余额支付
					wechatBox.setChecked(false);
					alipayBox.setChecked(false);
					pay_type = "0";
				} else {
					// 不够不能选择余额支付
					if (wechatBox.isChecked() == false) {
						// 如果微信支付没选中,就选中支付宝支付
						alipayBox.setChecked(true);
						pay_type = "1";
					}
					if (haveToPayTextView.getVisibility() == View.GONE) {
						haveToPayTextView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// 取消选择
				if (haveToPayTextView.getVisibility() == View.VISIBLE) {
					haveToPayTextView.setVisibility(View.GONE);
				}
				if (wechatBox.isChecked() == false) {
					// 如果微信支付没选中,就选中支付宝支付
					alipayBox.setChecked(true);
					pay_type = "1";
				}
				
			}
			// Toggling last lets the branches above see the state from before the click.
			balanceBox.setChecked(!balanceBox.isChecked());
			break;
		case R.id.cb_pay_alipay:
			// Tapping an already checked method re-checks it, so it cannot be cleared this way;
			// balance is cleared only when it alone could pay.
			alipayBox.setChecked(true);
			pay_type = "1";
			if (enougth) {
				wechatBox.setChecked(false);
				balanceBox.setChecked(false);
			} else {
				wechatBox.setChecked(false);
			}
			break;
		case R.id.cb_pay_wechat:
			wechatBox.setChecked(true);
			pay_type = "2";
			if (enougth) {
				alipayBox.setChecked(false);
				balanceBox.setChecked(false);
			} else {
				alipayBox.setChecked(false);
			}
			break;
		case R.id.tv_pay_sure:
			// 判断有没有选中支付方式
			if (balanceBox.isChecked() || alipayBox.isChecked() || wechatBox.isChecked()) {
				// 开始支付逻辑
				if (getIntent().getBooleanExtra("isPay", true)) {
					pay(bundle.getString("order_sn"));
				} else {
					buKuan(getIntent().getStringExtra("order_id"));
				}

			} else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_pay_way);
			}
			break;
		}
	}

	private void buKuan(final String order_id) {
		final String inputMoney = payMoneyEditText.getText().toString().trim();
		// A blank amount is rejected here, before any thread starts or any dialog is shown.
		if (TextUtils.isEmpty(inputMoney)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_pay_money);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean balancePay = balanceBox.isChecked();
				String userId = UserInfoUtils.getUserId(getPageContext());
				String json = UserDataManager.addOrderSubsidyInfo(userId, getIntent().getStringExtra("order_id"),
						inputMoney, pay_type);
				// The code goes back in arg1 for either outcome; the PAY handler treats 100 as
				// success and -1 as a network error.
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					if ("1".equals(pay_type)) {
						alipyInfo = JsonParse.getResult(json, "result", "alipay_result");
					} else if ("2".equals(pay_type)) {
						model = HHModelUtils.getModel("code", "result", WXRechargeModel.class, json, true);
						HHLog.i("mtj", model!=null?"2":"1");
					}
				}
				// The handler message moves the result onto the thread that runs
				// processHandlerMsg.
				Message msg = getNewHandlerMessage();
				msg.what = PAY;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果用户选择了优惠券,现金抵扣
		if (resultCode == RESULT_OK && requestCode == 10086) {
			String string = getString(R.string.youhui_pay);
			String dikou = data.getStringExtra("amount");
			dikouTextView.setText(String.format(string, dikou));
			coupon_id = data.getStringExtra("id");
			xuanzeTextView.setText(getString(R.string.youhui_qiehuan));
		}
	}

	/**
	 * 微信支付或者支付宝支付
	 */
	private void pay(final String order_sn) {
		// The dialog is dismissed at the top of processHandlerMsg or in PayReceiver.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean balancePay = balanceBox.isChecked();
				// The coupon_id and mark in effect when the thread runs are the ones sent.
				String json = MtjDataManager.payWithHybrid(order_sn, pay_type, mark + "", coupon_id);
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					if ("1".equals(pay_type)) {
						alipyInfo = JsonParse.getResult(json, "result", "alipay_result");
					} else if ("2".equals(pay_type)) {

						model = HHModelUtils.getModel("code", "result", WXRechargeModel.class, json, true);
						HHLog.i("mtj", model!=null?"2":"1");
					}
				}
				Message msg = getNewHandlerMessage();
				msg.what = PAY;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissing first covers every message type, including failures.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ADD_REWARD:
			//打赏
			int code = msg.arg1;
			switch (code) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				// For this message the order number arrives in obj; a balance-only payment ends
				// here, and any other method continues with pay.
				String order_sn = (String) msg.obj;
				if ("0".equals(pay_type)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.pay_su);
					setResult(RESULT_OK);
					finish();
				} else {
					// 需要支付
					pay(order_sn);
				}
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.balance_not_enougth);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.pay_fa);
				break;
			}
			break;

		case GAT_MY_WALLET:

			int code1 = msg.arg1;
			switch (code1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				// An unparseable balance string becomes 0.
				haveMoney = TurnsUtils.getFloat((String) msg.obj, 0.0f);
				changeLoadState(HHLoadState.SUCCESS);
				balanceTextView.setText(String.format(getString(R.string.have_balance), haveMoney + ""));
				HHLog.i("mtj", "haveMoney== " + haveMoney);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case PAY:
			int code2 = msg.arg1;
			switch (code2) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				// The result is set before the method switch, so the caller sees RESULT_OK even if
				// the screen is closed after Alipay or WeChat is launched.
				setResult(RESULT_OK);
				// An empty pay_type matches no case, so nothing further happens.
				switch (pay_type) {
				case "0":
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.pay_su);
					sengBroad();
					setResult(RESULT_OK);
					finish();
					break;
				// 如果是支付宝支付
				case "1":
					// 开启支付宝支付
					AlipayTools.pay(PayActivity.this, getHandler(), alipyInfo);
					break;
				// 如果微信支付
				case "2":
					
					// model is null when the WeChat fields could not be parsed from the reply.
					if (model!=null) {
						HHLog.i("mtj","WXPayTools——1");
						//如果微信支付
						WXPayTools.getInstance(getPageContext()).pay(getPageContext(),model);
						HHLog.i("mtj","WXPayTools——2");
					} else {
						HHLog.i("mtj","wx_pay_fa");
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.wx_pay_fa);
					}
					break;
				}
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_error);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.balance_not_enougth);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_pay);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.pay_fa);
				break;
			}
			break;
		// 支付宝支付结果处理
		case 10000:

			String payResult = (String) msg.obj;
			// Only success is handled; a failed or cancelled Alipay payment leaves the screen open
			// without a message.
			if (AlipayTools.isSuccess(payResult)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.pay_su);
				sengBroad();// 发送支付成功广播
				setResult(RESULT_OK);
				finish();
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getPageContext()).unregisterReceiver(receiver);
		}
	}

	/**
	 * Handles the WeChat outcome broadcasts; on success it finishes without calling setResult,
	 * relying on the RESULT_OK already set in the PAY case.
	 */
	private class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			HHTipUtils.getInstance().dismissProgressDialog();
			if ("pay_state_success".equals(intent.getAction())) {
				sengBroad();
				finish();
			} else if ("pay_state_cancel".equals(intent.getAction())) {
				HHTipUtils.getInstance().showToast(context, R.string.wx_pay_cancel);
			} else {
				HHTipUtils.getInstance().showToast(context, R.string.wx_pay_fa);
			}
		}
	}

	/**
	 * Sends a "paySu" broadcast that reaches only receivers registered with LocalBroadcastManager
	 * in this app.
	 */
	private void sengBroad() {
		Intent intent = new Intent();
		intent.setAction("paySu");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
	}
}
