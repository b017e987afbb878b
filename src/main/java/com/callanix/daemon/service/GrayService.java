/*
 * A Timer thread checks the running app processes every 5 seconds, starting at once, and calls
 * startService for DaemonService whenever no process named "com.dalrilio:daemon" is listed.
 * onCreate creates the timer and onDestroy cancels it. The two share no other state, and onBind
 * returns null, so the service can only be started, not bound.
 */
package com.callanix.daemon.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belsavan.service.DaemonService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The third of the watchdogs beside WhiteService and BackgroundService: every 5 seconds it starts
 * DaemonService when the daemon process is missing from the running list.
 */
public class GrayService extends Service {

    private static final String TAG = "GrayService";
    private ActivityManager mActivityManager = null;
    private TimerTask mTimerTask;
    private Timer mTimer;

    public GrayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The service is fetched again on every tick, on the timer thread rather than the
                // main thread.
                mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> amList = mActivityManager.getRunningAppProcesses();
                if (!getProcess(amList)) {//守护进程不存在时重新启动
                    startService(new Intent(GrayService.this, DaemonService.class));
                }
            }
        };
        // No delay before the first check, then one check every 5000 ms for as long as the timer
        // lives.
        mTimer.schedule(mTimerTask, 0, 5000);
        super.onCreate();
    }

    /**
     * Returns true only when a process name equals the daemon's name exactly. A null list counts
     * as "not running", so that tick also starts DaemonService.
     */
    private boolean getProcess(List<ActivityManager.RunningAppProcessInfo> amList) {
        if (amList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
            if (appProcess.processName.equals("com.dalrilio:daemon")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later ticks; a tick already running still finishes.
        mTimer.cancel();
        Log.i(TAG, "GrayService->onDestroy");
        super.onDestroy();
    }
}
