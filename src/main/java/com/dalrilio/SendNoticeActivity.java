/*
 * Lets a user compose a school notice or homework and send it to a chosen group, several classes
 * or picked members, with optional text, one image and one voice clip. initView builds the group
 * selectors from the Category passed in the intent: class items become checkboxes that allow
 * several choices, and other items become radio buttons that allow one. The touch listener records
 * voice by press-and-hold, and noticeBitmap saves a thumbnail plus, when needed, a larger copy of
 * the image. MyClickListener checks the shared state (groupId, classIds, userIds, paths/path,
 * voice_path, time) and calls the network send method that matches the channel type. The static
 * sendNoticeActivity field is set in onCreate and cleared in onDestroy; imageBitmap, captureImage,
 * returnBitmap and sendSuccess are public and are not called within this class.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.Bimp;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.util.ArrayList;


@SuppressLint({ "InlinedApi", "ClickableViewAccessibility" })
public class SendNoticeActivity extends BaseActivity {
	// Scratch handle, reassigned each time a file is deleted; it holds no lasting state.
	private File file;
	private RadioGroup send_notice_radio;
	private EditText send_notice_content;
	private Button send_notice_image, send_notice_photo;
	private LinearLayout send_notice_imageplay, classroom_box;
	private RelativeLayout dialog_m, main_header, notice_username, voice_layout;
	private ImageView dialog_imageView, send_notice_enclosure, enclosure_del,
			voice_del, send_notice_voice;
	private Chronometer dialog_chronometer;
	private ExtAudioRecorder recorder;
	private TextView notice_username_text, notice_choice_username,
			notice_username_change, notice_content_voice_second;
	private ImageView main_header_back,notice_content_voice;
	private TextView main_header_name;
	public TextView notice_submit;
	// Also serves as the Context for every toast, so it must be set before any listener can fire.
	public static SendNoticeActivity sendNoticeActivity = null;
	private MyClickListener myClickListener;
	private RadioGroup msg_category;
	// Comes from the "group_user" extra; view ids equal indexes into its mCategoryItem list.
	private Category category = null;
	String content;
	private ScrollView scrollView;

	private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = null;
	// Index into category.mCategoryItem of the selected group, or -1 when none is selected; it
	// works as an index because each selector view's id is its loop index.
	private int groupId = -1;
	// Members picked in GroupMembersActivity. Any change of group selection clears them, and an
	// empty list means the whole group receives the notice.
	private ArrayList<Long> userIds = new ArrayList<Long>();
	private ArrayList<String> userNames = new ArrayList<String>();
	// Set to 1 for homework and 2 for notice by msg_category; it starts as a notice.
	private int informtype = 2;
	// Holds every class checkbox built in initView; it is scanned to find the last checked one.
	private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	// Classid strings of the checked class checkboxes; two or more trigger the multi-class send
	// and hide the member picker.
	private ArrayList<String> classIds = new ArrayList<String>();
	private AudioManager audio;

	// One player reused for each playback of the recorded clip; voice_stop and the toggle reset it
	// before reuse.
	MediaPlayer mMediaPlayer = new MediaPlayer();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login, the app is cleared and no views are built; only the audio manager below
		// is still fetched.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(SendNoticeActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.send_notice);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.font_color_white));
			OverallSituation.albumPosition = true;
			// Created before initView and initVoice, because both register it on views.
			myClickListener = new MyClickListener();
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("发"
					+ getResources().getString(R.string.notice));

			// Read before initView, which loops over its items and needs it to be non-null.
			category = (Category) getIntent().getSerializableExtra("group_user");

			main_header_back.setOnClickListener(myClickListener);
			// Set before the listeners are wired, since their toasts use it as the context.
			sendNoticeActivity = this;
			initView();
			initVoice();

			scrollView = (ScrollView) findViewById(R.id.notice_scroll);
			scrollView.smoothScrollTo(0, 20);
			// Shares touchListener with the voice button; touches here hide the attachment panel
			// and are consumed only while a recording begun on the voice button is held.
			scrollView.setOnTouchListener(touchListener);
		}
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		super.onCreate(savedInstanceState);
	}

	// Records briefly to a fixed path, stops and deletes that file, then looks up the recording
	// overlay and the clip-playback views.
	private void initVoice() {
		String voice_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/fenvavio/music/renlelin.wav";
		recorder = ExtAudioRecorder.getInstanse(false);
		recorder.recordChat(voice_path);
		recorder.stopRecord();
		file = new File(voice_path);
		file.delete();
		dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
		dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
		dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);
		voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
		voice_layout.setOnClickListener(myClickListener);
		notice_content_voice_second = (TextView) findViewById(R.id.notice_content_voice_second);
		notice_content_voice = (ImageView) findViewById(R.id.notice_content_voice);
	}

	// Hides the recording overlay and stops the chronometer, the microphone animation and the
	// recorder. It leaves the file and voice_path alone, so each caller decides whether to keep or
	// delete the clip.
	private void voiceStop() {
		dialog_m.setVisibility(View.GONE);
		dialog_chronometer.stop();
		animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
		animationDrawable.stop();
		recorder.stopRecord();
	}

	// Runs when the first read from the recorder yields no data. Clearing jurisdiction makes the
	// later ACTION_UP skip its work, and emptying voice_path keeps submit from treating the clip
	// as content.
	public void stopAudio() {
		jurisdiction = false;
		time = 0;
		voiceStop();
		send_notice_voice.setImageResource(R.drawable.rec_link);
		file = new File(voice_path);
		file.delete();
		voice_path = "";
		Toast.makeText(sendNoticeActivity, "录音权限没有开启。", Toast.LENGTH_SHORT)
				.show();
	}

	// Looks up the form views, wires their listeners and builds the group selectors from category.
	private void initView() {
		send_notice_content = (EditText) findViewById(R.id.send_notice_content);
		send_notice_content.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				send_notice_imageplay.setVisibility(View.GONE);
				// Returning false lets the EditText still handle the touch for focus and the
				// cursor.
				return false;
			}
		});
		send_notice_enclosure = (ImageView) findViewById(R.id.send_notice_enclosure);
		send_notice_radio = (RadioGroup) findViewById(R.id.send_notice_radio);

		send_notice_imageplay = (LinearLayout) findViewById(R.id.send_notice_imageplay);
		send_notice_image = (Button) findViewById(R.id.send_notice_image);
		send_notice_photo = (Button) findViewById(R.id.send_notice_photo);

		notice_username = (RelativeLayout) findViewById(R.id.notice_username);
		classroom_box = (LinearLayout) findViewById(R.id.send_notice_cheak);
		notice_username_text = (TextView) findViewById(R.id.notice_username_text);
		msg_category = (RadioGroup) findViewById(R.id.msg_category);
		notice_submit = (TextView) findViewById(R.id.notice_submit);
		notice_username_change = (TextView) findViewById(R.id.notice_username_change);
		notice_choice_username = (TextView) findViewById(R.id.notice_choice_username);
		enclosure_del = (ImageView) findViewById(R.id.enclosure_del);
		enclosure_del.setOnClickListener(myClickListener);

		voice_del = (ImageView) findViewById(R.id.voice_del);
		voice_del.setOnClickListener(myClickListener);

		send_notice_voice = (ImageView) findViewById(R.id.send_notice_voice);
		send_notice_voice.setOnTouchListener(touchListener);

		send_context_num = (TextView) findViewById(R.id.send_context_num);


		send_notice_enclosure.setOnClickListener(myClickListener);
		send_notice_image.setOnClickListener(myClickListener);
		send_notice_photo.setOnClickListener(myClickListener);
		notice_username_change.setOnClickListener(myClickListener);
		notice_submit.setOnClickListener(myClickListener);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Index 0 is skipped. Each later item becomes a checkbox when channel_type is 1, otherwise
		// a radio button, and its id is set to i. For example, a type-2 item at index 3 becomes
		// radio id 3, and checking it sets groupId to 3.
		for (int i = 1; i < category.mCategoryItem.size(); i++) {
			final ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = category.mCategoryItem
					.get(i);
			if (schoolChannelInfo.channel_type == 1) {
				final CheckBox checkBox = new CheckBox(this);
				checkBox.setLayoutParams(params);
				checkBox.setId(i);
				String class_name = schoolChannelInfo.schoolname
						+ schoolChannelInfo.classname;
				checkBox.setText(class_name);
				checkBox.setTextColor(Color.BLACK);
				checkBox.setTextSize(15);
				checkBox.setPadding(8, 8, 8, 8);
				checkBox.setButtonDrawable(R.drawable.check_button);
				// Clears picked members and the radio choice, then toggles this class in classIds.
				// clearCheck fires the radio listener at once with -1, which sets groupId to -1,
				// so groupId must be assigned after that call or it would be overwritten.
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userIds.clear();
						userNames.clear();
						send_notice_radio.clearCheck();
						groupId = checkBox.getId();
						chack = true;
						// Already present means this click unchecked the box. groupId then falls
						// back to the last box still checked, or -1 when none is left.
						if (classIds.contains("" + schoolChannelInfo.classid)) {
							classIds.remove("" + schoolChannelInfo.classid);
							for (CheckBox box : checkBoxs) {
								if (box.isChecked()) {
									groupId = box.getId();
								}
							}
							// With fewer than two classes left, the member picker applies again,
							// since members are picked for one group only.
							if (classIds.size() < 2) {
								notice_username.setVisibility(View.VISIBLE);
							}
							if (classIds.size() == 0) {
								groupId = -1;
							}
						} else {
							classIds.add("" + schoolChannelInfo.classid);
							if (classIds.size() > 1) {
								notice_username.setVisibility(View.GONE);
							}
						}

					}
				});
				checkBoxs.add(checkBox);
				classroom_box.addView(checkBox);
			} else {
				RadioButton button = new RadioButton(this);
				button.setLayoutParams(params);
				button.setId(i);
				String class_name = schoolChannelInfo.schoolname
						+ schoolChannelInfo.classname;
				button.setText(class_name);
				button.setTextColor(Color.BLACK);
				button.setTextSize(15);
				button.setPadding(8, 8, 8, 8);
				button.setButtonDrawable(R.drawable.radio_button);

				send_notice_radio.addView(button);
			}
		}

		// Any change resets picked members and the member label and copies checkedId into groupId
		// (-1 after clearCheck). When class checkboxes were last used and a real button is
		// checked, all checkboxes are cleared so the two kinds of selection never mix.
		send_notice_radio
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						userIds.clear();
						userNames.clear();
						notice_username_text.setText(R.string.send_notice2);
						notice_choice_username.setVisibility(View.GONE);
						notice_choice_username.setText("");
						groupId = checkedId;
						if (chack == true && checkedId != -1) {
							for (CheckBox checkBox : checkBoxs) {
								// setChecked does not fire the checkbox click listener, so
								// classIds is emptied separately below.
								checkBox.setChecked(false);
							}
							classIds.clear();
							chack = false;
							notice_username.setVisibility(View.VISIBLE);
						}
					}
				});

		msg_category
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ids other than these two leave informtype unchanged.
						switch (checkedId) {
						case R.id.send_homework:
							informtype = 1;
							break;
						case R.id.send_notice:
							informtype = 2;
							break;
						}
					}
				});

		send_notice_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recounts the full text on every change and warns from 200 characters up. For
				// example, 200 characters show "200/200" plus the toast. This listener does not
				// cut the text.
				int num = send_notice_content.getText().toString().length();
				if (num > 199) {
					Toast.makeText(sendNoticeActivity, "字数超过输入限制。",
							Toast.LENGTH_SHORT).show();
				}
				send_context_num.setText(num + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// Start y of the press, used to measure the upward slide that cancels a recording.
	private float y = 0.0f;
	// Drives recording: a touch on the voice button sets scrollViewTouch, which stays true until
	// ACTION_UP. While it is true, events are consumed so the scroll view does not scroll under
	// the finger.
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.send_notice_voice) {
				scrollViewTouch = true;
			} else {
				send_notice_imageplay.setVisibility(View.GONE);
			}
			if (scrollViewTouch) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Without mounted external storage nothing is recorded and no flags change.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// getPhotoFileName gives each recording its own file name.
						voice_path = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/fenvavio/music/"
								+ BitmapUtil.getInstance().getPhotoFileName(
										".wav");
						recorder = ExtAudioRecorder.getInstanse(false);
						recorder.recordChat(voice_path);
						// A single 1024-byte read probes whether audio data arrives; fewer than
						// one byte is treated as recording being unavailable.
						byte[] aymVoice = new byte[1024];
						int readSize = recorder.audioRecorder.read(aymVoice, 0,
								aymVoice.length);
						if (readSize < 1) {
							stopAudio();
						} else {
							// jurisdiction marks a live recording. time holds the start in
							// milliseconds until ACTION_UP turns it into a duration in seconds.
							y = event.getY();
							jurisdiction = true;
							time = System.currentTimeMillis();
							dialog_m.setVisibility(View.VISIBLE);
							dialog_chronometer.setBase(SystemClock
									.elapsedRealtime());
							dialog_chronometer.start();
							dialog_imageView
									.setImageResource(R.drawable.microphone_s);
							animationDrawable = (AnimationDrawable) dialog_imageView
									.getDrawable();
							animationDrawable.start();
							send_notice_voice
									.setImageResource(R.drawable.rec_active);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					scrollViewTouch = false;
					// Allows one rebase of y during the next gesture.
					view_size = true;
					if (jurisdiction) {
						// The integer division happens before Math.round, so 1999 ms gives 1 and
						// anything under 1000 ms gives 0, which discards the clip.
						time = Math.round((System.currentTimeMillis() - time) / 1000);
						voiceStop();
						send_notice_voice.setImageResource(R.drawable.rec_boico);
						if (time < 1) {
							send_notice_voice
									.setImageResource(R.drawable.rec_link);
							Toast.makeText(sendNoticeActivity, "语音长度少于1秒，请重新录音。",
									Toast.LENGTH_SHORT).show();
							file = new File(voice_path);
							file.delete();
							voice_path = "";
							time = 0;
						} else {
							// A kept clip replaces the record button with the playback row,
							// showing a label such as 5".
							voice_layout.setVisibility(View.VISIBLE);
							send_notice_voice.setVisibility(View.GONE);
							notice_content_voice_second.setText(time + "\"");
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Rebases y once per gesture on the first move below 400 px. Example: press at
					// 500, first move at 498 sets y to 498, and a later move to 390 differs by
					// 108, which is over 100, so the clip is cancelled.
					if (view_size && event.getY() > 400) {
						view_size = false;
						y = event.getY();
					}
					// sliding up far enough cancels and discards the recording
					if ((y - event.getY()) > 100) {
						// Clearing jurisdiction stops ACTION_UP from keeping or timing the
						// cancelled clip.
						jurisdiction = false;
						voiceStop();
						time = 0;
						send_notice_voice.setImageResource(R.drawable.rec_link);
						file = new File(voice_path);
						file.delete();
						voice_path = "";
					}
					break;
				}
			}

			return scrollViewTouch;
		}
	};
	// view_size allows the single y rebase in ACTION_MOVE.
	private boolean scrollViewTouch = false, view_size = true;

	// Start time in milliseconds while recording, then the duration in seconds, or 0 when there is
	// no clip; it is sent as the voice length.
	private long time = 0;
	// True only while a recording is live and not cancelled; it gates the work done on ACTION_UP.
	private boolean jurisdiction = true;
	// Set when a class checkbox is clicked; it tells the radio listener to clear the checkboxes on
	// the next real radio choice.
	private boolean chack = false;
	// Empty when there is no clip; a non-empty path counts as content when submitting.
	private String voice_path = "";
	public TextView send_context_num;
	private AnimationDrawable animationDrawable;
	// True while the recorded clip is playing.
	private boolean voice_paly = false;

	// One handler for the back button, the image attachment, the member picker, submit and the
	// voice clip row.
	private class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.main_header_back:
				// Releases the large bitmap's pixels before leaving.
				if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				finish();
				break;
			case R.id.enclosure_del:
				enclosure_del.setVisibility(View.GONE);
				send_notice_enclosure.setImageResource(R.drawable.add_link);
				// Deletes both saved image files (paths is the large copy, path the thumbnail) and
				// empties both, so submit sends no attachment.
				file = new File(paths);
				file.delete();
				file = new File(path);
				file.delete();
				paths = "";
				path = "";
				break;
			case R.id.notice_username_change:
				if (groupId == -1) {
					Toast.makeText(SendNoticeActivity.this, "请先选择要发送的群。", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// A checked class box overrides groupId with the last checked box, so the member
				// list comes from a class.
				for (CheckBox checkBox : checkBoxs) {
					if (checkBox.isChecked()) {
						groupId = checkBox.getId();
					}
				}
				schoolChannelInfo = category.mCategoryItem.get(groupId);
				intent = new Intent(SendNoticeActivity.this,
						GroupMembersActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("group_user", schoolChannelInfo);
				bundle.putSerializable("groupUserId", userIds);
				bundle.putSerializable("groupUserName", userNames);
				bundle.putInt("sign", 1);
				intent.putExtras(bundle);
				// Passes the current picks so they appear preselected; the answer arrives in
				// onActivityResult under request code 5.
				startActivityForResult(intent, 5);
				break;
			case R.id.notice_submit:
				if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}

				content = send_notice_content.getText().toString();
				String attachment = "";
				if (!paths.equals("")) {
					// Format is "large*thumbnail", for example "a.png*mina.png". When no downscale
					// was needed, both parts name the same file.
					attachment = paths + "*" + path;
				}
				// With picked members, user_id holds their ids, num their count and value is
				// false; otherwise null, 0 and true mean the whole group.
				long[] user_id = null;
				boolean value = true;
				int num = 0;
				if (userIds.size() > 0) {
					user_id = new long[userIds.size()];
					for (int i = 0; i < userIds.size(); i++) {
						user_id[i] = userIds.get(i);
					}
					num = user_id.length;
					value = false;
				}
				// Checks run in order: group, message type, content, then network. The first
				// failure shows its toast and stops the send.
				if (groupId == -1 && classIds.size() == 0) {
					Toast.makeText(SendNoticeActivity.this, "请先选择要发送的群。", Toast.LENGTH_SHORT)
							.show();
				} else if (informtype == 0) {
					Toast.makeText(SendNoticeActivity.this, "请先选择要发送的消息类型。",
							Toast.LENGTH_SHORT).show();
				} else if (content.equals("") && attachment.equals("")
						&& voice_path.equals("")) {
					Toast.makeText(SendNoticeActivity.this, "请先填写内容或附件。", Toast.LENGTH_SHORT)
							.show();
				} else if (Control.getSingleton().isNetworkAvailable(
						sendNoticeActivity)) {
					// Disabled to block repeated sends; this class does not enable it again.
					notice_submit.setEnabled(false);
					schoolChannelInfo = category.mCategoryItem.get(groupId);
					if (classIds.size() > 1) {
						// Joins the classids with a trailing comma, so "12" and "15" become
						// "12,15,". School and grade come from the groupId item, and picked
						// members are not sent.
						StringBuffer classId = new StringBuffer();
						for (int i = 0; i < classIds.size(); i++) {
							classId.append(classIds.get(i) + ",");
						}
						Control.getSingleton().lnet
								.NConnSendSchoolInformToClasses(
										Control.getSingleton().m_handle,
										informtype,
										schoolChannelInfo.schoolid,
										schoolChannelInfo.grade,
										classId.toString(),
										content,
										attachment,voice_path,(int)time,
										null);
					} else {
						// Class channels (1) send the first classid as an int. Types 2 and 5 send
						// grade and class as 0, and types 3 and 4 send the grade with class 0. Any
						// other type sends nothing, yet the sending toast still shows.
						int channel_type = (int) schoolChannelInfo.channel_type;
						switch (channel_type) {
						case 1:
							Control.getSingleton().lnet
									.NConnSendSchoolInform(
											Control.getSingleton().m_handle,
											informtype,
											channel_type,
											schoolChannelInfo.schoolid,
											schoolChannelInfo.grade,
											Integer.parseInt(classIds.get(0)),
											content,
											attachment,voice_path,(int)time,
											user_id, num, value, null);
							break;
						case 2:
						case 5:
							Control.getSingleton().lnet
									.NConnSendSchoolInform(
											Control.getSingleton().m_handle,
											informtype,
											channel_type,
											schoolChannelInfo.schoolid,
											0,
											0,
											content,
											attachment,voice_path,(int)time,
											user_id, num, value, null);
							break;
						case 3:
						case 4:
							Control.getSingleton().lnet
									.NConnSendSchoolInform(
											Control.getSingleton().m_handle,
											informtype,
											channel_type,
											schoolChannelInfo.schoolid,
											schoolChannelInfo.grade,
											0,
											content,
											attachment,voice_path,(int)time,
											user_id, num, value, null);
							break;
						}
					}

					Toast.makeText(sendNoticeActivity, "正在发送，请稍后。。。",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(sendNoticeActivity, "当前没有可用网络！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.send_notice_enclosure:
				// Opens the camera/album panel and frees any earlier large bitmap.
				send_notice_imageplay.setVisibility(View.VISIBLE);
				if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				break;
			case R.id.send_notice_image:
				intent = new Intent(sendNoticeActivity, CameraActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			case R.id.send_notice_photo:
				OverallSituation.AlbumShowVideo = false;
				// Uses request code 110, which onActivityResult here has no case for.
				CommonUtils.launchActivityForResult(sendNoticeActivity,
						PhotoSelectorActivity.class, 110, 2);
				break;
			case R.id.voice_del:
				// Deletes the clip file, restores the record button and stops any playback.
				file = new File(voice_path);
				file.delete();
				send_notice_voice.setImageResource(R.drawable.rec_link);
				voice_layout.setVisibility(View.GONE);
				send_notice_voice.setVisibility(View.VISIBLE);
				voice_path = "";
				time = 0;
				voice_stop();
				break;
			case R.id.voice_layout:
				// Toggles playback of voice_path; the animated icon runs while it plays.
				if (voice_paly) {
					voice_stop();
				} else {
					voice_paly = true;
					notice_content_voice.setImageResource(R.drawable.boico_rec_bnt);
					animationDrawable = (AnimationDrawable) notice_content_voice
							.getDrawable();
					animationDrawable.start();
					try {
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(voice_path);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Registered on every click, so completion resets the icon and the player
				// whichever branch ran.
				mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						voice_stop();
					}
				});
				break;
			default:
				break;
			}
		}
	}

	// The drawable is cast only while playing, when it was set to the animated icon. Stop then
	// reset returns the player to its idle state for the next setDataSource.
	private void voice_stop() {
		if (voice_paly) {
			animationDrawable = (AnimationDrawable) notice_content_voice.getDrawable();
			animationDrawable.stop();
		}
		voice_paly = false;
		notice_content_voice.setImageResource(R.drawable.rec_boico);
		mMediaPlayer.stop();
		mMediaPlayer.reset();
	}

	// Clears schoolInform_list, waits 500 ms on the calling thread, and shows the issued marker on
	// the second view of friendActivity.msgViews before closing.
	public void sendSuccess() {
		try {
			Toast.makeText(sendNoticeActivity, "发送成功!", Toast.LENGTH_SHORT)
					.show();
			Control.getSingleton().schoolInform_list.clear();
			Thread.sleep(500);
			ImageView img = OverallSituation.friendActivity.msgViews.get(1);
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.has_been_issued);
			finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// paths is the large copy and path the thumbnail; both are empty when no image is attached.
	private String paths = "", path = "";
	private Bitmap bitMap = null, bitMaxMap = null;
	private int height, width;
	// Downscale divisor for the current image; 1 means the thumbnail is already full size.
	private int size = 1;

	public void returnBitmap() {
		// Attaches the image chosen through Bimp.selectBitmap.
		noticeBitmap(Bimp.selectBitmap.imagePath);
	}

	public void imageBitmap(String imagePath) {
		// Free space in bytes becomes megabytes through two divisions by 1024; more than 100 MB is
		// needed, so 150 MB proceeds and 80 MB shows the toast.
		long size = CommonUtil.getInstance().getSystemAvailableSize() / 1024
				/ 1024;
		if (size > 100) {
			noticeBitmap(imagePath);
		} else {
			Toast.makeText(sendNoticeActivity, "当前储存空间不足,无法发送图片！",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void captureImage(String imagePath) {
		long size = CommonUtil.getInstance().getSystemAvailableSize() / 1024
				/ 1024;
		if (size > 100) {
			noticeBitmap(imagePath);
		} else {
			Toast.makeText(sendNoticeActivity, "当前储存空间不足,无法发送图片！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// Decodes the image twice at most. First it decodes only the bounds, which reads the
	// dimensions without pixels, and a zero dimension means the file is skipped with nothing
	// changed. Then a scaled thumbnail is saved and shown, plus a larger copy when the thumbnail
	// was shrunk.
	private void noticeBitmap(String imagePath) {
		send_notice_imageplay.setVisibility(View.GONE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(imagePath, options);
		if (options.outHeight != 0 && options.outWidth != 0) {
			enclosure_del.setVisibility(View.VISIBLE);
			height = options.outHeight;
			width = options.outWidth;
			size = BitmapUtil.getInstance()
					.getAbbreviationsSize(height, width);
			int degree = BitmapUtil.getInstance().rotate(imagePath);

			if (degree == 0) {
				// Both sides are divided by size; a 3000x2000 image with size 4 gives 750x500.
				bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath,
						width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(
						degree,
						BitmapUtil.getInstance().convertToBitmap(imagePath,
								width / size, height / size));
			}

			// The "min" prefix marks the thumbnail file.
			path = OverallSituation.PhotoPATH + "min"
					+ BitmapUtil.getInstance().getPhotoFileName(".png");

			BitmapUtil.getInstance().fileImage(bitMap, path, 0);
			send_notice_enclosure.setImageBitmap(bitMap);

			if (size == 1) {
				// No downscale was needed, so the thumbnail file also serves as the large copy.
				paths = path;
			} else {
				// getImageMinSize gives a second divisor for the larger copy, which is rotated the
				// same way as the thumbnail.
				size = BitmapUtil.getInstance()
						.getImageMinSize(height, width);
				if (degree == 0) {
					bitMaxMap = BitmapUtil.getInstance().convertToBitmap(
							imagePath, width / size, height / size);
				} else {
					bitMaxMap = BitmapUtil.getInstance().rotaingImageView(
							degree,
							BitmapUtil.getInstance().convertToBitmap(
									imagePath, width / size, height / size));
				}
				paths = OverallSituation.PhotoPATH
						+ BitmapUtil.getInstance().getPhotoFileName(".png");

				BitmapUtil.getInstance().fileImage(bitMaxMap, paths, 0);
			}

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5 (the member picker) is handled; the other codes fall through to
		// super.
		switch (requestCode) {
		case 0:

			break;
		case 1:

			break;
		case 5:
			if (data.getSerializableExtra("groupUserId") != null) {
				// The returned lists replace the current ones only when ids come back.
				userIds = (ArrayList<Long>) data
						.getSerializableExtra("groupUserId");
				userNames = (ArrayList<String>) data
						.getSerializableExtra("groupUserName");
			}
			if (userNames != null && userNames.size() > 0) {
				// Builds a comma-joined list of names with a trailing comma, shown under a label
				// with the count.
				StringBuffer sbuffer = new StringBuffer();
				for (int i = 0; i < userNames.size(); i++) {
					sbuffer.append(userNames.get(i) + ",");
				}
				notice_username_text.setText("共" + userNames.size() + "人");
				notice_choice_username.setVisibility(View.VISIBLE);
				notice_choice_username.setText(sbuffer.toString());
			} else {
				notice_username_text.setText(R.string.send_notice2);
				notice_choice_username.setVisibility(View.GONE);
				notice_choice_username.setText("");
			}

			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Volume keys always change the music volume and are consumed. Back first closes an open
	// attachment panel and leaves the screen only on the next press.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				if (send_notice_imageplay.getVisibility() == View.VISIBLE) {
					send_notice_imageplay.setVisibility(View.GONE);
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate registered and drops the static reference so no one calls into this
		// finished screen.
		OverallSituation.contextList.remove(this);
		sendNoticeActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
