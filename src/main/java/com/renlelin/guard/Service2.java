/*
 * Binds to Service1 when started. Whenever that connection drops, it starts and rebinds Service1
 * through the same ServiceConnection, so the pair keep reviving each other.
 */
package com.renlelin.guard;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dalrilio.ProcessConnection;

/**
 * 与 Service1 互相绑定的守护服务：Service1 断开时把它重新启动、绑定，两者互相保活。
 */
public class Service2 extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		bindService(new Intent(this, Service1.class), mServiceConnection, BIND_IMPORTANT);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients that bind get a ProcessConnection stub with nothing overridden.
		return new ProcessConnection.Stub() {
		};
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("yang", "Service2 建立连接");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Starting before binding keeps Service1 running even if this binding later ends.
			startService(new Intent(Service2.this, Service1.class));
			bindService(new Intent(Service2.this, Service1.class), mServiceConnection, BIND_IMPORTANT);
		}
	};
}
