/*
 * Wraps Handler message sending for network-style results. The result code goes in arg1 and either
 * a message string or a Bundle goes in obj, and error messages use the shared ERROR_MESSAGE code.
 */
package com.albetia.publicmove.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.albetia.publicmove.data.JsonParse;

public class HandlerUtils {
    /**
     * Receivers check msg.what against this code to recognise errors from either error sender.
     */
    public static final int ERROR_MESSAGE = 100;

    /***
     * @Desc:从返回的json，jsonstr，得到message字段，我们需要的提示语
     */
    public static String getHandlerMsg(String jsonStr) {
        return JsonParse.getParamInfo(jsonStr, "message");
    }

    /**
     * obj carries a Bundle here instead of a String, so receivers must check the type before
     * casting.
     */
    public static void sendHandlerErrorMsgWithBundle(Handler handler, int resultCode, Bundle bundle) {
        Message msg = handler.obtainMessage();
        msg.what = ERROR_MESSAGE;
        msg.arg1 = resultCode;
        msg.obj = bundle;

        handler.sendMessage(msg);
    }

    /**
     * Delegates with what fixed to ERROR_MESSAGE.
     */
    public static void sendHandlerErrorMsg(Handler handler,int resultCode,String msgStr){
        sendHandlerMessage(handler,ERROR_MESSAGE,resultCode,msgStr);
    }

    public static void sendHandlerMessage(Handler handler,int what,int resultCode,String msgStr){
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = resultCode;
        msg.obj =  msgStr;
        handler.sendMessage(msg);
    }
}
