/*
 * Lets the user pick a delivery point on a Baidu map and returns it to the caller. On start, one
 * location fix centres the map and fills the address, coordinates and province and city names.
 * Each tap on the map moves a single marker and reverse-geocodes the point, which overwrites the
 * same fields. The confirm button checks the text fields, then asks the server on a worker thread
 * whether the province and city are open. A 100 reply returns a ChangYongDiZhiModel in the "model"
 * extra with RESULT_OK. onDestroy releases the location client, geocoder and map view.
 */
package com.albetia.publicmove.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.model.ChangYongDiZhiModel;
import com.albetia.publicmove.utils.UserInfoUtils;

/**
 * 百度地图
 */
public class MapChoosePointFragment extends HHBaseFragment
		implements BaiduMap.OnMapClickListener, View.OnClickListener {

	private BaiduMap mBaiduMap;
	private static LinearLayout layout;
	private MapView mMapView;
	/**
	 * Starts true. When true, initValues starts the location client, and a fix recentres the map
	 * and fills the fields.
	 */
	private boolean isLocal = true;
	private EditText keywordEditText, addressEditText, descEditText;
	private LocationClient locationClient;
	private GeoCoder gCoder;
	private ImageView searchImageView, backImageView;
	private TextView sureTextView;
	/**
	 * Latitude and longitude of the chosen point, in the client's bd09ll coordinates. They stay
	 * 0.0 until a fix or a reverse-geocode result arrives.
	 */
	private double la, lo;
	/**
	 * Stay empty until a fix or geocode result gives names. Empty values are still sent to the
	 * city check.
	 */
	private String province_name = "", city_name = "";
	private boolean is_choose = false;
	/**
	 * Used as Message.what, so processHandlerMsg can tell the city-check reply from the
	 * add-address reply.
	 */
	private static final int IS_OPEN = 0, ADD_ADDRESS = 1;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_bd_map, null);
		addressEditText = getViewByID(view, R.id.et_map_address);
		descEditText = getViewByID(view, R.id.et_map_address_desc);
		sureTextView = getViewByID(view, R.id.tv_sure_add);
		mMapView = getViewByID(view, R.id.mapview);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		sureTextView.setVisibility(View.VISIBLE);
		mBaiduMap = mMapView.getMap();
		int count = mMapView.getChildCount();
		// Hides every direct child of the map view that is a ZoomControls or an ImageView, on top
		// of turning off the scale and zoom controls.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		if (isLocal) {
			mBaiduMap.setMyLocationEnabled(true);
			locationClient = new LocationClient(getPageContext());
			// The listener is registered before setLocationData, which starts the client, so the
			// first fix is not missed.
			locationClient.registerLocationListener(myListener);
			setLocationData();
		}

	}

	@Override
	public void initListeners() {
		mBaiduMap.setOnMapClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	private void setLocationData() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll is Baidu's latitude/longitude system used by BaiduMap. Fixes therefore line up
		// with the map, the markers and the reverse-geocode results.
		option.setCoorType("bd09ll");
		option.setIgnoreKillProcess(true);
		// Address output is requested so that getAddrStr, getProvince and getCity return values
		// for filling the fields.
		option.setIsNeedAddress(true);
		option.setIsNeedLocationPoiList(true);
		option.setAddrType("all");
		option.setNeedDeviceDirect(false);
		locationClient.setLocOption(option);
		if (isLocal) {
			locationClient.start();
		}
	}

	public BDLocationListener myListener = new BDLocationListener() {

		public void onConnectHotSpotMessage(String s, int i) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0.0f).direction(0.0f).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isLocal) {
					// Centres the map on the fix at zoom level 13.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
							new LatLng(location.getLatitude(), location.getLongitude()), 13);
					MyLocationConfiguration configuration = new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true,
							null);
					mBaiduMap.setMyLocationConfigeration(configuration);
					mBaiduMap.animateMapStatus(u);
					// The client is stopped after this fix. The map is centred once, and a point
					// tapped later is not overwritten by the device position.
					locationClient.stop();
					lo = location.getLongitude();
					la = location.getLatitude();
					addressEditText.setText(location.getAddrStr());
					// Removes the R.string.sheng and R.string.shi text from the names before they
					// are sent to the city check. A fix without address details leaves them as they were.
					if (!TextUtils.isEmpty(location.getProvince())) {
						province_name = location.getProvince().replace(getString(R.string.sheng), "");
					}
					if (!TextUtils.isEmpty(location.getCity())) {
						city_name = location.getCity().replace(getString(R.string.shi), "");
					}
				}
			}
		}
	};

	@Override
	public void onMapPoiClick(MapPoi mapPoi) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		double latitude = latLng.latitude;
		double longitude = latLng.longitude;
		addMark(latitude, longitude);

		// 根据经纬度转地址

		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latLng);
		// A new GeoCoder is created for each tap, after the previous one is released. Its result
		// arrives in GetAddress.
		if (gCoder != null) {
			gCoder.destroy();
		}
		gCoder = GeoCoder.newInstance();
		gCoder.reverseGeoCode(option);
		gCoder.setOnGetGeoCodeResultListener(new GetAddress());
	}

	// 获取逆编码地址
	private class GetAddress implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					addressEditText.setText(result.getAddress());
					// Same stripping as for the location fix: the R.string.sheng and R.string.shi
					// text is removed before the names are stored. On an error result, the
					// address, names and coordinates keep their earlier values even though the
					// marker has moved.
					province_name = result.getAddressDetail().province.toString().replace(getString(R.string.sheng), "");
					city_name = result.getAddressDetail().city.toString().replace(getString(R.string.shi), "");
					// The coordinates are taken from the geocoder's result location, not from the
					// tapped LatLng.
					lo = result.getLocation().longitude;
					la = result.getLocation().latitude;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure_add:
			isOpenCity();
			break;

		default:
			break;
		}
	}

	private void addMark(double latitude, double longitude) {
		// Clears every overlay first, so at most one marker is on the map.
		mBaiduMap.clear();
		LatLng latLng = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.map_my_location);
		MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
		mBaiduMap.addOverlay(option);
	}

	public void isOpenCity() {
		// Both the address and the description must be non-empty before the server is asked.
		if (TextUtils.isEmpty(addressEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_address);
			return;
		}
		if (TextUtils.isEmpty(descEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_address_desc);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the stored province and city names, which may be empty if no fix or tap
				// has supplied them.
				String data = MtjDataManager.isOpenCity(province_name, city_name);
				int code = JsonParse.getResponceCode(data);
				Message message = new Message();
				message.what = IS_OPEN;
				message.arg1 = code;
				message.obj = JsonParse.getParamInfo(data, "message");
				sendHandlerMessage(message);
			}
		}).start();
	}

	private void addShouHuoDiZhi() {

		final String address = addressEditText.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_address);
			return;
		}
		final String desc = descEditText.getText().toString().trim();
		if (TextUtils.isEmpty(desc)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_address_desc);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = MtjDataManager.addAddress(la + "", lo + "", desc, address,
						UserInfoUtils.getUserId(getPageContext()));
				int code = JsonParse.getResponceCode(data);
				Message message = new Message();
				message.what = ADD_ADDRESS;
				message.arg1 = code;
				message.obj = JsonParse.getParamInfo(data, "message");
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {

		switch (msg.what) {
		case IS_OPEN:
			HHTipUtils.getInstance().dismissProgressDialog();
			// -1 is a network error. 100 means the city is open, and any other code shows the
			// server's message.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				// The address is read from the text field, so any edits the user made after
				// geocoding are kept.
				String address = addressEditText.getText().toString().trim();
				String desc = descEditText.getText().toString().trim();
				ChangYongDiZhiModel model = new ChangYongDiZhiModel();
				// The coordinates are turned into text by concatenation, e.g. 39.915 becomes
				// "39.915".
				model.setLa(la + "");
				model.setLo(lo + "");
				model.setAddress_detail(address);
				model.setHouse_number(desc);
				Intent intent = new Intent();
				// Same "model" extra and result code that ChangYongDiZhiFragment returns, so
				// callers read either source the same way.
				intent.putExtra("model", model);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}
			break;
		case ADD_ADDRESS:
			HHTipUtils.getInstance().dismissProgressDialog();
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// Code 100 and other codes both show the server's message, and the page stays open.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// locationClient is null when isLocal was false in initValues, so the location cleanup is
		// skipped then.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(myListener);
			locationClient.stop();
		}
		if (gCoder != null) {
			gCoder.destroy();
		}
		// The map view's own onDestroy is called last, after the location client and geocoder are
		// released.
		mMapView.onDestroy();
	}
}
