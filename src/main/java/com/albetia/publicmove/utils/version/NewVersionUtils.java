/*
 * Checks a server for a newer build of the running app, asks the user, downloads the package and
 * hands it to the system installer. getNewVersion runs the subclass's getNewVersionInfo on a
 * worker thread and posts the result to the handler. The handler compares that version number with
 * the installed code and shows an overlay dialog. Confirming builds an ongoing notification and
 * starts getNewApk on another thread. That thread reports progress, completion or failure back
 * through the same handler, which updates the notification, launches the installer and calls
 * uploadFinish. The versionModel and notification fields are written on the handler thread before
 * the download reads or updates them. The downloading flag in the VersionUtils singleton keeps a
 * second confirm from starting another download.
 */
package com.albetia.publicmove.utils.version;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.publicmove.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 获取新版本工具类，注意：使用此工具类需要定义一个类，并继承这个类
 */
public abstract class NewVersionUtils {

    public static final String tag = NewVersionUtils.class.getName();
    
    /**
     * One notification id serves the progress, finished and cancelled states, so each notify
     * replaces the previous notification instead of adding one.
     */
    public static final int NOTIFY_ID = 10000;

    private NotificationManager manager;//通知管理者

    private Context context;//上下文

    private String savePath;//保存文件的路径

    private VersionModel versionModel;//版本信息

    /**
     * The four codes below are the what values the handler switches on; only the completed and
     * failed codes are also passed to uploadFinish.
     */
    public static final int GET_NEW_VERSION = 2000;//获取新版本信息

    public static final int APP_DOWNLOAD_COMPLETE = 2001;//下载完成

    public static final int APP_DOWNLOAD_ING = 2002;//下载进行中

    public static final int APP_DOWNLOAD_FAILED = 2003;//下载失败

    /**
     * When false the check runs silently: no progress dialog and no toasts for errors or an
     * up-to-date app, though the update dialog itself still appears.
     */
    private boolean isShow;//是否显示提示

    /**
     * Created in showNotification and changed by the progress case, so no progress message may
     * arrive before showNotification has run; the finish case replaces it with a new object.
     */
    private Notification notification;

    /**
     * Set true when a download starts; stopUpdate sets it false, which ends the read loop after
     * the current chunk and fails the download.
     */
    private volatile boolean flag = false;

    /**
     * View ids inside the notification layout, resolved by name in the constructor so the host
     * app's resources supply the views.
     */
    private int processBarID;//进度条id

    private int processTextID;//进度文字id

    /**
     * Also decides whether cancelling the update dialog finishes the Activity.
     */
    private boolean installDirect = false;//是否直接安装

    /**
     * 构造方法
     */
    protected NewVersionUtils() {

    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param savePath 保存的路径
     * @param isShow   true显示对话框，否则不显示
     */
    public NewVersionUtils(Context context, String savePath, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
        // Resolved once here; the handler cases and stopUpdate post and cancel every notification
        // through it.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        processTextID = HHSystemUtils.getResourceID(context, "tv_progress", "id");
        processBarID = HHSystemUtils.getResourceID(context, "pb_version_count", "id");
        this.savePath = savePath;
    }

    /**
     * Built in a field initializer with no Looper argument, so it binds to the Looper of the
     * thread that constructs this object. Construction therefore has to happen on a thread with a
     * Looper, normally the main thread. Every case then runs there, which lets it touch views,
     * toasts and notifications.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_NEW_VERSION:
                    // 获取到服务器上新版本信息
                    HHTipUtils.getInstance().dismissProgressDialog();
                    // A null result from getNewVersionInfo is reported as a network error.
                    if (msg.obj == null) {
                        if (isShow) {
                            int stringID = HHSystemUtils.getResourceID(context, "net_error", "string");
                            HHTipUtils.getInstance().showToast(context, stringID);
                        }
                        break;
                    }
                    // Kept for downLoadApk and getNewApk, which later read its download URL.
                    versionModel = (VersionModel) msg.obj;
                    String version_num = versionModel.getVersion_num();// 获得现在服务器版本号
                    Log.i(tag, "get new vertion.version code is===" +
                            version_num);
                    if (TextUtils.isEmpty(version_num)) {
                        if (isShow) {
                            int stringID = HHSystemUtils.getResourceID(context, "version_null", "string");
                            HHTipUtils.getInstance().showToast(context, stringID);
                        }
                        break;
                    }
                    int currentVersion = HHAppUtils.getVerCode(context, null);
                    // The server number is parsed as a decimal int and must be strictly greater:
                    // with installed code 12, a server value of "12" gives the up-to-date toast
                    // and "13" opens the update dialog.
                    if (Integer.valueOf(versionModel.getVersion_num()) > currentVersion) {// 比较版本
                        getVersionUpdateDialog(versionModel);
                    } else {
                        if (isShow) {
                            int stringID = HHSystemUtils.getResourceID(context, "new_last_version", "string");
                            HHTipUtils.getInstance().showToast(context, stringID);
                        }
                    }

                    break;
                case APP_DOWNLOAD_COMPLETE:// 下载完成
                    // uploadFinish is called before either install path below.
                    uploadFinish(APP_DOWNLOAD_COMPLETE);
                    // With installDirect the installer opens at once on the saved file; otherwise
                    // the progress notification is replaced by one that opens the installer when
                    // tapped.
                    if (installDirect) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + savePath),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
                        int downFinishID = HHSystemUtils.getResourceID(context, "down_finish", "string");
                        int clickInstallID = HHSystemUtils.getResourceID(context, "click_install", "string");
                        String finishText = context.getString(downFinishID);
                        String content = context.getString(clickInstallID);
                        RemoteViews contentView = notification.contentView;
                        contentView.setTextViewText(processTextID, finishText);
                        contentView.setProgressBar(processBarID, 100, 100, false);
                        // Replacing the ongoing, non-clearable flags with auto-cancel lets the
                        // user dismiss the notification, and tapping it removes it.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
                        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, installIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
                        builder.setContentTitle(finishText);
                        builder.setContentText(content);
                        builder.setSmallIcon(R.mipmap.logo);
                        builder.setContentIntent(pendingIntent);
                        notification = builder.getNotification();
                        // Posted under the same id, so it replaces the progress notification.
                        manager.notify(NOTIFY_ID, notification);
                    }
                    break;
                case APP_DOWNLOAD_ING:// 正在下载
                    RemoteViews contentView = notification.contentView;
                    // msg.obj is the whole percentage computed in getNewApk, boxed as an Integer.
                    contentView.setTextViewText(processTextID, getProgressString((int) msg.obj));
                    contentView.setProgressBar(processBarID, 100, (int) msg.obj, false);
                    manager.notify(NOTIFY_ID, notification);
                    break;
                case APP_DOWNLOAD_FAILED:
                    // Clears the shared flag so a later confirm in the dialog can start a new
                    // download.
                    VersionUtils.getInstence().setDownloading(false);
                    uploadFinish(APP_DOWNLOAD_FAILED);
                    manager.cancel(NOTIFY_ID);// 下载失败，清除通知栏
                    break;
            }
        }
    };

    /**
     * 显示版本更新对话框
     *
     * @param vModel 版本信息
     */
    private void getVersionUpdateDialog(VersionModel vModel) {
        // Every resource is looked up by name, so the host app supplies the dialog layout and its
        // three text views.
        int layoutID = HHSystemUtils.getResourceID(context, "dialog_version_update", "layout");
        int cancelID = HHSystemUtils.getResourceID(context, "tv_update_cancel", "id");
        int contentID = HHSystemUtils.getResourceID(context, "tv_update_content", "id");
        int sureID = HHSystemUtils.getResourceID(context, "tv_update_sure", "id");
        // The dialog is a view added straight to the window manager, not a Dialog, so each button
        // has to remove it itself.
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View view = View.inflate(context, layoutID, null);
        TextView tv_cancel = view.findViewById(cancelID);
        TextView tv_sure = view.findViewById(sureID);
        TextView tv_content = view.findViewById(contentID);
        // 设置版本更新内容
        tv_content.setText(vModel.getUpdate_content());

        // 取消版本更新
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(view);//移除视图
                // The cast requires context to be an Activity whenever installDirect is true.
                if (installDirect) {//如果是直接安装，则关闭当前界面
                    ((Activity) context).finish();
                }
            }
        });
        // 版本更新
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(view);//移除视图
                // The flag lives in the VersionUtils singleton, so a tap while a download is
                // running only sends the app to the home screen.
                boolean isDownloading = VersionUtils.getInstence().isDownloading();
                if (!isDownloading) {
                    VersionUtils.getInstence().setDownloading(true);
                    showNotification();
                }
                // 不杀死app，同时它进入后台运行
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent);
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 40);
        layoutParams.height = HHScreenUtils.getScreenHeight(context) / 2;
        // FLAG_DIM_BEHIND with a dimAmount of 0.5 darkens what lies behind the dialog by half.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;

        windowManager.addView(view, layoutParams);
    }

    /**
     * 开始下载之后，显示在通知栏的方法
     */
    protected void showNotification() {
        // Builds the ongoing progress notification at 0 and then starts the download itself, so an
        // override has to keep the call to downLoadApk or nothing is fetched.
        int statusTextID = HHSystemUtils.getResourceID(context, "downloading", "string");
        int notifyLayoutID = HHSystemUtils.getResourceID(context, "dialog_version_notify", "layout");
        int iconImgID = HHSystemUtils.getResourceID(context, "img_app_icon", "id");
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        applicationInfo.icon = R.mipmap.logo;
        notification = new Notification(applicationInfo.icon, context.getString(statusTextID), System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;//下载中无法清除
        RemoteViews contentView = new RemoteViews(context.getPackageName(), notifyLayoutID);
        // Text and bar start at 0 of 100; the APP_DOWNLOAD_ING case later updates these same view
        // ids.
        contentView.setTextViewText(processTextID, getProgressString(0));
        contentView.setProgressBar(processBarID, 100, 0, false);
        contentView.setImageViewResource(iconImgID, applicationInfo.icon);
        Intent intent = new Intent("xxx");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        manager.notify(NOTIFY_ID, notification);
        // Called last because the progress and finish cases read the notification field set above.
        downLoadApk();
    }

    /**
     * 开启子线程下载应用
     */
    private void downLoadApk() {
        // 打开网络下载应用
        if (TextUtils.isEmpty(versionModel.getItunes_url())) {
            // With an empty URL the notification is removed, the shared downloading flag cleared
            // and no download message is sent.
            manager.cancel(NOTIFY_ID);// 网络地址为空，清除通知栏
            VersionUtils.getInstence().setDownloading(false);
            return;
        }
        // Set before the thread starts so the read loop sees true on its first check.
        flag = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getNewApk();
            }
        }).start();
    }

    /**
     * 获取新版本应用
     */
    private void getNewApk() {
        // Runs on the worker thread and reports every outcome to the handler as one of the
        // download messages.
        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream os = null;
        File file = null;
        try {
            URL url = new URL(versionModel.getItunes_url());
            con = (HttpURLConnection) url.openConnection();
            // A gap of more than 6 s between received bytes throws, and the catch below reports
            // APP_DOWNLOAD_FAILED.
            con.setReadTimeout(6 * 1000);
            con.setRequestMethod("GET");
            Log.i(tag, "启动下载111----------");
            // getContentLength gives -1 when the server sends no length.
            int cl = con.getContentLength();
            Log.i(tag, "启动下载----------file：" + cl);
            is = con.getInputStream();
            file = new File(savePath);
            // Opening the stream truncates any earlier file at savePath.
            os = new FileOutputStream(file);
            int readLength = 0;
            int oldPro = 0;
            int totalLength = 0;
            byte[] buffer = new byte[1024];
            // The read happens before flag is tested, so after a stop the chunk just read is
            // dropped without being written.
            while ((readLength = is.read(buffer)) != -1 && flag) {
                // Percentages before and after each chunk use long arithmetic, because totalLength
                // * 100 as an int overflows past about 21 MB. With cl = 100000 and full 1024-byte
                // chunks, going from 1024 to 2048 bytes moves 1 to 2: even and changed, so 2 is
                // sent. Going from 2048 to 3072 gives 3, which is odd, so nothing is sent. A chunk
                // that jumps from one odd value to the next also sends nothing.
                oldPro = (int) (totalLength * 100L / cl);
                totalLength += readLength;
                int pro = (int) (totalLength * 100L / cl);
                Log.i(tag, "下载进度==" + pro);
                // With no length (-1, a chunked reply) no progress is known.
                if (cl > 0 && pro % 2 == 0) {// 每下载百分之二输出下载进度
                    if (oldPro != pro) {
                        Message msg = handler.obtainMessage();
                        msg.what = APP_DOWNLOAD_ING;
                        msg.obj = pro;
                        handler.sendMessage(msg);
                    }
                }
                os.write(buffer, 0, readLength);
            }
            is.close();
            os.close();
            con.disconnect();
            // Only an uncancelled download whose byte count equals the reported length, if one was
            // sent, reaches the signature check; any other fails.
            if (flag && (totalLength == cl || cl == -1)) {
                if (isSignedLikeCurrentApp(file)) {
                    handler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
                } else {
                    // A package from another app or signer is deleted before the failure is
                    // reported.
                    file.delete();
                    handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
                }
            } else {
                handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
            }

        } catch (Exception e) {
            // Any exception, such as a bad URL, a failed connection or a read timeout, ends in the
            // same failure message as a short download.
            Log.i(tag, "下载文件异常===" + e.getMessage() + "==" + e.getClass());
            handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
            e.printStackTrace();
        }
    }

    /**
     * 判断下载的安装包与当前应用的包名和签名是否一致
     *
     * @param apk 安装包文件
     * @return 一致返回true
     */
    private boolean isSignedLikeCurrentApp(File apk) {
        // Reads the downloaded archive's package name and signatures without installing it, and
        // compares them with the installed copy of this app.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unreadable archive, or one without signatures, is rejected.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Both the package name and the signatures must match, and Arrays.equals needs the
            // same signatures in the same order.
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the download is rejected.
            return false;
        }
    }

    /**
     * 获取显示进度的字符串
     *
     * @param progress 进度
     * @return 进度字符串
     */
    private String getProgressString(int progress) {
        // The resource is a String.format pattern with the int progress as its only argument; the
        // percent sign is appended outside the format, so the pattern needs no escaped %.
        int downCountID = HHSystemUtils.getResourceID(context, "version_down_count", "string");
        String str = context.getString(downCountID);
        str = String.format(str, progress);
        return str + "%";
    }

    /**
     * 获取最新版本
     */
    public void getNewVersion() {
        // The progress dialog shown here is dismissed by the GET_NEW_VERSION case.
        if (isShow) {
            int checkVersionID = HHSystemUtils.getResourceID(context, "check_version_update", "string");
            HHTipUtils.getInstance().showProgressDialog(context, checkVersionID);
        }
        // getNewVersionInfo may block, so it runs on a new thread, and its return value, null
        // included, is handed to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = GET_NEW_VERSION;
                msg.obj = getNewVersionInfo();
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 获取服务器上的新版本信息
     */
    public abstract VersionModel getNewVersionInfo();

    /**
     * 下载结束之后调用的方法
     *
     * @param type 代表下载状态的类型
     */
    public abstract void uploadFinish(int type);

    /**
     * 设置是否直接安装，默认是false
     *
     * @param installDirect 是否直接安装
     */
    public void installDirect(boolean installDirect) {
        // Read when the download finishes and when the dialog is cancelled, so it has to be set
        // before the user answers the dialog.
        this.installDirect = installDirect;
    }

    /**
     * 停止更新
     */
    public void stopUpdate() {
        // cancelAll removes every notification this app posted, not only NOTIFY_ID.
        manager.cancelAll();
        // A running read loop ends after its current read and reports APP_DOWNLOAD_FAILED, which
        // also reaches uploadFinish.
        flag = false;
    }
}
