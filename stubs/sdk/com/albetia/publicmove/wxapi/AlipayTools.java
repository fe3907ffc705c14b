package com.albetia.publicmove.wxapi;

import android.app.Activity;
import android.os.Handler;

/** Stand-in for the Alipay pay helper: no payment can be made here, so every payment reports "cancelled" (6001). */
public class AlipayTools {
    // Message.what of the result posted to the handler
    private static final int SDK_PAY_FLAG = 10000;
    // Set by tests only (by reflection)
    private static boolean paid = false;

    /** On a worker thread, posts the result string to the handler as what=10000. */
    public static void pay(Activity activity, final Handler handler, String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "resultStatus={" + (paid ? "9000" : "6001") + "};memo={};result={}";
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /** True only for resultStatus 9000 (paid). */
    public static boolean isSuccess(String result) {
        return result != null && result.contains("resultStatus={9000}");
    }
}
