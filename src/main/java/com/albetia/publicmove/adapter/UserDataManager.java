/*
 * Wraps four server actions as static calls: each builds a HashMap of named string parameters and
 * hands it, with an action name, to BaseDataManager.getResult, returning that call's string result
 * unchanged.
 */
package com.albetia.publicmove.adapter;

import com.albetia.publicmove.data.BaseDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:操作的网址
 */
public class UserDataManager {
    /**
     * 修改订单信息
     *
     * @param orderId   订单ID
     * @param txt       内容
     */
    public static String updateOrderInfo(String orderId, String txt) {
        // The map keys are the parameter names given to BaseDataManager, so txt is passed under
        // mark and orderId under order_id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mark", txt);
        params.put("order_id", orderId);
        return BaseDataManager.getResult("updateorderinfo", params);
    }

    /**
     * @param userId    用户ID
     */
    public static String reCommendRegisterAddress(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return BaseDataManager.getResult("recommendregisteraddress", params);
    }

    /**
     * 添加订单补贴信息
     *
     * @param order_id        订单ID
     * @param subsidy_amount  补贴金额
     * @param pay_type        支付类型
     * @param user_id         用户ID
     */
    public static String addOrderSubsidyInfo(String user_id, String order_id, String subsidy_amount, String pay_type) {
        // All arguments are strings taken by position, with user_id first, not in the order the
        // doc comment lists them; no value is checked, so a null is put into the map as is.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        params.put("subsidy_amount", subsidy_amount);
        params.put("pay_type", pay_type);

        return BaseDataManager.getResult("addordersubsidyinfo", params);
    }

    /**
     * 修改用户信息
     *
     * @param user_id        用户ID
     * @param mark      修改类型
     * @param user_info_str   要修改的信息
     */
    public static String editUserInfo(String user_id, String mark, String user_info_str) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("mark", mark);
        params.put("user_info_str", user_info_str);
        return BaseDataManager.getResult("edituserinfo", params);
    }


}
