package com.albetia.hhbaseutils.ui;

import android.view.View;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * Page with a load state: it shows the load view until the first SUCCESS, which builds the body
 * (initView, initValues, initListeners) once.
 */
public abstract class HHBaseDataActivity extends HHBaseActivity {
    private HHLoadViewManager mLoadViewManager;
    // the page body, null until the first SUCCESS
    private View mContentView;

    /**
     * Runs before loading; returning true means the page loads by itself, so onPageLoad() is not called.
     */
    public abstract boolean initOnCreate();

    /**
     * Starts loading the page's data; also called when the failed view is tapped.
     */
    public abstract void onPageLoad();

    @Override
    void initPage() {
        mLoadViewManager = new HHLoadViewManager(getBaseContainerLayout(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
                onPageLoad();
            }
        });
        changeLoadState(HHLoadState.LOADING);
        if (!initOnCreate()) {
            onPageLoad();
        }
    }

    /**
     * Shows the state; the first SUCCESS builds the page body.
     */
    protected void changeLoadState(HHLoadState state) {
        if (state == HHLoadState.SUCCESS && mContentView == null) {
            mContentView = initView();
            getBaseContainerLayout().addView(mContentView, 0);
            initValues();
            initListeners();
        }
        if (mContentView != null) {
            mContentView.setVisibility(state == HHLoadState.SUCCESS ? View.VISIBLE : View.INVISIBLE);
        }
        mLoadViewManager.showState(state);
    }

    protected HHLoadViewManager getLoadViewManager() {
        return mLoadViewManager;
    }
}
