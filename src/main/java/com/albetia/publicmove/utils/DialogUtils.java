/*
 * Builds and shows two kinds of dialog. One is a yes/no option dialog built by the HHDialogUtils
 * builder. The other is a coupon dialog inflated from dialog_main_tip, sized to the screen, with
 * an image loaded from a URL and confirm and cancel views whose clicks go to the caller's
 * listeners.
 */
package com.albetia.publicmove.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHDialogUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.imp.OnOptionDialogClickListener;

public class DialogUtils {

    public static void showOptionDialog(Context context, String content, final HHDialogListener yesListener, final HHDialogListener noListener, boolean isShowAll) {
        HHDialogUtils.Builder builder = new HHDialogUtils.Builder(context);
        builder.setMessage(content);
        builder.setPositiveListener(yesListener);
        builder.setNegativeListener(noListener);
        builder.isShowAllBotton(isShowAll);
        // isShowAll is passed to isShowAllBotton before the dialog is created, and the builder
        // decides which buttons appear.
        Dialog dialogInfo = builder.createOptionDialog();
        dialogInfo.show();
    }

    /**
     * 优惠券
     *
     * @param context
     * @param content
     * @param sureListener
     * @param cancelListner
     * @param isShowAll
     */
    public static void showYouHuiDialog(Context context, String content, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListner, boolean isShowAll) {

        // The coupon dialog cannot be cancelled by back press or an outside touch, and the shown
        // code never dismisses it. The listeners receive the dialog so they can close it.
        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_main_tip, null);

        RoundedImageView iv_quan = HHViewHelper.getViewByID(view, R.id.iv_quan);
        TextView tv_quan_sure = HHViewHelper.getViewByID(view, R.id.tv_quan_sure);
        ImageView iv_cancel = HHViewHelper.getViewByID(view, R.id.iv_cancel);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        // The window is the screen width minus 30dp. For example, on a 1080px screen at density 3
        // that is 1080 - 90 = 990px.
        layoutParams.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
        dialog.getWindow().setAttributes(layoutParams);

        int width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
        // The image keeps a 5:2 ratio. For example, a width of 990 gives a height of 396.
        int height = width * 2 / 5;
        iv_quan.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // content is used as the image source, and default_img_5_2 is the placeholder. Loading
        // goes through the image cache directory.
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_2, content, iv_quan);
        tv_quan_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a null listener the click does nothing, and the dialog stays on screen.
                if (sureListener != null) {
                    sureListener.onClick(dialog, view);
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cancelListner != null) {
                    cancelListner.onClick(dialog, view);
                }

            }
        });
        dialog.show();
    }

}
