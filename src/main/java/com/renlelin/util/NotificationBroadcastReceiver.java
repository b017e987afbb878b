/*
 * Handles clicks on chat notifications and their removal. The int extra type is both the
 * notification id, which gets cancelled, and the conversation id. When OverallSituation.ChatSingle
 * is 0, a click looks that id up in the recent or feedback list and opens the single chat screen
 * with the partner's details; otherwise it brings up the top screen. Removing a notification
 * empties the text buffer held by Control.
 */
package com.renlelin.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.control.Control;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;

/**
 * 通知栏点击与取消的处理
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	
	private int type;
	private String sayface;
	private int title;
	private long userid;
	private String username;
	

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// 从Intent获取自定义的参数值
		int type = intent.getIntExtra(TYPE, -1);
		title = intent.getIntExtra(TITLE, -1);
		//取消notification
		if(type != -1){
			 NotificationManager cancelNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
			 cancelNM.cancel(type); 
		}
		//点击通知栏
		if (action.equals("notification_clicked")){
			DeviceUtil.logMsg("onReceive type:" + type + " OverallSituation.ChatSingle:" + OverallSituation.ChatSingle);
			Intent notificationIntent = null;
			// getTalkId fills in the partner fields before the unread count for this id is cleared
			// and the bundle is built; a positive title marks a feedback conversation.
			if ( OverallSituation.ChatSingle == 0) {
				getTalkId(context, type);
				OverallSituation.recentlyActivity1.cleanUnreadById(type);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("sayface", sayface);
				bundle.putLong("userid", userid);
				bundle.putInt("type",this.type);
				bundle.putBoolean("isNotificationReceiver", true);
				if (title > 0) {
					bundle.putBoolean("isFeedback", true);
				}
				notificationIntent = new Intent(context,ChatSingleMars.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtras(bundle);
			} else {
				notificationIntent = new Intent(context,TopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
			context.startActivity(notificationIntent);
		}
		if(action.equals("notification_cancelled")){
			 Control.getSingleton().stringBuffer.delete(0, Control.getSingleton().stringBuffer.length());
		}
	}
	
	private void getTalkId(Context context, int type) {
		if (title > 0) {
			for (SpeakInfoBean infoBean : OverallSituation.recentlyActivity1.feedbackList) {
				if (infoBean.getRecentid() != type) {
					continue;
				}
				username = infoBean.getSayname();
				sayface = infoBean.getSayface();
				userid = infoBean.getRecentid();
				this.type = 1;
				break;
			}
		} else {
			if (OverallSituation.recentlyActivity1.recentlyList == null) {
				return;
			}
			for (SpeakInfoBean infoBean : OverallSituation.recentlyActivity1.recentlyList) {
				if (infoBean.getRecentid() != type) {
					continue;
				}
				username = infoBean.getSayname();
				sayface = infoBean.getSayface();
				userid = infoBean.getRecentid();
				// Object type 0 maps to chat type 2 and anything else to 1, while feedback entries
				// always use 1. If no entry matches, the fields keep whatever they held before.
				this.type = (infoBean.getObjecttype() == 0) ? 2 : 1;
				break;
			}
		}
	}
}
