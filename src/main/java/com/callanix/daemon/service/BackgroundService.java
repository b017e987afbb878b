/*
 * Companion watchdog that starts DaemonService whenever no process with the daemon's process name
 * is running. A timer repeats the check every five seconds from the moment the service is created,
 * and the timer is cancelled on destroy. DaemonService in turn starts this service when its own
 * process disappears, so each keeps the other running.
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

public class BackgroundService extends Service {
    private static final String TAG = BackgroundService.class.getSimpleName();
    private ActivityManager mActivityManager = null;
    private TimerTask mTimerTask;
    private Timer mTimer;
    public BackgroundService() {
    }

    /**
     * Only started with startService, never bound; a bind request throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void onCreate() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> amList=mActivityManager.getRunningAppProcesses();

                boolean ispr=getProcess(amList);
                if(!ispr){//守护进程不存在时重新启动
                    Intent targetIntent = new Intent(BackgroundService.this, DaemonService.class);
                    startService(targetIntent);
                }
            }

        };

        // First check runs immediately, then every 5000 ms on the Timer's thread.
        mTimer.schedule(mTimerTask, 0, 5000);
        super.onCreate();
    }

    /**
     * 遍历系统正在运行的程序
     * @param amList
     * @return
     */
    private boolean getProcess(List<ActivityManager.RunningAppProcessInfo> amList) {
        // True only for an exact process-name match anywhere in the list; an empty list gives
        // false.
        boolean ispr=false;//进程是否在运行
        for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
            if (appProcess.processName.equals("com.dalrilio:daemon")) {
                ispr=true;
            }
        }
        return ispr;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Stops the checks, so DaemonService is no longer restarted from here.
        mTimer.cancel();
        super.onDestroy();
    }
}
