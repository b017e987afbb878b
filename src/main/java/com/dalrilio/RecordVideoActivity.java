/*
 * Records camera video into a new MP4 file and returns its path to the caller. The camera opens
 * once the preview surface exists and permissions allow it. Each tap on the record button switches
 * between startRecord and stopRecord. Cancel, loss of the surface and destroy all stop without
 * keeping the file. startRecord lends the camera to a MediaRecorder, and releaseRecorder takes it
 * back, so the preview keeps running between takes.
 */
package com.dalrilio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Toast;

import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.io.File;

/**
 * 录像：点“录制”开始，再点“完成”停止，把视频路径放在结果的 "videoPath" 里返回（ClassSpaceUploadActivity 请求码 120）。
 * 来电时 PhoneService 关闭本页，未完成的录像丢弃。
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	public static RecordVideoActivity recordVideoActivity;
	private SurfaceView record_surface;
	private Button record_start;
	private Chronometer record_time;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private boolean isRecording = false;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.record_video);
		recordVideoActivity = this;
		OverallSituation.contextList.add(this);

		record_surface = (SurfaceView) findViewById(R.id.record_surface);
		record_start = (Button) findViewById(R.id.record_start);
		record_time = (Chronometer) findViewById(R.id.record_time);
		record_start.setOnClickListener(this);
		findViewById(R.id.record_cancel).setOnClickListener(this);
		record_surface.getHolder().addCallback(this);

		// Runtime permissions exist only from API 23 on, so the request, with code 1, is made only
		// there and only if camera or audio is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (int result : grantResults) {
			// A single denied permission is enough to close the page.
			if (result != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "请开启相机和录音权限", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		// The surface may already exist by now; openCamera returns early when a camera is open, so
		// calling it here and from surfaceCreated opens it only once.
		openCamera(record_surface.getHolder());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A take in progress is discarded, and the camera is released so that a new surface can
		// open it again.
		stopRecord(false);
		releaseCamera();
	}

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// The preview is rotated 90 degrees; the recording gets the same rotation through
			// setOrientationHint in startRecord.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("yang", "RecordVideoActivity openCamera error :" + e.getMessage());
			// After a failure camera is null again, so startRecord reports that the camera cannot
			// be opened.
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.record_start:
				if (isRecording) {
					stopRecord(true);
				} else {
					startRecord();
				}
				break;
			case R.id.record_cancel:
				finish();
				break;
		}
	}

	private void startRecord() {
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(OverallSituation.FILEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each take is named from the current time in milliseconds, so successive takes get
		// distinct files.
		videoPath = OverallSituation.FILEPATH + "VID_" + System.currentTimeMillis() + ".mp4";
		try {
			// The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
			// it again.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs its sources set before the profile, and the output file and
			// preview set before prepare(), which must come before start().
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(videoPath);
			mediaRecorder.setPreviewDisplay(record_surface.getHolder().getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRecording = true;
			record_start.setText("完成");
			// Resetting the base makes the chronometer count from zero for this take.
			record_time.setBase(SystemClock.elapsedRealtime());
			record_time.start();
		} catch (Exception e) {
			Log.e("yang", "RecordVideoActivity startRecord error :" + e.getMessage());
			Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
			// This also locks the camera again, so the preview stays usable after a failed start.
			releaseRecorder();
		}
	}

	/** 停止录像；keep 为 true 时返回录好的视频 */
	private void stopRecord(boolean keep) {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		record_time.stop();
		// ok stays true only if stop() succeeds; a failed stop means the file holds no usable
		// video, and it is deleted below.
		boolean ok = true;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录像太短时没有数据
			ok = false;
		}
		releaseRecorder();
		if (keep && ok) {
			Intent intent = new Intent();
			intent.putExtra("videoPath", videoPath);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Cancelled and failed takes both end here, and the button goes back to its start
			// label for another try.
			new File(videoPath).delete();
			record_start.setText("录制");
		}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			// Locking gives the camera back to this activity after the recorder has let go of it.
			camera.lock();
		}
	}

	@Override
	protected void onDestroy() {
		// The recorder is stopped before the camera is released, so it never uses a camera that
		// has already been freed.
		stopRecord(false);
		releaseCamera();
		if (recordVideoActivity == this) {
			recordVideoActivity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
