/*
 * Service that, on each start, wakes the screen with a dim wake lock and disables the keyguard,
 * undoing both in onDestroy. onCreate fetches the power and keyguard managers that onStart needs.
 * It returns no binder, so it is used only by being started.
 */
package com.renlelin.util;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class ScreenService extends Service {
    private PowerManager pm;
    public PowerManager.WakeLock wakeLock;
    KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    @Override
    public void onCreate() {
        // 取得power管理器
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        @SuppressWarnings("deprecation")
		int flags = PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK;
        // A new lock is made on each start; any lock from a previous start is released first.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire instead of only keeping it on.
        wakeLock = pm.newWakeLock(flags, "My Tag");
        // 获取唤醒锁，参数为锁的级别及 Tag
        wakeLock.acquire();// 开始唤醒
        // disableKeyguard()和reenableKeyguard()是一一对应的，相当于开锁和关锁
        if (mKeyguardLock != null) {
            // Re-enabling the previous lock before making a new one keeps disable and reenable
            // calls paired.
            mKeyguardLock.reenableKeyguard();
        }
        mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock"); // 新建一个锁，参数为锁的tag，用来调试
        mKeyguardLock.disableKeyguard(); // 系统停止键盘的解锁，重开键盘锁时，必须调用reenableKeyguard()。
    }

    @Override
    public void onDestroy() {
    	// Relies on onStart having run, since both locks are created there.
    	mKeyguardLock.reenableKeyguard();
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
