package com.dalrilio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传班级活动视频："classid" 为班级，"videoPath" 为本地视频。上传结果由 Control（事件 311、312）
 * 回到 sucess()。
 */
public class ClassSpaceUploadVideoActivity extends BaseActivity implements View.OnClickListener {

	public static ClassSpaceUploadVideoActivity classSpaceUploadVideoActivity;
	private int classId;
	private String videoPath;
	private TextView upload_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_space_upload_video);
		// Control reaches this screen through the static field to call sucess(). onDestroy clears
		// the field only while it still points at this instance.
		classSpaceUploadVideoActivity = this;
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("上传视频");
		upload_send = (TextView) main_header.findViewById(R.id.main_header_right);
		upload_send.setText("发送");
		upload_send.setVisibility(View.VISIBLE);
		upload_send.setOnClickListener(this);

		classId = getIntent().getIntExtra("classid", 0);
		videoPath = getIntent().getStringExtra("videoPath");
		TextView txt_video_name = (TextView) findViewById(R.id.txt_video_name);
		// A missing path shows "没有视频". Otherwise only the file name is shown.
		txt_video_name.setText(TextUtils.isEmpty(videoPath) ? "没有视频" : new File(videoPath).getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.main_header_right:
				// The file is checked again at send time, because it may have been removed since
				// the screen opened.
				if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
					Toast.makeText(this, "没有视频", Toast.LENGTH_SHORT).show();
					return;
				}
				// The button stays disabled while the upload runs, so a second tap cannot send the
				// video twice. On success the screen finishes.
				upload_send.setEnabled(false);
				LoadProgressDialog.createDialog(this);
				uploadVideo();
				break;
		}
	}

	private void uploadVideo() {
		// This global upload type is set before the upload call starts.
		OverallSituation.UPLOADFILETYPE = 5;
		try {
			JSONObject videoObj = new JSONObject();
			videoObj.put("restype", 44);
			videoObj.put("belongtype", 5);
			videoObj.put("belongto", classId + "");
			videoObj.put("filename", videoPath);
			ClientConnImp.getSingleton().NetUploadFile(videoObj.toString(), "video");
		} catch (Exception e) {
			Log.e("yang", "ClassSpaceUploadVideoActivity upload error :" + e.getMessage());
		}
	}

	/** 上传成功 */
	public void sucess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The progress dialog is shared and may already be gone.
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				Toast.makeText(ClassSpaceUploadVideoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				// The class-space page reloads only if it is still open.
				if (ClassSpaceH5Activity.classSpaceActivity != null) {
					ClassSpaceH5Activity.classSpaceActivity.updateList();
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (classSpaceUploadVideoActivity == this) {
			classSpaceUploadVideoActivity = null;
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
