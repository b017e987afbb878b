package com.belsavan.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Keeps a service running: Daemon.run asks the system to start the given service again every
 * interval seconds, so it comes back after the process was killed. Starting a service that is
 * already running only hands it another start request.
 */
public class Daemon {

	/**
	 * Uses the application context so the PendingIntent does not hold on to the caller. The first
	 * start comes one period from now, not at once.
	 */
	public static void run(Context context, Class<?> daemonServiceClazz, int interval) {
		Context app = context.getApplicationContext();
		Intent intent = new Intent(app, daemonServiceClazz);
		// Request code 0 and an equal intent give the same PendingIntent on every call, so calling
		// run again replaces the earlier alarm instead of adding a second one.
		PendingIntent operation = PendingIntent.getService(app, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Multiplying by 1000L keeps the product in long: interval 300 gives 300000 ms.
		long period = interval * 1000L;
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + period, period, operation);
	}
}
