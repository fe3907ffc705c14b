package com.albetia.hhbaseutils.frag;

import android.view.View;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * Fragment with a load state: it shows the load view until the first SUCCESS, which builds the body
 * (initView, initValues, initListeners) once.
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {
    private HHLoadViewManager mLoadViewManager;
    // the body, null until the first SUCCESS
    private View mContentView;

    /**
     * Runs before loading; returning true means the fragment loads by itself, so onPageLoad() is not called.
     */
    public abstract boolean initOnCreate();

    /**
     * Starts loading the data; also called when the failed view is tapped.
     */
    public abstract void onPageLoad();

    @Override
    void initPage() {
        // a view made again (e.g. after onDestroyView) builds its body again
        mContentView = null;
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
     * Shows the state; the first SUCCESS builds the body.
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
}
