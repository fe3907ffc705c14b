/*
 * Shows short toasts and keeps at most one progress dialog in a shared instance: each new progress
 * dialog first dismisses the previous one, and dismissProgressDialog clears the reference.
 */
package com.albetia.hhbaseutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** Toasts and the one progress dialog of the app. */
public class HHTipUtils {
    private static HHTipUtils instance;
    /**
     * The dialog last shown; null once dismissed, so a later dismiss does nothing.
     */
    private ProgressDialog progressDialog;

    public static synchronized HHTipUtils getInstance() {
        if (instance == null) {
            instance = new HHTipUtils();
        }
        return instance;
    }

    public void showToast(Context context, int resId) {
        // Resolves the string resource and delegates to the text overload.
        showToast(context, context.getString(resId));
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Context context, int resId) {
        // The two-argument form makes the dialog cancelable with the back key.
        showProgressDialog(context, context.getString(resId), true);
    }

    public void showProgressDialog(Context context, int resId, boolean cancelable) {
        showProgressDialog(context, context.getString(resId), cancelable);
    }

    /** Shows a progress dialog with the text, replacing the one that shows. */
    public void showProgressDialog(Context context, String text, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        // Touches outside never cancel the dialog; only the back key does, and only when
        // cancelable.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /** Dismisses the progress dialog; does nothing when none shows. */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
