/*
 * Draws a scrollable row of text tabs for a ViewPager, with a full-width underline and a sliding
 * indicator under the current tab. setViewPager reads the adapter's titles to create one TextView
 * per page and registers a page listener. Scroll callbacks store the position and fraction that
 * onDraw uses to place the indicator. Selection callbacks recolour the tabs and scroll the strip
 * to the chosen tab. The colour, height and expand setters only change fields and then redraw or
 * rerun updateTabs, so they work before or after setViewPager.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;

/**
 * Tabs for a ViewPager: one tab per page title, a line under the selected tab that follows the scrolling,
 * and a full-width underline. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child; every tab lives here, and onDraw reads tab bounds from it.
     */
    private final LinearLayout tabsLayout;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF000000;
    private int indicatorHeight;
    private int underlineHeight;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets a tab row narrower than the strip stretch to the strip's width, which the
        // equal-share mode of shouldExpand depends on.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the underline and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = HHDensityUtils.dip2px(context, 3);
        underlineHeight = HHDensityUtils.dip2px(context, 1);
    }

    /** Builds the tabs from the pager's adapter (set it first) and follows the pager. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the scroll and positionOffset its fraction,
                // 0 to 1, towards the next page; onDraw interpolates between those two tabs.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs();
                // Scrolls so that the selected tab's left edge lines up with the strip's left
                // edge, limited by the scroll range at either end.
                smoothScrollTo(tabsLayout.getChildAt(position).getLeft(), 0);
            }
        });
        // Taken before the tabs exist so the first draw puts the indicator under the pager's
        // current page.
        currentPosition = pager.getCurrentItem();
        tabsLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Titles and count are read only here, so a changed adapter is not reflected until
        // setViewPager runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = HHDensityUtils.dip2px(getContext(), 12);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsLayout.addView(tab);
        }
        updateTabs();
    }

    public void setUnderlineColorResource(int colorRes) {
        underlineColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /** Height of the full-width underline; 0 hides it. */
    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorColorResource(int colorRes) {
        indicatorColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setTextColorResource(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabs();
    }

    public void setSelectedTextColorResource(int colorRes) {
        selectedTextColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabs();
    }

    /** True: the tabs share the whole width equally; false: each tab is as wide as its title. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabs();
    }

    private void updateTabs() {
        // With no pager yet, the first tab counts as selected.
        int selected = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
            // Zero width with weight 1 splits the row equally. The params are replaced on every
            // call, so toggling shouldExpand also changes tabs that already exist.
            tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without tabs there are no bounds to read, so nothing is drawn, not even the underline.
        if (tabsLayout.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // Spans the whole tab row, which can be wider than the visible strip when the tabs scroll.
        canvas.drawRect(0, height - underlineHeight, tabsLayout.getWidth(), height, paint);
        // The indicator slides from the current tab towards the next one as the page scrolls.
        View tab = tabsLayout.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tabs at 0 to 100 and 100 to 250 with an offset of 0.4 give an indicator from 40
        // to 160. The last tab has no next tab, so it keeps its own bounds.
        if (currentOffset > 0 && currentPosition < tabsLayout.getChildCount() - 1) {
            View next = tabsLayout.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }
}
