package com.albetia.hhbaseutils.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHUiTopManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base page: a frame of top layout (title bar), content container and bottom layout, and one
 * Handler on the main thread whose every message goes to processHandlerMsg.
 */
public abstract class HHBaseActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSIONS = 1003;
    private Handler mHandler;
    private ViewGroup mTopLayout;
    private ViewGroup mContainerLayout;
    private ViewGroup mBottomLayout;
    private HHUiTopManager mTopManager;
    private String mPermissionHint;

    /**
     * Returns the page body; it is added into the content container.
     */
    public abstract View initView();

    public abstract void initValues();

    public abstract void initListeners();

    /**
     * Receives every message of the page Handler, on the UI thread.
     */
    public abstract void processHandlerMsg(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View frame = View.inflate(this, R.layout.hh_base_frame, null);
        mTopLayout = frame.findViewById(R.id.hh_ll_base_top);
        mContainerLayout = frame.findViewById(R.id.hh_fl_base_container);
        mBottomLayout = frame.findViewById(R.id.hh_ll_base_bottom);
        setContentView(frame);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processHandlerMsg(msg);
            }
        };
        mTopManager = new HHUiTopManager(this, mTopLayout);
        initPage();
    }

    /**
     * Builds the page body; data pages wait for their data first.
     */
    void initPage() {
        mContainerLayout.addView(initView());
        initValues();
        initListeners();
    }

    /**
     * The page itself (an Activity).
     */
    protected Context getPageContext() {
        return this;
    }

    protected <T extends View> T getViewByID(View parent, int id) {
        return HHViewHelper.getViewByID(parent, id);
    }

    protected ViewGroup getBaseTopLayout() {
        return mTopLayout;
    }

    protected ViewGroup getBaseBottomLayout() {
        return mBottomLayout;
    }

    protected ViewGroup getBaseContainerLayout() {
        return mContainerLayout;
    }

    protected void setPageTitle(int resId) {
        setPageTitle(getString(resId));
    }

    protected void setPageTitle(String title) {
        mTopManager.setTitle(title);
    }

    protected HHUiTopManager getTopManager() {
        return mTopManager;
    }

    /**
     * Asks for the permissions not yet held. Returns true when some were missing (they are then
     * requested, and the hint is shown if the user denies one), false when all are held.
     */
    protected boolean isRequestPermissions(String[] permissions, String deniedHint) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        mPermissionHint = deniedHint;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                HHTipUtils.getInstance().showToast(this, mPermissionHint);
                return;
            }
        }
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected Message getNewHandlerMessage() {
        return mHandler.obtainMessage();
    }

    protected void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void sendHandlerMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }
}
