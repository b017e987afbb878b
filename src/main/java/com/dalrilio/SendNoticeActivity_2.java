/*
 * Lets a signed-in user compose a school notice, choose where it goes, optionally record a voice
 * clip by holding a button and attach one image, then send it through the network object held by
 * Control. Picking a group in one of the two lists, the class channels (type 1) or all other
 * channels, fills the bean lists that submit later reads. The voice fields (voice_path, time) and
 * image fields (path, paths, bitMaxMap) are filled by the touch and image methods, cleared by the
 * delete buttons, and read when the notice is submitted. The static sendNoticeActivity_2 points at
 * the live screen, so other code can call sendSuccess, returnBitmap, imageBitmap and captureImage
 * on it; onDestroy sets it back to null. onCreate must read the "group_user" category before
 * initView, because initView calls initData, which walks that category.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.MyListView;
import com.renlelin.bean.Category;
import com.renlelin.bean.ChannelBean;
import com.renlelin.control.Control;
import com.renlelin.gif.JumpingBeans;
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
import java.util.List;

public class SendNoticeActivity_2 extends BaseActivity {

	/**
	 * Set in onCreate and nulled in onDestroy; inner classes use it as the Context for toasts,
	 * inflation and starting activities.
	 */
	public static SendNoticeActivity_2 sendNoticeActivity_2;

	private ImageView send_notice_voice, send_notice_enclosure, main_header_back,notice_content_voice;
	private MyListView lv_class, lv_teacher;
	/**
	 * Scratch handle, reassigned each time a recorded or saved file has to be deleted.
	 */
	private File file;

	private TextView main_header_name,notice_content_voice_second;
	private Chronometer dialog_chronometer;
	private Button send_notice_image, send_notice_photo;
	public TextView notice_submit;
	private RelativeLayout main_header,voice_layout;
	private TextView txt_test;
	private JumpingBeans jumpingBeans;
	private ImageView voice_del;
	private ImageView enclosure_del;

	private RelativeLayout dialog_m;
	private ImageView dialog_imageView;
	private AnimationDrawable animationDrawable;
	private EditText send_notice_content;
	private int height, width;
	private MyClickListener myClickListener;

	/**
	 * Comes from the "group_user" intent extra; initData dereferences it, so the screen needs that
	 * extra to build.
	 */
	private Category category = null;
	/**
	 * Replaced by the result for request code 5; when empty at submit, no member array is sent and
	 * send_to_type becomes true.
	 */
	private ArrayList<Long> userIds = new ArrayList<Long>();
	private ArrayList<String> userNames = new ArrayList<String>();

	/**
	 * Stays 2 in all the code here; submit rejects a value of 0.
	 */
	private int informtype = 2;
	MediaPlayer mMediaPlayer = new MediaPlayer();

	private LinearLayout send_notice_imageplay;
	private ScrollView scrollView;
	/**
	 * scrollViewTouch stays true from the voice button's first touch until ACTION_UP; view_size
	 * allows the cancel anchor y to be moved once per gesture.
	 */
	private boolean scrollViewTouch = false, view_size = true;
	private ExtAudioRecorder recorder;
	/**
	 * An empty voice_path means no clip is attached, and submit and playback test for that.
	 */
	private String voice_path = "", content;
	/**
	 * While recording, holds the start time in milliseconds; after release, the clip length in
	 * whole seconds; 0 when there is no clip.
	 */
	private long time = 0;
	private boolean voice_paly = false;
	/**
	 * bitMap is the thumbnail shown on the attach button; bitMaxMap is the larger copy, recycled
	 * on back, when the picker panel reopens, and on submit.
	 */
	private Bitmap bitMap = null, bitMaxMap = null;
	/**
	 * Divisor for the decoded image size; 1 means no downscaling, so the thumbnail doubles as the
	 * full image.
	 */
	private int size = 1;

	/**
	 * path is the saved thumbnail PNG and paths the larger PNG; they name the same file when size
	 * is 1, and an empty paths means no image.
	 */
	private String path = "", paths = "";
	private AudioManager audio;

	private MyAdapter classAdapter;

	private MyAdapter teacherAdapter;
	private List<ChannelBean> teacherList = null;
	private List<ChannelBean> classList = null;
	/**
	 * Also cleared by the slide-up cancel, so that ACTION_UP then skips saving the clip.
	 */
	private boolean jurisdiction = true;// 是否有录音权限。

	/**
	 * Y position the slide-up cancel is measured from, set on ACTION_DOWN and possibly reset once
	 * while moving.
	 */
	private float y = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login session the program is cleared and no views are built, yet the audio
		// service is still fetched and super.onCreate still runs.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.send_notice_2);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			OverallSituation.albumPosition = true;
			myClickListener = new MyClickListener();
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText(getResources().getString(R.string.notice));
			category = (Category) getIntent().getSerializableExtra("group_user");
			main_header_back.setOnClickListener(myClickListener);

			// Assigned before initView because the listeners and adapters created there use it as
			// their Context.
			sendNoticeActivity_2 = this;
			initView();
			initVoice();

			scrollView = (ScrollView) findViewById(R.id.notice_scroll);
			scrollView.smoothScrollTo(0, 20);
			scrollView.setOnTouchListener(touchListener);
		}
		// Used only by onKeyDown, so the volume keys change the music stream that voice playback
		// uses.
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs after initView; besides the throwaway recording, it binds the recording overlay
	 * (dialog_m, chronometer, microphone image) and the playback row used once a clip exists.
	 */
	private void initVoice() {
		String voice_pathunt = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/music/" + "renlelin.wav";

		// 试录一段并立即删除
		recorder = ExtAudioRecorder.getInstanse(false);
		recorder.recordChat(voice_pathunt);
		recorder.stopRecord();
		file = new File(voice_pathunt);
		file.delete();

		dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
		dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
		dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);
		voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
		voice_layout.setOnClickListener(myClickListener);
		notice_content_voice_second = (TextView) findViewById(R.id.notice_content_voice_second);
		notice_content_voice = (ImageView) findViewById(R.id.notice_content_voice);
	}

	/**
	 * Hides the recording overlay and stops its timer, its animation and the recorder; it leaves
	 * voice_path and the file alone, so each caller decides whether to delete them.
	 */
	private void voiceStop() {
		dialog_m.setVisibility(View.GONE);
		dialog_chronometer.stop();
		animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
		animationDrawable.stop();
		recorder.stopRecord();
	}

	/**
	 * Called when the probe read right after recording starts returns no bytes, which is treated
	 * as missing recording permission; the partial file is deleted and the voice state reset.
	 */
	@SuppressLint("NewApi")
	public void stopAudio() {
		jurisdiction = false;
		time = 0;
		voiceStop();
		send_notice_voice.setImageResource(R.drawable.rec_link);
		file = new File(voice_path);
		file.delete();
		voice_path = "";
		Toast.makeText(sendNoticeActivity_2, "录音权限没有开启。", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Binds the compose views and click handlers, builds both group lists and their adapters, and
	 * installs the text filter and the hint handling.
	 */
	private void initView() {
		send_notice_content = (EditText) findViewById(R.id.send_notice_content);
		send_notice_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text box hides the image source panel; returning false lets the
				// EditText still handle the touch.
				send_notice_imageplay.setVisibility(View.GONE);
				return false;
			}
		});
		lv_teacher = (MyListView) findViewById(R.id.lv_teacher);
		lv_class = (MyListView) findViewById(R.id.lv_class);

		send_notice_voice = (ImageView) findViewById(R.id.send_notice_voice);

		send_notice_enclosure = (ImageView)findViewById(R.id.send_notice_enclosure);
		send_notice_imageplay = (LinearLayout) findViewById(R.id.send_notice_imageplay);
		send_notice_image = (Button) findViewById(R.id.send_notice_image);
		send_notice_photo = (Button) findViewById(R.id.send_notice_photo);
		notice_submit = (TextView) findViewById(R.id.notice_submit);
		txt_test = (TextView) findViewById(R.id.txt_test);
		jumpingBeans = JumpingBeans.with(txt_test).appendJumpingDots().build();

		enclosure_del = (ImageView) findViewById(R.id.enclosure_del);
		enclosure_del.setOnClickListener(myClickListener);
		voice_del = (ImageView) findViewById(R.id.voice_del);
		voice_del.setOnClickListener(myClickListener);

		send_notice_voice.setOnTouchListener(touchListener);
		send_notice_enclosure.setOnClickListener(myClickListener);
		send_notice_image.setOnClickListener(myClickListener);
		send_notice_photo.setOnClickListener(myClickListener);
		notice_submit.setOnClickListener(myClickListener);

		// Must run before the adapters are made: each adapter keeps the same list object, so
		// selections set through the rows are what submit later inspects.
		initData();

		teacherAdapter = new MyAdapter();
		teacherAdapter.setAdapterData(teacherList);
		lv_teacher.setAdapter(teacherAdapter);

		classAdapter = new MyAdapter();
		classAdapter.setAdapterData(classList);
		lv_class.setAdapter(classAdapter);

		send_notice_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only warns once the text reaches 200 characters; the text itself is left as
				// typed.
				if (send_notice_content.getText().toString().length() > 199) {
					Toast.makeText(sendNoticeActivity_2, "字数超过输入限制。", Toast.LENGTH_SHORT).show();
				}
				// start..cursor is the span just typed; for example, inserting "ab" at index 3
				// leaves the cursor at 5, so substring(3,5) is "ab", and the whole span is removed
				// if any character fails lengthChar.
				int editStart = send_notice_content.getSelectionStart();
				String strUnteractiong = send_notice_content.getText().toString().substring(start, editStart);
				if (!strUnteractiong.equals("")) {
					if (!lengthChar(strUnteractiong)) {
						Toast.makeText(sendNoticeActivity_2, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
						send_notice_content.getText().delete(start, editStart);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The first time the box gains focus, the jumping-dots hint stops and is hidden.
		send_notice_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					jumpingBeans.stopJumping();
					txt_test.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * True only when every character passes one of the two CommonUtil checks, one given the char
	 * and the other a one-character string; an empty string returns true.
	 */
	private boolean lengthChar(String str) {
		boolean ret = true;
		for (int i = 0; i < str.length(); i++) {
			if (!CommonUtil.getInstance().chatasciiString(str.charAt(i)) && !CommonUtil.getInstance().chineseString("" + str.charAt(i))) {
				return false;
			}
		}
		return ret;
	}

	/**
	 * The loop starts at index 1, so item 0 of mCategoryItem never becomes a row; type 1 channels
	 * go to classList and every other type to teacherList.
	 */
	private void initData() {
		teacherList = new ArrayList<ChannelBean>();
		classList = new ArrayList<ChannelBean>();
		for (int i = 1; i < category.mCategoryItem.size(); i++) {
			ClsNet.TNConnEventData_SchoolChannelInfo channel = category.mCategoryItem.get(i);
			if (channel.channel_type == 1) {
				classList.add(initBean(channel));
			} else {
				teacherList.add(initBean(channel));
			}
		}
	}

	/**
	 * The row label is the school name followed directly by the class name; every bean starts
	 * unselected.
	 */
	private ChannelBean initBean(ClsNet.TNConnEventData_SchoolChannelInfo channel) {
		ChannelBean bean = new ChannelBean();
		bean.setShowName(channel.schoolname + channel.classname);
		bean.setSelect(false);
		bean.setSchoolid(channel.schoolid);
		bean.setGrade(channel.grade);
		bean.setClassid(channel.classid);
		bean.setChannel_type(channel.channel_type);
		return bean;
	}

	/**
	 * True as soon as one bean in the list is selected; an empty list gives false.
	 */
	private boolean isSelected(List<ChannelBean> channelList) {
		for (ChannelBean bean : channelList) {
			if (bean.isSelect()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts selected beans; submit uses a count above zero to choose the class-send path.
	 */
	private int selectedCount(List<ChannelBean> channelList) {
		int count = 0;
		for (ChannelBean bean : channelList) {
			if (bean.isSelect()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Handles every click on the screen, switching on the view id.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				// Frees the large bitmap before finishing, since nothing else will use it.
				if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				sendNoticeActivity_2.finish();
				break;
			case R.id.send_notice_image:
				Intent it = new Intent(sendNoticeActivity_2, CameraActivity.class);
				it.putExtra("type", 2);
				startActivity(it);
				break;
			case R.id.send_notice_photo:
				// The album is opened with video entries turned off through the shared flag.
				OverallSituation.AlbumShowVideo = false;
				CommonUtils.launchActivityForResult(sendNoticeActivity_2, PhotoSelectorActivity.class, 110, 2);
				break;
			// Deletes the recorded file, shows the record button again in place of the playback
			// row, and stops any playback.
			case R.id.voice_del:
				file = new File(voice_path);
				file.delete();
				send_notice_voice.setImageResource(R.drawable.rec_link);
				voice_layout.setVisibility(View.GONE);
				send_notice_voice.setVisibility(View.VISIBLE);
				voice_path = "";
				time = 0;
				voice_stop();
				break;
			// Deletes both saved images and resets the attach button; when size was 1 both fields
			// name one file, so the second delete finds nothing.
			case R.id.enclosure_del:
				enclosure_del.setVisibility(View.GONE);
				send_notice_enclosure.setImageResource(R.drawable.add_link);
				file = new File(paths);
				file.delete();
				file = new File(path);
				file.delete();
				paths = "";
				path = "";
				break;
			// Toggles playback of the recorded clip; a failed start is only printed. The
			// completion listener is set again on every click so that the end of the clip runs
			// voice_stop.
			case R.id.voice_layout:
				if (voice_paly) {
					voice_stop();
				} else {
					voice_paly = true;
					notice_content_voice.setImageResource(R.drawable.boico_rec_bnt);
					animationDrawable = (AnimationDrawable) notice_content_voice.getDrawable();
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
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						voice_stop();
					}
				});
				break;
			case R.id.send_notice_enclosure:
				// Opens the image source panel and drops any earlier large bitmap, because a new
				// pick will decode it again.
				send_notice_imageplay.setVisibility(View.VISIBLE);
				if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				break;
			case R.id.notice_submit:
				if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				// Checks run in order: some group selected, a non-zero informtype, at least one of
				// text, image or voice, then network; only the first failure is shown.
				content = send_notice_content.getText().toString();
				String fileParh = "";
				if (!paths.equals("")) {
					fileParh = paths + "*" + path;
				}
				boolean send_to_type = false;
				int member_num = 0;
				long send_to_members[] = null;
				if (userIds.size() > 0) {
					send_to_members = new long[userIds.size()];
					for (int i = 0; i < userIds.size(); i++) {
						send_to_members[i] = userIds.get(i);
					}
					member_num = send_to_members.length;
				} else {
					send_to_type = true;
				}
				if (!isSelected(teacherList) && !isSelected(classList)) {
					Toast.makeText(sendNoticeActivity_2, "请先选择要发送的群。", Toast.LENGTH_SHORT).show();
				} else if (informtype == 0) {
					Toast.makeText(sendNoticeActivity_2, "请先选择要发送的消息类型。", Toast.LENGTH_SHORT).show();
				} else if (!content.equals("") || !fileParh.equals("") || !voice_path.equals("")) {
					if (Control.getSingleton().isNetworkAvailable(sendNoticeActivity_2)) {
						Toast.makeText(sendNoticeActivity_2, "正在发送，请稍候！", Toast.LENGTH_SHORT).show();
						// Disables submit so it cannot be sent twice; nothing here enables it
						// again, and sendSuccess closes the screen.
						notice_submit.setEnabled(false);
						// Any selected class takes this path; the class ids are joined with a
						// trailing comma, e.g. "11,12,", and schoolid and grade come from the last
						// selected class.
						if (selectedCount(classList) > 0) {
							String schoolid = "";
							int grade = 0;
							StringBuffer stringBuffer = new StringBuffer();
							for (ChannelBean bean : classList) {
								if (bean.isSelect()) {
									schoolid = bean.getSchoolid();
									grade = bean.getGrade();
									stringBuffer.append(bean.getClassid() + ",");
								}
							}
							Log.e("yang", "发到班级群 schoolid：" + schoolid + " grade:" + grade + " stringBuffer:" + stringBuffer + " content:" + content + " fileParh:" + fileParh);
							// time goes over the network as seconds cast to int, and 0 when there
							// is no clip.
							Control.getSingleton().lnet.NConnSendSchoolInformToClasses(Control.getSingleton().m_handle, informtype, schoolid, grade, stringBuffer.toString(), content, fileParh, voice_path, (int) time, null);
						} else {
							// Otherwise only the first selected non-class channel is used: types 2
							// and 5 send grade 0, types 3 and 4 send the channel's grade, and
							// other types send nothing.
							int type = 0;
							String schoolid = "";
							int grade = 0;
							for (ChannelBean bean : teacherList) {
								if (bean.isSelect()) {
									schoolid = bean.getSchoolid();
									grade = bean.getGrade();
									type = (int) bean.getChannel_type();
									break;
								}
							}
							switch (type) {
							case 5:
							case 2:
								Log.e("yang", "发到学校群 schoolid：" + schoolid + " grade:" + grade + " type:" + type + " content:" + content + " send_to_members:" + send_to_members + " member_num:" + member_num);
								Control.getSingleton().lnet.NConnSendSchoolInform(Control.getSingleton().m_handle, informtype, type, schoolid, 0, 0, content, fileParh, voice_path, (int) time, send_to_members, member_num, send_to_type, null);
								break;
							case 3:
							case 4:
								Log.e("yang", "发到年级群  schoolid：" + schoolid + " grade:" + grade + " type:" + type + " content:" + content + " send_to_members:" + send_to_members + " member_num:" + member_num);
								Control.getSingleton().lnet.NConnSendSchoolInform(Control.getSingleton().m_handle, informtype, type, schoolid, grade, 0, content, fileParh, voice_path, (int) time, send_to_members, member_num, send_to_type, null);
								break;
							}
						}
					} else {
						Toast.makeText(sendNoticeActivity_2, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(sendNoticeActivity_2, "请先填写内容或附件。", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Shows the success prompt on TopActivity's header, clears the shared notice list, waits 500
	 * ms on the calling thread, marks the second message view as issued and closes this screen.
	 */
	public void sendSuccess() {
		try {
			CommonUtil.getInstance().promptInfo(TopActivity.topActivity.main_header_name, TopActivity.topActivity, "校内通知成功发出!");
			Control.getSingleton().schoolInform_list.clear();
			Thread.sleep(500);
			ImageView imageView = OverallSituation.friendActivity.msgViews.get(1);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.has_been_issued);
			sendNoticeActivity_2.finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the attachment from the image path held in Bimp.selectBitmap.
	 */
	public void returnBitmap() {
		String imagePath = Bimp.selectBitmap.imagePath;
		noticeBitmap(imagePath);
	}

	public void imageBitmap(String imagePath) {
		// The available size divided by 1024 twice must be above 100 before the image is
		// processed; otherwise only a toast is shown.
		if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
			noticeBitmap(imagePath);
		} else {
			Toast.makeText(sendNoticeActivity_2, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the panel, then reads only the image bounds; a zero width or height means the file
	 * could not be read, and the attachment stays unchanged.
	 */
	private void noticeBitmap(String imagePath) {
		send_notice_imageplay.setVisibility(View.GONE);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(imagePath, op);
		if (op.outHeight != 0 && op.outWidth != 0) {
			enclosure_del.setVisibility(View.VISIBLE);
			height = op.outHeight;
			width = op.outWidth;
			// The thumbnail is decoded at width/size by height/size; for example 4000x3000 with
			// size 4 gives 1000x750, rotated when rotate reports a non-zero degree.
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
			int degree = BitmapUtil.getInstance().rotate(imagePath);
			if (degree == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(degree, BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size));
			}

			// The thumbnail is saved under a "min" prefix and shown on the attach button.
			path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage(bitMap, path, 0);
			send_notice_enclosure.setImageBitmap(bitMap);
			if (size == 1) {
				paths = path;
			} else {
				// A second divisor from getImageMinSize makes the larger copy, which is saved as
				// paths and sent first in the attachment string.
				size = BitmapUtil.getInstance().getImageMinSize(height, width);
				if (degree == 0) {
					bitMaxMap = BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
				} else {
					bitMaxMap = BitmapUtil.getInstance().rotaingImageView(degree, BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size));
				}

				paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
				BitmapUtil.getInstance().fileImage(bitMaxMap, paths, 0);
			}
		}
	}

	/**
	 * Same storage check as imageBitmap before processing the image.
	 */
	public void captureImage(String imagePath) {
		if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
			noticeBitmap(imagePath);
		} else {
			Toast.makeText(sendNoticeActivity_2, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only request code 5 changes state; codes 0 and 1 and any others fall through to the base
	 * class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			break;
		case 1:
			break;
		case 5:
			// A missing result or "groupUserId" extra keeps the previous user lists.
			if (data != null && data.getSerializableExtra("groupUserId") != null) {
				userIds = (ArrayList<Long>) data.getSerializableExtra("groupUserId");
				userNames = (ArrayList<String>) data.getSerializableExtra("groupUserName");
			}
			if (userNames != null && userNames.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < userNames.size(); i++) {
					sb.append(userNames.get(i) + ",");
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The first back press closes the image panel if it is open, otherwise back works as usual;
	 * volume keys change the music stream and are consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				if (send_notice_imageplay.getVisibility() == View.VISIBLE) {
					send_notice_imageplay.setVisibility(View.GONE);
				} else {
					return super.onKeyDown(keyCode, event);
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a channel list it holds by reference, so selection changes in the beans show up in
	 * submit and in the other adapter's checks.
	 */
	class MyAdapter extends BaseAdapter {
		private List<ChannelBean> groupList;

		public void setAdapterData(List<ChannelBean> list) {
			groupList = list;
		}

		public int getCount() {
			return groupList.size();
		}

		public Object getItem(int position) {
			return groupList.get(position);
		}

		/**
		 * Row ids are the positions themselves.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the Holder tag; class rows get a checkbox icon and other rows a
		 * radio icon, and a tap on the name runs saveState.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChannelBean bean = groupList.get(position);
			final Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(sendNoticeActivity_2).inflate(R.layout.send_notice_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (bean.getChannel_type() == 1) {
				holder.iv_group.setImageResource(R.drawable.check_button_new);
			} else {
				holder.iv_group.setImageResource(R.drawable.radio_button_new);
			}

			if (bean.isSelect()) {
				holder.iv_group.setSelected(true);
			} else {
				holder.iv_group.setSelected(false);
			}
			holder.txt_group_name.setText(bean.getShowName());
			holder.txt_group_name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveState(holder, position);
				}
			});
			return convertView;
		}

		/**
		 * Toggles the tapped row. A non-class row then clears both lists and selects itself again,
		 * so exactly one non-class channel stays chosen and it cannot be untoggled. A class row
		 * clears the non-class list; classes of the same grade can be picked together, but a class
		 * of a different grade clears the class list first. For example, grade 3 A, then grade 3 B
		 * gives A and B; then grade 4 C leaves only C.
		 */
		private void saveState(Holder holder, int position) {
			if (groupList.get(position).isSelect()) {
				holder.iv_group.setSelected(false);
				groupList.get(position).setSelect(false);
			} else {
				holder.iv_group.setSelected(true);
				groupList.get(position).setSelect(true);
			}
			if (groupList.get(position).getChannel_type() != 1) {
				clearSelectState(teacherList);
				teacherList.get(position).setSelect(true);
				teacherAdapter.notifyDataSetChanged();
				clearSelectState(classList);
				classAdapter.notifyDataSetChanged();
			} else {
				clearSelectState(teacherList);
				teacherAdapter.notifyDataSetChanged();
				if (current_grade == -1) {
					current_grade = groupList.get(position).getGrade();
				} else if (current_grade != groupList.get(position).getGrade()) {
					clearSelectState(classList);
					classList.get(position).setSelect(true);
					current_grade = groupList.get(position).getGrade();
					classAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Deselects every bean in the list; the caller refreshes the matching adapter.
		 */
		private void clearSelectState(List<ChannelBean> list) {
			for (ChannelBean bean : list) {
				if (bean.isSelect()) {
					bean.setSelect(false);
				}
			}
		}
	}

	/**
	 * Grade of the class selection in progress; -1 until the first class is tapped, and it is not
	 * reset when selections are cleared.
	 */
	private int current_grade = -1;

	class Holder {
		private TextView txt_group_name;
		private ImageView iv_group;

		public Holder(View v) {
			txt_group_name = (TextView) v.findViewById(R.id.txt_group_name);
			iv_group = (ImageView) v.findViewById(R.id.rbtn_group);
		}
	}

	/**
	 * Shared by the voice button and the scroll view. A touch on any view other than the voice
	 * button hides the image panel, and the listener consumes events only while a voice gesture is
	 * active.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressLint("InlinedApi")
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
					// Records only when external storage is mounted, writing to a new .wav name; a
					// 1024-byte probe read checks that audio really arrives.
					if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
						voice_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/music/" + BitmapUtil.getInstance().getPhotoFileName(".wav");
						recorder = ExtAudioRecorder.getInstanse(false);
						recorder.recordChat(voice_path);
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];
						int bufferReadResult = recorder.audioRecorder.read(buffer, 0, buffer.length);
						if (bufferReadResult < 1) {
							stopAudio();
						} else {
							y = event.getY();
							jurisdiction = true;
							time = System.currentTimeMillis();
							dialog_m.setVisibility(View.VISIBLE);
							dialog_chronometer.setBase(SystemClock.elapsedRealtime());
							dialog_chronometer.start();
							dialog_imageView.setImageResource(R.drawable.microphone_s);
							animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
							animationDrawable.start();
							send_notice_voice.setImageResource(R.drawable.rec_active);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Once per gesture, if the finger goes below y 400, the anchor moves there;
					// with anchor 500, a move to 390 gives 110 > 100 and cancels.
					if (view_size) {
						if (event.getY() > 400) {
							view_size = false;
							y = event.getY();
						}
					}
					// 上滑超过100像素取消录音
					if (y - event.getY() > 100) {
						jurisdiction = false;
						voiceStop();
						time = 0;
						send_notice_voice.setImageResource(R.drawable.rec_link);
						file = new File(voice_path);
						file.delete();
						voice_path = "";
					}
					break;
				case MotionEvent.ACTION_UP:
					scrollViewTouch = false;
					view_size = true;
					if (jurisdiction) {
						// The division is integer before rounding, so 1999 ms gives 1 s and 999 ms
						// gives 0, which is rejected as too short.
						time = Math.round((System.currentTimeMillis() - time) / 1000);
						voiceStop();
						send_notice_voice.setImageResource(R.drawable.rec_boico);
						if (time < 1) {
							send_notice_voice.setImageResource(R.drawable.rec_link);
							Toast.makeText(sendNoticeActivity_2, "语音长度少于1秒，请重新录音。", Toast.LENGTH_SHORT).show();
							file = new File(voice_path);
							file.delete();
							voice_path = "";
							time = 0;
						} else {
							voice_layout.setVisibility(View.VISIBLE);
							send_notice_voice.setVisibility(View.GONE);
							// The length is shown as seconds followed by a double quote, e.g. 5".
							notice_content_voice_second.setText(time + "\"");
						}
					}
					break;
				}
			}
			// True keeps later events of the gesture coming to this listener instead of scrolling.
			return scrollViewTouch;
		}
	};

	/**
	 * Stops the hint only if it is still showing, removes the screen from the shared context list,
	 * and drops the static reference, adapters and lists before calling Control's gc.
	 */
	@Override
	protected void onDestroy() {
		if (txt_test != null && txt_test.getVisibility() == View.VISIBLE) {
			jumpingBeans.stopJumping();
		}
		OverallSituation.contextList.remove(sendNoticeActivity_2);
		sendNoticeActivity_2 = null;
		teacherAdapter = null;
		classAdapter = null;
		classList = null;
		teacherList = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * Stops the playback animation only if a clip was playing, restores the idle icon, then stops
	 * and resets the player so the next play can set a new data source.
	 */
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

}
