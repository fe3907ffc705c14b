/*
 * Draws a centred horizontal row of dots for pager positions. addChild appends dots and selects
 * the first one, setSelectPosition repaints every dot, and clear empties the row.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHDensityUtils;

/** A row of small dots showing which page of a pager is selected. */
public class HHSelectCircleView extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    public HHSelectCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Removes all dots. */
    public void clear() {
        removeAllViews();
    }

    /** Adds count dots, the first one selected. */
    public void addChild(int count) {
        // Each dot is 6 dp square with 3 dp on every side, so neighbouring dots sit 6 dp apart
        // edge to edge.
        int size = HHDensityUtils.dip2px(getContext(), 6);
        int margin = HHDensityUtils.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(new View(getContext()), lp);
        }
        // Repaints every dot, including ones added by earlier calls, so any earlier selection goes
        // back to the first dot.
        setSelectPosition(0);
    }

    /** Highlights the dot at position. */
    public void setSelectPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A new oval is made for each child on every call; a position outside 0 to childCount
            // - 1 leaves all dots in the normal colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
