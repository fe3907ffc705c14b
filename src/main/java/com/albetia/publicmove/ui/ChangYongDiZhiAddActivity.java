/*
 * Lets the user fix one location on a Baidu map, then either saves it to the server or hands it
 * back to the caller. The location can come from the device's first location fix, a tap on the
 * map, or a pick from the search-result fragment. Each source updates the shared fields: the
 * address text, lo and la, and province_name and city_name. The confirm button runs isOpenCity on
 * a worker thread, and its IS_OPEN reply is handled in processHandlerMsg. When the activity was
 * started with choose_address, that reply returns a ChangYongDiZhiModel as the result; otherwise
 * it chains into addShouHuoDiZhi, whose ADD_ADDRESS reply ends the flow.
 */
package com.albetia.publicmove.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.publicmove.BDSerachResultListFragment;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.imp.AddressChooseClickListener;
import com.albetia.publicmove.model.ChangYongDiZhiModel;
import com.albetia.publicmove.utils.UserInfoUtils;

/**
 * 常用地址添加
 * 
 */
public class ChangYongDiZhiAddActivity extends HHBaseActivity implements BaiduMap.OnMapClickListener, View.OnClickListener, AddressChooseClickListener {
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private ImageView backImageView, searchImageView;
	private TextView sureTextView, changTextView;
	private EditText keywordEditText, addressEditText, descEditText;

	private LocationClient locationClient;
	private GeoCoder geoCoder;
	/**
	 * Gates both the creation of the location client and the recentering in onReceiveLocation.
	 */
	private boolean isLocal = true;
	/**
	 * Longitude and latitude of the currently chosen point; these are what get sent to the server
	 * or put into the returned model.
	 */
	private double lo, la;
	/**
	 * Province and city with the sheng and shi string resources removed; both stay empty until a
	 * location fix or a reverse-geocode result arrives, so isOpenCity and the search fragment may
	 * receive "".
	 */
	private String province_name = "", city_name = "";

	/**
	 * Static so that the static setIsShow can reach it; it is assigned only in initView, and it is
	 * the container that the search-result fragment replaces into.
	 */
	private static LinearLayout layout;// 搜索结果Fragments的父容器

	/**
	 * Shows or hides the search-result container; it relies on initView having already assigned
	 * layout.
	 */
	public static void setIsShow(boolean isShow) {
		if (isShow) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Values of msg.what that tell processHandlerMsg which background request a reply belongs to.
	 */
	private static final int IS_OPEN = 0x000, ADD_ADDRESS = 0x001;
	private String address = "", desc = "";

	/**
	 * Set by onAddressChooseClick so that the reverse-geocode reply which follows keeps the name
	 * picked from the list instead of overwriting it; GetAddress clears it again.
	 */
	private boolean is_choose = false;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_bd_map, null);

		addressEditText = getViewByID(view, R.id.et_map_address);
		descEditText = getViewByID(view, R.id.et_map_address_desc);
		sureTextView = getViewByID(view, R.id.tv_sure_add);
		mMapView = getViewByID(view, R.id.mapview);
		changTextView = getViewByID(view, R.id.tv_sure_chang);
		layout = getViewByID(view, R.id.ll_add_search_layout);
		return view;
	}

	@Override
	public void initValues() {
		// Replaces the base activity's top bar with the search bar, whose views are then bound
		// from topView.
		getBaseTopLayout().removeAllViews();
		View topView = View.inflate(getPageContext(), R.layout.include_search_top, null);
		backImageView = getViewByID(topView, R.id.iv_search_back);
		searchImageView = getViewByID(topView, R.id.iv_search_search);
		keywordEditText = getViewByID(topView, R.id.et_search_keyword);
		getBaseTopLayout().addView(topView);

		sureTextView.setVisibility(View.VISIBLE);

		mBaiduMap = mMapView.getMap();
		// Hides every ZoomControls or ImageView child of the map view, together with the scale and
		// zoom controls below.
		int count = mMapView.getChildCount();// 去除logo等控件
		for (int i = 0; i < count; i++) {
			View view = mMapView.getChildAt(i);
			if (view instanceof ZoomControls || view instanceof ImageView) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// The location client exists only in this branch, which is why onDestroy null-checks it.
		if (isLocal) {
			mBaiduMap.setMyLocationEnabled(true);
			locationClient = new LocationClient(getPageContext());
			locationClient.registerLocationListener(myListener);
			setLocationData();
		}

		// The same choose_address extra later makes a successful IS_OPEN reply return the model
		// instead of saving it.
		if (getIntent().getBooleanExtra("choose_address", false)) {
			changTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListeners() {
		mBaiduMap.setOnMapClickListener(this);
		backImageView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		changTextView.setOnClickListener(this);
	}

	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(0).direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			// Centers the map on the fix at zoom 13 and stops the client, so only the first fix
			// fills the address, coordinates, province and city.
			if (isLocal) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13);
				MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
				mBaiduMap.setMyLocationConfigeration(config);
				mBaiduMap.animateMapStatus(u);
				locationClient.stop();
				lo = location.getLongitude();
				la = location.getLatitude();
				addressEditText.setText(location.getAddrStr());

				if (!TextUtils.isEmpty(location.getProvince())) {
					// For example, if the province text ends with the sheng resource string, that
					// suffix is removed and the remainder is stored.
					province_name = location.getProvince().replace(getString(R.string.sheng), "");
				}
				if (!TextUtils.isEmpty(location.getCity())) {
					city_name = location.getCity().replace(getString(R.string.shi), "");
				}

			}
		}

		public void onConnectHotSpotMessage(String s, int i) {
		}
	};

	/**
	 * Asks for bd09ll coordinates with the address included, which is what lets onReceiveLocation
	 * read getAddrStr, getProvince and getCity.
	 */
	private void setLocationData() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIgnoreKillProcess(true);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationPoiList(true);
		option.setAddrType("all");
		option.setNeedDeviceDirect(false);
		locationClient.setLocOption(option);
		if (isLocal) {
			locationClient.start();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Moves the marker at once, but lo, la and the address change only when GetAddress
		// receives the reverse-geocode reply.
		addMark(latLng.latitude, latLng.longitude);
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(latLng);
		// The geocoder of an earlier tap or pick is released first, so only the latest one answers.
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		geoCoder = GeoCoder.newInstance();
		geoCoder.reverseGeoCode(reverseGeoCodeOption);
		geoCoder.setOnGetGeoCodeResultListener(new GetAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_back:
			finish();
			break;
		case R.id.iv_search_search:
			// Hides any earlier results before validating the keyword.
			layout.setVisibility(View.GONE);
			String key = keywordEditText.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.key_word);
				return;
			}
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.serach_ing, false);
			FragmentTransaction futrans = getSupportFragmentManager().beginTransaction();
			Fragment fragment = new BDSerachResultListFragment();

			Bundle bundle = new Bundle();
			// The city comes from the last fix or geocode result and may still be empty.
			bundle.putString("city", city_name);

			bundle.putString("key_word", key);
			fragment.setArguments(bundle);

			// Uses replace, so each search leaves a single result fragment in the container.
			futrans.replace(R.id.ll_add_search_layout, fragment);
			futrans.commit();
			break;
		case R.id.tv_sure_add:
			// Saving does not start here; addShouHuoDiZhi runs only after a code-100 IS_OPEN
			// reply.
			isOpenCity();
			break;
		case R.id.tv_sure_chang:
			Intent intent = new Intent(getPageContext(), XuanZeDiZhiActivity.class);
			// Request code 10086 is the one matched in onActivityResult.
			startActivityForResult(intent, 10086);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10086) {
				// Passes the model from XuanZeDiZhiActivity through unchanged as this activity's
				// own result and closes it.
				ChangYongDiZhiModel model = (ChangYongDiZhiModel) data.getSerializableExtra("model");
				Intent intent = new Intent();
				intent.putExtra("model", model);
				this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onMapPoiClick(MapPoi poi) {

	}

	/**
	 * Only reverseGeoCode requests are issued in this class, so onGetReverseGeoCodeResult does the
	 * work; it skips null or failed results and leaves the fields as they were.
	 */
	private class GetAddress implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				return;
			LatLng latLng = result.getLocation();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 13);
			mBaiduMap.animateMapStatus(u);
			addMark(latLng.latitude, latLng.longitude);
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				return;
			if (!is_choose) {
				addressEditText.setText(result.getAddress());
			}
			// Strips the province and city in the same way as onReceiveLocation and keeps the
			// earlier values when the detail is empty.
			if (!TextUtils.isEmpty(result.getAddressDetail().province.toString())) {
				province_name = result.getAddressDetail().province.toString().replace(getString(R.string.sheng), "");
			}
			if (!TextUtils.isEmpty(result.getAddressDetail().city.toString())) {
				city_name = result.getAddressDetail().city.toString().replace(getString(R.string.shi), "");
			}
			// The coordinates are taken from the geocoder's reply, not from the tapped point
			// directly.
			lo = result.getLocation().longitude;
			la = result.getLocation().latitude;

			// Reset only after a successful reply, so after a failed one the flag stays set for
			// the next reply.
			is_choose = false;
		}
	}

	@Override
	public void onAddressChooseClick(LatLng latLng, String addressName) {
		// Set before the geocode request so that its reply keeps addressName in the text field.
		is_choose = true;
		addressEditText.setText(addressName);
		lo = latLng.longitude;
		la = latLng.latitude;
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 13);
		mBaiduMap.animateMapStatus(u);
		addMark(latLng.latitude, latLng.longitude);
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(latLng);
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		geoCoder = GeoCoder.newInstance();
		geoCoder.reverseGeoCode(reverseGeoCodeOption);

		geoCoder.setOnGetGeoCodeResultListener(new GetAddress());
	}

	/**
	 * Clears all overlays first, so at most one marker is shown.
	 */
	private void addMark(double latitude, double longitude) {
		mBaiduMap.clear();
		LatLng latLng = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_my_location);

		OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
		mBaiduMap.addOverlay(option);
	}

	/**
	 * Requires a non-empty address and reads province_name and city_name as they stand; the
	 * progress dialog it opens stays up through any chained addShouHuoDiZhi.
	 */
	public void isOpenCity() {
		address = addressEditText.getText().toString().trim();
		desc = descEditText.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_address);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread, and its code and message come back
				// through the handler as an IS_OPEN message.
				String result = MtjDataManager.isOpenCity(province_name, city_name);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = IS_OPEN;
				msg.arg1 = code;
				msg.obj = JsonParse.getParamInfo(result, "message");
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 添加地址请求网络
	 * 
	 */
	private void addShouHuoDiZhi() {
		// Re-reads both fields, so the values sent are the ones present when the check succeeded.
		address = addressEditText.getText().toString().trim();
		desc = descEditText.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_address);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Latitude goes first, and both numbers become strings through concatenation; for
				// example, 39.9 becomes "39.9".
				String result = MtjDataManager.addAddress(la + "", lo + "", desc, address, UserInfoUtils.getUserId(getPageContext()));
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = ADD_ADDRESS;
				msg.arg1 = code;
				msg.obj = JsonParse.getParamInfo(result, "message");
				sendHandlerMessage(msg);
			}
		}).start();

	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case IS_OPEN:
			// A code of -1 shows the network-error toast, 100 continues, and any other code shows
			// the server's message.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().dismissProgressDialog();
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				// In choose mode the point is returned to the caller without calling addAddress.
				if (getIntent().getBooleanExtra("choose_address", false)) {
					HHTipUtils.getInstance().dismissProgressDialog();
					ChangYongDiZhiModel model = new ChangYongDiZhiModel();
					model.setLa(la + "");
					model.setLo(lo + "");
					model.setAddress_detail(address);
					model.setHouse_number(desc);
					Intent intent = new Intent();
					intent.putExtra("model", model);
					this.setResult(Activity.RESULT_OK, intent);
					finish();
					return;
				}
				// The progress dialog stays open here; the ADD_ADDRESS branch dismisses it.
				addShouHuoDiZhi();
				break;
			default:
				HHTipUtils.getInstance().dismissProgressDialog();
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
			break;
		case ADD_ADDRESS:
			// Dismissed first, so the dialog closes whatever the outcome.
			HHTipUtils.getInstance().dismissProgressDialog();
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				// Finishes on code 100 without setting a result.
				finish();
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the listener, the location client and the geocoder before destroying the map
		// view.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(myListener);
			locationClient.stop();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		mMapView.onDestroy();
	}
}
