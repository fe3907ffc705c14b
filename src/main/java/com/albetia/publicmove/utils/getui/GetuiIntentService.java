/*
 * Handles Getui push callbacks. A new client id is saved locally under "token", and a non-empty id
 * is sent to the app's server on a background thread together with the stored user id. A
 * pass-through message is acknowledged with feedback action 90001. Its payload is then parsed into
 * a PushModel and, if that works, posted as a system notification. The context and model fields
 * are shared state: onReceiveMessageData sets both before sendNotify and getIntent read them,
 * since those helpers take no parameters.
 */
package com.albetia.publicmove.utils.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.R;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.ui.ZsjSystemMsgDetailActivity;
import com.albetia.publicmove.utils.TurnsUtils;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在子线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {
	
	/**
	 * Context from the most recent callback; sendNotify and getIntent build intents and
	 * notifications from it, so a callback must set it before they run.
	 */
	private Context context;
	
	/**
	 * 申明一个标识來过滤日志信息
	 */
	private static final String tag = GetuiIntentService.class.getSimpleName();
	
	/**
	 * Most recently parsed pass-through payload, replaced by each message and read by sendNotify
	 * and getIntent.
	 */
	private PushModel model;
	/**
	 * 
	 * 接收cid给推送服务器 <br>
	 * @param context
	 * @param clientid
	 */
	@Override
	public void onReceiveClientId(Context context, String clientid) {
	    this.context = context;
		Log.i(tag, "onReceiveClientId==" + clientid);
		// The save runs before the emptiness check, so every id is stored, while only a non-empty
		// id is sent on to the server.
		UserInfoUtils.saveUserInfo(context, "token", clientid);
		//推到我们自己的服务器
		if (!TextUtils.isEmpty(clientid)) {
			// The user id is read from local storage at this moment, and the upload itself runs on
			// a new thread so the callback returns at once.
			updateToken(UserInfoUtils.getUserId(context), clientid);
		}
	}

	/**
	 * 
	 * onReceiveMessageData描述:接收透传消息
	 * @param context
	 * @param msg
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
	    this.context = context;
		HHLog.i(tag, "onReceiveMessageData==");
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		
		// 第三方回执调用接口，actionid范围为90000-90999，可根据业务场景执行
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Log.i(tag, "第三方回执接口调用==" + (result ? "成功" : "失败"));

		if (payload != null) {
			// The bytes are decoded with the platform default charset.
			String data = new String(payload);
			try {
				// A null result or an exception from parsing both skip the notification; the
				// exception is only printed, so a malformed payload fails quietly.
				model = HHModelUtils.setModelValues(PushModel.class, data,false);
				if(model!=null){
					this.sendNotify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * sendNotify描述:根据推送内容发送通知
	 */
	private void sendNotify(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push, so the
		// newest message's extras replace earlier ones. A message that opens no screen gets none.
		Intent intent = this.getIntent();
		PendingIntent contentIntent = intent == null ? null : PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Title and text come straight from the parsed model, while the ticker and both icons are
        // fixed app resources.
        Notification.Builder notifacationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(model.getTitle())
                .setContentText(model.getContent())
                .setContentIntent(contentIntent)
                .setTicker(getString(R.string.hint_new_msg))
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setWhen(System.currentTimeMillis());
        // From Android 8.0 a notification must name a channel, so the channel
        // "com.albetia.publicmove" is created (creating an existing id again does no harm) and set
        // on the builder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//适配8.0
            NotificationChannel mChannel = new NotificationChannel("com.albetia.publicmove", getString(R.string.hint_notice), NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            notifacationBuilder.setChannelId("com.albetia.publicmove");
        }

        Notification notify = notifacationBuilder.getNotification();
        //设置提示音
        notify = this.setAlarmParams(context, notify);
        // The fixed id 1 makes each new push replace the previous one in the status bar instead of
        // stacking.
        notificationManager.notify(1, notify);
	}
	
    /**
     * 设置提示音
     * @param context
     * @param notification
     * @return
     */
    private Notification setAlarmParams(Context context,Notification notification,PushModel model) {
        // In normal ringer mode it leaves the notification as built, while the two-argument
        // version, used by sendNotify, adds default sound and vibration.
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        switch(audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT: // 检测是不是静音模式
            notification.sound = null;
            notification.vibrate = null;//不震动
            break;
        case AudioManager.RINGER_MODE_VIBRATE: // 检测手机是不是震动模式
            notification.defaults |= Notification.DEFAULT_VIBRATE; // 这里加|=方法(公式)
            notification.sound = null;
            break;
        default:
            break;
        }
        return notification;
    }

	/**
	 * 
	 * getIntent描述:获取通知的Intent
	 * @return
	 */
	private Intent getIntent(){
	    Intent intent = null;
		// An empty type gives no intent. Otherwise only a converted value of 0 maps to the system
		// message detail screen, which gets the message id as "id". Any other value leaves the
		// intent null, so the notification opens nothing when tapped.
		String type = model.getType();
		if (!TextUtils.isEmpty(type)) {
			int intentType = TurnsUtils.getInt(type, 0);
			switch (intentType) {
			case 0:
				//全局通知
				intent = new Intent(context, ZsjSystemMsgDetailActivity.class);
				intent.putExtra("id", model.getId());
				break;
			default:
				break;
			}
			if (null != intent) {
				// CLEAR_TOP drops activities above an existing detail screen instead of stacking
				// another one, and NEW_TASK lets the activity start from outside an activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;
	}

	/**
	 * 
	 * setAlarmParams描述:设置提示音
	 * @param context
	 * @param notification
	 * @return
	 */
	private Notification setAlarmParams(Context context, Notification notification) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT: // 检测是不是静音模式
			notification.sound = null;
			notification.vibrate = null;// 不震动
			break;
		case AudioManager.RINGER_MODE_VIBRATE: // 检测手机是不是震动模式
			notification.defaults |= Notification.DEFAULT_VIBRATE; // 这里加|=方法(公式)
			notification.sound = null;
			break;
		// Only in normal ringer mode are both default sound and default vibration turned on, so
		// the push alerts fully.
		case AudioManager.RINGER_MODE_NORMAL: // 检测手机正常呼叫模式
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
			break;
		default:
			break;
		}
		return notification;
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	    // Only records the context; online and offline changes trigger nothing else.
	    this.context = context;
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	    this.context = context;
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

	}

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        this.context = context;
        HHLog.i(tag, "onReceiveServicePid==");
    }
	
	/**
	 * 
	 * 拿到cid后，推到我们自己的服务器 <br>
	 */
	private void updateToken(final String userId, final String token) {
        // A plain thread keeps the network call off the SDK callback; nothing reports its outcome
        // back here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZsjDataManager.updateToken(userId, token);
            }
        }).start();
	}
	
	
}
