package com.albetia.hhbaseutils.imp;

import android.app.Dialog;
import android.view.View;

/** Click listener of a library dialog's button; it gets the dialog so that it can dismiss it. */
public interface HHDialogListener {
    void onClick(Dialog dialog, View v);
}
