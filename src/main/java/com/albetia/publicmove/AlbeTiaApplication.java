/*
 * Sets up process-wide state when the app starts. It makes sure the image cache directory exists,
 * keeps the application context in a static field, initializes the map and Weibo SDKs, and sets
 * global title bar defaults. Push setup and a location request run only when this process is the
 * first entry in the running-process list. A successful location fix stores latitude and longitude
 * as strings in user info under "la" and "lo".
 */
package com.albetia.publicmove;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.manager.HHUiTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;
import com.albetia.hhbaseutils.ui.HHApplication;
import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.File;
import java.util.Map;

public class AlbeTiaApplication extends HHApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        //获取图片缓存路径
        File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories, and its boolean result is not
            // checked.
            file.mkdirs();
        }
        // Assigned here, so getMyApplicationContext returns null until onCreate has run.
        context = getApplicationContext();
        SDKInitializer.initialize(getApplicationContext());
        WbSdk.install(this, new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        /**
         * 设置应用中标题栏的全局配置信息
         */
        HHUiTopManager.mTopViewInfo.titleSize = 18;
        HHUiTopManager.mTopViewInfo.titleTextColor = ContextCompat.getColor(getBaseContext(), R.color.white);
        HHUiTopManager.mTopViewInfo.backLeftDrawable = R.drawable.base_back_w;
        // The pid is compared below against the first running process, so push and location setup
        // are skipped in any other process of the app.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        //仅当当前进程是第一个运行的进程时执行
        if (activityManager.getRunningAppProcesses().get(0).pid == pid) {
            /**
             * 初始化个推
             */
            PushManager.getInstance().initialize(getApplicationContext());
            //定位，500为定位间距
            HHLocationUtils.getInstance(getApplicationContext(), 500).requestLocation(new HHLocationUtils.LocationListener() {
                @Override
                public void onGetLocation(BDLocation location) {
                    // Coordinates are saved only when getLocationResult accepts the fix; otherwise
                    // the previously stored values stay.
                    if (HHLocationUtils.getLocationResult(location)) {
                        double la = location.getLatitude();
                        double lo = location.getLongitude();
                        //定位成功后，保存经纬度
                        UserInfoUtils.saveUserInfo(getApplicationContext(), "la", la + "");
                        UserInfoUtils.saveUserInfo(getApplicationContext(), "lo", lo + "");
                    }
                }
            });
        }
    }

    @Override
    protected int getAppAcentColor() {
        //设置应用的强调色
        return ContextCompat.getColor(getBaseContext(), R.color.main_base_color);
    }

    private static Context context;

    public static Context getMyApplicationContext() {
        return context;
    }

    @Override
    protected Map<HHLoadState, HHLoadViewInfo> getLoadViewInfo() {
        return null;
    }
}
