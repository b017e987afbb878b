/*
 * Handles taps and dismissals of the new-message notification. When an int extra "type" is
 * present, it cancels the notification with that id. A click opens the main screen in a new or
 * reset task. A dismissal empties the shared pending-message buffer.
 */
package com.renlelin.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlelin.control.Control;
import com.dalrilio.TopActivity;

/**
 * “您有新的消息”通知的点击与取消：点击回到主界面，取消时清空待提醒的消息。
 */
public class NewNotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int type = intent.getIntExtra("type", -1);
		if (type != -1) {
			NotificationManager cancelNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			cancelNM.cancel(type);
		}
		if ("notification_clicked".equals(action)) {
			context.startActivity(new Intent(context, TopActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
		}
		if ("notification_cancelled".equals(action)) {
			Control.getSingleton().stringBuffer.delete(0, Control.getSingleton().stringBuffer.length());
		}
	}
}
