/*
 * Entry point for the update check: a lazily created singleton that holds the shared downloading
 * flag. It builds a CheckVersionUtils subclass for each check and forwards stopUpdate to the
 * latest one. That subclass gets its version info from a POST whose reply HHModelUtils parses. Its
 * uploadFinish clears the flag on success or shows a toast on failure.
 */
package com.albetia.publicmove.utils.version;

import android.content.Context;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.publicmove.R;
import com.albetia.publicmove.constant.ConstantParam;

import java.util.HashMap;
import java.util.Map;

public class VersionUtils {

    /**
     * Created on the first getInstence call and kept in a static field, so isDownloading survives
     * between checks.
     */
    private static VersionUtils mVersionUtils;

    /**
     * Set true by the dialog's confirm button and cleared on completion, on failure or when the
     * download URL is empty, always through the singleton.
     */
    private boolean isDownloading = false;

    public static final String tag = VersionUtils.class.getName();

    /**
     * Only the checker from the latest updateNewVersion call; stopUpdate reaches no earlier one.
     */
    private CheckVersionUtils versionUtils;

    public static VersionUtils getInstence() {
        if (mVersionUtils == null) {
            mVersionUtils = new VersionUtils();
        }
        return mVersionUtils;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public String getVersionName(Context context) {
        return HHAppUtils.getVerName(context);
    }

    public void stopUpdate() {
        HHLog.i("devlog", "stopUpdate==" + (versionUtils == null ? 0 : versionUtils));
        if (versionUtils != null) {
            versionUtils.stopUpdate();
        }
    }

    public void updateNewVersion(final Context context, boolean isShow) {
        // A new checker is built on every call, replacing the previous reference.
        versionUtils = new CheckVersionUtils(context, ConstantParam.APK_DOWNLOAD_PATH, isShow) {
            @Override
            public CheckVersionModel getNewVersionInfo() {
                String responseContent = checkVersion();
                return HHModelUtils.getModel("code", "result", CheckVersionModel.class, responseContent, true);
            }

            @Override
            public void uploadFinish(int type) {
                switch (type) {
                    // 下载完成之后触发
                    case NewVersionUtils.APP_DOWNLOAD_COMPLETE:
                        // Clears the same flag the confirm button set, so a later check can
                        // download again.
                        VersionUtils.this.isDownloading = false;
                        break;
                    case NewVersionUtils.APP_DOWNLOAD_FAILED:
                        HHTipUtils.getInstance().showToast(context, R.string.version_download_failed);
                        break;
                    default:
                        break;
                }
            }
        };
        versionUtils.installDirect(true);
        versionUtils.getNewVersion();
    }

    private String checkVersion() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "0");
        params.put("mark", "0");
        // Both request parameters are fixed at "0"; the raw reply is logged and returned, null or
        // not, for parsing.
        String responseContent = HHWebDataUtils.sendPostRequest_B("http://api.app.example/checksoftversion", params);
        HHLog.i(tag, "checkVersion==" + responseContent);
        return responseContent;
    }
}
