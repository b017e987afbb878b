/*
 * Once the service is started, schedules a periodic JobScheduler job. On each run, the job starts
 * Service1 again if it is not among the running services.
 */
package com.renlelin.guard;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Android 5.0 以上的保活：每隔一段时间看 Service1 还在不在，不在就重新启动。退出登录时 stopJob。
 */
@TargetApi(21)
public class JobWakeUpService extends JobService {

	private static final int JOB_ID = 1;
	private static final long INTERVAL = 60 * 1000;
	/**
	 * Static so stopJob can cancel without an instance. It stays null until onStartCommand has
	 * run, and until then stopJob does nothing.
	 */
	private static JobScheduler jobScheduler;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(this, JobWakeUpService.class));
		builder.setPeriodic(INTERVAL);
		jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Scheduling again with the same JOB_ID replaces the earlier job, so repeated starts still
		// leave only one job.
		jobScheduler.schedule(builder.build());
		return START_STICKY;
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		if (!serviceAlive(Service1.class.getName())) {
			startService(new Intent(this, Service1.class));
		}
		// False tells the scheduler the work finished inside this call, so no jobFinished call is
		// needed.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

	/** 取消定时检查 */
	public static void stopJob() {
		if (jobScheduler != null) {
			jobScheduler.cancel(JOB_ID);
		}
	}

	private boolean serviceAlive(String serviceName) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
			if (serviceName.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
