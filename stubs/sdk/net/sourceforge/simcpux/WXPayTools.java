package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.albetia.publicmove.model.WXRechargeModel;

/** Stand-in for the WeChat pay helper: no payment can be made here, so every payment reports "failed". */
public class WXPayTools {
    private static WXPayTools instance;
    // Set by tests only (by reflection)
    private static boolean paid = false;

    public static synchronized WXPayTools getInstance(Context context) {
        if (instance == null) {
            instance = new WXPayTools();
        }
        return instance;
    }

    /** Sends the pay result broadcast that the pay page listens for, within the app. */
    public void pay(Context context, WXRechargeModel model) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(paid ? "pay_state_success" : "pay_state_failed"));
    }
}
