/*
 * A service that refuses binding and, when created, moves itself into the foreground with an empty
 * notification; each start request is then passed on to the base class.
 */
package com.renlelin.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalrilio.TopActivity;

public class JurisdictionService extends Service{
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}
	
	@Override
	public void onCreate() {
		startForeground(11111111, new Notification());
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Notification localNotification = new Notification(0,"", System.currentTimeMillis());
		Intent localIntent = new Intent(this,TopActivity.class);
		PendingIntent.getActivity(this, 0,localIntent, 0);
		localNotification.flags = Notification.FLAG_AUTO_CANCEL;
	    return super.onStartCommand(intent, START_STICKY, startId);
	}
	
}
