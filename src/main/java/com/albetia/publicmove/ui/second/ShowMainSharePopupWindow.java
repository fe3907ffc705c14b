/*
 * Full-screen share popup. The constructor inflates pop_main_share, fills in the amount and title
 * from a MainShareModel and sets size, focus and background, and tapping the main layout dismisses
 * the popup. showView attaches caller-supplied click handlers to the four target views; the caller
 * then shows the window itself, for example with showAtLocation. showAsDropDown is overridden so
 * that on API 24 and later the height is cut to the space below the anchor.
 */
package com.albetia.publicmove.ui.second;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.publicmove.R;
import com.albetia.publicmove.model.MainShareModel;

public class ShowMainSharePopupWindow extends PopupWindow {

    private final TextView circleTextView;
    private final TextView wxTextView;
    private final TextView qqTextView;
    private final TextView sinaTextView;
    private ListView firstListView;

    /**
     * The model must be non-null because its amount and title are read at once; these texts are
     * not refreshed later.
     */
    public ShowMainSharePopupWindow(Context context, MainShareModel model) {
        super(context);
        View view = View.inflate(context, R.layout.pop_main_share, null);
        LinearLayout mainShareLayout = HHViewHelper.getViewByID(view, R.id.ll_main_share);
        TextView moneyTextView = HHViewHelper.getViewByID(view, R.id.tv_window_main_share_money);
        TextView hintTextView = HHViewHelper.getViewByID(view, R.id.tv_window_main_share_hint);
        moneyTextView.setText(model.getCoupon_amount());
        hintTextView.setText(model.getShare_title());
        circleTextView = HHViewHelper.getViewByID(view, R.id.tv_main_share_pop_friend_circle);
        wxTextView = HHViewHelper.getViewByID(view, R.id.tv_main_share_pop_wx);
        qqTextView = HHViewHelper.getViewByID(view, R.id.tv_main_share_pop_qq);
        sinaTextView = HHViewHelper.getViewByID(view, R.id.tv_main_share_pop_sina);
        setContentView(view);
        // MATCH_PARENT in both directions makes the window fill its parent.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the window receives key and touch input while it is shown.
        setFocusable(true);
        int color = ContextCompat.getColor(context, R.color.half_transparent);
        setBackgroundDrawable(new ColorDrawable(color));
        setBackgroundDrawable(new BitmapDrawable());

        // Taps on this layout close the popup; the target views get their own listeners from
        // showView.
        mainShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showView(Context context,
                         View.OnClickListener circleListener,
                         View.OnClickListener wxListener,
                         View.OnClickListener qqListener,
                         View.OnClickListener sinaListener
    ) {
        // A null listener leaves whatever listener that view already had in place rather than
        // clearing it.
        if (circleListener != null) {
            circleTextView.setOnClickListener(circleListener);
        }
        if (wxListener != null) {
            wxTextView.setOnClickListener(wxListener);
        }
        if (qqListener != null) {
            qqTextView.setOnClickListener(qqListener);
        }
        if (sinaListener != null) {
            sinaTextView.setOnClickListener(sinaListener);
        }

    }

    @Override
    public void showAsDropDown(View view, int xoff, int yoff) {
        // Below API 24 the height set in the constructor is used unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(view, xoff, yoff);
        } else {
            // On API 24+ limit the height so the window opens below the anchor
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // Space from the anchor's visible bottom to the screen bottom: for example, a 1920 px
            // high screen with the anchor ending at 300 px gives a height of 1620.
            int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            super.showAsDropDown(view, xoff, yoff);
        }
    }


}
