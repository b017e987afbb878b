/*
 * Gathers the form, uploads any pictures and the voice note, and then posts one request. send()
 * stops a running recording, checks the required fields, and starts the uploads. uploadNum and
 * uploadFinish count the files sent and the answers received. Each OnUploadFileFinish adds a
 * resource id to uploadedImages or uploadedAudio. When the two counts match, sendAssignment builds
 * the JSON Data field, and sHandler handles the server's answer. The send button is disabled from
 * the start of a send until that answer arrives or the JSON fails to build.
 */
package com.dalrilio.assignment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.bean.NoticeUserBean;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a homework (or, with the "huodong" extra, a class activity) to the teacher's classes:
 * class and subject are picked on SendAssignmentClassActivity / SendAssignmentSubjectActivity,
 * which read classList / subject_nameList from here and hand the choice back through getClass /
 * getSubject. A homework may be one to hand in, by a closing time ("yyyy-MM-dd HH:mm"), which
 * the list and the details show. With "type" 1 the screen instead hands in an answer to homework "workid".
 * Pictures (camera type 21, or the picker) and one voice recording are uploaded first
 * (OverallSituation.UPLOADFILETYPE 2, answers through OnUploadFileFinish), then the homework is
 * posted to schoolhomework. After a send needFinish is set and the homework list reloads; the
 * list closes this screen once the new homework is on it.
 */
public class SendAssignmentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, but only while it still points at this instance.
	 */
	public static SendAssignmentActivity sendAssignmentActivity;
	public ArrayList<NoticeUserBean> classList = new ArrayList<NoticeUserBean>();
	public ArrayList<String> subject_nameList = new ArrayList<String>();
	/**
	 * True only between a successful audioStart and the next audioStop. The audio button, leave()
	 * and audioStop itself check it.
	 */
	public boolean isStartAudio = false;
	public boolean needFinish = false;

	/**
	 * Parallel to subject_nameList, so the same index gives a subject's id and its name.
	 * getSubject depends on this pairing.
	 */
	private ArrayList<String> subject_idList = new ArrayList<String>();
	/**
	 * A copy of the picker's list. The picker's later changes do not reach it until getClass is
	 * called again.
	 */
	private ArrayList<NoticeUserBean> pickedClasses = new ArrayList<NoticeUserBean>();
	/**
	 * Empty until a subject is picked. For homework (type 0), send refuses to go on while it is
	 * empty.
	 */
	private String subjectId = "";
	private int type;
	private int workid;
	private TextView assignment_class_choose, assignment_subject_choose, assignment_audio_state, assignment_send;
	private EditText assignment_title, assignment_content, assignment_closing_time;
	private CheckBox assignment_must_submit;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ImageAdapter imageAdapter;
	private MediaRecorder recorder;
	private String voicePath = "";
	private long audioStart;
	/**
	 * Whole seconds, rounded down, from start to stop. For example, 4,700 ms gives 4.
	 */
	private int audioSeconds;
	/**
	 * uploadNum counts the files handed to the upload and uploadFinish counts the answers.
	 * sendAssignment runs when the two are equal.
	 */
	private int uploadNum, uploadFinish;
	private JSONArray uploadedImages = new JSONArray();
	private JSONObject uploadedAudio;

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a what of 1, with a JSON body whose boolean "Result" is true, counts as
			// success. Any other what, a parse error or a false result shows 发送失败 and re-enables
			// the send button.
			boolean ok = false;
			if (msg.what == 1) {
				try {
					ok = new JSONObject((String) msg.obj).getBoolean("Result");
				} catch (JSONException e) {
					ok = false;
				}
			}
			if (ok) {
				Toast.makeText(SendAssignmentActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				needFinish = true;
				// For a homework with the list screen open, this screen stays open: the list
				// reloads and then closes it. Answers, and sends made when no list screen exists,
				// close this screen at once.
				if (type == 0 && AssignmentActivity.assignmentActivity != null) {
					AssignmentActivity.assignmentActivity.onDownPullRefresh();
				} else {
					finish();
				}
			} else {
				Toast.makeText(SendAssignmentActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				assignment_send.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_assignment_form);
		sendAssignmentActivity = this;
		OverallSituation.contextList.add(this);
		// With a type of 1 this screen hands in an answer, and with any other value it sends. The
		// field checks in send apply only to type 0.
		type = getIntent().getIntExtra("type", 0);
		workid = getIntent().getIntExtra("workid", 0);

		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		assignment_send = (TextView) findViewById(R.id.assignment_send);
		assignment_send.setOnClickListener(this);
		assignment_class_choose = (TextView) findViewById(R.id.assignment_class_choose);
		assignment_subject_choose = (TextView) findViewById(R.id.assignment_subject_choose);
		assignment_title = (EditText) findViewById(R.id.assignment_title);
		assignment_content = (EditText) findViewById(R.id.assignment_content);
		assignment_audio_state = (TextView) findViewById(R.id.assignment_audio_state);
		assignment_must_submit = (CheckBox) findViewById(R.id.assignment_must_submit);
		assignment_closing_time = (EditText) findViewById(R.id.assignment_closing_time);
		assignment_class_choose.setOnClickListener(this);
		assignment_subject_choose.setOnClickListener(this);
		findViewById(R.id.assignment_camera).setOnClickListener(this);
		findViewById(R.id.assignment_album).setOnClickListener(this);
		findViewById(R.id.assignment_audio).setOnClickListener(this);
		GridView assignment_images = (GridView) findViewById(R.id.assignment_images);
		imageAdapter = new ImageAdapter();
		assignment_images.setAdapter(imageAdapter);

		// Answer mode hides the fields that sendAssignment leaves out for type 1.
		if (type == 1) {
			main_header_name.setText("写作业");
			assignment_class_choose.setVisibility(View.GONE);
			assignment_subject_choose.setVisibility(View.GONE);
			assignment_title.setVisibility(View.GONE);
			assignment_must_submit.setVisibility(View.GONE);
			assignment_closing_time.setVisibility(View.GONE);
		} else {
			main_header_name.setText(getIntent().getIntExtra("huodong", 0) == 1 ? "发活动" : "布置作业");
			// Runs before initClasses, which looks up subject names in subject_map.
			OverallSituation.praserNew.parseSubject(this);
			initClasses();
		}
	}

	/** The classes the teacher teaches, and the subjects taught in them, as the pickers show them. */
	private void initClasses() {
		// Each class id is stored in fld_userid, and sendAssignment later joins these into
		// ClassIds. Subjects are collected across all classes with no repeats. For example, one
		// class with "3,5" and another with "5,7" give the ids 3, 5 and 7. Empty pieces are
		// skipped, and an id with no known name is shown as the id itself.
		for (ClientConnSchool.TeachInfo info : MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList()) {
			NoticeUserBean bean = new NoticeUserBean();
			bean.setFld_userid((int) info.getClassid());
			bean.setFld_name(CommonUtil.getInstance().getGradeName("" + info.getGrade()).getName() + " "
					+ info.getClassNo() + "班");
			classList.add(bean);
			for (String id : info.getSubjectids().split(",")) {
				if (!TextUtils.isEmpty(id) && !subject_idList.contains(id)) {
					String name = OverallSituation.praserNew.subject_map == null ? null
							: OverallSituation.praserNew.subject_map.get(id);
					subject_idList.add(id);
					subject_nameList.add(name == null ? id : name);
				}
			}
		}
	}

	/** The classes picked on SendAssignmentClassActivity. */
	public void getClass(ArrayList<NoticeUserBean> addList) {
		// The class names are joined with "、", so two picked classes show as "A、B". An empty pick
		// restores the placeholder text.
		pickedClasses = new ArrayList<NoticeUserBean>(addList);
		StringBuilder sb = new StringBuilder();
		for (NoticeUserBean bean : pickedClasses) {
			sb.append(sb.length() > 0 ? "、" : "").append(bean.getFld_name());
		}
		assignment_class_choose.setText(sb.length() > 0 ? sb.toString() : "选择班级");
	}

	/** The subject picked on SendAssignmentSubjectActivity, by its index in subject_nameList. */
	public void getSubject(int position) {
		// position must be a valid index into both subject_idList and subject_nameList.
		subjectId = subject_idList.get(position);
		assignment_subject_choose.setText(subject_nameList.get(position));
	}

	/** A picture taken by CameraActivity (type 21). */
	public void captureImage(String path) {
		imagePaths.add(path);
		imageAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 matches the one passed to launchActivityForResult below. Picked
		// originals are appended, so repeated picks add to the list rather than replacing it.
		if (requestCode == 110 && data != null && data.getExtras() != null) {
			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
			if (photos != null) {
				for (PhotoModel photo : photos) {
					imagePaths.add(photo.getOriginalPath());
				}
				imageAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			leave();
			break;
		case R.id.assignment_class_choose:
			startActivity(new Intent(this, SendAssignmentClassActivity.class));
			break;
		case R.id.assignment_subject_choose:
			startActivity(new Intent(this, SendAssignmentSubjectActivity.class));
			break;
		case R.id.assignment_camera:
			Intent camera = new Intent(this, CameraActivity.class);
			camera.putExtra("type", 21);
			startActivity(camera);
			break;
		case R.id.assignment_album:
			OverallSituation.AlbumShowVideo = false;
			CommonUtils.launchActivityForResult(this, PhotoSelectorActivity.class, 110, 21);
			break;
		case R.id.assignment_audio:
			if (isStartAudio) {
				audioStop();
			} else {
				audioStart();
			}
			break;
		case R.id.assignment_send:
			send();
			break;
		}
	}

	private void audioStart() {
		try {
			// mkdirs makes sure the audio folder exists. The file is named after the current time
			// in milliseconds, so each recording gets a new file.
			File dir = new File(OverallSituation.AUDIOPATH);
			dir.mkdirs();
			voicePath = OverallSituation.AUDIOPATH + System.currentTimeMillis() + ".amr";
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, encoder, output file, prepare, then
			// start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voicePath);
			recorder.prepare();
			recorder.start();
			audioStart = System.currentTimeMillis();
			isStartAudio = true;
			assignment_audio_state.setText("正在录音，点击“录音”结束");
		} catch (Exception e) {
			// On failure isStartAudio stays false, and the empty path keeps send from uploading a
			// voice file.
			voicePath = "";
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
		}
	}

	/** Ends the recording (also called when a phone call comes in). */
	public void audioStop() {
		// send and onDestroy call this even when nothing is being recorded, so it returns at once
		// in that case.
		if (!isStartAudio) {
			return;
		}
		isStartAudio = false;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example when recording is stopped right after it starts. The path is then cleared so
			// that no voice file is uploaded.
			recorder.stop();
		} catch (RuntimeException e) {
			voicePath = "";
		}
		// The recorder is released on both paths, which frees the microphone.
		recorder.release();
		recorder = null;
		audioSeconds = (int) ((System.currentTimeMillis() - audioStart) / 1000);
		assignment_audio_state.setText(TextUtils.isEmpty(voicePath) ? "" : "语音 " + audioSeconds + "秒");
	}

	private void send() {
		// Any running recording is stopped first, so it is included in the send and its length is
		// known before upload.
		audioStop();
		// Homework is checked in this order: classes, then subject, then title. The first missing
		// one shows a toast and stops the send.
		if (type == 0 && pickedClasses.isEmpty()) {
			Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == 0 && TextUtils.isEmpty(subjectId)) {
			Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == 0 && TextUtils.isEmpty(assignment_title.getText().toString().trim())) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
			return;
		}
		assignment_send.setEnabled(false);
		// The counters and collected resource ids are reset, so a retry after a failure starts
		// from zero.
		uploadNum = 0;
		uploadFinish = 0;
		uploadedImages = new JSONArray();
		uploadedAudio = null;
		try {
			OverallSituation.UPLOADFILETYPE = 2;
			// All pictures go in one upload call tagged "1", and the voice goes in a separate call
			// tagged "2". uploadNum counts files, not calls: three pictures and a voice note give
			// 4, so sendAssignment waits for four answers.
			if (!imagePaths.isEmpty()) {
				JSONArray files = new JSONArray();
				for (String path : imagePaths) {
					files.put(uploadFile(path));
					uploadNum++;
				}
				ClientConnImp.getSingleton().NetUploadFile(files.toString(), "1");
			}
			if (!TextUtils.isEmpty(voicePath)) {
				JSONArray files = new JSONArray();
				files.put(uploadFile(voicePath));
				uploadNum++;
				ClientConnImp.getSingleton().NetUploadFile(files.toString(), "2");
			}
		} catch (JSONException e) {
			// A JSON error while the upload list is being built zeroes the count, so the homework
			// is posted at once.
			uploadNum = 0;
		}
		// With no attachments, there is nothing to wait for.
		if (uploadNum == 0) {
			sendAssignment();
		}
	}

	/**
	 * Builds the JSON entry for one file to upload. Only filename changes, and the other fields
	 * are fixed strings.
	 */
	private JSONObject uploadFile(String path) throws JSONException {
		JSONObject file = new JSONObject();
		file.put("restype", "6");
		file.put("belongtype", "0");
		file.put("belongto", "0");
		file.put("filename", path);
		return file;
	}

	/** One upload done; user_data is "1" for a picture, "2" for the voice. */
	public void OnUploadFileFinish(int taskid, String filename, String file_resid, String user_data) {
		// Answers may arrive in any order. Pictures are added in arrival order, and the voice
		// entry also carries the recorded length in seconds.
		uploadFinish++;
		try {
			JSONObject file = new JSONObject();
			file.put("Resid", file_resid);
			file.put("FileName", filename);
			if ("2".equals(user_data)) {
				file.put("Duration", audioSeconds);
				uploadedAudio = file;
			} else {
				uploadedImages.put(file);
			}
		} catch (JSONException e) {
			// the file is left out
		}
		// The post is sent only when the last expected answer arrives.
		if (uploadFinish == uploadNum) {
			sendAssignment();
		}
	}

	private void sendAssignment() {
		try {
			JSONObject data = new JSONObject();
			data.put("Content", assignment_content.getText().toString().trim());
			// An empty string is sent in place of an empty picture list or a missing voice note.
			data.put("Images", uploadedImages.length() > 0 ? uploadedImages : "");
			data.put("Audios", uploadedAudio != null ? uploadedAudio : "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
			map.put("SessionKey", MarsControl.getSingleton().sessionKey);
			map.put("OS", "2");
			String url;
			if (type == 1) {
				// An answer carries only the homework id in ItemId, together with the content and
				// attachments.
				map.put("ItemId", "" + workid);
				url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "submitHomework");
			} else {
				// The picked class ids are joined with commas, for example "101,102".
				StringBuilder classIds = new StringBuilder();
				for (NoticeUserBean bean : pickedClasses) {
					classIds.append(classIds.length() > 0 ? "," : "").append(bean.getFld_userid());
				}
				data.put("Title", assignment_title.getText().toString().trim());
				data.put("SubjectId", subjectId);
				data.put("ClassIds", classIds.toString());
				data.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
				// Type comes from the "huodong" extra and is 0 when the extra is absent.
				// ClosingTime is sent as typed, with no check of its format here.
				data.put("Type", getIntent().getIntExtra("huodong", 0));
				data.put("MustSubmit", assignment_must_submit.isChecked());
				data.put("ClosingTime", assignment_closing_time.getText().toString().trim());
				url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "sendHomework");
			}
			map.put("Data", data.toString());
			OkhttpRequest.getInstance().postInit(url, sHandler, map, 1, 2);
		} catch (JSONException e) {
			// Re-enables the button so the user can try again when the request could not be built.
			assignment_send.setEnabled(true);
		}
	}

	private void leave() {
		// Leaving is refused while recording. Otherwise a confirmation dialog decides.
		if (isStartAudio) {
			Toast.makeText(this, "您正在进行录音操作。", Toast.LENGTH_SHORT).show();
		} else {
			new SchoolDialogSure(this, R.style.dialog, 9).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same check as the header back button and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Ends any running recording, so the microphone is released before the screen goes away.
		audioStop();
		OverallSituation.contextList.remove(this);
		if (sendAssignmentActivity == this) {
			sendAssignmentActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows each picked picture as a square thumbnail one fifth of the screen wide; on a
	 * 1080-pixel-wide screen that is 216 pixels. A long press removes that picture.
	 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views keep their size and scale settings. Only the image and the long-press
			// listener are set again on each bind.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(SendAssignmentActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int size = getResources().getDisplayMetrics().widthPixels / 5;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			Glide.with(SendAssignmentActivity.this).load(new File(imagePaths.get(position))).into(iv);
			// A new listener is set on every bind, so position matches the current list even after
			// earlier removals.
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					imagePaths.remove(position);
					notifyDataSetChanged();
					return true;
				}
			});
			return iv;
		}
	}
}
