/*
 * Runs a full-screen custom camera: it checks the camera permission, builds the preview, takes a
 * picture and hands the saved file to the screen that opened it. The intent's "type" picks that
 * receiver; on confirm, the filename in mContainer.mDataHandler is passed to the matching screen's
 * static instance, and this screen then finishes. The shutter and switch buttons show while
 * previewing; the retake and confirm pair shows once a shot is ready. A "com.camerabroken"
 * broadcast makes the main-thread handler show a camera-failure dialog.
 */
package com.dalrilio;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.calligraphy.CalligraphyUploadActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.exhibition.UploadPicActivity;
import com.dalrilio.exhibition.UploadPicSchoolActivity;
import com.dalrilio.official.fragment.ImageFragment;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraContainer.TakePictureListener;
import com.fenvavio.R;

/**
 * 自定义相机类
 * @ClassName: CameraActivity
 */
public class CameraActivity extends BaseActivity implements OnClickListener,
		TakePictureListener {
	/**
	 * Created with no Looper, so it binds to the main thread that builds the activity; the failure
	 * dialog is built there even though a broadcast triggers it. The static cameraActivity is its
	 * context, and the dialog is kept in OverallSituation.dialogSure.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {// 异步消息处理
			OverallSituation.dialogSure = new DialogSure(cameraActivity,
					R.style.dialog, "系统相机故障，无法拍摄", "", 23);
			OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
			OverallSituation.dialogSure.show();
			super.handleMessage(msg);
		}

	};
	private CameraContainer mContainer;
	private ImageButton mCameraShutterButton;
	public ImageButton btn_shutter_ok;
	private ImageButton btn_shutter_delete;
	private ImageView mSwitchCameraView;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static CameraActivity cameraActivity;
	private BroadcastReceiver receiver;
	// 拍摄来源：1聊天,2通知,3互动,4头像设置,5相册上传,6图片分类,11班级空间,12家庭作业,20学校通知,21学校作业,22书法
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cameraActivity = this;
		// Views are built only once the camera permission is held; otherwise judgeGrant requests
		// it and initView waits for onRequestPermissionsResult.
		judgeGrant();
	}

	private void initView() {
		try {

			setContentView(R.layout.camera);
			mContainer = (CameraContainer) findViewById(R.id.container);
			mCameraShutterButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
			btn_shutter_delete = (ImageButton) findViewById(R.id.btn_shutter_delete);
			btn_shutter_ok = (ImageButton) findViewById(R.id.btn_shutter_ok);
			mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);
			mCameraShutterButton.setOnClickListener(this);
			mSwitchCameraView.setOnClickListener(this);
			btn_shutter_delete.setOnClickListener(this);
			btn_shutter_ok.setOnClickListener(this);
			// Default 0 matches no case in onClick, so confirming then closes the screen without
			// delivering the file.
			type = getIntent().getIntExtra("type", 0);
			btn_shutter_delete.setVisibility(View.GONE);
			btn_shutter_ok.setVisibility(View.GONE);
			mCameraShutterButton.setVisibility(View.VISIBLE);
			mSwitchCameraView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// If inflating the camera layout or finding its views throws, the screen reports the
			// camera as disabled and closes.
			Toast.makeText(this, "当前摄像头已禁止使用。", Toast.LENGTH_SHORT).show();
			finish();
			
		}

		// Registered only when initView runs, so no receiver exists while the permission is still
		// pending or was refused.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {// 收到广播

				mHandler.obtainMessage().sendToTarget();// 发动消息
			}

		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.camerabroken");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		cameraActivity = null;
		super.onDestroy();
		// receiver stays null when initView never ran, as after a refused permission, hence the
		// check.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * 判断是成功
	 */
	public void imageSuccess() {
		btn_shutter_delete.setVisibility(View.VISIBLE);
		btn_shutter_ok.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shutter_camera:
			// Stays unclickable until onTakePictureEnd re-enables it, so only one shot is in
			// flight at a time.
			mCameraShutterButton.setClickable(false);
			mContainer.takePicture(CameraActivity.this);
			mCameraShutterButton.setVisibility(View.GONE);
			mSwitchCameraView.setVisibility(View.GONE);
			break;
		case R.id.btn_shutter_delete:
			mCameraShutterButton.setClickable(true);
			// Retake: discards the shot in the container and restores the preview controls.
			mContainer.deleteCamera();
			btn_shutter_delete.setVisibility(View.GONE);
			btn_shutter_ok.setVisibility(View.GONE);
			mCameraShutterButton.setVisibility(View.VISIBLE);
			mSwitchCameraView.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_shutter_ok:
			// Stops a second confirm from delivering the same file twice before finish takes
			// effect.
			btn_shutter_ok.setClickable(false);
			switch (type) {
			case 1:// 聊天
				ChatSingleMars.chatSingle
						.captureImage(mContainer.mDataHandler.filename);
				break;
			case 2:// 通知
				SendNoticeActivity_3.sendNoticeActivity_3
						.captureImage(mContainer.mDataHandler.filename);
				break;
			case 3:// 互动
				InteractionActivity.interactionActivity
						.captureImage(mContainer.mDataHandler.filename);
				break;
			case 4:// 头像设置
				// The profile-picture source passes the file to cropping instead of captureImage.
				SettingInformationNewActivity.settingInformationNewActivity
						.startCrop(mContainer.mDataHandler.filename);
				break;
			case 5:// 相册上传
				AlbumUploadActivity.albumUploadActivity
						.captureImage(mContainer.mDataHandler.filename);
				break;
			case 6:// 图片分类
				ImageFragment.imageFragment
						.returnBitmap(mContainer.mDataHandler.filename);
				break;
			case 7://课堂采集
				ImageFragment.imageFragment.returnBitmap(mContainer.mDataHandler.filename);
				break;
			case 8://线上活动采集
				ImageFragment.imageFragment.returnBitmap(mContainer.mDataHandler.filename);
				break;
			case 9://校内活动采集
				break;
			case 10://个人作品
				ImageFragment.imageFragment.returnBitmap(mContainer.mDataHandler.filename);
				break;
			case 11:// 班级空间 上传图片
				ClassSpaceUploadActivity.classSpaceUploadActivity.captureImage(mContainer.mDataHandler.filename);
				break;
			case 12://家庭作业 拍摄回调
				
				// The homework source reaches its receiver through ClassSpaceActivity's
				// timetableFragment.
				ClassSpaceActivity.classSpaceActivity.timetableFragment.noticeBitmap(mContainer.mDataHandler.filename);
				break;
			
			case 20:// 通知
				
				SendSchoolNoticeActivity.sendSchoolNoticeActivity
						.captureImage(mContainer.mDataHandler.filename);
				break;
			case 21:// 作业

				SendAssignmentActivity.sendAssignmentActivity
						.captureImage(mContainer.mDataHandler.filename);
				break;
			case 22://书法
				CalligraphyUploadActivity.calligraphyUploadActivity.captureImage(mContainer.mDataHandler.filename);
				break;
			case 23:
				// Uses the UploadPicActivity instance while it is alive, otherwise the
				// UploadPicSchoolActivity one.
				if (UploadPicActivity.exhibitionUploadPicActivity != null) 
					UploadPicActivity.exhibitionUploadPicActivity.captureImage(mContainer.mDataHandler.filename);
				else
					UploadPicSchoolActivity.exhibitionUploadPicActivity.captureImage(mContainer.mDataHandler.filename);
				break;
			case 24:
				AlbumListNewActivity.albumListNewActivity.captureImage(mContainer.mDataHandler.filename);
				break;
			
			}
			
			// Closes the camera after every confirm, including a type with no matching case.
			finish();
			
			break;
		case R.id.btn_switch_camera:
			mContainer.switchCamera();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		// startEvent needs the views from initView; on 6.0 and later it runs only when CAMERA is
		// granted, the same condition under which judgeGrant called initView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				startEvent();
			}
		} else {
			startEvent();
		}

		super.onStart();
	}

	private void startEvent() {
		// When TopActivity's backstage flag is set, the camera is not refreshed and the flag is
		// cleared; otherwise the container reopens the camera.
		if (!TopActivity.topActivity.backstage) {
			mContainer.updataCamera();
		} else {
			TopActivity.topActivity.backstage = false;
		}
		btn_shutter_delete.setVisibility(View.GONE);
		btn_shutter_ok.setVisibility(View.GONE);
		mCameraShutterButton.setVisibility(View.VISIBLE);
		mSwitchCameraView.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-enables the shutter that onClick disabled; the bitmap is not used here, because delivery
	 * goes by the saved filename.
	 */
	@Override
	public void onTakePictureEnd(Bitmap bm) {
		// 拍照之后调用，bm即所得到的图片

		mCameraShutterButton.setClickable(true);

	}

	@Override
	public void onAnimtionEnd(Bitmap bitmap, boolean goback) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 判断是否有相机权限。
	 */
	public void judgeGrant() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			//判断有没有权限
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// Request code 1 is the code onRequestPermissionsResult checks; the answer arrives
				// asynchronously, after onCreate has returned.
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 1);
			}
			else
			{
				Log.e("yang","有权限");
				initView();
			}
		}
		else
		{
			initView();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// An empty result array, as when the request is interrupted, is handled the same as a
			// denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initView();
			} else {
				Toast.makeText(this, "您拒绝了该权限,请在手机设置中手动恢复", Toast.LENGTH_LONG).show();
				this.finish();
			}
		}
	}
}
