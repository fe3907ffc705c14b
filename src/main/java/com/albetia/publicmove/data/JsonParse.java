/*
 * Reads fields from the server's JSON responses: a numeric response code, a Base64-encoded payload
 * that may sit one object deeper, or a plain string value.
 */
package com.albetia.publicmove.data;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析类
 */
public class JsonParse {

	/**
	 * 获取响应码
	 * 
	 * @param json
	 *            服务器返回的json结果
	 * @return
	 */
	public static int getResponceCode(String json) {
		return getResponceCode(json, "code");
	}

	/**
	 * 获取响应码
	 *
	 * @param json
	 *            服务器返回的json结果
	 * @return
	 */
	public static int getResponceCode(String json, String key) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				String code = object.getString(key);
				// For {"code":"200"} this returns 200. Empty input or a missing key gives -1,
				// while a non-numeric value throws NumberFormatException out of this method.
				return Integer.valueOf(code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 获取重要信息
	 * 
	 * @param json
	 *            服务器返回的json
	 * @return 解析之后的json
	 */
	public static String getResult(String json, String result, String datas) {
		try {
			JSONObject object = new JSONObject(json);
			String datasJson = object.getString(result);
			String resutlt;
			// With no inner key, the field under result is decoded directly. Otherwise that field
			// is parsed as an object and its inner field is decoded. Any error returns an empty
			// string.
			if (TextUtils.isEmpty(datas)) {
				resutlt = HHEncryptUtils.decodeBase64(datasJson);
			} else {
				JSONObject datasObject = new JSONObject(datasJson);
				resutlt = HHEncryptUtils.decodeBase64(datasObject.getString(datas));

			}
			return resutlt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * 解析参数，非base64，直接返回
	 *
	 * @param json,服务器返回的json result
	 * @return
	 */
	public static String getParamInfo(String json, String key) {
		if (!TextUtils.isEmpty(json)) {
			String strObject = "";
			try {
				JSONObject object = new JSONObject(json);
				strObject = object.optString(key);
				if (TextUtils.isEmpty(strObject)) {
					return "";
				}
				return strObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

}
