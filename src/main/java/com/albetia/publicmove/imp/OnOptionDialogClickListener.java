/*
 * Click callback that passes both the dialog and the clicked view, so a handler has the dialog at
 * hand as well as the view.
 */
package com.albetia.publicmove.imp;

import android.app.Dialog;
import android.view.View;

/**
 * 定义选项卡处理类中的点击接口
 */
public interface OnOptionDialogClickListener {

    void onClick(Dialog dialog, View view);
}
