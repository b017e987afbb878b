/*
 * Companion watchdog that starts DaemonService each time a five-second check finds no process with
 * the daemon's process name. The check runs on a Timer created in onCreate and cancelled in
 * onDestroy, and it prints a trace line plus the check result to standard output each time.
 * DaemonService starts this service whenever its own process is missing, so the two restart each
 * other.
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

public class WhiteService extends Service {


    private static final String TAG ="WhiteService";
    private ActivityManager mActivityManager = null;
    private TimerTask mTimerTask;
    private Timer mTimer;

    public WhiteService() {
    }

    /**
     * Only started with startService; a bind request throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                System.out.println("****WhiteService***");
                mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> amList=mActivityManager.getRunningAppProcesses();

                boolean ispr=getProcess(amList);
                if(!ispr){//守护进程不存在时重新启动
                    Intent targetIntent = new Intent(WhiteService.this, DaemonService.class);
                    startService(targetIntent);
                }
            }

        };

        // The first check runs at once, then every 5000 ms on the Timer's thread.
        mTimer.schedule(mTimerTask, 0, 5000);
        super.onCreate();
    }


    private boolean getProcess(List<ActivityManager.RunningAppProcessInfo> amList) {
        boolean ispr=false;//进程是否在运行
        for (ActivityManager.RunningAppProcessInfo appProcess : amList) {
            if (appProcess.processName.equals("com.dalrilio:daemon")) {
                ispr=true;
            }
        }
        // Prints the result of every check, true or false, so each tick leaves a line in standard
        // output.
        System.out.println("-***********"+ispr);
        return ispr;
    }
    @Override
    public void onDestroy() {
        // Cancelling the timer ends the restarts from this service before the destroy log line.
        mTimer.cancel();
        Log.i(TAG, "WhiteService->onDestroy");
        super.onDestroy();
    }
}
