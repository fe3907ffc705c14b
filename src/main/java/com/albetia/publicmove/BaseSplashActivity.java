/*
 * Abstract base for splash screens that inflates the splash layout and chooses its image when
 * initValues runs. A subclass supplies the bundled drawable through getSplashImageID. It may also
 * override isUseLocalFile to show an image from a path saved in the private preference file
 * instead, loaded with Glide.
 */
package com.albetia.publicmove;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHConfigUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;

/**
 * 启动页基类
 */
public abstract class BaseSplashActivity extends HHBaseActivity {
    //启动图片控件
    private ImageView mSplashImageView;
    //启动页所在的RelativeLayout
    private RelativeLayout mSplashLayout;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
        mSplashImageView = HHViewHelper.getViewByID(view, R.id.hh_img_splash);
        mSplashLayout = HHViewHelper.getViewByID(view, R.id.hh_rl_splash);
        return view;
    }

    @Override
    public void initValues() {
        setSplashImage();
    }

    @Override
    public void initListeners() {
    }

    /**
     * 获取SharedPreferences文件
     *
     * @return
     */
    private SharedPreferences getSharedPreferences() {
        // The same file name is passed to HHConfigUtils in setSplashImage, so the path is read
        // from and reset in the same preferences.
        return getSharedPreferences("preference_file", MODE_PRIVATE);
    }

    /**
     * 设置启动图片
     */
    private void setSplashImage() {
        if (isUseLocalFile()) {
            // A missing key returns the default, which TextUtils.isEmpty treats like any unusable
            // path: the key is rewritten and the bundled image is shown.
            String drawablePath = getSharedPreferences().getString("preference_splash_drawable_local_path", "");
            if (!TextUtils.isEmpty(drawablePath)) {
                //加载文件
                Glide.with(BaseSplashActivity.this).load(drawablePath).into(mSplashImageView);
            } else {
                //清空文件本地的路径
                HHConfigUtils.setConfigInfo(BaseSplashActivity.this, "preference_file",
                        "preference_splash_drawable_local_path", "");
                //都无结果时加载本地的默认启动图
                mSplashImageView.setImageResource(getSplashImageID());
            }
        } else {
            mSplashImageView.setImageResource(getSplashImageID());
        }
    }

    /**
     * 是否使用本地文件处理启动页
     *
     * @return
     */
    protected boolean isUseLocalFile() {
        // Returns false here, so unless a subclass overrides it the stored path is never read and
        // the image from getSplashImageID is always shown.
        return false;
    }

    /**
     * 获取启动页图片资源id
     *
     * @return
     */
    protected abstract int getSplashImageID();

    @Override
    public void processHandlerMsg(Message msg) {

    }
}
