/*
 * Receives JPush broadcasts and branches on the intent action, after logging every broadcast's
 * extras through printBundle. Registration ids and received notifications are only logged. A
 * custom message becomes a local notification whose tap opens NoticeDetailActivity with an id cut
 * from the message text. Opening a pushed notification launches MainActivity with the push extras.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private NotificationManager mNM;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			System.out.println("--title--"+bundle.getString(JPushInterface.EXTRA_TITLE));
			//自定义显示通知的样式
			String contentString = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// The id is the message text from index 21 to its end; a 25-character message, for
			// example, yields its last 4 characters.
			String noticeId = contentString.substring(21, contentString.length());
			// The whole message text becomes the notification body, under fixed ticker and title
			// strings.
			showNotification(R.drawable.jpush_notification_icon, "你有新的消息", "新消息", contentString, context,noticeId);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notificationId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			//打开自定义的Activity
			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(bundle);
			// A receiver's context is not an activity, so the new-task flag is needed for
			// startActivity to work from here.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			  Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				// The notification id extra is read with getInt because it is an integer; every
				// other key is read as a string.
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	
	/**
	* 发出Notification的method.
	*/
    public void showNotification(int icon, String tickertext, String title, String content, Context context, String id){
      mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      //获取NotificationManager实例
      Notification notification = new Notification(icon, tickertext, System.currentTimeMillis());
      //实例化Notification
      notification.flags=Notification.FLAG_AUTO_CANCEL;
      // Sound and vibration are OR-ed into defaults, while flags is assigned outright, so
      // auto-cancel is its only flag and a tap removes the notification.
      notification.defaults |= Notification.DEFAULT_SOUND;
      notification.defaults |= Notification.DEFAULT_VIBRATE;
      Intent intent = new Intent(context, NoticeDetailActivity.class);
      // Single-top lets an already visible NoticeDetailActivity receive the new intent instead of
      // stacking another copy.
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//关键的一步，设置启动模式
      intent.putExtra("id", id);
      // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its id
      // extra is replaced by the newest one.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // The fixed notification id 1000 used below means each new message replaces the one already
      // shown rather than adding another.
      notification.setLatestEventInfo(context, title, content, pendingIntent);
      //设置该Notification的标题内容
      mNM.notify(1000, notification);
      //创建通知
    }
}
