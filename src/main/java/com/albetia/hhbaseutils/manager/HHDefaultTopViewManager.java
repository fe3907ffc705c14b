package com.albetia.hhbaseutils.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;

/**
 * Default title bar, added to the page's top layout: back button (closes the page), centred title and a
 * "more" text on the right.
 */
public class HHDefaultTopViewManager {
    private final TextView mTitleTextView;
    private final View mMoreLayout;
    private final TextView mMoreTextView;

    public HHDefaultTopViewManager(final Activity activity, ViewGroup topLayout) {
        HHUiTopManager.TopViewInfo info = HHUiTopManager.mTopViewInfo;
        View topView = LayoutInflater.from(activity).inflate(R.layout.hh_include_top, topLayout, false);
        topLayout.addView(topView);
        topView.setBackgroundColor(info.backgroundColor);
        ImageView backImageView = topView.findViewById(R.id.hh_iv_top_back);
        backImageView.setImageResource(info.backLeftDrawable);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        mTitleTextView = topView.findViewById(R.id.hh_tv_top_title);
        mTitleTextView.setTextSize(info.titleSize);
        mTitleTextView.setTextColor(info.titleTextColor);
        mMoreLayout = topView.findViewById(R.id.hh_ll_top_more);
        mMoreTextView = topView.findViewById(R.id.hh_tv_top_more);
        mMoreTextView.setTextColor(info.titleTextColor);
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
