package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's manager. It gives the app's GTIntentService (found among the manifest's
 * services) a client id, made once and kept in the SharedPreferences file "gt_stand_in", and delivers
 * pushed messages to the same service. Both go by Context.startService.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        startService(context, new Intent().putExtra(GTIntentService.EXTRA_CID, clientId(context)));
    }

    /**
     * The stand-in's way to deliver what the push server would send: the payload reaches the app's
     * service as a pass-through message with new task and message ids.
     */
    public void pushMessage(Context context, byte[] payload) {
        startService(context, new Intent().putExtra(GTIntentService.EXTRA_CID, clientId(context))
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString()));
    }

    /** Receipts go nowhere; the call is taken as sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    private static String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gt_stand_in", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    // Starts the first service of the app's manifest that extends GTIntentService
    private static void startService(Context context, Intent intent) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (int i = 0; services != null && i < services.length; i++) {
                if (GTIntentService.class.isAssignableFrom(Class.forName(services[i].name))) {
                    context.startService(intent.setClassName(context, services[i].name));
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
