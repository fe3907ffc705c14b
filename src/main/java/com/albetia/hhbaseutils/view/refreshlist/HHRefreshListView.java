/*
 * Adds a pull-down header to a ListView by moving the header's top padding from its hidden value
 * towards fully shown as the finger moves. A pull is tracked only when a listener is set, no
 * refresh is running and the list is at its first item, which the owner reports through
 * setFirstVisibleItem. Releasing with the header fully shown enters the refreshing state and calls
 * the listener. Pulls are ignored until the owner calls onRefreshComplete. Every touch is still
 * passed on to the ListView.
 */
package com.albetia.hhbaseutils.view.refreshlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.R;

/**
 * ListView with pull-to-refresh: pulling down at the top opens a small header (the list's first
 * header view); releasing it past its height calls the OnRefreshListener.
 */
public class HHRefreshListView extends ListView {
    private final LinearLayout mHeaderView;
    private final TextView mHeaderTextView;
    private final int mHeaderHeight;
    private OnRefreshListener mOnRefreshListener;
    private int mFirstVisibleItem;
    // y where the pull started, -1 = no pull
    private float mPullStartY = -1;
    private boolean mRefreshing;

    public HHRefreshListView(Context context) {
        this(context, null);
    }

    public HHRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels; this one value hides the header, limits the pull and shows the header.
        mHeaderHeight = HHDensityUtils.dip2px(context, 50);
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setGravity(Gravity.CENTER);
        mHeaderTextView.setTextColor(Color.GRAY);
        mHeaderTextView.setText(R.string.hh_pull_to_refresh);
        mHeaderView = new LinearLayout(context);
        mHeaderView.addView(mHeaderTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // a top padding of minus its height hides the header
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        // Added as a non-selectable header, so taps on it are not reported as item clicks.
        addHeaderView(mHeaderView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Set from the scroll listener: the pull starts only while the first item is at the top.
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        // Defaults to 0, so if the owner never calls this, every press counts as starting at the
        // top.
        mFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Ends the refresh and hides the header.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderTextView.setText(R.string.hh_pull_to_refresh);
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnRefreshListener != null && !mRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a press at the top of the list starts a pull; -1 clears any earlier
                    // one.
                    mPullStartY = mFirstVisibleItem == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A pull can also begin in the middle of a gesture, once the list has scrolled
                    // back to its first item.
                    if (mPullStartY < 0 && mFirstVisibleItem == 0) {
                        mPullStartY = ev.getY();
                    }
                    if (mPullStartY >= 0) {
                        // the header follows half the finger's way down
                        int top = Math.min((int) (ev.getY() - mPullStartY) / 2 - mHeaderHeight, mHeaderHeight);
                        // An upward drag gives a value below -height, which is clamped back to
                        // hidden.
                        mHeaderView.setPadding(0, Math.max(top, -mHeaderHeight), 0, 0);
                        mHeaderTextView.setText(top >= 0 ? R.string.hh_release_to_refresh : R.string.hh_pull_to_refresh);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a lift with the header fully shown refreshes; a cancel or a short pull
                    // hides it again.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullStartY >= 0
                            && mHeaderView.getPaddingTop() >= 0) {
                        mRefreshing = true;
                        // Zero padding keeps the header in view while the listener works.
                        mHeaderView.setPadding(0, 0, 0, 0);
                        mHeaderTextView.setText(R.string.hh_refreshing);
                        mOnRefreshListener.onRefresh();
                    } else {
                        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                    }
                    mPullStartY = -1;
                    break;
            }
        }
        // The list still scrolls and handles taps for every event, pull or not.
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
