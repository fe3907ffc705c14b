/*
 * Shows the confirm-order screen. A background thread fetches the order's price details using the
 * order id from the intent and parses them into the model field. It then posts the response code,
 * which sets the load state to success or failed. initValues fills name, phone and addresses from
 * intent extras and the rest from the model, adding fixed fee rows to the server's price list and
 * drawing one row per entry. The pay button opens the payment screen with the prepayment amount,
 * and this screen closes when that payment returns OK.
 */
package com.albetia.publicmove.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.SureOrderModel;
import com.albetia.publicmove.model.SureOrderModel.GoodsPriceListEntity;
import com.albetia.publicmove.utils.TurnsUtils;

import java.util.List;

/**
 * 确认下单界面
 *
 */
public class SureOrderActivity extends HHBaseDataActivity {
	private TextView nameTextView,telTextView,kaishiTextView,jieshuTextView;
	private TextView tishiTextView,zhifuTextView;
	private LinearLayout addLayout;
	/**
	 * Starts as an empty model and is replaced by the parsed response in getSureOrder. initValues
	 * and the pay click both read whichever instance is current at that moment.
	 */
	private SureOrderModel model = new SureOrderModel();
	/**
	 * The message 'what' value that processHandlerMsg uses to recognise the order-fetch result.
	 */
	private static final int GET_DATA = 0;
	@Override
	public void onPageLoad() {
		
		// The order id comes from the launching intent and is passed to the fetch unchecked.
		String orderId = getIntent().getStringExtra("order_id");
		getSureOrder(orderId);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.order_sure);
		return false;
	}

	@Override
	public View initView() {
		View layout = View.inflate(getPageContext(), R.layout.activity_sure_order, null);
		nameTextView = getViewByID(layout, R.id.tv_sure_name);
		telTextView = getViewByID(layout, R.id.tv_sure_tel);
		kaishiTextView = getViewByID(layout, R.id.tv_sure_order_kaishi);
		jieshuTextView = getViewByID(layout, R.id.tv_sure_order_jieshu);
		tishiTextView = getViewByID(layout, R.id.tv_sure_order_tishi);
		zhifuTextView = getViewByID(layout, R.id.tv_zhifu_ding_jin);
		addLayout = getViewByID(layout, R.id.ll_add_zifei);
		return layout;
	}

	@Override
	public void initValues() {
		nameTextView.setText(getIntent().getStringExtra("name"));
		telTextView.setText(getIntent().getStringExtra("tel"));
		kaishiTextView.setText(getIntent().getStringExtra("start_address"));
		jieshuTextView.setText(getIntent().getStringExtra("end_address"));
		tishiTextView.setText(model.getWarm_prompt());
		List<GoodsPriceListEntity> list = model.getGoods_price_list();
		// When the model holds no price list, the whole fee section is hidden instead of drawn.
		if (list != null) {
			addLayout.setVisibility(View.VISIBLE);
			// 在服务器返回的列表中加上基本费用等数据
			GoodsPriceListEntity baseEntity = new GoodsPriceListEntity();
			// These rows are appended after the server's entries, so server items come first. The
			// fixed rows follow in this order: base fee, distance, fuel, start floor, end floor,
			// total, prepayment.
			baseEntity.setGoods_memo(getString(R.string.jiben_feiyong));
			baseEntity.setPrice(model.getBase_price());
			list.add(baseEntity);
			GoodsPriceListEntity distanceEntity = new GoodsPriceListEntity();
			distanceEntity.setGoods_memo(getString(R.string.shiji_juli));
			// Distance is shown with "Km" joined onto whatever string the model returns, e.g. "12"
			// becomes "12Km".
			distanceEntity.setPrice(model.getDistance()+"Km");
			list.add(distanceEntity);
			GoodsPriceListEntity youEntity = new GoodsPriceListEntity();
			youEntity.setGoods_memo(getString(R.string.youfei));
			youEntity.setPrice(model.getDistance_fess());
			list.add(youEntity);
			GoodsPriceListEntity chufaEntity = new GoodsPriceListEntity();
			chufaEntity.setGoods_memo(getString(R.string.chufa_feiyong));
			chufaEntity.setPrice(model.getStart_floor_price());
			list.add(chufaEntity);
			GoodsPriceListEntity muDiEntity = new GoodsPriceListEntity();
			muDiEntity.setGoods_memo(getString(R.string.mudi_feiyong));
			muDiEntity.setPrice(model.getEnd_floor_price());
			list.add(muDiEntity);

			GoodsPriceListEntity allEntity = new GoodsPriceListEntity();
			allEntity.setGoods_memo(getString(R.string.heji));
			// The amount goes through TurnsUtils.getFloat with 0 as the second argument. Only a
			// positive result uses the heji_red format filled with total and amount; otherwise the
			// bare total is shown. E.g. "5" gives the formatted text, while "0" gives the plain
			// total.
			if (TurnsUtils.getFloat(model.getAmount(), 0) > 0) {
				allEntity.setPrice(String.format(getString(R.string.heji_red),
						model.getTotal_price(),model.getAmount()));
			} else {
				allEntity.setPrice(model.getTotal_price());
			}
			list.add(allEntity);
			GoodsPriceListEntity dingEntity = new GoodsPriceListEntity();
			dingEntity.setGoods_memo(getString(R.string.yufukuan));
			// This same prepayment value is what the pay button passes on as "money".
			dingEntity.setPrice(model.getPrepay_fees());
			list.add(dingEntity);
			
			// 手动添加条目
			for (int i = 0; i < list.size(); i++) {
				// Each entry, whether sent by the server or appended above, gets its own inflated
				// row view.
				GoodsPriceListEntity pListEntity = list.get(i);
				View view = View.inflate(getPageContext(), R.layout.include_sure_order, null);
				TextView zifeiName = getViewByID(view, R.id.ll_sure_order_name);
				TextView zifeiPrice = getViewByID(view, R.id.ll_sure_order_price);
				LinearLayout layout = getViewByID(view, R.id.ll_sure_order_layout);
				zifeiName.setText(pListEntity.getGoods_memo());
				// The price text is parsed as HTML, so any markup in it, such as from the heji_red
				// format, is rendered rather than shown literally.
				zifeiPrice.setText(Html.fromHtml(pListEntity.getPrice()));
				// Rows alternate colours: even indexes (0, 2, 4…) get white and odd ones get the
				// background colour, giving a striped list.
				if (i%2 == 0) {
					layout.setBackgroundColor(getResources().getColor(R.color.white));
				}else {
					layout.setBackgroundColor(getResources().getColor(R.color.background));
				}
				addLayout.addView(view);
			}
		}else {
			addLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListeners() {
		zhifuTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(), PayActivity.class);
				Bundle bundle = new Bundle();
				// The order number is read from this screen's intent extras, not from the fetched
				// model.
				bundle.putString("order_sn", getIntent().getStringExtra("order_sn"));
				bundle.putString("money", model.getPrepay_fees());
				bundle.putInt("mark", 1);
				intent.putExtra("bundle", bundle);
				// Request code 10086 is matched again in onActivityResult.
				startActivityForResult(intent, 10086);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from that payment request closes this screen; a cancel or any other
		// result leaves it open.
		if(requestCode == 10086 && resultCode == RESULT_OK){
			finish();
		}
	}

	private void getSureOrder(final String orderId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on a worker thread because the fetch is a blocking call. The raw response
				// is parsed twice: once for its code and once into the model.
				String sureOrder = MtjDataManager.getSureOrder(orderId);
				int responceCode = JsonParse.getResponceCode(sureOrder);
				// The model is replaced whatever the response code is, before the result is
				// posted.
				model = HHModelUtils.getModel("code", "result", SureOrderModel.class, sureOrder, true);
				Message message = getNewHandlerMessage();
				// The response code travels in arg1 so processHandlerMsg can choose the load
				// state.
				message.arg1 = responceCode;
				message.what = GET_DATA;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_DATA:
			// Only 100 counts as success; every other code marks the load as failed.
			if (msg.arg1 == 100) {
				changeLoadState(HHLoadState.SUCCESS);
			}else {
				changeLoadState(HHLoadState.FAILED);
			}
			break;

		default:
			break;
		}
	}
}
