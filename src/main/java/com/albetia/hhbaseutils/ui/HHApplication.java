package com.albetia.hhbaseutils.ui;

import android.app.Application;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.manager.HHUiTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;

import java.util.Map;

/**
 * Application base: hands the app's accent colour to the title bars and its load views to the data pages.
 */
public abstract class HHApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HHUiTopManager.mTopViewInfo.backgroundColor = getAppAcentColor();
        HHLoadViewManager.mLoadViewInfo = getLoadViewInfo();
    }

    /**
     * The app's accent colour (a colour value), used as the title bar background.
     */
    protected abstract int getAppAcentColor();

    /**
     * Pictures and texts of the load views per state; null keeps the library's defaults.
     */
    protected abstract Map<HHLoadState, HHLoadViewInfo> getLoadViewInfo();
}
