package com.albetia.hhbaseutils.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;

/**
 * Default title bar: back button (closes the page), centred title and a "more" text on the right.
 */
public class HHDefaultTopViewManager {
    private final View mTopView;
    private final TextView mTitleTextView;
    private final View mMoreLayout;
    private final TextView mMoreTextView;

    public HHDefaultTopViewManager(final Activity activity) {
        HHUiTopManager.TopViewInfo info = HHUiTopManager.mTopViewInfo;
        // inflated against a LinearLayout so that the bar keeps its 48dp height in the top layout
        mTopView = LayoutInflater.from(activity).inflate(R.layout.hh_include_top, new LinearLayout(activity), false);
        mTopView.setBackgroundColor(info.backgroundColor);
        ImageView backImageView = (ImageView) mTopView.findViewById(R.id.hh_iv_top_back);
        if (info.backLeftDrawable != 0) {
            backImageView.setImageResource(info.backLeftDrawable);
        }
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        mTitleTextView = (TextView) mTopView.findViewById(R.id.hh_tv_top_title);
        mTitleTextView.setTextSize(info.titleSize);
        mTitleTextView.setTextColor(info.titleTextColor);
        mMoreLayout = mTopView.findViewById(R.id.hh_ll_top_more);
        mMoreTextView = (TextView) mTopView.findViewById(R.id.hh_tv_top_more);
        mMoreTextView.setTextColor(info.titleTextColor);
    }

    public View getTopView() {
        return mTopView;
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    /**
     * The right-hand text; empty and visible until the page sets it.
     */
    public TextView getMoreTextView() {
        return mMoreTextView;
    }

    /**
     * The container around the "more" text, id R.id.hh_ll_top_more.
     */
    public View getMoreLayout() {
        return mMoreLayout;
    }
}
