/*
 * Drives a moving-order form: it loads a service's goods catalogue, lets the user pick goods and
 * their sub-classes, addresses, floors, a time and a coupon, keeps a running total, and then
 * submits the order. Each network call runs on a new thread that writes fields and sends a
 * Message; its what names the call and its arg1 carries the response code. processHandlerMsg
 * treats 100 as success, -1 as a network failure, and other codes as no data. Chosen goods live in
 * list, and each entry has a row at the same index in objectLayou, so every add or remove must
 * touch both.
 */
package com.albetia.publicmove.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.PermissionsConstant;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.AdapterClickListener;
import com.albetia.publicmove.model.ChangYongDiZhiModel;
import com.albetia.publicmove.model.DistantFreeModel;
import com.albetia.publicmove.model.FlowerModel;
import com.albetia.publicmove.model.GoodsModel;
import com.albetia.publicmove.model.ObjChildClass;
import com.albetia.publicmove.model.ObjModel;
import com.albetia.publicmove.model.OrderResultModel;
import com.albetia.publicmove.utils.DialogUtils;
import com.albetia.publicmove.utils.TurnsUtils;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.albetia.publicmove.view.FluidLayout;
import com.albetia.publicmove.view.ShowTopPopupWindow;
import com.albetia.publicmove.wheelview.TimePopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [订单确认]
 */
public class AddOrderActivity extends HHBaseDataActivity implements View.OnClickListener {
	/**
	 * Values for Message.what, so processHandlerMsg can tell which background call has finished.
	 */
	private final int GET_DATA = 0; 
	private final int ORDER = 1; 
	private final int GET_CLAZZ = 2; 
	private final int GET_DISTANCE_FREE = 3; 
	private final int CHOOSE_YOUHUI = 10086; 
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to decide which
	 * field a returned model fills. CHOOSE_YOUHUI above is used the same way.
	 */
	private final int START_TO_START_ADDRESS = 10;
	private final int START_TO_END_ADDRESS = 11;
	private final int START_TO_CLASS = 12;
	private final int START_TO_DOU = 13;
	private final int START_TO_START_FOLWER = 14;
	private final int START_TO_END_FOLWER = 135;

	private TextView timeTextView, startAddressTextView, endAddressTextView;
	private TextView startFlowerEditText, endFlowerEditText, msgTextView, xuanzeTextView;
	private TextView dikouTextView;
	private EditText telEditText, constantEditText, memoEditText;
	private LinearLayout objectLayou, youhuiLayout;
	private FluidLayout fluidLayout;
	private TextView totalTextView, nextTextView;

	/**
	 * Order parameters that sureToOrder passes to MtjDataManager.addOrder. checkInfo fills the
	 * contact and memo fields from the inputs just before submitting.
	 */
	private String contacts = "", contact_tel = "", service_id = "", carry_time = "", start_address = "";
	private String start_house_no = "", end_address = "", end_house_no = "", total_price = "", order_memo = "";
	private String start_floor_id = "", end_floor_id = "", order_detaile_str = "";
	/**
	 * Price parts that getTotal adds up; each stays 0 until its picker or the data load sets it.
	 */
	private float startFlowerPrice = 0, endFlowerPrice = 0, base_price = 0;
	
	/**
	 * Goods the user has added. Index i matches child i of objectLayou, which showPopuWindows and
	 * OnSingleClickListener rely on.
	 */
	private List<GoodsModel> list  = new ArrayList<GoodsModel>();

	/**
	 * Catalogue for service_id, written by the getData thread; initValues dereferences it, so it
	 * can only run after that load has filled it.
	 */
	private ObjModel model;

	/**
	 * Row index of the last +/- click, recomputed on every click because removing a row shifts the
	 * rows after it.
	 */
	private int objPosition = 0;

	/**
	 * Sent to addOrder as it stands, so "0" goes out when no coupon was chosen.
	 */
	private String coupon_id = "0";

	/**
	 * Cache of sub-class lists keyed by goods id, so a second tap on the same goods opens the
	 * popup without a new request.
	 */
	private Map<String, List<ObjChildClass>> map = new HashMap<>();

	// 经纬度
	private String start_la = "", start_lo = "";
	/**
	 * getDiatanceFree only runs once all four coordinates are non-empty.
	 */
	private String end_la = "", end_lo = "";
	// 路程费
	private DistantFreeModel distantFreeModel = new DistantFreeModel();
	/**
	 * Coupon amount that getTotal subtracts; it stays 0 until a coupon is returned.
	 */
	private float youhui=0f;
	@Override
	public boolean
			initOnCreate() {
		setPageTitle(R.string.add_order);
		// The service id comes from the "serviceId" extra and is used by getData, getDiatanceFree
		// and addOrder.
		service_id = getIntent().getStringExtra("serviceId");
		return false;
	}

	@Override
	public View initView() {
		// Caches the form's views in fields; initListeners and the other methods use those fields
		// instead of looking them up again.
		View view = View.inflate(getPageContext(), R.layout.activity_add_order, null);
		timeTextView = HHViewHelper.getViewByID(view, R.id.tv_order_start_time);
		telEditText = HHViewHelper.getViewByID(view, R.id.et_order_tel);
		constantEditText = HHViewHelper.getViewByID(view, R.id.et_order_constant);
		startAddressTextView = HHViewHelper.getViewByID(view, R.id.tv_order_start_address);
		startFlowerEditText = HHViewHelper.getViewByID(view, R.id.et_order_start_flower);
		endAddressTextView = HHViewHelper.getViewByID(view, R.id.tv_order_end_address);
		endFlowerEditText = HHViewHelper.getViewByID(view, R.id.et_order_end_flower);
		msgTextView = HHViewHelper.getViewByID(view, R.id.tv_order_msg);
		objectLayou = HHViewHelper.getViewByID(view, R.id.ll_order_obj);
		memoEditText = HHViewHelper.getViewByID(view, R.id.et_order_memo);
		fluidLayout = HHViewHelper.getViewByID(view, R.id.flu_clazz);
		totalTextView = HHViewHelper.getViewByID(view, R.id.tv_order_total);
		nextTextView = HHViewHelper.getViewByID(view, R.id.tv_order_next);
		youhuiLayout=getViewByID(view, R.id.ll_xuanze_youhui);
		dikouTextView=getViewByID(view, R.id.tv_pay_youhui);
		xuanzeTextView=getViewByID(view, R.id.tv_pay_youhui_choose);
		return view;
	}

	@Override
	public void initValues() {
		// Base price of the service, used as the starting value in getTotal.
		base_price = TurnsUtils.getFloat(model.getBase_price(), 0);
		msgTextView.setText(model.getExplain());
		dikouTextView.setText(String.format(getString(R.string.youhui_pay), "0.00"));
		int padding = HHDensityUtils.dip2px(getPageContext(), 5);
		FluidLayout.LayoutParams flowLP = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT,
				FluidLayout.LayoutParams.WRAP_CONTENT);
		flowLP.setMargins(padding, padding, padding, padding);
		// Builds one tag per catalogue goods entry in the fluid layout. Each tag carries its
		// index, which is how onClick tells goods taps apart from other clicks.
		for (int i = 0; i < model.getService_goods_list().size(); i++) {
			TextView tv = new TextView(getPageContext());
			tv.setTextSize(14);
			tv.setPadding(padding * 2, padding, padding * 2, padding);
			tv.setTextColor(getResources().getColor(R.color.black_text));
			tv.setBackgroundResource(R.drawable.shape_tag_normal);
			tv.setText(model.getService_goods_list().get(i).getGoods_name());
			fluidLayout.addView(tv, flowLP);
			tv.setTag(i);
			tv.setOnClickListener(this);
		}
		// Shows the starting total, which at this point is the base price alone.
		getTotal();
		// Prefills the phone field with the stored login name.
		telEditText.setText(UserInfoUtils.getUserInfo(getPageContext(), "login_name"));
	}

	@Override
	public void initListeners() {
		xuanzeTextView.setOnClickListener(this);
		timeTextView.setOnClickListener(this);
		startAddressTextView.setOnClickListener(this);
		endAddressTextView.setOnClickListener(this);
		startFlowerEditText.setOnClickListener(this);
		endFlowerEditText.setOnClickListener(this);
		nextTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Goods tags are the only views given an Integer tag. For any other view getTag returns
		// null, unboxing it to int throws, and the catch block sends the click on by view id.
		try {
			// 没有异常的话就是选择物品
			int index = (int) v.getTag();
			String id = model.getService_goods_list().get(index).getGoods_id();
			String name = model.getService_goods_list().get(index).getGoods_name();
			// 根据id判断该数组是否已经有了子集的数据
			if (map.get(id) == null) {
				getDouMsg(id, name);
			} else {
				showPopuWindows(map.get(id), name);
			}
		} catch (Exception e) {
			switch (v.getId()) {
			case R.id.et_order_end_flower: {
				Intent intent = new Intent();
				intent.setClass(getPageContext(), ChooseFlowerActivity.class);
				startActivityForResult(intent, START_TO_END_FOLWER);
			}
				break;
			case R.id.et_order_start_flower: {
				Intent intent = new Intent();
				intent.setClass(getPageContext(), ChooseFlowerActivity.class);
				startActivityForResult(intent, START_TO_START_FOLWER);
			}
				break;
			case R.id.tv_order_end_address: {
				// The address picker opens only when isRequestPermissions returns false. The start
				// address branch below works the same way.
				if (!isRequestPermissions(PermissionsConstant.PERMISSIONS_LOCATION,
						getString(R.string.please_open_localtion))) {
					Intent intent = new Intent();
					intent.setClass(getPageContext(), ChangYongDiZhiAddActivity.class);
					intent.putExtra("choose_address", true);
					startActivityForResult(intent, START_TO_END_ADDRESS);
				}

			}
				break;
			case R.id.tv_order_next:
				checkInfo();
				break;
			case R.id.tv_order_start_address: {
				if (!isRequestPermissions(PermissionsConstant.PERMISSIONS_LOCATION,
						getString(R.string.please_open_localtion))) {
					Intent intent = new Intent();
					intent.setClass(getPageContext(), ChangYongDiZhiAddActivity.class);
					intent.putExtra("choose_address", true);
					startActivityForResult(intent, START_TO_START_ADDRESS);
				}
			}
				break;
			case R.id.tv_order_start_time:
				showSelectTimeWindow();
				break;
			case R.id.tv_pay_youhui_choose:
				Intent yIntent = new Intent(getPageContext(), ZsjCouponActivity.class);
				yIntent.putExtra("isChoose", true);
				startActivityForResult(yIntent, CHOOSE_YOUHUI);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called when the user picks a sub-class in the popup. If that sub-class id is already in
	 * list, its count goes up by one and the matching row in objectLayou is updated in place.
	 * Otherwise a new GoodsModel with count 1 is appended and addObj builds its row. Either way
	 * the total is then recomputed.
	 */
	private void showPopuWindows(final List<ObjChildClass> clazzList, final String objName) {
		ShowTopPopupWindow popupWindow = new ShowTopPopupWindow(getPageContext(), new AdapterClickListener() {

			@Override
			public void onAdapterClick(int position, View v) {
				ObjChildClass objChildClass = clazzList.get(position);
				boolean hasEquals = false;
				int equalsIndex = 0;
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getClazzId().equals(objChildClass.getID())) {
						equalsIndex = j;
						hasEquals = true;
						break;
					}
				}
				if (hasEquals) {
					int newCount = list.get(equalsIndex).getCount() + 1;
					list.get(equalsIndex).setCount(newCount);
					// Row price is count times unit price, for example 3 × 15.0 = 45.0, formatted
					// through hint_price.
					float price = newCount * TurnsUtils.getFloat(objChildClass.getPrice(), 0);
					// This works because rows in objectLayou are kept in the same order as list.
					View itemView = objectLayou.getChildAt(equalsIndex);
					TextView priceTextView = HHViewHelper.getViewByID(itemView, R.id.tv_order_price);
					TextView countTextView = HHViewHelper.getViewByID(itemView, R.id.tv_order_count);
					priceTextView.setText(String.format(getString(R.string.hint_price), price + ""));
					countTextView.setText(newCount + "");
					getTotal();
				} else {
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.setGoodsName(objName);
					goodsModel.setClazzId(objChildClass.getID());
					goodsModel.setPrice(TurnsUtils.getFloat(objChildClass.getPrice(), 0));
					goodsModel.setClazzName(objChildClass.getName());
					goodsModel.setCount(1);
					list.add(goodsModel);
					// addObj reads the last element of list, so it must come right after the add.
					addObj();
					getTotal();
				}
			}
		}, clazzList);
		// 显示窗口
		popupWindow.showAtLocation(getBaseContainerLayout(), Gravity.BOTTOM, 0, 0);
	}

	private void getDouMsg(final String id, final String name) {
		// The progress dialog shown here is closed by processHandlerMsg, which dismisses it for
		// every message it gets.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Fetches the sub-class list for one goods id. The id and display name go back to
				// the handler in msg.obj so the popup can be opened there.
				String data = MtjDataManager.geObjClassList(id);
				int responseCode = JsonParse.getResponceCode(data);
				List<ObjChildClass> clazzList = HHModelUtils.getModelList("code", "result", ObjChildClass.class,
						data, true);
				Map<String, String> objDataMap = new HashMap<>();
				objDataMap.put("id", id);
				objDataMap.put("name", name);
				Message msg = getNewHandlerMessage();
				msg.what = GET_CLAZZ;
				msg.arg1 = responseCode;
				msg.obj = objDataMap;
				if (responseCode == 100) {
					// The cache must be filled before sendHandlerMessage, because the GET_CLAZZ
					// handler reads map.get(id) as soon as it receives code 100.
					map.put(id, clazzList);
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts the order on a new thread. For any code other than -1 the server's message field is
	 * shown as a toast through the handler, and the parsed OrderResultModel then goes to
	 * processHandlerMsg as an ORDER message.
	 */
	private void sureToOrder() {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.adding, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String data = MtjDataManager.addOrder(UserInfoUtils.getUserId(getPageContext()), contacts, contact_tel,
						service_id, carry_time, start_address, start_house_no, end_address, end_house_no, total_price,
						order_memo, start_floor_id, end_floor_id, order_detaile_str, coupon_id, start_la, start_lo,
						end_la, end_lo);
				int responseCode = JsonParse.getResponceCode(data);
				if (responseCode != -1) {
					final String message = JsonParse.getParamInfo(data, "message");
					getHandler().post(new Runnable() {

						@Override
						public void run() {
							HHTipUtils.getInstance().showToast(getPageContext(), message);
						}
					});
				}
				OrderResultModel model = HHModelUtils.getModel("code", "result", OrderResultModel.class, data, true);
				Message msg = getNewHandlerMessage();
				msg.what = ORDER;
				msg.arg1 = responseCode;
				msg.obj = model;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * Loads the catalogue for service_id into model. Only the response code travels in the
	 * message, because the handler reads model directly.
	 */
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String data = MtjDataManager.geObjList(service_id);
				model = HHModelUtils.getModel("code", "result", ObjModel.class, data, true);
				int responceCode = JsonParse.getResponceCode(data);
				Message msg = getNewHandlerMessage();
				msg.arg1 = responceCode;
				msg.what = GET_DATA;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	// 获取路程费
	private void getDiatanceFree() {
		// Does nothing until both a start and an end address have coordinates, so picking only the
		// first address sends no request.
		if (!(TextUtils.isEmpty(start_la) || TextUtils.isEmpty(start_lo) || TextUtils.isEmpty(end_la)
				|| TextUtils.isEmpty(end_lo))) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					String data = MtjDataManager.getDistanceFree(start_la, start_lo, end_la, end_lo, service_id);
					// The parsed model replaces the field before the message is sent, so getTotal
					// reads the new distance fee when it handles code 100.
					distantFreeModel = HHModelUtils.getModel("code", "result", DistantFreeModel.class, data, true);
					int responceCode = JsonParse.getResponceCode(data);

					Message msg = getNewHandlerMessage();
					msg.arg1 = responceCode;
					msg.what = GET_DISTANCE_FREE;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Click handler for the +/- buttons of one goods row. It holds that row's price and count
	 * views and finds the row's current position when clicked.
	 */
	private class OnSingleClickListener implements View.OnClickListener {
		private TextView textView, countTextView;
		private View view;

		public OnSingleClickListener() {

		}

		public OnSingleClickListener(View view) {
			this.view = view;
			textView = HHViewHelper.getViewByID(view, R.id.tv_order_price);
			countTextView = HHViewHelper.getViewByID(view, R.id.tv_order_count);
			fluidLayout = HHViewHelper.getViewByID(view, R.id.flu_clazz);
		}

		@Override
		public void onClick(View v) {
			// The position comes from the parent layout at click time, not from when the row was
			// built, because earlier rows may have been removed since then.
			LinearLayout pLayout = (LinearLayout) view.getParent();
			objPosition = pLayout.indexOfChild(view);
			Log.i("order_debug", "onClick:  objPosition==" + objPosition);
			switch (v.getId()) {
			case R.id.tv_order_add: {
				GoodsModel goodsModel = list.get(objPosition);
				int count = goodsModel.getCount() + 1;
				goodsModel.setCount(count);
				getMoney();
			}
				break;
			case R.id.tv_order_cut: {
				GoodsModel goodsModel = list.get(objPosition);
				int count = goodsModel.getCount() - 1;
				// Taking a count from 1 to 0 asks for confirmation. Confirming removes the entry
				// from list and the row from objectLayou together, which keeps their indices
				// aligned.
				if (count == 0) {
					DialogUtils.showOptionDialog(getPageContext(), getString(R.string.hint_del), new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							list.remove(objPosition);
							objectLayou.removeViewAt(objPosition);
							getTotal();
						}
					}, new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
				} else {
					goodsModel.setCount(count);
					getMoney();
				}
			}
				break;
			default:
				break;
			}
		}

		/**
		 * Redraws this row's price and count from the model, for example 2 × 15.0 = 30.0, and then
		 * refreshes the order total.
		 */
		private void getMoney() {
			GoodsModel goodsModel = list.get(objPosition);
			float price = goodsModel.getCount() * goodsModel.getPrice();
			textView.setText(String.format(getString(R.string.hint_price), price + ""));
			countTextView.setText(goodsModel.getCount() + "");
			getTotal();
		}

	}

	/**
	 * Builds the row for the last entry of list, showing count 1 and a price equal to one unit
	 * price. Both buttons share one OnSingleClickListener bound to this row.
	 */
	private void addObj() {
		View view = View.inflate(getPageContext(), R.layout.item_add_obj, null);
		TextView cutTextView = HHViewHelper.getViewByID(view, R.id.tv_order_cut);
		TextView addTextView = HHViewHelper.getViewByID(view, R.id.tv_order_add);
		TextView classTextView = HHViewHelper.getViewByID(view, R.id.tv_order_class);
		TextView douTextView = HHViewHelper.getViewByID(view, R.id.tv_order_dou);
		TextView countTextView = HHViewHelper.getViewByID(view, R.id.tv_order_count);
		TextView priceTextView = HHViewHelper.getViewByID(view, R.id.tv_order_price);
		int last = list.size() - 1;
		classTextView.setText(String.format(getString(R.string.hint_dou), list.get(last).getGoodsName(),
				list.get(last).getClazzName(), list.get(last).getPrice() + ""));
		douTextView.setText(list.get(last).getClazzName());
		countTextView.setText("1");
		priceTextView.setText(String.format(getString(R.string.hint_price), list.get(last).getPrice() + ""));
		OnSingleClickListener cl = new OnSingleClickListener(view);
		cutTextView.setOnClickListener(cl);
		addTextView.setOnClickListener(cl);
		int padding = HHDensityUtils.dip2px(getPageContext(), 10);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, padding, 0, 0);
		objectLayou.addView(view, param);

	}

	// 选择配送时间
	private void showSelectTimeWindow() {
		// Opens a date-and-time picker; the chosen time is kept only when it is more than one hour
		// ahead of now.
		TimePopupWindow pwTime = new TimePopupWindow(getPageContext(), TimePopupWindow.Type.ALL);
		// 设置年份的范围
		pwTime.setRange(1970, 2030);
		// 设置选中回调事件
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				String time = HHFormatUtils.convertToString(date, "yyyy-MM-dd HH:mm");
				// 所选时间须晚于当前时间一小时以上
				long nowTime = HHFormatUtils.getNowFormatDate("yyyy-MM-dd HH:mm").getTime();
				long dateSelect = date.getTime();
				// With now at 10:00, picking 10:30 gives 9:30 after subtracting an hour, and 10:00
				// > 9:30, so the pick is rejected. Picking 11:00 gives 10:00, which is not
				// greater, so it is accepted.
				if (nowTime > (dateSelect - 1000 * 60 * 60)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.choose_time_error);
					return;
				}
				// carry_time is set only when a pick is accepted; checkInfo refuses to submit
				// while it is empty.
				carry_time = time;
				timeTextView.setText(time);
			}
		});
		// 弹出时间选择器
		pwTime.showAtLocation(getBaseBottomLayout(), Gravity.BOTTOM, 0, 0, new Date());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling a picker leaves the earlier
		// choice in place.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case START_TO_START_ADDRESS:
				ChangYongDiZhiModel startAddressModel = (ChangYongDiZhiModel) data.getSerializableExtra("model");
				start_address = startAddressModel.getAddress_detail();
				start_house_no = startAddressModel.getHouse_number();
				start_la = startAddressModel.getLa();
				start_lo = startAddressModel.getLo();
				startAddressTextView.setText(start_address + start_house_no);

				// Each address result retries the distance fee request, which starts only once
				// both ends have coordinates.
				getDiatanceFree();

				break;
			case START_TO_END_ADDRESS:
				ChangYongDiZhiModel endAddressModel = (ChangYongDiZhiModel) data.getSerializableExtra("model");
				end_address = endAddressModel.getAddress_detail();
				end_house_no = endAddressModel.getHouse_number();
				end_la = endAddressModel.getLa();
				end_lo = endAddressModel.getLo();
				endAddressTextView.setText(end_address + end_house_no);

				getDiatanceFree();
				break;
			case START_TO_START_FOLWER:
				FlowerModel startFlowerModel = (FlowerModel) data.getSerializableExtra("model");
				start_floor_id = startFlowerModel.getFloor_id();
				startFlowerPrice = TurnsUtils.getFloat(startFlowerModel.getPrice(), 0);
				startFlowerEditText.setText(startFlowerModel.getFloor_name());
				// The floor's price takes part in the total right away; floor_id is what checkInfo
				// requires and addOrder sends.
				getTotal();
				break;
			case START_TO_END_FOLWER:
				FlowerModel endFlowerModel = (FlowerModel) data.getSerializableExtra("model");
				end_floor_id = endFlowerModel.getFloor_id();
				endFlowerPrice = TurnsUtils.getFloat(endFlowerModel.getPrice(), 0);
				endFlowerEditText.setText(endFlowerModel.getFloor_name());
				getTotal();
				break;
			case CHOOSE_YOUHUI:
				dikouTextView.setText(String.format(getString(R.string.youhui_pay), data.getStringExtra("youhui")));
				// Stores the chosen coupon's id for addOrder and its amount for getTotal, and
				// changes the button text to the switch-coupon label.
				coupon_id=data.getStringExtra("id");
				youhui=TurnsUtils.getFloat(data.getStringExtra("youhui"), 0);
				xuanzeTextView.setText(getString(R.string.youhui_qiehuan));
				getTotal();
				break;
			}
		}
	}

	// 检查信息
	private void checkInfo() {
		// Inputs are copied into the order fields first, then checked in a fixed order; the first
		// failing check shows its toast and stops the submit.
		contacts = constantEditText.getText().toString();
		contact_tel = telEditText.getText().toString();

		order_memo = memoEditText.getText().toString();
		if (TextUtils.isEmpty(carry_time)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_order_time);
			return;
		} else if (TextUtils.isEmpty(contact_tel)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_order_tel);
			return;
		} else if (!TurnsUtils.isTel(contact_tel)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_format_error);
			return;
		} else if (TextUtils.isEmpty(contacts)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_order_constant);
			return;
		} else if (TextUtils.isEmpty(start_address)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_order_start_address);
			return;
		} else if (TextUtils.isEmpty(end_address)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_order_end_address);
			return;
		} else if (TextUtils.isEmpty(start_floor_id)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_order_start_flower);
			return;
		} else if (TextUtils.isEmpty(end_floor_id)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_order_end_flower);
			return;
		}
        
        boolean isNull=true;
		// Encodes each goods entry as id,price,count followed by "|". Two entries give, for
		// example, "7,15.0,2|9,30.0,1|", trailing bar included.
		StringBuilder sb = new StringBuilder(); // id,price,count|id,price,count..
		for (GoodsModel goodsModel : list) {
			// Entries with an empty sub-class id are left out; if every entry is left out (or list
			// is empty) the order is refused with hint_add_goods.
			if(!TextUtils.isEmpty(goodsModel.getClazzId())){
				isNull=false;
				sb.append(goodsModel.getClazzId());
				sb.append(",");
				sb.append(goodsModel.getPrice());
				sb.append(",");
				sb.append(goodsModel.getCount() + "");
				sb.append("|");
			}
		}
		if(isNull){
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_goods);
			return;
		}
		order_detaile_str = sb.toString();
		sureToOrder();
	}

	// 计算总价
	private void getTotal() {
		// Total = base + both floor prices + distance fee − coupon + the sum of count × price. For
		// example 50 + 10 + 20 + 30 − 5 + 2 × 15 = 135, stored in total_price as "135.0". A null
		// distantFreeModel counts as a fee of 0.
		float total = base_price + startFlowerPrice + endFlowerPrice
				+ ((distantFreeModel != null) ? TurnsUtils.getFloat(distantFreeModel.getDistance_fees(), 0) : 0);
				total-=youhui;
		for (GoodsModel goodsModel : list) {
			total += (goodsModel.getCount() * goodsModel.getPrice());
		}
		total_price = total + "";
		totalTextView.setText(String.format(getString(R.string.hint_total_price), total_price));
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message closes the progress dialog, including those from calls that never opened
		// one.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// The load state decides what the base page shows: 100 is success, -1 is failure, and
			// any other code means no data.
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;

			}
			break;
		case GET_CLAZZ:
			switch (msg.arg1) {
			case 100:
				// getDouMsg stores the class list in map before sending this message, so it is
				// present here.
				Map<String, String> objDataMap = (Map<String, String>) msg.obj;
				String id = objDataMap.get("id");
				String name = objDataMap.get("name");
				showPopuWindows(map.get(id), name);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
				break;

			}
			break;
		case ORDER:
			switch (msg.arg1) {
			// On success the next screen receives the order ids and both addresses in the form
			// address+house(floor name). finish removes this form from the back stack.
			case 100:
				OrderResultModel model = (OrderResultModel) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("order_id", model.getOrder_id());
				intent.putExtra("order_sn", model.getOrder_sn());
				intent.putExtra("start_address", start_address + start_house_no + "("
						+ startFlowerEditText.getText().toString() + ")");
				intent.putExtra("end_address",
						end_address + end_house_no + "(" + endFlowerEditText.getText().toString() + ")");
				intent.putExtra("name", contacts);
				intent.putExtra("tel", contact_tel);
				intent.setClass(getPageContext(), SureOrderActivity.class);
				startActivity(intent);
				finish();
				break;
			// Other non-100 codes need nothing more here, because sureToOrder has already shown
			// the server's message.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			}
			break;
		case GET_DISTANCE_FREE:
			switch (msg.arg1) {
			case 100:
				// The new distance fee is already in distantFreeModel, so only the total needs
				// redrawing.
				getTotal();
				break;

			default:
				break;
			}
			break;

		}
	}

	@Override
	public void onPageLoad() {
		// Each page load starts the catalogue request; its result drives changeLoadState in
		// processHandlerMsg.
		getData();
	}

}
