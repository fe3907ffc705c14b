/*
 * Builds account, message and coupon requests and hands them to BaseDataManager. Some calls use
 * getResult, which sends the fields as given, and others use getResultWithVersion, which also adds
 * the app version under "v", so moving a method between the two changes what the server receives.
 * Every password is hashed twice with 32-character MD5 before sending, so the server receives
 * MD5(MD5(password)) rather than the plain text.
 */
package com.albetia.publicmove.data;

import com.albetia.hhbaseutils.HHEncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class ZsjDataManager {


	/**
	 * 获取服务介绍的URL
	 * @return
     */
	public static String getUserHelperUrl(String helper_id) {
		Map<String, String> params = new HashMap<>();
		params.put("helper_id", helper_id);

		// Sends only helper_id, through the path without the version field.
		return BaseDataManager.getResult("getuserhelperurl", params);
	}

	/**
	 * 优惠劵列表
	 * @param state
	 * @param page
	 * @return
     */
	public static String userCouponList(String state, String user_id, int page) {
		Map<String, String> params = new HashMap<>();
		params.put("state", state);
		params.put("user_id", user_id);
		// The integers become strings by concatenation: page 2 is sent as "2", and page_size as
		// "30".
		params.put("page_size", 30+"");
		params.put("page", page+"");
		return BaseDataManager.getResultWithVersion("usercouponlist", params);
	}

	/***
	 * 修改密码
	 * @param newPwd
	 * @param currentPwd
	 * @param user_id
     * @return
     */
	public static String editOldPwd(String newPwd, String currentPwd,String user_id) {
		Map<String, String> params = new HashMap<>();
		// The new and current passwords are hashed the same way; a change to this hashing must be
		// matched in every method here that sends a password.
		params.put("new_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(newPwd)));
		params.put("login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(currentPwd)));
		params.put("user_id", user_id);

		// Unlike editLoginName below, this request carries no version field.
		return BaseDataManager.getResult("editoldpwd", params);
	}

	/**
	 * 修改手机号
	 * @param newName
	 * @param code
	 * @param pwd
	 * @param user_id
	 * @return
     */
	public static String editLoginName(String newName, String code, String pwd,String user_id) {
		Map<String, String> params = new HashMap<>();
		params.put("new_login_name",newName);
		params.put("verify_code",code);
		params.put("login_pwd",HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(pwd)));
		params.put("user_id", user_id);

		return BaseDataManager.getResultWithVersion("editloginname", params);
	}

	/**
	 * 删除所有系统消息
	 * @param user_id
	 * @return
     */
	public static String emptySystemMessage(String user_id) {
		Map<String,String> params=new HashMap<>();
		params.put("user_id",user_id);
		return BaseDataManager.getResultWithVersion("emptysystemuserinfo",params);
	}

	/**
	 * 获取系统消息详情
	 * @param system_id
	 * @return
     */
	public static String getSystemMsgDetails(String system_id) {
		Map<String,String> params=new HashMap<>();
		params.put("system_id",system_id);
		return BaseDataManager.getResult("systeminfo",params);
	}

	/**
	 * 删除系统消息
	 * @param user_id
	 * @param info_id
	 * @return
     */
	public static String deteleSystemMessage(String user_id, String info_id) {
		Map<String,String> params=new HashMap<>();
		params.put("user_id",user_id);
		params.put("info_id",info_id);
		return BaseDataManager.getResult("delsinglesystemuser",params);
	}

	/**
	 * 系统消息
	 * @param page
	 * @param user_id
     * @return
     */
	public static String getSystemMessage(int page, String user_id) {
		Map<String,String> params=new HashMap<>();
		// page is an int turned into a string with +""; nothing here adjusts which page number
		// comes first.
		params.put("page",page+"");
		params.put("page_size","30");
		params.put("user_id",user_id);
		return BaseDataManager.getResult("systemlist",params);
	}

	/**
	 * 意见反馈
	 * @param content
	 * @param userId
	 * @return
     */
	public static String addFeedback(String content, String userId) {
		Map<String,String> params=new HashMap<>();
		params.put("feed_back_content",content);
		params.put("user_id",userId);
		return BaseDataManager.getResult("addfeedback",params);
	}

	/**
	 * 忘记密码
	 * @param code
	 * @param pwd
	 * @param loginName
	 * @return
     */
	public static String forgetPwd(String code, String pwd, String loginName) {
		Map<String,String> params=new HashMap<>();
		params.put("verify_code",code);
		params.put("new_login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(pwd)));
		params.put("login_name",loginName);
		return BaseDataManager.getResult("updatepwd",params);
	}

	/**
	 * 注册用户
	 * @param deviceToken
	 * @param deviceType
	 * @param code
	 * @param pwd
	 * @param loginName
	 * @return
     */
	public static String userRegister(String deviceToken, int deviceType, String code, String pwd, String loginName) {
		Map<String,String> params=new HashMap<>();
		params.put("device_token",deviceToken);
		// deviceType is an int turned into a string, whereas getLoginResult and updateToken fix
		// device_type at "0".
		params.put("device_type",deviceType+"");
		params.put("verify_code",code);
		params.put("login_pwd",HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(pwd)));
		params.put("login_name",loginName);
		return BaseDataManager.getResultWithVersion("regist",params);
	}

	/**
	 * 获取验证码
	 * @param codeMark
	 * @param userTel
	 * @return
     */
	public static String getVerificationCode(int codeMark, String userTel) {
		Map<String,String> params=new HashMap<>();
		// codeMark is sent as a decimal string and userTel unchanged, without the version field.
		params.put("code_mark",codeMark+"");
		params.put("user_tel",userTel);
		return BaseDataManager.getResult("getverifycode",params);
	}

	/**
	 * 登录
	 * @param deviceToken
	 * @param loginPassword
	 * @param user_tel
	 * @return
     */
	public static String getLoginResult(String deviceToken, String loginPassword, String user_tel) {
		Map<String, String> params = new HashMap<>();
		params.put("device_type", "0");
		params.put("device_token", deviceToken);
		params.put("login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(loginPassword)));
		// The phone number is sent under the key logion_name, spelled exactly this way, and the
		// server reads the field by this name.
		params.put("logion_name", user_tel);
		return BaseDataManager.getResultWithVersion("login", params);
	}

	/**
	 * 更新设备token
	 * @param user_id
	 * @param appDeviceToken
     * @return
     */
	public static String updateToken(String user_id, String appDeviceToken) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("device_token", appDeviceToken);
		params.put("device_type", "0");
		// device_type and mark are both fixed at "0"; only user_id and the token vary between
		// calls.
		params.put("mark", "0");
		return BaseDataManager.getResult("updatedevicestate", params);
	}

}
