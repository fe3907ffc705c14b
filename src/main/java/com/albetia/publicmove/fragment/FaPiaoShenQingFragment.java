/*
 * Collects an invoice application and submits it. The content type is picked in
 * BaseClassChooseActivity under request code 10086, and onActivityResult stores its id in
 * bill_type_id. shenQingFaPiao checks the inputs, sends them on a worker thread and posts the
 * outcome as a what=0 message. processHandlerMsg shows the result and, on success, clears the form
 * and moves FaPiaoActivity's pager.
 */
package com.albetia.publicmove.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.ui.BaseClassChooseActivity;
import com.albetia.publicmove.ui.FaPiaoActivity;
import com.albetia.publicmove.utils.TurnsUtils;
import com.albetia.publicmove.utils.UserInfoUtils;

/**
 * 发票申请
 */
public class FaPiaoShenQingFragment extends HHBaseFragment implements View.OnClickListener {

	private EditText priceEditText, taitouEditText, nameEditText, telEditText, addressEditText;
	private TextView sureTextView, typeTextView;
	/**
	 * Empty until a type is chosen, and reset to empty after a successful submission. While empty,
	 * submission stops at the content-type check.
	 */
	private String bill_type_id = "";

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_add_fapiao, null);
		priceEditText = getViewByID(view, R.id.et_fapiao_price);
		taitouEditText = getViewByID(view, R.id.et_fapiao_name);
		typeTextView = getViewByID(view, R.id.tv_fapiao_neirong);
		nameEditText = getViewByID(view, R.id.et_fapiao_xingming);
		telEditText = getViewByID(view, R.id.et_fapiao_tel);
		addressEditText = getViewByID(view, R.id.et_fapiao_address);
		sureTextView = getViewByID(view, R.id.tv_fapiao_sure);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		typeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	/**
	 * 申请发票的方法
	 */

	private void shenQingFaPiao() {

		// Fields are checked in screen order: price, title, content type, name, phone, address.
		// The first empty or invalid one shows its hint and stops, so each tap gives at most one
		// message.
		final String price = priceEditText.getText().toString().trim();
		if (TextUtils.isEmpty(price)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_fapiao_price);
			return;
		}
		final String taitou = taitouEditText.getText().toString().trim();
		if (TextUtils.isEmpty(taitou)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_fapiao_taitou);
			return;
		}

		if (TextUtils.isEmpty(bill_type_id)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_fapiao_neirong);
			return;
		}

		final String name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_fapiao_xingming);
			return;
		}

		final String tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
			return;
		} else if (!TurnsUtils.isTel(tel)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_format_error);
			return;
		}

		final String address = addressEditText.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_fapiao_dizhi);
			return;
		}

		// The non-cancelable progress dialog is opened only after every check passes.
		// processHandlerMsg dismisses it whatever the result code.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);

		new Thread(new Runnable() {
			@Override
			public void run() {

				// Runs off the UI thread. The response code goes in arg1 and the server's
				// "message" text in obj, for the handler to read.
				String data = MtjDataManager.addFaPiao(taitou, price, bill_type_id, address, tel, name,
						UserInfoUtils.getUserId(getPageContext()));
				int code = JsonParse.getResponceCode(data);
				Message message = new Message();
				message.what = 0;
				message.arg1 = code;
				message.obj = JsonParse.getParamInfo(data, "message");
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fapiao_sure:
			shenQingFaPiao();
			break;
		case R.id.tv_fapiao_neirong:
			Intent intent = new Intent(getPageContext(), BaseClassChooseActivity.class);
			intent.putExtra("title", getString(R.string.fapiao_neirong));
			intent.putExtra("type", 0);
			// 10086 must match the request code tested in onActivityResult, or the chosen type is
			// never stored.
			startActivityForResult(intent, 10086);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for 10086 changes anything. The result intent is expected to
		// carry "type_id" and "type_name", which set the stored id and the shown label.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10086) {
				bill_type_id = data.getStringExtra("type_id");
				typeTextView.setText(data.getStringExtra("type_name"));
			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// -1 is shown as a network error. 100 is success, and any other code shows the
			// server's message text.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				priceEditText.setText("");
				taitouEditText.setText("");
				typeTextView.setText("");
				nameEditText.setText("");
				telEditText.setText("");
				addressEditText.setText("");
				// The stored type id is reset together with the label, so the next application has
				// to pick a content type again.
				bill_type_id = "";
				// Switches the invoice screen's pager, through FaPiaoActivity's static method,
				// after a successful submission.
				FaPiaoActivity.setViewPagerPosition();
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
			break;

		default:
			break;
		}

	}

}
