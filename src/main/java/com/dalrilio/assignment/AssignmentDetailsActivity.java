/*
 * Shows one homework or activity item fetched from the server: its title, deadline, text, images,
 * one audio clip, one video and its attachments. A teacher account with identity status 2 also
 * gets a per-class submission list and a delete button. onCreate builds the view and initData
 * posts the request on a worker thread. The reply returns through mHandler as message 4, and
 * get_data parses it on the UI thread before assignment() and jsonAdapter() fill the lists.
 * Downloads end in OnDownLoadFileFinish, which turns its string into a handler code that plays
 * audio or opens a file. One MediaPlayer is shared by both audio buttons, with isAudio and
 * isMyAudio tracking which one is playing.
 */
package com.dalrilio.assignment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the header, audio, video, image and delete views all route through
 * the one onClick switch on view id.
 */
public class AssignmentDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set to this in the logged-in branch of onCreate; the handler, dialogs, adapters and click
	 * listeners use it as their Context.
	 */
	public static AssignmentDetailsActivity assignmentDetailsActivity;
	private RelativeLayout main_header;
	private TextView main_header_name;
	private TextView result_item_title, result_item_name, result_item_ms;
	private ImageView result_item_image, details_iamge, iv_play, iv_screenshot;
	private TextView details_content,content,assignment_name;
	private LinearLayout assignment_lin;
	private TextView assignment_xie,assignment_tx,assignment_del;
	private ImageView main_header_back;
	private MediaPlayer mMediaPlayer;
	private Intent intent;
	private MyListView lv_info;
	RelativeLayout assignment_tx_layout;
	FileAdapter fileAdapter;
	/**
	 * json first holds the "Data" object of the details reply; get_del later overwrites it with
	 * the delete reply.
	 */
	JSONObject json,jsonCommit,jsonData,classJson;
	/**
	 * Each array is taken from the same "Data" object in jsonAdapter; fileJSONArray also backs
	 * FileAdapter and is indexed by ItemClickListener's position.
	 */
	JSONArray fileJSONArray,imageJSONArray,videoJSONArray,audioJSONArray;
	private JSONArray classidJson;
	/**
	 * State of the item's own audio clip: audio_resid is the server path and audio_name its last
	 * path segment, used as the local file name under OverallSituation.IMAGEPATH.
	 */
	int audio_duration_second;
	String audio_name;
	String audio_resid;
	private RelativeLayout fl_video;
	GridviewAdapter gridviewAdapter;
	private MyGridView details_gridview;
	private RelativeLayout send_add_audio_content;
	private ImageView send_add_audio_start;
	private TextView send_add_audio_time;
	private MyListView send_class, send_myzuoye;
	private ClassAdapter classAdapter;
	private ZuoYeAdapter zuoyeAdapter;
	/**
	 * Public flag set to 0 when leaving through the back arrow or back key, and to 1 just before a
	 * photo preview is opened.
	 */
	public int percentType =1;
	/**
	 * Three parallel lists filled together in assignment(), so one position refers to the same
	 * class in each; ClassAdapter reads them by that position.
	 */
	ArrayList<String> classSList = new ArrayList<String>();
	ArrayList<String> classIDList = new ArrayList<String>();
	ArrayList<String> classNumList = new ArrayList<String>();
	/**
	 * classid stays 0 in this class and is what the assignment_tx click sends as "classid".
	 */
	int can_watch = 0,classid=0;
	/**
	 * State of the submitted answer ("my") shown by ZuoYeAdapter; selected_my and
	 * imageArrayList_my are cleared and refilled on each bind.
	 */
	private ArrayList<PhotoModel> selected_my = new ArrayList<PhotoModel>();
	private ArrayList<String> imageArrayList_my = new ArrayList<String>();
	private int audio_duration_second_my=0;
	private boolean isMyAudio=false;
	private String audio_name_my="";
	private String audio_resid_my="";
	/**
	 * Server path of the first video only; later entries in "Videos" are ignored.
	 */
	String videoPath="";
	/**
	 * True while the item's own clip plays; voice_stop clears it and onDestroy stops playback only
	 * when it is set.
	 */
	private boolean isAudio=false;
	/**
	 * selected holds a PhotoModel for every item image for the preview screen, while
	 * imageArrayList is filled only in the multi-image case and feeds GridviewAdapter.
	 */
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private ArrayList<String> imageArrayList = new ArrayList<String>();
	/**
	 * Network status code from CommonUtil.getNetWorkStatus; ItemClickListener handles the values
	 * 0, 1 and 2 and does nothing for any other.
	 */
	private int wifi=0;
	/**
	 * file_resid is the last path segment of the clicked attachment, used as the local name under
	 * OverallSituation.FILEPATH, while residFile keeps its full server path.
	 */
	private String file_resid = "";
	TextView complement,no_submission;
	String residFile="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without a logged-in user only the superclass is created and programClear is called, so
		// no layout is set and initView never runs.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(this);
		} else {
			// Registered in the shared context list here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			// requestWindowFeature has to come before setContentView, otherwise Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
			super.onCreate(savedInstanceState);
			setContentView(R.layout.assignment_details);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			assignmentDetailsActivity =this;
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			// An intent without "subjectid2", or with 0, is treated as an activity; any other
			// value as homework, which picks the header title.
			if(getIntent().getIntExtra("subjectid2",0)==0){
				main_header_name.setText("活动详情");
			}else{
				main_header_name.setText("作业详情");
			}
			// The back arrow behaves like the back key: percentType becomes 0 and the screen
			// closes.
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					percentType = 0;
					finish();
				}
			});
			initView();
		}
	}
	/**
	 * On the back key the screen finishes and the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			percentType = 0;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Views are bound and listeners set before initData starts the request, because get_data
	 * writes into these views.
	 */
	private void initView() {
		OverallSituation.DOWNLOADFILETYPE = 2;
		content = (TextView) findViewById(R.id.content);
		if(getIntent().getIntExtra("subjectid2",0)==0){
			content.setText("活动内容");
		}
		assignment_del = (TextView) findViewById(R.id.assignment_del);
		assignment_xie = (TextView) findViewById(R.id.assignment_xie);
		assignment_xie.setOnClickListener(this);
		assignment_tx = (TextView) findViewById(R.id.assignment_tx);
		assignment_tx.setOnClickListener(this);
		result_item_image = (ImageView) findViewById(R.id.result_item_image);
		result_item_title = (TextView) findViewById(R.id.result_item_title);
		result_item_name = (TextView) findViewById(R.id.result_item_name);
		result_item_ms = (TextView) findViewById(R.id.result_item_ms);
		details_content = (TextView) findViewById(R.id.details_content);
		assignment_lin = (LinearLayout) findViewById(R.id.assignment_lin);
		fl_video = (RelativeLayout) findViewById(R.id.fl_video);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
		iv_play.setOnClickListener(this);
		details_gridview = (MyGridView) findViewById(R.id.details_gridview);
		details_iamge = (ImageView) findViewById(R.id.details_iamge);
		details_iamge.setOnClickListener(this);
		send_add_audio_start = (ImageView) findViewById(R.id.send_add_audio_start);
		send_add_audio_start.setOnClickListener(this);
		lv_info = (MyListView) findViewById(R.id.lv_info);
		send_add_audio_content = (RelativeLayout) findViewById(R.id.send_add_audio_content);
		send_add_audio_time = (TextView) findViewById(R.id.send_add_audio_time);
		assignment_name = (TextView) findViewById(R.id.assignment_name);
		initData();
		// The player is created after initData returns; the reply can only be handled once
		// onCreate has returned, since mHandler runs on the main looper, so the player exists by
		// then.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				voice_stop();
			}
		});
	}
	/**
	 * Created on the main thread during construction, so every message runs on the UI thread.
	 * Codes 1 and 3 come from finished audio downloads, 2 from a finished attachment download, and
	 * 4 and 5 carry the details and delete reply strings in msg.obj.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					isAudio = true;
					startV(send_add_audio_start,audio_name);
					break;
				case 2:
					CommonUtil.getInstance().openFilePath(assignmentDetailsActivity, file_resid);
					break;
				case 3:
					isMyAudio = true;
					startV(view,audio_name_my);
					break;
				// Case 3 plays into view, which the submission's audio click assigns before it
				// starts the download.
				case 4:
					String data = (String) msg.obj;
					get_data(data);
					break;
				case 5:
					String datadel = (String) msg.obj;
					get_del(datadel);
					break;
			}
		}
	};

	/**
	 * Audio button of the submitted answer that last started; null until then, which is why stopV,
	 * voice_stop and the item audio click check it before resetting its icon.
	 */
	ImageView view = null;

	/**
	 * Fills the media sections from json in a fixed order: images, audio, video, attachments. A
	 * JSONException in any section skips all the sections after it.
	 */
	private void jsonAdapter() {
		try {
			imageJSONArray = json.optJSONArray("Images");
			Log.e("dahui", "UserAdapter***********imageJSONArray*****" + imageJSONArray.length());
			// 0 images hide both views; 1 shows the single ImageView; 2 or more show the grid. In
			// each shown case selected gets one PhotoModel per image for the preview.
			switch (imageJSONArray.length()) {
				case 0:
					details_gridview.setVisibility(View.GONE);
					details_iamge.setVisibility(View.GONE);
					break;
				case 1:
					Log.e("dahui", "1111***********imageJSONArray*****");
					CommonUtil.getInstance().setHttpImage2(this,
							imageJSONArray.getJSONObject(0).getString("ResPath"), details_iamge);
					PhotoModel p = new PhotoModel();
					p.setOriginalPath(imageJSONArray.getJSONObject(0).getString("ResPath"));
					selected.add(p);
					details_iamge.setVisibility(View.VISIBLE);
					details_gridview.setVisibility(View.GONE);
					break;
				default:
					details_gridview.setVisibility(View.VISIBLE);
					details_iamge.setVisibility(View.GONE);
					for (int i = 0; i < imageJSONArray.length(); i++) {
						JSONObject imageJson = imageJSONArray.getJSONObject(i);
						String imageStr = imageJson.getString("ResPath");
						imageArrayList.add(imageStr);
						PhotoModel p1 = new PhotoModel();
						p1.setOriginalPath(imageJson.getString("ResPath"));
						selected.add(p1);
					}
					gridviewAdapter = new GridviewAdapter();
					details_gridview.setAdapter(gridviewAdapter);
					break;
			}
			// getJSONArray throws when "Audios" is absent, unlike optJSONArray above, so a reply
			// without it leaves the video and attachment sections unset.
			audioJSONArray = json.getJSONArray("Audios");
			if (audioJSONArray.length() > 0) {
				audio_resid = audioJSONArray.getJSONObject(0).getString("ResPath");//录音id
				audio_duration_second=Integer.parseInt(audioJSONArray.getJSONObject(0).getInt("VideoDuration")+"");
				send_add_audio_content.setVisibility(View.VISIBLE);
				// Only the text after the last "/" is kept, so "a/b/c.amr" becomes the local file
				// name "c.amr".
				String[] temp = audio_resid.split("/");
				audio_name = temp[temp.length - 1];
				Log.e("dahui","audio_resid****************"+audio_resid);
				Log.e("dahui","audio_name****************"+audio_name);
				// Above 60 seconds the time is shown as minutes'seconds", for example 125 as 2'5";
				// exactly 60 is shown as 60".
				if (audio_duration_second > 60) {
					send_add_audio_time.setText(audio_duration_second / 60 + "'" + audio_duration_second % 60 + "\"");
				} else {
					send_add_audio_time.setText(audio_duration_second + "\"");
				}
			} else {
				send_add_audio_content.setVisibility(View.GONE);
			}
			// Only the first video is used; its "LogoPath" image fills the screenshot and its
			// "ResPath" is what iv_play later plays.
			videoJSONArray = json.getJSONArray("Videos");
			if (videoJSONArray.length() > 0) {
				videoPath = videoJSONArray.getJSONObject(0).getString("ResPath");
				fl_video.setVisibility(View.VISIBLE);
				CommonUtil.getInstance().setHttpImage2(this,
						videoJSONArray.getJSONObject(0).getString("LogoPath"), iv_screenshot);
			} else {
				fl_video.setVisibility(View.GONE);
			}
			// The attachment list and its click handler are set only when at least one attachment
			// exists.
			fileJSONArray = json.getJSONArray("Attachments");
			if (fileJSONArray.length() > 0) {
				fileAdapter = new FileAdapter();
				fileAdapter.setData(fileJSONArray);
				lv_info.setAdapter(fileAdapter);
				lv_info.setOnItemClickListener(new ItemClickListener());
				lv_info.setVisibility(View.VISIBLE);
			} else {
				lv_info.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before jsonAdapter in get_data and shares its try block, so a JSONException here also
	 * skips the media sections.
	 */
	private void assignment() throws JSONException {
		// Only a teacher whose identity status value is 2 gets the delete button and the per-class
		// submission list; everyone else sees neither.
		if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher() && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2){
			assignment_del.setVisibility(View.VISIBLE);
			assignment_del.setOnClickListener(this);
			// Appends one entry per class to the three lists without clearing them first; it is
			// reached once per details reply.
			classidJson = json.getJSONArray("SubmitAndUnSubmitCount");
			for (int i = 0; i < classidJson.length(); i++) {
				classJson = classidJson.getJSONObject(i);
				classSList.add(classJson.getString("ClassName"));
				classIDList.add(classJson.getString("ClassID"));
				// Count text is "submitted/all", for example 12 of 40 students shown as "12/40".
				classNumList.add(classJson.getString("SubmitedCount") + "/" + classJson.getString("AllStudentCount"));
			}
			assignment_lin.setVisibility(View.VISIBLE);
			assignment_name.setText("学生答卷");
			assignment_name.setVisibility(View.VISIBLE);
			send_class = (MyListView) findViewById(R.id.send_class);
			send_class.setVisibility(View.VISIBLE);
			classAdapter = new ClassAdapter();
			send_class.setAdapter(classAdapter);
		}
	}

	/**
	 * Stops the shared player and MusicServer but clears only isMyAudio and the submitted-answer
	 * icon; isAudio and the item audio icon are left as they are.
	 */
	private void stopV(){
		isMyAudio = false;
		if(view!=null){
			view.setImageResource(R.drawable.upload_icon_voice_nor_new);
		}
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		stopService(new Intent(this, MusicServer.class));
	}

	/**
	 * Playback is stopped only when the item clip is flagged as playing, before the header views
	 * are dropped and the screen leaves the context list.
	 */
	@Override
	protected void onDestroy() {
		if (isAudio) {
			voice_stop();
		}
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}



	/**
	 * All click targets registered in initView are handled here by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.assignment_xie:
				// Opens SendAssignmentActivity in mode 1 for this item, passing informid as
				// "workid".
				intent =new Intent(this,SendAssignmentActivity.class);
				intent.putExtra("type",1);
				intent.putExtra("workid",informid);
				startActivity(intent);
				break;
			// Stops the submitted clip before leaving, then opens the class details screen with
			// the classid field and this item's id.
			case R.id.assignment_tx:
				stopV();
				intent =new Intent(this,AssignmentClassDetailsActivity.class);
				intent.putExtra("name","同学作业");
				intent.putExtra("classid",classid);
				intent.putExtra("workid",informid);
				startActivity(intent);
				break;
			// Toggles the item clip. Starting first clears the submitted clip's flag and icon;
			// startV resets the shared player itself, so a clip already in it is replaced.
			case R.id.send_add_audio_start:
				if(isAudio){
					voice_stop();
				}else{
					isMyAudio = false;
					if(view!=null){
						view.setImageResource(R.drawable.upload_icon_voice_nor_new);
					}
					// A clip already on disk plays at once; otherwise it is downloaded tagged "1",
					// and OnDownLoadFileFinish then sends message 1, which starts it.
					File audio = new File(OverallSituation.IMAGEPATH+audio_name);
					if(!audio.exists()){
						// The progress dialog stays open until OnDownLoadFileFinish dismisses it.
						LoadProgressDialog.createDialog(assignmentDetailsActivity);
						LoadProgressDialog.customProgressDialog.setCloseable(1);
						LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
						ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid, null, OverallSituation.IMAGEPATH + audio_name, 0, "1");//1音频进行下载
					}else{
						isAudio = true;
						startV(send_add_audio_start,audio_name);
					}
				}
				break;
			// On Wi-Fi the video opens straight away; on any other network a dialog warns about
			// mobile data first.
			case R.id.iv_play:
				if (CommonUtils.isWifi(assignmentDetailsActivity)) {
					gotoPlay(videoPath);
				} else {
					showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", videoPath);
				}
				break;
			// The single-image view opens the preview with the whole selected list, which in this
			// case holds one entry.
			case R.id.details_iamge:
				percentType = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", selected);
				CommonUtils.launchActivity(assignmentDetailsActivity, PhotoPreviewActivity.class, bundle);
				break;
			// This button only opens SchoolDialogSure in mode 3; the delete request itself is sent
			// by returnDel.
			case R.id.assignment_del:
				new SchoolDialogSure(assignmentDetailsActivity, R.style.dialog, 3).show();
				break;
		}
	}
	/**
	 * Switches the given button to its playing icon and plays the named file from
	 * OverallSituation.IMAGEPATH.
	 */
	private void startV(ImageView view1,String resid){
		view1.setImageResource(R.drawable.upload_icon_voice_on_new);
		try {
			// reset, setDataSource, prepare, start is the order the MediaPlayer state machine
			// requires, and prepare blocks until the file is ready. On any failure the trace is
			// printed and the icon stays in its playing state.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + resid);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// MusicServer runs alongside playback; stopV and voice_stop stop it again.
			startService(new Intent(this, MusicServer.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only title is shown, as a centered 17sp custom title; the button labelled to continue plays
	 * file, and the cancel button just closes the dialog.
	 */
	protected void showDialog(String title, String mess, final String file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(assignmentDetailsActivity);
		TextView textView = new TextView(assignmentDetailsActivity);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setPadding(0, 40, 0, 0);
		textView.setTextColor(ContextCompat.getColor(assignmentDetailsActivity, R.color.font_color_black));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		textView.setText(title);
		builder.setCustomTitle(textView)
				.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoPlay(file);
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * 跳转视频播放页面
	 *
	 */
	private void gotoPlay(String path) {
		Intent intent;
		// API 21 (Lollipop) and above use ClassSpaceVideoPlayActivity_2; older devices use
		// ClassSpaceVideoPlayActivityLowerVersion, both given the path as "videoPath".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent = new Intent(assignmentDetailsActivity, ClassSpaceVideoPlayActivity_2.class);
		} else {
			intent = new Intent(assignmentDetailsActivity, ClassSpaceVideoPlayActivityLowerVersion.class);
		}
		intent.putExtra("videoPath", path);
		startActivity(intent);
	}

	/**
	 * Full stop for both clips: clears both flags, resets both button icons, resets the shared
	 * player and stops MusicServer. The player's completion listener also lands here.
	 */
	private void voice_stop() {
		isAudio = false;
		isMyAudio = false;
		send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor_new);
		if(view!=null){
			view.setImageResource(R.drawable.upload_icon_voice_nor_new);
		}
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		stopService(new Intent(this, MusicServer.class));
	}

	/**
	 * Needs residFile and file_resid to be set first, which ItemClickListener does before calling
	 * it.
	 */
	public void updataFile() {
		LoadProgressDialog.createDialog(assignmentDetailsActivity);
		LoadProgressDialog.customProgressDialog.setCloseable(1);
		LoadProgressDialog.customProgressDialog.setTextName("正在加载，请稍后...");
		// The "2" tag makes OnDownLoadFileFinish send message 2, which opens the saved file by
		// file_resid.
		ClientConnImp.getSingleton().NetDownloadWebFile(residFile, null, OverallSituation.FILEPATH + file_resid, 0, "2");
	}

	/**
	 * loading shows the shared progress dialog; loadingFinish dismisses it only if one exists, so
	 * calling it twice is harmless.
	 */
	private void loading() {
		LoadProgressDialog.createDialog(this);
	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/**
	 * Item id from the "informid" extra, 0 when missing; it is sent as "ItemId" in both requests
	 * and passed on as "workid".
	 */
	private int informid = 0;

	/**
	 * Request parameters shared by initData and returnDel; each fills it on the UI thread before
	 * its worker thread reads it.
	 */
	private Map<String, String> map = new HashMap<>();

	/**
	 * Sends the user id, session key, OS "2" and item id to the getHomeworkInfo endpoint; the
	 * reply comes back as message 4.
	 */
	private void initData() {
		informid = getIntent().getIntExtra("informid",0);
		loading();
		map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
		map.put("SessionKey", MarsControl.getSingleton().sessionKey);
		map.put("OS", "2");
		map.put("ItemId", informid + "");
		String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "getHomeworkInfo");
		// The network call runs off the main thread; the URL is built before the thread starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("debug", "getHomeworkInfo" + " map=" + map.keySet());
				Log.e("debug", "getHomeworkInfo" + " url=" + url);
				OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 4);
			}
		}).start();
	}

	/**
	 * Fills the header and text from the reply, then hands off to assignment() and jsonAdapter().
	 */
	private void get_data(final String data) {
		Log.e("dahui", "getTeacherHomeworkDetail==data===" + data);
		// Reached from mHandler on the main thread, so runOnUiThread runs the block at once rather
		// than posting it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonData = new JSONObject(data);
					// A reply with "Result" false only shows the network-timeout toast and leaves
					// every section empty.
					if (jsonData.getBoolean("Result")) {
						json = jsonData.getJSONObject("Data");
						result_item_title.setText(json.getString("Title"));
						result_item_image.setImageDrawable(assignmentDetailsActivity.getResources().getDrawable(CommonUtil.getInstance()
								.getHomeWorkNew(getIntent().getStringExtra("subjectid"))));//作业类型id
						result_item_name.setText(getIntent().getStringExtra("classname"));
						// The deadline line is shown only when "MustSubmit" is true; it reads as
						// already closed when getIsDta finds "ClosingTime" in the past.
						if (json.getBoolean("MustSubmit")) {
							if (getIsDta(json.getString("ClosingTime"))) {
								result_item_ms.setText("已过提交时间。");
							} else {
								result_item_ms.setText("提交时间：" + json.getString("ClosingTime") + "前");
							}
						} else {
							result_item_ms.setVisibility(View.GONE);
						}
						// An empty "Content" hides the text view instead of showing a blank block.
						if (json.getString("Content").equals("")) {
							details_content.setVisibility(View.GONE);
						} else {
							details_content.setText(json.getString("Content"));
							details_content.setVisibility(View.VISIBLE);
						}
						// Must run after json is set above, since both methods read it.
						assignment();
						jsonAdapter();
					} else {
						Toast.makeText(assignmentDetailsActivity, "网络超时！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch so the progress dialog closes on success, on a false
				// "Result" and on a JSONException alike.
				loadingFinish();
			}
		});
	}

	/**
	 * Returns true when the given "yyyy-MM-dd HH:mm" time is earlier than now. Both sides are
	 * reduced to the same pattern, so the year counts and seconds are dropped. For example,
	 * "2026-03-15 18:00" against a current "2026-03-16 09:00" gives true. A string that does not
	 * parse gives false.
	 */
	private boolean getIsDta(String date) {
		boolean flag = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String str = formatter.format(new Date());
		try {
			Date time = formatter.parse(date);
			Date del = formatter.parse(str);
			if (time.getTime() < del.getTime()) {
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Opens an attachment, downloading it first when it is not yet under
	 * OverallSituation.FILEPATH.
	 */
	class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The list position indexes fileJSONArray directly, because FileAdapter was given
				// the same array.
				JSONObject jb = fileJSONArray.getJSONObject(position);
				wifi = CommonUtil.getInstance().getNetWorkStatus(assignmentDetailsActivity);
				residFile = jb.getString("ResPath");
				String[] temp = residFile.split("/");
				file_resid = temp[temp.length - 1];
				System.out.println("file_resid==" + file_resid);
				// A file already saved under its last path segment opens at once, whatever the
				// network state.
				if(new File(OverallSituation.FILEPATH + file_resid).exists()){
					CommonUtil.getInstance().openFilePath(assignmentDetailsActivity, file_resid);
				}else{
					// Status 0 shows a dialog asking to connect, 1 downloads straight away through
					// updataFile, and 2 opens SchoolDialogSure in mode 5; any other status does
					// nothing.
					switch (wifi) {
						case 0:
							OverallSituation.dialogSure = new DialogSure(assignmentDetailsActivity, R.style.dialog, "请连接网络。", 41);
							OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
							OverallSituation.dialogSure.show();
							break;
						case 1:
							updataFile();
							break;
						case 2:
							SchoolDialogSure dialogSure = new SchoolDialogSure(assignmentDetailsActivity, R.style.dialog, 5);
							dialogSure.setCanceledOnTouchOutside(false);
							dialogSure.show();
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Attachment rows backed by the array passed to setData, which has to be called before the
	 * list asks for getCount.
	 */
	public class FileAdapter extends BaseAdapter {
		JSONArray jsonArray;

		public void setData(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
		}

		@Override
		public int getCount() {
			// getItem returns null and getItemId 0 for every row; clicks use the position instead.
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The usual view-holder reuse: the row layout is inflated once and its child views are
			// cached in the tag.
			HolderF holder;
			if (convertView == null) {
				holder = new HolderF();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.evaluation_details_file, null);
				holder.details_image = (ImageView) convertView.findViewById(R.id.details_image);
				holder.details_name = (TextView) convertView.findViewById(R.id.details_name);
				holder.details_size = (TextView) convertView.findViewById(R.id.details_size);
				convertView.setTag(holder);
			} else {
				holder = (HolderF) convertView.getTag();
			}
			try {
				JSONObject jb = jsonArray.getJSONObject(position);
				holder.details_image.setImageDrawable(getResources().getDrawable(BitmapUtil.getInstance().attachIcon(jb.getString("ResPath"))));
				holder.details_name.setText(jb.getString("FileName"));
				// FileSize is in bytes and is shown with two decimals in K below 1024 K, otherwise
				// in M. For example 512000 gives 500.00K and 2621440 gives 2560 K, which becomes
				// 2.50M.
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数
				long fsize = jb.getLong("FileSize");
				double filesize = fsize;
				filesize = filesize / 1024;
				String size = "";
				if (filesize < 1024) {
					size = df.format(filesize) + "K";
				} else {
					filesize = filesize / 1024;
					size = df.format(filesize) + "M";
				}
				holder.details_size.setText(size);
			} catch (JSONException e) {
				Log.e("dahui", "JSONException=====");
				e.printStackTrace();
			}
			return convertView;
		}
	}

	class HolderF {
		private ImageView details_image;
		private TextView details_name, details_size;
	}

	/**
	 * Grid of item images taken from imageArrayList; jsonAdapter fills it and selected in the same
	 * loop, so a grid position matches the same index in selected.
	 */
	public class GridviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder1 holder;
			if (convertView == null) {
				holder = new Holder1();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder1) convertView.getTag();
			}
			CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, imageArrayList.get(position), holder.members_item_face);
			// The delete badge of the shared album layout is hidden because the images are
			// read-only here.
			holder.members_item_delete.setVisibility(View.GONE);
			// Opens the preview on the whole selected list in mode 1, starting at the tapped
			// position.
			holder.members_item_face.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					percentType = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected);
					bundle.putInt("type", 1);
					bundle.putInt("position", position);
					CommonUtils.launchActivity(AssignmentDetailsActivity.this, PhotoPreviewActivity.class, bundle);
				}
			});
			return convertView;
		}
	}

	class Holder1 {
		private ImageView members_item_face, members_item_delete;
	}

	/**
	 * Same grid for the submitted answer, backed by imageArrayList_my and previewing selected_my.
	 */
	public class MyGridviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageArrayList_my.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderMy holder;
			if (convertView == null) {
				holder = new HolderMy();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (HolderMy) convertView.getTag();
			}
			CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, imageArrayList_my.get(position), holder.members_item_face);
			holder.members_item_delete.setVisibility(View.GONE);
			holder.members_item_face.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					percentType = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected_my);
					bundle.putInt("type", 1);
					bundle.putInt("position", position);
					CommonUtils.launchActivity(AssignmentDetailsActivity.this, PhotoPreviewActivity.class, bundle);
				}
			});
			return convertView;
		}
	}

	class HolderMy {
		private ImageView members_item_face, members_item_delete;
	}

	/**
	 * Single row (getCount is fixed at 1) that shows the submission held in jsonCommit, with the
	 * logged-in user's face and name.
	 */
	public class ZuoYeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZuoYeHolder holder;
			if (convertView == null) {
				holder = new ZuoYeHolder();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.assignment_my_commit, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.complement = (TextView) convertView.findViewById(R.id.complement);
				holder.details_content = (TextView) convertView.findViewById(R.id.details_content);
				holder.face = (ImageView) convertView.findViewById(R.id.face);
				holder.fl_video = (RelativeLayout) convertView.findViewById(R.id.fl_video);
				holder.send_add_audio_content = (RelativeLayout) convertView.findViewById(R.id.send_add_audio_content);
				holder.iv_screenshot = (ImageView) convertView.findViewById(R.id.iv_screenshot);
				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.details_iamge = (ImageView) convertView.findViewById(R.id.details_iamge);
				holder.send_add_audio_start = (ImageView) convertView.findViewById(R.id.send_add_audio_start);
				holder.send_add_audio_time = (TextView) convertView.findViewById(R.id.send_add_audio_time);
				holder.details_gridview = (MyGridView) convertView.findViewById(R.id.details_gridview);
				convertView.setTag(holder);
			}else{
				holder = (ZuoYeHolder) convertView.getTag();
			}
			// Face and name always come from the logged-in user, not from jsonCommit.
			holder.face.setImageBitmap(CommonUtil.getInstance().getFace(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace()));
			holder.name.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
			try {
				holder.date.setText(jsonCommit.getString("scommit_time"));
				// A "status" of 2 makes the complement label visible.
				if (jsonCommit.getInt("status") == 2) {
					holder.complement.setVisibility(View.VISIBLE);
				}
				holder.details_content.setText(jsonCommit.getString("scontent"));
				// Only the first submitted video is used; its "img" fills the screenshot, and
				// tapping play follows the same Wi-Fi check as the item video.
				JSONArray svideo = jsonCommit.getJSONArray("svideo");
				if (svideo.length() > 0) {
					final String vp = svideo.getJSONObject(0).getString("resid");
					holder.fl_video.setVisibility(View.VISIBLE);
					CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, svideo.getJSONObject(0).getString("img"), holder.iv_screenshot);
					holder.iv_play.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (CommonUtils.isWifi(assignmentDetailsActivity)) {
								gotoPlay(vp);
							} else {
								showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", vp);
							}
						}
					});
				} else {
					holder.details_iamge.setVisibility(View.GONE);
					holder.details_gridview.setVisibility(View.GONE);
				}
				JSONArray saudio = jsonCommit.getJSONArray("saudio");
				// The submitted clip's path, length and file name go into activity fields, so the
				// click handler reads whatever the latest bind stored.
				if (saudio.length() > 0) {
					final ZuoYeHolder finalHolder1 = holder;
					audio_resid_my = saudio.getJSONObject(0).getString("resid");
					audio_duration_second_my = Integer.parseInt(saudio.getJSONObject(0).getString("time"));
					if (audio_duration_second_my > 60) {
						holder.send_add_audio_time.setText(audio_duration_second_my / 60 + "'" + audio_duration_second_my % 60 + "\"");
					} else {
						holder.send_add_audio_time.setText(audio_duration_second_my + "\"");
					}
					String[] temp = audio_resid_my.split("/");
					audio_name_my = temp[temp.length - 1];
					holder.send_add_audio_start.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles the submitted clip; starting first clears isAudio and the
							// item button's icon, and records this button in view so stops and
							// message 3 can reach it.
							if(isMyAudio){
								stopV();
							}else{
								isAudio = false;
								send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor_new);
								view = finalHolder1.send_add_audio_start;
								File audio = new File(OverallSituation.IMAGEPATH+ audio_name_my);
								if(!audio.exists()){
									LoadProgressDialog.createDialog(assignmentDetailsActivity);
									LoadProgressDialog.customProgressDialog.setCloseable(1);
									LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
									// Downloads tagged "3" make OnDownLoadFileFinish send message
									// 3, which plays audio_name_my into view.
									ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid_my, null, OverallSituation.IMAGEPATH + audio_name_my, 0, "3");
								}else{
									isMyAudio = true;
									startV(finalHolder1.send_add_audio_start,audio_name_my);
								}
							}
						}
					});
					holder.send_add_audio_content.setVisibility(View.VISIBLE);
				} else {
					holder.send_add_audio_content.setVisibility(View.GONE);
				}
				JSONArray simages = jsonCommit.getJSONArray("simages");

				// Thumbnails come from "thumb" while the preview gets the full "image" path; 0
				// images hide both views, 1 uses the single view and more use the grid.
				switch (simages.length()) {
					case 0:
						holder.details_gridview.setVisibility(View.GONE);
						holder.details_iamge.setVisibility(View.GONE);
						break;
					case 1: {
						// Cleared before refilling so a rebind does not add the same images to the
						// preview list twice.
						selected_my.clear();
						CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, simages.getJSONObject(0).getString("thumb"), holder.details_iamge);
						PhotoModel p = new PhotoModel();
						p.setOriginalPath(simages.getJSONObject(0).getString("image"));
						selected_my.add(p);
						holder.details_iamge.setVisibility(View.VISIBLE);
						holder.details_iamge.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("photos", selected_my);
								CommonUtils.launchActivity(assignmentDetailsActivity, PhotoPreviewActivity.class, bundle);
							}
						});
						holder.details_gridview.setVisibility(View.GONE);
						break;
					}
					default: {
						selected_my.clear();
						imageArrayList_my.clear();
						holder.details_gridview.setVisibility(View.VISIBLE);
						holder.details_iamge.setVisibility(View.GONE);
						for (int i = 0; i < simages.length(); i++) {
							JSONObject imageJson = simages.getJSONObject(i);
							String imageStr = imageJson.getString("thumb");
							// Entries whose "thumb" is already listed are skipped in both lists,
							// which keeps grid positions and preview positions aligned.
							if (!imageArrayList_my.contains(imageStr)) {
								imageArrayList_my.add(imageStr);
								PhotoModel p1 = new PhotoModel();
								p1.setOriginalPath(imageJson.getString("image"));
								selected_my.add(p1);
							}
						}
						MyGridviewAdapter gridviewAdapter_my = new MyGridviewAdapter();
						holder.details_gridview.setAdapter(gridviewAdapter_my);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	class ZuoYeHolder {
		private TextView name, date, complement, details_content;
		private ImageView face,iv_play,iv_screenshot,details_iamge,send_add_audio_start;
		private RelativeLayout fl_video,send_add_audio_content;
		private TextView send_add_audio_time;
		private MyGridView details_gridview;
	}

	/**
	 * One row per class from assignment(), showing the class name and its "submitted/all" count.
	 */
	public class ClassAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classSList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ClassHolder holder;
			if (convertView == null) {
				holder = new ClassHolder();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.send_school_notice_group_item, null);
				holder.group_item_name = (TextView) convertView.findViewById(R.id.group_item_name);
				holder.group_item_num = (TextView) convertView.findViewById(R.id.group_item_num);
				holder.group_item_face = (ImageView) convertView.findViewById(R.id.group_item_face);
				holder.group_item_layout = (RelativeLayout) convertView.findViewById(R.id.group_item_layout);
				// The face image of the shared group layout is hidden because these rows are
				// classes.
				holder.group_item_face.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ClassHolder) convertView.getTag();
			}
			holder.group_item_name.setText(classSList.get(position));
			holder.group_item_num.setText(classNumList.get(position));
			// Stops the submitted clip, then opens the class details screen with that class's
			// name, id and this item's id.
			holder.group_item_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					stopV();
					Intent intent = new Intent(assignmentDetailsActivity, AssignmentClassDetailsActivity.class);
					intent.putExtra("name", classSList.get(position));
					// ClassID is stored as a string, and parseInt throws NumberFormatException for
					// a non-numeric value.
					intent.putExtra("classid", Integer.parseInt(classIDList.get(position)));
					intent.putExtra("workid", informid);
					assignmentDetailsActivity.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	class ClassHolder {
		private TextView group_item_name, group_item_num;
		private ImageView group_item_face;
		private RelativeLayout group_item_layout;
	}


	/**
	 * Download completion callback: closes the progress dialog and turns its string into a handler
	 * message code.
	 */
	public void OnDownLoadFileFinish(String resid) {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
		// The codes handled are 1, 2 and 3, matching the last argument this class passes to
		// NetDownloadWebFile; a non-numeric string throws NumberFormatException, and any other
		// number matches no case. sendToTarget queues the message on mHandler, so the work runs on
		// the main thread.
		mHandler.obtainMessage(Integer.parseInt(resid)).sendToTarget();
	}

	/**
	 * Sends the deleteHomework request for this item; the reply comes back as message 5 and is
	 * handled by get_del.
	 */
	public void returnDel() {
		// The shared map still holds the details-request entries, so it is cleared and rebuilt
		// with the same keys.
		map.clear();
		map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
		map.put("SessionKey", MarsControl.getSingleton().sessionKey);
		map.put("OS", "2");
		map.put("ItemId", informid + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "deleteHomework");
				Log.e("dahui", "deleteHomework==url===" + url);
				OkhttpRequest.getInstance().postInit(url, mHandler, map, 5, 5);
			}
		}).start();
	}

	/**
	 * Handles the delete reply on the UI thread: on success it tells the list screen through
	 * setDelData and closes; otherwise the screen stays open.
	 */
	private void get_del(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Overwrites json, which still held the item details, with the delete reply.
					json = new JSONObject(data);
					if (json.getBoolean("Result")) {
						Toast.makeText(assignmentDetailsActivity, "删除成功", Toast.LENGTH_SHORT).show();
						// Reached through the static AssignmentActivity.assignmentActivity; an
						// exception thrown here falls into the catch below, so the screen stays
						// open.
						AssignmentActivity.assignmentActivity.setDelData();
						finish();
					} else {
						Toast.makeText(assignmentDetailsActivity, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(assignmentDetailsActivity, "网络超时！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
