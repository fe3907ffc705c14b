/*
 * Builds one request per server operation. Each public method puts its arguments into a fresh
 * HashMap under the server's field names and calls a BaseDataManager method, which adds the
 * version field and returns the raw response string. Every paging request sends page_size "30",
 * the same value as ConstantParam.PAGE_SIZE. File uploads go through
 * getUploadFileResultWithVersion with a map from field names to paths, and addPingJia chooses
 * between an upload and a plain request depending on whether it was given images.
 */
package com.albetia.publicmove.data;

import static com.albetia.publicmove.constant.ConstantParam.IP;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.publicmove.model.AddPingJiaModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtjDataManager {

	/**
	 * 向服务器请求数据(不带等待框)
	 * 
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @return
	 */
	private static String getResult(String method, Map<String, String> params) {


		// Posts straight to IP plus the method name through sendPostRequest_B, without the version
		// field and under the log tag "mtj" rather than BaseDataManager's.
		String result = HHWebDataUtils.sendPostRequest_B(IP + method, params);
		HHLog.i("mtj","result=="+result);
		return result;

	}

	private static String getResult_B_D(String method, Map<String, String> params, Map<String, String> fileMap) {


		// Same as getResult, but also passes a map from upload field names to file paths.
		String result = HHWebDataUtils.sendPostRequest_B_D(IP + method, params, fileMap);
		HHLog.i("mtj","result=="+result);
		return result;

	}

	/**
	 * 请求主页数据
	 * @param user_id
	 * @return
     */
	public static String getMainData(String user_id) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);

		return BaseDataManager.getResultWithVersion("homeindex", params);
	}

	/**
	 * 获取 启动页图片信息
	 * @param timestamp
	 * @return
     */
	public static String getstartImg(String timestamp) {
		Map<String, String> params = new HashMap<>();
		params.put("timestamp", timestamp);
		// device_type is fixed at "1" here, whereas the login and token calls in ZsjDataManager
		// send "0".
		params.put("device_type", "1");
		return BaseDataManager.getResultWithVersion("startpageinfo", params);
	}

	/**
	 * 更新用户头像
	 * @param user_id
	 * @param path
     * @return
     */
	public static String updateHeadImg(String user_id, String path) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		Map<String, String > mfilePath=new HashMap<>();
		// The image path goes into the file map under head_image, so it is sent as a file upload
		// rather than as a text parameter.
		mfilePath.put("head_image",path);
		return BaseDataManager.getUploadFileResultWithVersion("edituserheadimage", params,mfilePath);
	}

	/**
	 * 获取搬家介绍
	 * @param service_id
	 * @return
     */
	public static String getBanJiaDesc(String service_id) {
		Map<String, String> params = new HashMap<>();
		params.put("service_id", service_id);

		return BaseDataManager.getResultWithVersion("serviceinfo", params);
	}

	/**
	 * 获取地址列表
	 * @param page
	 * @param user_id
     * @return
     */
	public static String getAddressList(String page, String user_id) {
		Map<String, String> params = new HashMap<>();
		params.put("page", page);
		params.put("user_id", user_id);
		// page is passed on as the caller's string. page_size is a literal rather than the
		// PAGE_SIZE constant, so changing one does not change the other.
		params.put("page_size", "30");
		return BaseDataManager.getResultWithVersion("receiveaddresslist", params);
	}

	/**
	 * 删除地址
	 * @param address_id
	 * @return
     */
	public static String delAddress(String address_id,String user_id) {
		Map<String, String> params = new HashMap<>();
		params.put("address_id", address_id);
		params.put("user_id", user_id);
		return BaseDataManager.getResultWithVersion("delreceiveaddress", params);
	}

	/**
	 * 判断 城市是否可以进入
	 * @param provinceName
	 * @param cityName
	 * @return
     */
	public static String isOpenCity(String provinceName, String cityName) {
		Map<String, String> params = new HashMap<>();
		params.put("province_name", provinceName);
		params.put("city_name", cityName);
		return BaseDataManager.getResultWithVersion("cityisopen", params);
	}

	/**
	 * 添加地址
	 * @param lat
	 * @param lng
	 * @param houseNumber
	 * @param addressDetail
	 * @param user_id
     * @return
     */
	public static String addAddress(String lat, String lng, String houseNumber, String addressDetail, String user_id) {
		Map<String, String> params = new HashMap<>();
		// Coordinates use the short keys la and lo here, while the distance and order requests use
		// keys such as start_lat and start_lng.
		params.put("la", lat);
		params.put("lo", lng);
		params.put("house_number", houseNumber);
		params.put("address_detail", addressDetail);
		params.put("user_id", user_id);

		return BaseDataManager.getResultWithVersion("addreceiveaddress", params);
	}

	/**
	 * 获取发票列表
	 * @param page
	 * @param user_id
     * @return
     */
	public static String getFaPiaoList(String page, String user_id) {
		Map<String, String> params = new HashMap<>();
		params.put("page", page);
		params.put("user_id", user_id);
		params.put("page_size", "30");
		return BaseDataManager.getResultWithVersion("billlist", params);
	}

	/**
	 * 添加发票
	 * @param bill_rise
	 * @param bill_money
	 * @param bill_type_id
	 * @param adress
	 * @param user_tel
	 * @param trueName
	 * @param user_id
     * @return
     */
	public static String addFaPiao(String bill_rise, String bill_money, String bill_type_id, String adress, String user_tel, String trueName, String user_id) {
		Map<String, String> params = new HashMap<>();
		params.put("bill_rise", bill_rise);
		params.put("bill_money", bill_money);
		params.put("bill_type_id", bill_type_id);
		// The address argument is sent under adress_detail and user_tel under telephone; the map
		// keys, not the parameter names, decide the server fields.
		params.put("adress_detail", adress);
		params.put("user_id", user_id);
		params.put("real_name", trueName);
		params.put("telephone", user_tel);
		return BaseDataManager.getResultWithVersion("addbill", params);
	}

	/**
	 * 获取发票类型
	 * @return
     */
	public static String getFaPiaoTypeList() {
		// An empty map still goes through getResultWithVersion, so the request carries only the
		// version field.
		Map<String, String> params = new HashMap<>();
		return BaseDataManager.getResultWithVersion("billtypelist", params);
	}

	/**
	 * 获取备案公司信息
	 * @param company_id
	 * @return
     */
	public static String getGongSiDetail(String company_id) {
		Map<String, String> params = new HashMap<>();
		params.put("company_id", company_id);
		return BaseDataManager.getResultWithVersion("companyintroduce", params);
	}

	/**
	 * 获取评价列表
	 * @param page
	 * @return
     */
	public static String getPingJiaList(String page) {
		Map<String, String> params = new HashMap<>();
		params.put("page", page);
		params.put("page_size", "30");
		// No user id is added, so this request carries only page, page_size and the version.
		return BaseDataManager.getResultWithVersion("ordercommentlist", params);
	}

	/**
	 * 确认订单
	 * @param OrderId
	 * @return
     */
	public static String getSureOrder(String OrderId) {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", OrderId);
		// Uses the orderdetaileinfo endpoint, while getOrderDetail below uses orderinfo with the
		// same single order_id parameter.
		return BaseDataManager.getResultWithVersion("orderdetaileinfo", params);
	}

	/**
	 * 获取订单详情
	 * @param OrderId
	 * @return
     */
	public static String getOrderDetail(String OrderId) {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", OrderId);
		return BaseDataManager.getResultWithVersion("orderinfo", params);
	}

	/**
	 * 获取订单列表
	 * @param userId
	 * @param page
	 * @param orderMark
     * @return
     */
	public static String getMyOrderList(String userId, String page, String orderMark) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		// orderMark is passed on unchanged as order_mark, with no check on its value.
		params.put("order_mark", orderMark);
		params.put("page", page);
		params.put("page_size", "30");
		return BaseDataManager.getResultWithVersion("orderlist", params);
	}

	/**
	 * 取消订单
	 * @param OrderId
	 * @return
     */
	public static String cancelOrder(String OrderId) {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", OrderId);
		return BaseDataManager.getResultWithVersion("cancelorderinfo", params);
	}

	/**
	 * 获取楼层类型
	 * @return
     */
	public static String getFlowerList() {
		Map<String, String> params = new HashMap<>();
		return BaseDataManager.getResultWithVersion("floorlist", params);
	}

	/**
	 * 获取货物列表
	 * @param serviceId
	 * @return
     */
	public static String geObjList(String serviceId) {
		Map<String, String> params = new HashMap<>();
		params.put("service_id", serviceId);
		return BaseDataManager.getResultWithVersion("servicegoodsinfo", params);
	}

	/**
	 * 计算距离和费用
	 *
	 * @param lat_start
	 * @param lng_start
	 * @param lat_end
	 * @param lng_end
	 * @param serviceId
     * @return
     */
	public static String getDistanceFree(String lat_start, String lng_start, String lat_end, String lng_end, String serviceId) {
		Map<String, String> params = new HashMap<>();
		params.put("start_lat", lat_start);
		params.put("start_lng", lng_start);
		params.put("end_lat", lat_end);
		params.put("end_lng", lng_end);
		params.put("service_id", serviceId);
		// All four coordinates and the service id are sent as the caller's strings; nothing here
		// parses or checks them.
		return BaseDataManager.getResultWithVersion("distanceandfeesinfo", params);
	}

	/**
	 * 货物对应数量
	 * @param goodid_id
	 * @return
     */
	public static String geObjClassList(String goodid_id) {
		Map<String, String> params = new HashMap<>();
		params.put("goods_id", goodid_id);
		return BaseDataManager.getResultWithVersion("goodspricelist", params);
	}

	/**
	 * 添加订单
	 * @param user_id
	 * @param contacts
	 * @param contact_tel
	 * @param service_id
	 * @param carry_time
	 * @param start_address
	 * @param start_house_no
	 * @param end_address
	 * @param end_house_no
	 * @param isFaPiao
	 * @param memo
	 * @param start_floor_id
	 * @param end_floor_id
	 * @param goods_list
	 * @param couponId
	 * @return
     */
	public static String addOrder(String user_id, String contacts, String contact_tel, String service_id, String carry_time, String start_address, String start_house_no, String end_address, String end_house_no, String isFaPiao, String memo, String start_floor_id, String end_floor_id, String goods_list, String couponId,String lat_start, String lng_start, String lat_end, String lng_end) {
		// Each argument maps to one server field: memo goes under order_memo, goods_list under
		// order_detaile_str and couponId under coupon_id. A HashMap keeps no order, so the order
		// of these puts does not matter.
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("contacts", contacts);
		params.put("contact_tel", contact_tel);
		params.put("service_id", service_id);
		params.put("carry_time", carry_time);
		params.put("start_address", start_address);
		params.put("start_house_no", start_house_no);
		params.put("end_address", end_address);
		params.put("end_house_no", end_house_no);
		params.put("order_memo", memo);
		params.put("start_floor_id", start_floor_id);
		params.put("end_floor_id", end_floor_id);
		params.put("order_detaile_str", goods_list);
		params.put("coupon_id", couponId);
		params.put("start_lat", lat_start);
		params.put("start_lng", lng_start);
		params.put("end_lat", lat_end);
		params.put("end_lng", lng_end);
		return BaseDataManager.getResultWithVersion("addorderinfo", params);
	}

	/**
	 * 混合支付
	 * @param order_sn
	 * @param pay_type
	 * @param pay_mark
	 * @return
     */
	public static String payWithHybrid(String order_sn, String pay_type, String pay_mark, String pay_code) {
		Map<String, String> params = new HashMap<>();
		params.put("order_sn", order_sn);
		params.put("pay_type", pay_type);
		params.put("pay_mark", pay_mark);
		return BaseDataManager.getResultWithVersion("hybridpaycashier", params);
	}

	public static String addPingJia(AddPingJiaModel model, List<AddPingJiaModel> PingJiaImgs) {
		Map<String, String> params = new HashMap<>();
		// model must be non-null, because its getters are called before any check.
		params.put("user_id", model.getUser_id());
		params.put("order_id", model.getOrder_id());
		params.put("comment_content", model.getComment_content());
		params.put("total_score", model.getTotal_score());
		params.put("attitude_score", model.getAttitude_score());
		params.put("car_score", model.getCar_score());
		params.put("company_score", model.getCompany_score());

		// When images are present, each image path goes into the file map under a key built from
		// its list position, so two images give image_0 and image_1, and the request goes through
		// the upload helper. A null or empty list sends the same text fields as a plain versioned
		// request.
		if (PingJiaImgs != null && PingJiaImgs.size() > 0) {
			Map<String, String> mfilePath = new HashMap<>();
			for (int i = 0; i < PingJiaImgs.size(); i++) {
				mfilePath.put("image_" + i, PingJiaImgs.get(i).getImg_url());
			}

			return BaseDataManager.getUploadFileResultWithVersion("addcommentinfo", params, mfilePath);
		} else {

			return BaseDataManager.getResultWithVersion("addcommentinfo", params);
		}
	}

	public static String getCouponList(String user_id, String page) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("page_size", "30");
		// Uses the same page_size "30" paging as the other list requests.
		return BaseDataManager.getResultWithVersion("couponlist", params);
	}

	public static String addCoupon(String user_id,String couponId) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("coupon_id", couponId);
		return BaseDataManager.getResultWithVersion("addusercoupon", params);
	}
}
