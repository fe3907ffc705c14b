/*
 * Posts a Runnable on the main thread. Each run moves the pager one page forward and then reposts
 * itself after DELAY milliseconds, so the cycle repeats until cancelTask removes it. startChange
 * and cancelTask may be called from any state.
 */
package com.albetia.publicmove.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

/**
 * 轮播图自动翻页: moves the pager to the next page every few seconds, from the last back to the first.
 */
public class PagerTask {
    private static final long DELAY = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pageCount;
    private ViewPager viewPager;

    private final Runnable change = new Runnable() {
        @Override
        public void run() {
            // With pageCount 3 the pages go 0, 1, 2, 0. pageCount must be above 0, because 0 would
            // make the modulo throw.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount);
            handler.postDelayed(this, DELAY);
        }
    };

    public PagerTask(int pageCount, ViewPager viewPager) {
        this.pageCount = pageCount;
        this.viewPager = viewPager;
    }

    public void startChange() {
        // Removing any pending run first means a repeated startChange does not start a second
        // chain.
        handler.removeCallbacks(change);
        handler.postDelayed(change, DELAY);
    }

    public void cancelTask() {
        handler.removeCallbacks(change);
    }
}
