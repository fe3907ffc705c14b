/*
 * Collects feedback text and submits it with the user's id on a background thread, then reports
 * the outcome through the handler. Empty or blank input is refused with a toast before any request
 * is made. Code 100 shows the server's message and closes the screen; -1 shows a network error;
 * any other code shows the server's message and stays open.
 */
package com.albetia.publicmove.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.utils.UserInfoUtils;

/**
 * 意见反馈界面
 *
 */
public class ZsjFeedbackActivity extends HHBaseActivity implements View.OnClickListener{

	private EditText feedbackEditText;
	private TextView submitTextView;
	/**
	 * Falls back to "0" when no user id is stored, so every request carries some id.
	 */
	private String user_id;
	private static final int SUBMIT_FEEDBACK = 0;
	
	@Override
	public View initView() {
		setPageTitle(R.string.feedback);
		View view = View.inflate(getPageContext(), R.layout.activity_feedback, null);
		feedbackEditText = getViewByID(view, R.id.et_feedback);
		submitTextView = getViewByID(view, R.id.tv_submit_feedback);
		return view;
	}

	@Override
	public void initValues() {
		user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		// TextUtils.isEmpty treats both null and "" as missing.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
	}

	@Override
	public void initListeners() {
		submitTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit_feedback:
			submitFeedback();
			break;

		default:
			break;
		}
	}

	private void submitFeedback(){
		// Trimmed first, so input made only of spaces counts as empty.
		final String feedback = feedbackEditText.getText().toString().trim();
		if (TextUtils.isEmpty(feedback)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_feedback);
			return;
		}
		// The network call runs off the UI thread, and its result comes back through the handler
		// message.
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				String addFeedback = ZsjDataManager.addFeedback(feedback, user_id);
				int responceCode = JsonParse.getResponceCode(addFeedback);
				Message message = getNewHandlerMessage();
				message.what = SUBMIT_FEEDBACK;
				message.arg1 = responceCode;
				// -1 gets no message text because processHandlerMsg shows its own network-error
				// toast for it and reads obj only for other codes.
				if (responceCode != -1) {
					message.obj = JsonParse.getParamInfo(addFeedback, "message");
				}
				sendHandlerMessage(message);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the shared progress dialog before any message is handled.
		HHTipUtils.getInstance().dismissProgressDialog();
		if (msg.what == SUBMIT_FEEDBACK) {
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				// Only a 100 response closes the screen, after the server's message is shown.
				finish();
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
		}
	}

}
