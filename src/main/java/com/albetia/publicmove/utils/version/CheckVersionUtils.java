/*
 * Runs an in-app update. getNewVersion calls the subclass's getNewVersionInfo on a worker thread
 * and posts the result to a handler, which compares edition_num with the installed version code
 * and shows an overlay dialog when the server's is higher. Confirming posts an ongoing progress
 * notification and starts a thread that streams the APK to savePath, sending progress messages
 * back to the handler. A complete download whose package name and signatures match the installed
 * app is installed at once or through a tap-to-install notification. A failed one clears the
 * shared VersionUtils downloading flag and reports through uploadFinish.
 */
package com.albetia.publicmove.utils.version;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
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

public abstract class CheckVersionUtils {
	
    //申明一个变量值TAG用来过滤日志信息
    public static final String tag = CheckVersionUtils.class.getName();
    
    //获取到最新版本，检测到新版本
    public static final int GET_NEW_VERSION = 2000;
    
    //apk下载完毕
    public static final int APP_DOWNLOAD_COMPLETE = 2001;
    
    //apk正在下载,下载过程中的进度
    public static final int APP_DOWNLOAD_ING = 2002;
    
    //下载出现异常
    public static final int APP_DOWNLOAD_FAILED = 2003;
    
    /**
     * One id is shared by the progress, tap-to-install and cancel calls, so each stage replaces
     * the previous notification.
     */
    public static final int NOTIFY_ID = 10000;
    
	/**
	 * 上下文变量（标注不安全的）
	 */
	private Context context;
	
	/**
	 * 通知管理器
	 */
	private NotificationManager manager;
	/**
	 * The notification currently shown. Progress messages change its contentView in place, so
	 * showNotification must have built it first.
	 */
	private Notification notification;
	/**
	 * Set before the download thread starts and cleared by stopUpdate. The loop checks it on every
	 * chunk, so clearing it ends the download after the current read as failed.
	 */
	private volatile boolean flag = false;
	/** 下载安装包的保存路径 */
	private String savePath;
	
	/*
	 * TextView id
	 */
	private int processTextID;
	/**
	 * ProgressBarID
	 */
	private int processBarID;
	
	/**
	 * When false the check is silent: no progress dialog and no toasts for a missing or current
	 * version, only the dialog when a newer version exists.
	 */
	private boolean isShow;
	
	/**
	 * Read only when the download completes, to choose between starting the installer at once and
	 * posting a notification to tap.
	 */
	private boolean installDirect=false;
	
	/**
	 * 保存获取的最新版本信息对象
	 */
	private CheckVersionModel versionModel;
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs this object. All dialog, toast and notification work happens there, while worker
	 * threads only send messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEW_VERSION:
				//获取最新版本信息成功
				HHTipUtils.getInstance().dismissProgressDialog();
				// A null obj means getNewVersionInfo returned nothing.
				if(msg.obj == null){
					//未获取到版本号
					if(isShow){
						HHTipUtils.getInstance().showToast(context, R.string.net_error);
					}
					return;
				}
				versionModel = (CheckVersionModel) msg.obj;
				String newVersionCode = versionModel.getEdition_num();
				Log.i(tag, "get new vertion.version code is===" + newVersionCode);
				if(TextUtils.isEmpty(newVersionCode)){
					if(isShow){
						HHTipUtils.getInstance().showToast(context, R.string.version_null);
					}
					return;
				}
				
				int nowVertionCode = HHAppUtils.getVerCode(context, null);
				// Both numbers are integers. For example, edition_num "12" against an installed
				// code of 11 shows the dialog, while "11" shows the up-to-date toast when isShow
				// is true.
				if(Integer.valueOf(versionModel.getEdition_num()) > nowVertionCode) {
					getVersionUpdateDialog(versionModel);
				} else {
					if(isShow){
						HHTipUtils.getInstance().showToast(context,R.string.new_last_version);
					}
				}
				break;
			case APP_DOWNLOAD_ING: {
				// Progress values arrive as percentages from 0 to 100 and are written into the
				// custom view set up by showNotification.
				RemoteViews lstViews = notification.contentView;
				String downLoadString = getProgressString((Integer) msg.obj);
				lstViews.setTextViewText(processTextID, downLoadString);
				lstViews.setProgressBar(processBarID, 100, (Integer) msg.obj, false);
				manager.notify(NOTIFY_ID, notification);
			}
				break;
			case APP_DOWNLOAD_COMPLETE:
				// Subclasses hear of completion before the installer or the install notification
				// appears.
				uploadFinish(APP_DOWNLOAD_COMPLETE);
				if(installDirect) {
					install();
				} else {
					installHand();
				}
				break;
			case APP_DOWNLOAD_FAILED:
				// Clearing the shared flag lets a later confirm start a new download.
				VersionUtils.getInstence().setDownloading(false); //重置初始状态
				uploadFinish(APP_DOWNLOAD_FAILED);
				manager.cancel(NOTIFY_ID);
			default:
				break;
			}
		};
	};
	
    /**
     * 获取安装Intent <br>
     * 
     * @return
     */
    private Intent getInstallIntent(){
        // The file at savePath is the one getNewApk wrote and isSignedAsInstalledApp checked.
        File apkFile = new File(savePath);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apkFile);
        }else{
            uri = Uri.fromFile(apkFile);
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        return install;
    }

    /**
     * 更新 <br>
     */
    private void install() {
        // From Android 8.0 an app may start an install only once the user has allowed it to
        // install packages; without that, the user gets the tap-to-install notification instead.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
            if(context.getPackageManager().canRequestPackageInstalls()){
                context.startActivity(getInstallIntent());
            }else{
                installHand();
            }
        }else{
            context.startActivity(getInstallIntent());
        }
    }

    /**
     * notification提示安装 <br>
     */
    private void installHand() {
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 0, getInstallIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(context.getApplicationContext());
        mBuilder.setContentTitle(context.getString(R.string.down_finish));//设置通知栏标题
        mBuilder.setContentText(context.getString(R.string.click_install));
        mBuilder.setSmallIcon(R.mipmap.logo);// 设置通知小ICON
        mBuilder.setContentIntent(pi);// 设置通知栏的点击事件
        setChannel(mBuilder);//适配8.0
        // Replaces the progress notification object. Assigning flags outright drops the ongoing
        // and no-clear flags, so this one can be swiped away and is cancelled on tap.
        notification = mBuilder.getNotification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        manager.notify(NOTIFY_ID, notification);
    }
 
	/**
	 * 获取版本更新提示窗体 <br>
	 * 
	 * @param versionModel
	 *            版本信息对象
	 */
	private void getVersionUpdateDialog(final CheckVersionModel versionModel) {
		// 最新版本存在，提示
		int layoutID = HHSystemUtils.getResourceID(context, "dialog_version_update","layout");
		int cancelTVID = HHSystemUtils.getResourceID(context,"tv_update_cancel", "id");
		int updateContID = HHSystemUtils.getResourceID(context,"tv_update_content", "id");
		int sureTVID = HHSystemUtils.getResourceID(context,"tv_update_sure", "id");

		// The view is added straight to the WindowManager rather than shown as a Dialog, so each
		// button removes it itself.
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final View dialogView = View.inflate(context, layoutID, null);
		TextView cancelTV = dialogView.findViewById(cancelTVID);
		TextView sureTV = dialogView.findViewById(sureTVID);
		TextView contentTV = dialogView.findViewById(updateContID);
		contentTV.setText(versionModel.getUpdate_content());
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.removeView(dialogView);
				// On a forced update, cancelling finishes the hosting screen, which requires the
				// context to be an Activity.
				if ("1".equals(versionModel.getIs_compel_update())) {
					((Activity) context).finish();
				}
			}
		});
		sureTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.removeView(dialogView);
				// The shared VersionUtils flag stops a second download from starting while one is
				// running; it is cleared again on failure or on an empty address.
				if(!VersionUtils.getInstence().isDownloading()){
					VersionUtils.getInstence().setDownloading(true);
					showNotification();
				}
				//返回主页
				if ("1".equals(versionModel.getIs_compel_update())) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addCategory(Intent.CATEGORY_HOME);
					context.startActivity(intent);
				}
			}
		});
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The width is the screen width less 40dp and the height is half the screen. For example,
		// if dip2px gives 120 px for 40dp, a 1080 px wide screen gets a 960 px dialog.
		params.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 40f);
		params.height = HHScreenUtils.getScreenHeight(context) / 2;
		// Darkens whatever lies behind the dialog to half brightness.
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		windowManager.addView(dialogView, params);
	}
	
	private void setChannel(Notification.Builder builder){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//适配8.0
            NotificationChannel mChannel = new NotificationChannel("com.albetia.publicmove", context.getString(R.string.hint_notice), NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            builder.setChannelId("com.albetia.publicmove");
        }
	}

	/**
	 * 显示通知提示框 <br>
	 */
	protected void showNotification() {
		Intent intent = new Intent("xxx");
		// Tapping the progress notification sends a broadcast instead of opening a screen.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(context.getApplicationContext())
                .setTicker(context.getString(R.string.downloading))// 第一次提示消息的时候显示在通知栏上
                .setSmallIcon(R.mipmap.logo)// 设置通知小ICON
                .setWhen(System.currentTimeMillis())// 设置时间显示
                .setContentIntent(pendingIntent);// 设置通知栏的点击事件;
        setChannel(mBuilder);
        notification = mBuilder.getNotification();
		int notifyViewID = HHSystemUtils.getResourceID(context, "dialog_version_notify", "layout");
		int appIconID = HHSystemUtils.getResourceID(context, "img_app_icon", "id");
		ApplicationInfo appInfo = context.getApplicationInfo();
		appInfo.icon = R.mipmap.logo;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), notifyViewID);
		// The bar starts at 0 with a maximum of 100, matching the percentages later sent as
		// APP_DOWNLOAD_ING.
		contentView.setTextViewText(processTextID, getProgressString(0));
		contentView.setProgressBar(processBarID, 100, 0, false);
		contentView.setImageViewResource(appIconID, appInfo.icon);
		notification.contentView = contentView;
		// Assigning flags outright makes the progress notification impossible to swipe away. It
		// stays until installHand replaces it or a cancel call removes it.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		manager.notify(NOTIFY_ID, notification);
		// The download starts only after the notification exists, because progress messages update
		// its contentView.
		downLoadApk();
	}
	
	/**
	 * Leaves the context, manager, savePath and view ids unset; only the other constructor fills
	 * them.
	 */
	protected CheckVersionUtils() {}

	/**
	 * 下载apk <br>
	 */
	private void downLoadApk() {
		// An empty address only removes the notification and clears the shared in-progress flag; no
		// handler message is sent, so uploadFinish is not called.
		if (TextUtils.isEmpty(versionModel.getAddress())) {
			manager.cancel(NOTIFY_ID);
			VersionUtils.getInstence().setDownloading(false);
		} else {
			// Set before the thread starts so that the first chunk read is accepted.
			flag = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					getNewApk();
				}
			}).start();
		}
	}

	/**
	 * 获取最新apk文件 <br>
	 */
	private void getNewApk() {
		try {
			URL url = new URL(versionModel.getAddress());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// A read that stalls longer than 6 seconds throws, and the catch below turns that into
			// a failed download.
			conn.setReadTimeout(1000 * 6);
			conn.setRequestMethod("GET");
			Log.i(tag, "启动下载111----------");

			// Content-Length from the response, or -1 when the server sends none.
			int fileLength = conn.getContentLength();
			Log.i(tag, "启动下载----------file：" + fileLength);
			InputStream is = conn.getInputStream();
			File apkFile = new File(savePath);
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			long readNum = 0;
			do {
				// Both rates are reset for every chunk, so a message depends only on this chunk's
				// before and after values.
				int oldrate = -1;
				int rate = -1;
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				if (flag) {
					// The product is computed in long arithmetic. For example, with fileLength
					// 10000 and readNum 1024, oldrate is 10; after another 1024 bytes readNum is
					// 2048 and rate is 20, which is even and changed, so 20 is sent.
					oldrate = (int) (readNum * 100 / fileLength);
					readNum += len;
					rate = (int) (readNum * 100 / fileLength);
					Log.i(tag, "下载进度==" + rate);
					// 控制间隔2%才发消息; with no length (-1, a chunked reply) no progress is known
					if (fileLength > 0 && rate % 2 == 0 && oldrate != rate) {
						Message msg = handler.obtainMessage();
						msg.what = APP_DOWNLOAD_ING;
						msg.obj = rate;
						handler.sendMessage(msg);
					}
					// The chunk is written only while the flag is still set.
					fos.write(buffer, 0, len);
				} else {
					break;
				}
			} while (true);
			is.close();
			fos.close();
			conn.disconnect();
			// Completion needs the byte count to equal Content-Length, if one was sent, and the
			// signature check to pass; a stopped or short download fails.
			if (flag && (readNum == fileLength || fileLength == -1)) {
				// The check parses the saved file, so it runs only after the output stream is
				// closed.
				if (isSignedAsInstalledApp()) {
					handler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
				} else {
					handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
				}
			} else {
				handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
			}
		} catch (Exception e) {
			Log.i(tag, "下载文件异常===" + e.getMessage() + "==" + e.getClass());
			handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
			e.printStackTrace();
		}
	}

	/**
	 * 下载的安装包与当前应用包名及签名是否一致 <br>
	 */
	private boolean isSignedAsInstalledApp() {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(savePath, PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Any missing package info or signature array counts as a mismatch.
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| installedInfo.signatures == null) {
				return false;
			}
			// Arrays.equals compares the signature arrays element by element in order, so the
			// download must carry the same certificates in the same order as the installed app.
			return context.getPackageName().equals(archiveInfo.packageName)
					&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (Exception e) {
			Log.i(tag, "安装包校验异常===" + e.getMessage());
			return false;
		}
	}

	/**
	 * 获取下载的进度文字 <br>
	 * 
	 * @param rate
	 *            下载的进度
	 * @return 进度文字
	 */
	private String getProgressString(int rate) {
		int strID = HHSystemUtils.getResourceID(context, "version_down_count","string");
		// The rate is the format argument of the version_down_count string, and "%" is appended
		// after formatting so it is never read as a format specifier.
		String downLoadString = String.format(context.getString(strID), rate);
		return downLoadString + "%";
	}
	
	/**
	 * 初始化通知管理器、进度控件ID和安装包保存路径
	 */
	public CheckVersionUtils(Context baseContext,String apkPath, boolean isShow) {
		this.context = baseContext;
		this.isShow = isShow;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// These ids belong to the dialog_version_notify layout and are used both when building and
		// when updating the progress notification.
		processTextID = HHSystemUtils.getResourceID(context, "tv_progress", "id");
		processBarID = HHSystemUtils.getResourceID(context, "pb_version_count", "id");
		//获取存储路径
		this.savePath =apkPath;
	}
	
	/**
	 * 获取原先获取版本的方式（具体事宜实现） <br>
	 * 
	 * @return 版本信息对象
	 */
	public abstract CheckVersionModel getNewVersionInfo();

	/**
	 * 获取最新版本信息 <br>
	 */
	public void getNewVersion() {
		// The progress dialog shown here is dismissed by the handler when GET_NEW_VERSION arrives.
		if(isShow){
			int strID = HHSystemUtils.getResourceID(context,"check_version_update", "string");
			HHTipUtils.getInstance().showProgressDialog(context, strID);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = GET_NEW_VERSION;
				// Subclass code runs on this worker thread, so it may block on the network; a null
				// result is reported as a network error when isShow is true.
				msg.obj = getNewVersionInfo();
				handler.sendMessage(msg);
			}
		}).start();

	}
	
	/**
	 * Has an effect only if called before APP_DOWNLOAD_COMPLETE is handled.
	 */
	public void installDirect(boolean direct) {
	    this.installDirect=direct;
	}
	
	/**
	 * 中止更新 <br>
	 */
	public void stopUpdate(){
		// cancelAll removes every notification this app has posted, not only NOTIFY_ID. The
		// running download then ends and its failure message resets the shared flag and calls
		// uploadFinish.
		manager.cancelAll();
		flag = false;
	}
	
	/**
	 * Runs on the handler's thread with APP_DOWNLOAD_COMPLETE just before installation starts, or
	 * with APP_DOWNLOAD_FAILED after the downloading flag is reset.
	 */
	public abstract void uploadFinish(int type);
}
