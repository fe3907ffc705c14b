package com.albetia.hhbaseutils.frag;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHUiTopManager;

/**
 * Base fragment: the same frame as the base activity (top layout, content container, bottom
 * layout), built in onCreateView, and one Handler whose every message goes to processHandlerMsg.
 */
public abstract class HHBaseFragment extends Fragment {
    private Handler mHandler;
    private ViewGroup mTopLayout;
    private ViewGroup mContainerLayout;

    public abstract View initView();

    public abstract void initValues();

    public abstract void initListeners();

    /**
     * Receives every message of the fragment's Handler, on the UI thread.
     */
    public abstract void processHandlerMsg(Message msg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.hh_base_frame, container, false);
        mTopLayout = frame.findViewById(R.id.hh_ll_base_top);
        mContainerLayout = frame.findViewById(R.id.hh_fl_base_container);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processHandlerMsg(msg);
            }
        };
        new HHUiTopManager(getActivity(), mTopLayout);
        initPage();
        return frame;
    }

    /**
     * Builds the body; data fragments wait for their data first.
     */
    void initPage() {
        mContainerLayout.addView(initView());
        initValues();
        initListeners();
    }

    /**
     * The hosting activity.
     */
    protected Context getPageContext() {
        return getActivity();
    }

    protected <T extends View> T getViewByID(View parent, int id) {
        return HHViewHelper.getViewByID(parent, id);
    }

    protected ViewGroup getBaseTopLayout() {
        return mTopLayout;
    }

    ViewGroup getBaseContainerLayout() {
        return mContainerLayout;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
}
