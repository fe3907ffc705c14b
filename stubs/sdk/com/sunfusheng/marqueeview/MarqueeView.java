package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Stand-in for the MarqueeView library: shows the given lines one at a time, a new one every few seconds. */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithList(List<? extends CharSequence> lines) {
        stopFlipping();
        removeAllViews();
        for (CharSequence line : lines) {
            TextView text = new TextView(getContext());
            text.setText(line);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Always 3000 ms here, with no slide animation; the library takes both from its mv*
        // attributes.
        setFlipInterval(3000);
        if (lines.size() > 1) {
            startFlipping();
        }
    }
}
