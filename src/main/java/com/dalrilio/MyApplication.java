/*
 * Application subclass that keeps a static reference to itself, installs itself as the default
 * uncaught-exception handler and checks free memory at startup. Both the low-memory case and any
 * uncaught exception show a Toast on a new Looper thread. The calling thread then sleeps briefly
 * before Control.getClose runs. getMessage flattens a throwable's stack frames into one string.
 */
package com.dalrilio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.renlelin.control.Control;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler{
	
	private static MyApplication sInstance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
		return MyApplication.sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		//捕捉未处理异常
		Thread.setDefaultUncaughtExceptionHandler(this);
		displayBriefMemory(); //检测内存，可用内存不足50M则退出程序
	}
	
	private void displayBriefMemory() {

		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

		activityManager.getMemoryInfo(info);
		// availMem is in bytes, so shifting by 10 gives KB, and the threshold 50*1024 KB is 50 MB.
		// For example, 40 MB is 41943040 bytes, which becomes 40960 KB; that is below 51200, so
		// the app closes.
		long a = info.availMem >> 10;

		if(a < 50 * 1024) {  //50M
			// A Toast needs a thread with a Looper, so a new thread prepares one and loops.
			// Meanwhile, onCreate's own thread sleeps for one second before closing the app.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(MyApplication.this, "当前手机内存不足5%，请清理。", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
			try {
				Thread.sleep(1000);
				Control.getSingleton().getClose();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Runs on the thread that threw. The same Toast pattern is used, with a 600 ms pause
		// before the app closes.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(MyApplication.this, "程序发生意外!", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		
		try {
			Thread.sleep(600);
			Control.getSingleton().getClose();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static String getMessage(Throwable e) {
		StringBuffer sb = new StringBuffer();
		// Reads the cause's stack, or the throwable's own stack when it has no cause. That
		// throwable's text is repeated on every frame.
		StackTraceElement[] stackArray = (e.getCause() != null ? e.getCause() : e).getStackTrace();
		// Each frame adds a separator, class, method, line and exception text with no newline, so
		// the result is one long line.
		for (int i = 0; i < stackArray.length; i++) {
			sb.append("-----------------------------------");
			sb.append("class: ").append(stackArray[i].getClassName()); // 类名
			sb.append("; *********method: ").append(stackArray[i].getMethodName()); // 方法名
			sb.append(";******** line: ").append(stackArray[i].getLineNumber());
			sb.append("; ******** Exception: ").append((e.getCause() != null ? e.getCause() : e).toString()); // 异常的地方
		}
		return sb.toString();
	}
	
}
