package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that measures at the full height of its rows, for use inside scrolling parents. */
public class HHAtMostListView extends ListView {

    public HHAtMostListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
