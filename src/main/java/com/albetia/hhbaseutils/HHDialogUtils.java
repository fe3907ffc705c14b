/*
 * Builds a titleless option dialog in code. A Builder collects the message, the two click
 * listeners and whether the cancel button shows; createOptionDialog then lays out a white rounded
 * panel with the message, a divider and a row of one or two equal-width buttons. Each button
 * passes its click, with the dialog, to its listener, and nothing dismisses the dialog on its own,
 * so listeners must. The setters must run before createOptionDialog, because it reads the fields
 * only then.
 */
package com.albetia.hhbaseutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;

/** Library dialogs. */
public class HHDialogUtils {

    /** Builds the option dialog: a message above a cancel and a confirm button. */
    public static class Builder {
        private final Context context;
        private String message;
        private HHDialogListener positiveListener;
        private HHDialogListener negativeListener;
        /**
         * Defaults to true, so both buttons show unless isShowAllBotton(false) is called.
         */
        private boolean showAllButton = true;

        public Builder(Context context) {
            this.context = context;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /** Called by the confirm button; the listener dismisses the dialog itself. */
        public void setPositiveListener(HHDialogListener listener) {
            positiveListener = listener;
        }

        /** Called by the cancel button; the listener dismisses the dialog itself. */
        public void setNegativeListener(HHDialogListener listener) {
            negativeListener = listener;
        }

        /** True shows both buttons, false only the confirm button. */
        public void isShowAllBotton(boolean showAll) {
            showAllButton = showAll;
        }

        /** The dialog, 4/5 of the screen wide; the caller shows it. */
        public Dialog createOptionDialog() {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Pixels per dp, used as the unit for every size below; at density 3, 8 * dp gives a
            // 24 px corner radius.
            int dp = HHDensityUtils.dip2px(context, 1);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * dp);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackground(background);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(16);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(20 * dp, 28 * dp, 20 * dp, 28 * dp);
            root.addView(messageView);
            // -1 is MATCH_PARENT, so the divider spans the full width at one dp high.
            root.addView(line(), new LinearLayout.LayoutParams(-1, dp));

            LinearLayout buttons = new LinearLayout(context);
            if (showAllButton) {
                // Zero width with weight 1 shares the row equally: two buttons get half each, and
                // a lone confirm button gets the whole row.
                buttons.addView(button(dialog, android.R.string.cancel, Color.GRAY, negativeListener),
                        new LinearLayout.LayoutParams(0, 48 * dp, 1));
                buttons.addView(line(), new LinearLayout.LayoutParams(dp, -1));
            }
            buttons.addView(button(dialog, android.R.string.ok, Color.BLACK, positiveListener),
                    new LinearLayout.LayoutParams(0, 48 * dp, 1));
            root.addView(buttons);

            dialog.setContentView(root);
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // -2 is WRAP_CONTENT; the width is 4/5 of the screen's pixels, so a 1080-pixel screen
            // gives 864.
            dialog.getWindow().setLayout(HHScreenUtils.getScreenWidth(context) * 4 / 5, -2);
            return dialog;
        }

        private View line() {
            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            return line;
        }

        private TextView button(final Dialog dialog, int text, int color, final HHDialogListener listener) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the click has no effect and the dialog stays open.
                    if (listener != null) {
                        listener.onClick(dialog, v);
                    }
                }
            });
            return button;
        }
    }
}
