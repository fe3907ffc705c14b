/*
 * Sends POST requests by appending a method name to the base IP and passing string parameters,
 * plus optional file lists or a file map, to HHWebDataUtils, then logs and returns the raw
 * response text. The WithVersion variants first add the app version name under key "v" to the
 * caller's map, so callers must pass a mutable map and will find that entry in it afterwards.
 */
package com.albetia.publicmove.data;

import static com.albetia.publicmove.constant.ConstantParam.IP;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.hhbaseutils.model.HHAbsNameValueModel;
import com.albetia.publicmove.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务范围的基类
 * 主要用来拼接IP+方法名和传入公共参数(v)
 */
public class BaseDataManager {
	private static final String TAG = BaseDataManager.class.getSimpleName();

	/**
	 * 向服务器请求数据
	 * 
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @return
	 */
	public static String getResult(String method, Map<String, String> params) {
		// A new empty map is handed to the request helper on every call, so nothing carries over
		// between requests.
		HashMap<String, Object> paramsMap = new HashMap<>();
		String result = HHWebDataUtils.sendPostRequestWithArray_B(IP
				+ method, params, null, paramsMap);
		HHLog.i(TAG, "getResult==" + method + "==" + result);
		return result;

	}

	/**
	 * 向服务器请求数据
	 * 
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @return
	 */
	public static String getResultWithVersion(String method, Map<String, String> params) {
		// Any existing "v" entry is overwritten, since keys in a map are unique.
		params.put("v", AppUtils.getVerName());
		return getResult(method, params);

	}
	/**
	 * 向服务器请求数据
	 *
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @return
	 */
	public static String getResultWithVersion(String method, Map<String, String> params,Map<String, List<? extends HHAbsNameValueModel>> fileArray) {
		params.put("v", AppUtils.getVerName());
		return getResult(method, params,fileArray);

	}
	/**
	 * 向服务器请求数据
	 * 
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @return
	 */
	private static String getResult(String method, Map<String, String> params,Map<String, List<? extends HHAbsNameValueModel>> fileArray) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		String result = HHWebDataUtils.sendPostRequestWithArray_B(IP
				+ method, params, fileArray, paramsMap);
		HHLog.i(TAG, "getResult==" + result);
		return result;

	}

	/**
	 * 向服务器请求数据,并且上传文件
	 * 
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @return
	 */
	public static String getUploadFileResultWithVersion(String method, Map<String, String> params,
                                                        Map<String, String> fileMap) {
		params.put("v", AppUtils.getVerName());
		HashMap<String, Object> paramsMap = new HashMap<>();
		// Uses the _B_D helper, which takes a map from field names to file paths, unlike the
		// list-based file arrays of the private getResult.
		String json = HHWebDataUtils.sendPostRequest_B_D(IP + method, params, null, fileMap, paramsMap);
		HHLog.i(TAG, method + "==" + json);
		return json;
	}

}
