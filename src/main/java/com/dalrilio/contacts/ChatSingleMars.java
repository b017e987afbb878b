/*
 * Runs one conversation screen for a direct chat, a group chat or a feedback mailbox thread, with
 * the mode chosen from the launching intent. Stored history is loaded through TopActivity's
 * database adapter and drawn by MsgAdapter; messages go out through MarsWrapple, and the server's
 * replies come back through the EventBus handler busEvent. An outgoing message gets a negative
 * temporary item id and is shown and stored at once in a waiting state. When the response arrives
 * with the real message id, it is matched again by that temporary id. Images and voice clips are
 * uploaded through FileUtils first; the upload callback then sends a JSON message naming the
 * stored resource. Received and revoked messages enter through public methods such as addChatUser,
 * which write to the database and to chatArrayList, the list the adapter reads.
 */
package com.dalrilio.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnMessage.CommonMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.adapter.FaceAdapter;
import com.renlelin.adapter.ViewPagerAdapter;
import com.renlelin.adapter.XListView;
import com.renlelin.adapter.XListViewHeader;
import com.renlelin.animation.MyEditText;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.control.Control;
import com.renlelin.gif.FireworkView;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteChatMsg;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SmileUtil;
import com.renlelin.util.SmileyParser;
import com.renlelin.util.SoftKeyBoardListener;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.GifPriviewActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.bean.ChatFileBean;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.photo.util.FileUtils;
import com.dalrilio.photo.util.Res;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewChatSingleActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊
 * 
 */
@SuppressLint({ "SdCardPath", "UseSparseArrays", "HandlerLeak", "ShowToast",
	"SimpleDateFormat" })
public class ChatSingleMars extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	// The live instance, set in onCreate and cleared in onDestroy; other classes and the row click
	// handlers use it to reach or finish this screen.
	public static ChatSingleMars chatSingle;
	public RelativeLayout ralayout;
	private LinearLayout main_layout;
	private ImageView main_header_function;
	private TextView main_header_name;
	private Intent intent;
	private ImageView main_header_back;
	private ImageView iv_Photograph;
	// Shown only in group mode; opens the notice composer with this group's id and name.
	public TextView notice_add;

	// Last non-empty text of the input box, captured in onTextChanged; copyContent and
	// copyInnerContent place the cursor at its length, so it must be non-null by then.
	private String msg_ed_content;

	private MyListener myListener;

	private ImageView iv_album;
	private ImageView microphone;
	private ImageView expression;
	private TextView send_btn;
	public static String COPY_CONTENT; // 最新复制的内容
	// Tags used as the user-data prefix of upload and download requests. Replies are routed by
	// comparing the part before the first colon, e.g. "ChatSingleMars_Img:photo.png" for an image
	// upload.
	public static String CHAT_IMG = "ChatSingleMars_Img";
	public static String CHAT_COMM_FILE = "ChatSingleMars_comm";
	public static String CHAT_AUDIO = "ChatSingleMars_audio";
	public static String CHAT_FACE = "ChatSingleMars_face";

	private Button btn_unread;// 未读消息提示
	private XListView listView;
	public MyEditText msg_et;
	public MsgAdapter adapter = null;
	// Rows the adapter draws, oldest first. onRefresh replaces it wholesale when paging, and every
	// send and receive path appends to it.
	public ArrayList<ChatSingleBean> chatArrayList = new ArrayList<ChatSingleBean>();
	// Messages added during this visit; onRefresh appends them after each reload from the database
	// so they are not lost.
	public ArrayList<ChatSingleBean> newAddChatList = new ArrayList<ChatSingleBean>();
	// Recorder for hold-to-talk clips; it is created again on each press of the record button.
	private ExtAudioRecorder recorder;

	private InputMethodManager m;
	private LinearLayout layout_point;

	private ArrayList<ImageView> pointViews;
	// 当前页
	private int current = 0;
	// Whether the emoji panel is open; the expression button toggles it and touching the input box
	// clears it.
	private boolean smile_flag = false;

	private ClipboardManager cm;

	// Path of the voice file being recorded. It is set on ACTION_DOWN, and the file is deleted
	// when the recording is cancelled, too short or without audio.
	private String stringpath = "";
	private RelativeLayout bottom_rl;
	private RelativeLayout bottom_m;
	private RelativeLayout dialog_m;
	private ImageView dialog_imageView;
	private Chronometer dialog_chronometer;
	private AnimationDrawable animationDrawable;
	private Button send_k;
	private TextView txt_press;
	// Count shown on btn_unread; unreadPrompt raises it and any tap that scrolls to the end clears
	// it.
	private int unreadCount = 0;
	// Touch y at press-down on the record button; a move more than 100 px above it cancels the
	// recording.
	private float y;
	// Whether the current press should be sent on release. It is cleared when recording could not
	// start, was cancelled by sliding up, or read no audio.
	private boolean jurisdiction = true;
	private AudioManager audio;
	private File file;

	// Has two uses: while recording it holds the press-down time in ms, and after release the clip
	// length in seconds. msgSuccess reads a positive value as a voice duration and then resets it
	// to 0.
	private long time = 0;
	// Set only by isGroup, when the intent id is one of the user's groups; the rest of the class
	// treats a non-null value as group chat mode.
	public ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;

	// True when the voice row last tapped uses the other party's layout; reset code reads it to
	// choose which idle speaker icon to restore.
	private boolean hm;
	// Avatar cache keyed by sender id; chatFaceEvent reads it, and the face branch of busEvent
	// case 105 fills it.
	private Map<Long, Bitmap> faceMap = new HashMap<Long, Bitmap>();

	// Send states stored on each bean: 0 sent, 1 failed, 2 still waiting for the server.
	private int Success = 0;
	private int Fail = 1;
	private int Load = 2;
	/** 最新消息是否去下载图片 */
	public boolean downloadImage = true;

	// Conversation target: the peer user id for direct and feedback chats, and the group id in
	// group mode. Every request and history query is keyed on it.
	public long id;
	// Peer face taken from the intent, either a built-in face number or a face reference; direct
	// chats use it for every incoming avatar.
	public String sayface = "";
	// Row id returned by the last database insert; a value above 0 means the insert succeeded and
	// the bean may be shown.
	private long addChatC_id;
	public int first_unread_position;
	public boolean isFirstUnread = true;

	// Adapter position of the voice row now playing, or -1; tapping that same row again stops
	// playback.
	private int pos = -1;
	// Item id of the clip now playing, or 0; revokeChat compares against it so revoking a playing
	// clip also stops the player.
	private long playItemid = 0;
	// Position and view of the voice row last tapped, so changeImageVisable can reset its icon
	// when another row is chosen.
	private int mLastPosition = -1;
	private View mLastView;
	// Percentage overlays of pending image uploads, keyed by message item id, so a rebind updates
	// the same TextView instead of adding another.
	private HashMap<Long, TextView> uploadViewMap = new HashMap<Long, TextView>();
	// Full-size image file to upload (handler message 6 uploads this one); path holds the
	// thumbnail path.
	private String paths = null;
	private String path = null;

	// Builds the screen in this order: window setup and view lookups, choosing the conversation
	// mode from the intent, loading the newest page of history, then wiring listeners and the
	// emoji pages. The mode must be settled before the history load because the query depends on
	// isFeedback and id.
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ClientConnImp.getSingleton().NetGetServerTime();
		cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		setContentView(R.layout.chat);
		CommonUtil.getInstance().setColor(this,
				getResources().getColor(R.color.font_color_white));
		// 注册观察者
		EventBus.getDefault().register(this);

		// Published early so the rest of onCreate and outside callers can reach this screen; the
		// contextList entry is removed again in onDestroy.
		chatSingle = this;
		OverallSituation.albumPosition = false;
		OverallSituation.contextList.add(chatSingle);
		OverallSituation.context = chatSingle;

		main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_name.setTextColor(Color.parseColor("#22C459"));
		microphone = (ImageView) findViewById(R.id.microphone);
		expression = (ImageView) findViewById(R.id.expression);
		iv_album = (ImageView) findViewById(R.id.iv_album);

		iv_Photograph = (ImageView) findViewById(R.id.iv_Photograph);

		btn_unread = (Button) findViewById(R.id.btn_unread);
		btn_unread.setVisibility(View.GONE);
		// Clears the unread badge and jumps straight to the newest row.
		btn_unread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unreadCount = 0;
				btn_unread.setVisibility(View.GONE);
				listView.setSelection(chatArrayList.size());
			}
		});

		dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);
		dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		bottom_m = (RelativeLayout) findViewById(R.id.bottom_m);
		dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
		send_k = (Button) findViewById(R.id.send_k);
		txt_press = (TextView) findViewById(R.id.txt_press);
		send_btn = (TextView) findViewById(R.id.send_btn);
		msg_et = (MyEditText) findViewById(R.id.et_msg);
		msg_et.requestFocus();
		mFireworkView = (FireworkView) findViewById(R.id.fire_work);
		mFireworkView.bindEditText(msg_et);
		main_header_function = (ImageView) findViewById(R.id.main_header_function);
		notice_add = (TextView) findViewById(R.id.notice_add);
		Intent intent = getIntent();
		parser = new SmileyParser(this);

		// Intent type 1 opens a direct or feedback chat from the extras userid, username, sayface
		// and isFeedback. Any other type is treated as a group chat whose id is the userid extra.
		if (intent.getIntExtra("type", 0) == 1) {
			username = getIntent().getStringExtra("username").toString();
			id = getIntent().getLongExtra("userid", 0);
			sayface = getIntent().getStringExtra("sayface");
			isFeedback = getIntent().getBooleanExtra("isFeedback", false);
			// Records which direct chat is open; it is reset to 0 by the back paths and in
			// onDestroy.
			OverallSituation.ChatSingle = id;
			if (isFeedback) {
				main_header_name.setText("校长信箱");
			} else {
				main_header_name.setText(username);
				// For a normal direct chat, checks friendship; when the peer is not a friend,
				// chatting may be disabled once the group search answers.
				judgeChat();
			}
		} else {
			is = isGroup();
			// Not a member any more: id still comes from the intent so history can load, but
			// input, emoji and voice are disabled and the member button is hidden.
			if (!is) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"您已不是该群成员,无法发送消息");
				id = getIntent().getLongExtra("userid", 0);
				expression.setEnabled(false);
				microphone.setEnabled(false);
				msg_et.setEnabled(false);
				main_header_function.setVisibility(View.GONE);
				main_header_name.setText(username);
			} else {
				notice_add.setVisibility(View.VISIBLE);
				main_header_function.setVisibility(View.VISIBLE);
				main_header_function.setImageResource(R.drawable.qun_cy);
				id = channelInfo.channelid;
				OverallSituation.ChatGroupId = id;
				main_header_name.setText(username);
			}
		}
		// Loads the newest page by passing count - calculationNum*10 and calculationNum*10 to the
		// query, e.g. 25 and 10 for count 35 on first open; each pull-to-refresh widens this by
		// 10.
		if (isFeedback) {
			count = TopActivity.topActivity.adapter
					.selectChatSingleCountFeedback(MarsControl.getSingleton().LoginRenlelin
							.getUserinfo().getUserid(), id);
			// With count 0, chatArrayList stays the empty list created with the field.
			if (count > 0) {
				chatArrayList = TopActivity.topActivity.adapter
						.selectChatSingleFeedback(
								MarsControl.getSingleton().LoginRenlelin.getUserinfo()
										.getUserid(), id, count - calculationNum
										* 10, calculationNum * 10);
			}
		} else {
			count = TopActivity.topActivity.adapter.selectChatSingleCount(
					MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getUserid(), id);
			if (count > 0) {
				chatArrayList = TopActivity.topActivity.adapter
						.selectChatSingle(
								MarsControl.getSingleton().LoginRenlelin.getUserinfo()
										.getUserid(), id, count - calculationNum
										* 10, calculationNum * 10);
			}
		}
		// 可用空间大于100M时隐藏
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		// Free space divided by 1024 twice is compared with 100. spaceSize then decides whether
		// getView loads images and voice clips or only shows placeholders.
		if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
			main_layout.setVisibility(View.GONE);
			spaceSize = true;
		} else {
			main_layout.setVisibility(View.VISIBLE);
			spaceSize = false;
		}

		// 表情
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		ralayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);

		// 聊天信息
		listView = (XListView) findViewById(R.id.show_lv);
		listView.setXListViewListener(this);
		adapter = new MsgAdapter();
		listView.setAdapter(adapter);
		// Starts the list at the newest message.
		listView.setSelection(chatArrayList.size() - 1);
		msg_et.setSelection(sendStr.length());

		m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Touching the input closes the emoji and voice panels. Returning false lets the EditText
		// still take the touch and focus.
		msg_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				smile_flag = false;
				smileAndMicrophoneState(smile_flag, false);
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				return false;
			}
		});

		new SoftKeyBoardListener(this);
		// Scrolls to the newest message whenever the soft keyboard appears, so the last row is not
		// left behind it.
		SoftKeyBoardListener
				.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

					@Override
					public void keyBoardShow(int height) {
						// 软键盘弹出时滚动到最后一条
						listView.setSelection(chatArrayList.size() - 1);
					}

					@Override
					public void keyBoardHide(int height) {
					}
				});

		msg_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Keeps only non-empty text, so clearing the box after a send leaves
				// msg_ed_content at its last value.
				if (!msg_et.getText().toString().equals("")) {
					msg_ed_content = msg_et.getText().toString();
				}

				// Checks only the text just inserted, from start to the cursor. If any char fails
				// lengthChar, that range is deleted and a toast is shown. Typing "ab" at 0 checks
				// "ab"; a deletion gives an empty range and is skipped.
				int end = msg_et.getSelectionStart();
				String exceptStr = msg_et.getText().toString()
						.substring(start, end);
				if (!exceptStr.equals("")) {
					if (!lengthChar(exceptStr)) {
						Toast.makeText(ChatSingleMars.this, "禁止输入非法表情!",
								Toast.LENGTH_SHORT).show();
						msg_et.getText().delete(start, end);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// One listener handles every toolbar and header button, dispatched by view id.
		myListener = new MyListener();
		notice_add.setOnClickListener(myListener);
		main_header_function.setOnClickListener(myListener);
		send_btn.setOnClickListener(myListener);

		bottom_rl.setOnClickListener(myListener);
		bottom_m.setOnClickListener(myListener);
		iv_album.setOnClickListener(myListener);
		microphone.setOnClickListener(myListener);
		expression.setOnClickListener(myListener);
		main_header_back.setOnClickListener(myListener);
		// The record button uses a touch listener, not a click listener, because it needs press,
		// move and release.
		send_k.setOnTouchListener(touchListener);

		// SmileUtil表情布局设置
		for (int i = 0; i < DrawableArray.DEFAULT_SMILEY_RES_IDS.length; i++) {
			emojis.add(DrawableArray.DEFAULT_SMILEY_RES_IDS[i]);
			smileMap.put(DrawableArray.DEFAULT_SMILEY_RES_IDS[i],
					parser.mSmileyTexts[i]);
		}
		smile = new SmileUtil();
		// 将多个vpPager页面存放到数组中
		pageViews = smile.Init_viewPager(ChatSingleMars.this, emojis, emojlis,
				pageSize, faceAdapters);
		// 添加显示多个点
		pointViews = smile.Init_Point(ChatSingleMars.this, pageViews,
				layout_point);
		iv_Photograph.setOnClickListener(myListener);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Runs last because it needs id, which is settled in the mode branches above.
		fromNotificationReceiver();
	}

	/**
	 * 判断进入方式是否是通知栏点击查看
	 */
	private void fromNotificationReceiver() {
		// Opened from a notification: marks MarsControl as no longer in the background and clears
		// this conversation's unread count in the recent list, using the feedback list when
		// isFeedback is set.
		boolean isNotification = getIntent().getBooleanExtra(
				"isNotificationReceiver", false);
		if (isNotification) {
			MarsControl.getSingleton().backstage = false;
			if (getIntent().getBooleanExtra("isFeedback", false)) {
				OverallSituation.recentlyActivity1.cleanFeedbackUnreadById(id);
			} else {
				OverallSituation.recentlyActivity1.cleanUnreadById(id);
			}
		}
	}

	/**
	 * 判斷好友
	 */
	private void judgeChat() {
		// Linear scan of the contact list for the peer id. When the peer is not a friend, the
		// busEvent case-32 reply decides whether chatting stays enabled.
		for (int i = 0; i < MarsControl.getSingleton().contacts.size(); i++) {
			if (id == MarsControl.getSingleton().contacts.get(i).getUserId()) {
				isFriend = true;
				break;
			}
		}
		if (!isFriend) {
			searchGroupInfoRequest(username);
		}
	}

	protected void searchGroupInfoRequest(String key) {
		// Serializes a keyword search of the current user's groups and sends it with command 32,
		// whose reply busEvent handles under case 32.
		ClientConnIM.SearchGroupMemberRequest.Builder request = ClientConnIM.SearchGroupMemberRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		request.setKeyword(key);// 根据关键字搜索群聊
		byte[] buf = request.build().toByteArray();
		MarsWrapple.marsSend(1, 32, buf,
				buf.length, "getMyFriends");
	}

	// Returns true only when every char passes the ASCII check or the Chinese check, stopping at
	// the first failure; an empty string returns true.
	private boolean lengthChar(String str) {
		boolean falg = true;
		for (int i = 0; i < str.length(); i++) {
			if (CommonUtil.getInstance().chatasciiString(str.charAt(i))
					|| CommonUtil.getInstance().chineseString(str.charAt(i) + "")) {
				falg = true;
			} else {
				falg = false;
				break;
			}

		}

		return falg;

	}

	/**
	 * 动态运行时权限判断
	 */
	public void judgeGrant() {
		// Runtime permissions exist from API 23. Request code 1 is matched in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int checkPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			if (checkPermission != PackageManager.PERMISSION_GRANTED) {
				// 未开启权限，进行Runtime权限申请
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only logs the outcome; recording still tests access itself by reading from the recorder
		// when the button is pressed.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 权限申请成功
				System.out.println("111111111111111111111111111111111111111111111111");
			} else {
				// 权限申请失败
				System.out.println("22222222222222222222222222222222222222222");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the launcher icon badge each time the screen comes to the front.
		ShortcutBadger.removeCount(this);
	}

	/**
	 * 有收到消息
	 * 
	 * @param cmessage
	 */
	public void addChatUser(CommonMessage cmessage, final int type) {
		// Handles a received or synced message. Revokes go to receive_CheXiao. Otherwise the
		// message is stored with addChatSingle and, only if the insert returns a row id above 0,
		// appended to chatArrayList and newAddChatList. type 0 is a group message keyed by the
		// group (getSendTo); any other type is keyed by the sender.
		if (cmessage != null) {
			long msgId = cmessage.getMsgid();

			// 撤回消息
			if (cmessage.getContentTypeValue() == 6) {
				receive_CheXiao(type, cmessage);
				return;
			}
			long object_id = 0;
			// Content type 8 gets item id 0, which getView draws as a centred notice line with no
			// bubble, like a revoke placeholder.
			if (cmessage.getContentTypeValue() == 8) {
				object_id = 0;
			} else {
				object_id = msgId;
			}

			String content = CommonUtil.getInstance().getChatContent(cmessage.getContentTypeValue(),
					cmessage.getContent());
			String chatDate = cmessage.getSendTime();
			int during = 0;
			// Voice messages are JSON with resid, filename and duration; the duration fills the
			// row's length label with an "S" suffix. Malformed JSON leaves 0.
			if (cmessage.getContent().contains("resid")
					&& cmessage.getContent().contains("filename")
					&& cmessage.getContent().contains("duration")) {
				try {
					JSONObject json = new JSONObject(cmessage.getContent());
					during = json.getInt("duration");
				} catch (JSONException e) {
					during = 0;
				}
			}
			String layout = "";
			// Layout is chosen by sender: the user's own messages go on the "me" side, everyone
			// else on the "he" side.
			if (cmessage.getFromUserid() == MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getUserid()) {
				layout = "list_say_me_item";
			} else {
				layout = "list_say_he_item";
			}
			// The face argument prefers the custom face and otherwise falls back to the default
			// face number as text.
			addChatC_id = TopActivity.topActivity.adapter.addChatSingle(
					type,
					!TextUtils.isEmpty(cmessage.getCustomFace()) ? cmessage.getCustomFace()
							: "" + cmessage.getDefaultFace(), MarsControl.getSingleton().LoginRenlelin
							.getUserinfo().getUserid(), object_id,
					cmessage.getFromUserid(),
					type == 0 ? cmessage.getSendTo() : cmessage.getFromUserid(),
					username, layout, cmessage.getUsername(), content, chatDate,
					!TextUtils.isEmpty(cmessage.getCustomFace()) ? cmessage.getCustomFace()
							: "" + cmessage.getDefaultFace(), during);

			if (addChatC_id > 0) {
				final ChatSingleBean chatSingleBean = new ChatSingleBean();
				chatSingleBean.setC_id((int) addChatC_id);
				chatSingleBean.setSendid(cmessage.getFromUserid());
				chatSingleBean.setObjectid(id);
				if (cmessage.getContentTypeValue() == 8) {
					chatSingleBean.setItemid(0);
				} else {
					chatSingleBean.setItemid(cmessage.getMsgid());
				}
				if (cmessage.getFromUserid() == MarsControl.getSingleton().LoginRenlelin
						.getUserinfo().getUserid()) {
					chatSingleBean.setLayout("list_say_me_item");
				} else {
					chatSingleBean.setLayout("list_say_he_item");
				}
				chatSingleBean.setChatname(cmessage.getUsername());
				chatSingleBean.setChatcontent(content);
				chatSingleBean.setChatdate(chatDate);
				chatSingleBean.setChatface(!TextUtils.isEmpty(cmessage
						.getCustomFace()) ? cmessage.getCustomFace() : ""
						+ cmessage.getDefaultFace());
				chatSingleBean.setDuring(during);
				chatArrayList.add(chatSingleBean);
				adapter.notifyDataSetChanged();
				newAddChatList.add(chatSingleBean);

				// While a voice clip plays, the list is left where it is; otherwise unreadPrompt
				// either scrolls down or bumps the badge.
				if (!isMediaPlay) {
					unreadPrompt();
				}
			}

			// Content type 7 also adds a fixed reminder line after the message itself.
			if (cmessage.getContentTypeValue() == 7) {
				schoolNoticeRemind(cmessage);
			}
		}
	}

	/**
	 * 校内通知一键提醒提示语
	 * 
	 * @param message
	 */
	private void schoolNoticeRemind(CommonMessage message) {
		// Stores and shows a fixed reminder text as an incoming row from the notice's sender,
		// reusing its msg id as item id. The save type here is always 1, whatever type the caller
		// had.
		addChatC_id = TopActivity.topActivity.adapter.addChatSingle(1,
				message.getCustomFace(), MarsControl.getSingleton().LoginRenlelin
						.getUserinfo().getUserid(), message.getMsgid(),
				message.getFromUserid(), message.getFromUserid(), username,
				"list_say_he_item", message.getUsername(),
				"请查看校内通知（系统发送的提醒，无需回复）",
				message.getSendTime(), message.getCustomFace(), 0);

		if (addChatC_id > 0) {
			final ChatSingleBean chatSingleBean = new ChatSingleBean();
			chatSingleBean.setC_id((int) addChatC_id);
			chatSingleBean.setSendid(message.getFromUserid());
			chatSingleBean.setObjectid(id);
			chatSingleBean.setItemid(message.getMsgid());
			if (message.getFromUserid() == MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getUserid()) {
				chatSingleBean.setLayout("list_say_me_item");
			} else {
				chatSingleBean.setLayout("list_say_he_item");
			}
			chatSingleBean.setChatname(message.getUsername());
			chatSingleBean.setChatcontent("请查看校内通知（系统发送的提醒，无需回复）");
			chatSingleBean.setChatdate(message.getSendTime());
			chatSingleBean.setChatface(message.getCustomFace());
			chatSingleBean.setDuring(0);
			chatArrayList.add(chatSingleBean);
			adapter.notifyDataSetChanged();
			newAddChatList.add(chatSingleBean);
			listView.smoothScrollToPosition(chatArrayList.size());
		}
	}

	private void receive_CheXiao(int type, CommonMessage cmessage) {
		// A revoke message's content is the revoked message id as decimal text. The stored row is
		// rewritten to a notice with the server time, the recent list is updated when a row
		// changed, and revokeChat swaps the visible bean. For type 0 the notice names the sender;
		// otherwise it reads as the other party revoking.
		String syetemTime = ClientConnImp.getSingleton().NetGetServerTime();
		if (type == 0) {
			int state = TopActivity.topActivity.adapter
					.updateChatSingle(
							0,
							"",
							Long.parseLong(cmessage.getContent()),
							cmessage.getSendTo(),
							"list_say_he_item",
							"",
							cmessage.getUsername() + "撤回了一条消息",
							syetemTime, "", 0);
			// A state above 0 means a stored row was changed; only then is the recent list entry
			// refreshed.
			if (state > 0) {
				OverallSituation.recentlyActivity1.msgSpeakUpdata(
						cmessage.getSendTo(), type,
						Integer.parseInt(cmessage.getContent()),
						cmessage.getUsername() + "撤回了一条消息", true, CommonUtil
								.getInstance().getGroupNameById(
										cmessage.getSendTo()), syetemTime, cmessage
								.getFromUserid(), cmessage.getUsername(),
						TextUtils.isEmpty(cmessage.getCustomFace()) ? cmessage
								.getCustomFace() : "" + cmessage.getDefaultFace());
			}

			// Item id 0 makes getView render this bean as a centred notice line.
			ChatSingleBean revokeBean = new ChatSingleBean();
			revokeBean.setItemid(0);
			revokeBean.setChatcontent(cmessage.getUsername() + "撤回了一条消息");
			revokeBean.setLayout("list_say_he_item");
			revokeBean.setChatdate(syetemTime);
			revokeBean.setSendid(cmessage.getFromUserid());

			revokeChat(Long.parseLong(cmessage.getContent()), revokeBean);
		} else {
			int state = TopActivity.topActivity.adapter
					.updateChatSingle(
							1,
							"",
							Long.parseLong(cmessage.getContent()),
							cmessage.getFromUserid(),
							"list_say_he_item",
							"",
							"对方撤回了一条消息",
							syetemTime, "", 0);
			if (state > 0) {
				OverallSituation.recentlyActivity1.msgSpeakUpdata(
						cmessage.getFromUserid(), type,
						Integer.parseInt(cmessage.getContent()), "对方撤回了一条消息",
						true, cmessage.getUsername(), syetemTime, cmessage
								.getFromUserid(), cmessage.getUsername(),
						TextUtils.isEmpty(cmessage.getCustomFace()) ? cmessage
								.getCustomFace() : "" + cmessage.getDefaultFace());
			}

			ChatSingleBean revokeBean = new ChatSingleBean();
			revokeBean.setItemid(0);
			revokeBean.setChatcontent("对方撤回了一条消息");
			revokeBean.setLayout("list_say_he_item");
			revokeBean.setChatdate(syetemTime);
			revokeBean.setSendid(cmessage.getFromUserid());

			revokeChat(Long.parseLong(cmessage.getContent()), revokeBean);
		}
	}

	/**
	 * 有收到消息
	 * 
	 * @param cmessage
	 */
	public void addChatUserOfMyPC(CommonMessage cmessage, int type) {
		// Handles a message the user sent from another device; it is stored and shown on the "me"
		// side. Name and face come from the matching group entry or contact. A group message whose
		// group is not in groupInfoList is dropped without saving.
		Log.e("yang", "addChatUserOfMyPC " + type);
		if (cmessage != null) {
			// 撤回消息
			if (cmessage.getContentTypeValue() == 6) {
				receive_CheXiao(type, cmessage);
				return;
			}
			String content = CommonUtil.getInstance().getChatContent(cmessage.getContentTypeValue(),
					cmessage.getContent());
			int during = 0;
			if (cmessage.getContent().contains("resid")
					&& cmessage.getContent().contains("filename")
					&& cmessage.getContent().contains("duration")) {
				try {
					JSONObject json = new JSONObject(cmessage.getContent());
					during = json.getInt("duration");
				} catch (JSONException e) {
					during = 0;
				}
			}
			boolean isOutCall = false;
			TestBean chatBean = new TestBean();
			if (type == 0) { // 群聊
				for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
					if (cmessage.getSendTo() == MarsControl.getSingleton().groupInfoList
							.get(i).getId()) {
						chatBean.setCustomFace(cmessage.getCustomFace());
						chatBean.setDefaultFace(cmessage.getDefaultFace());
						chatBean.setUserId(cmessage.getFromUserid());
						chatBean.setName(cmessage.getUsername());
						isOutCall = true;
					}
				}
			} else { // 单聊
				for (int i = 0; i < MarsControl.getSingleton().contacts.size(); i++) {
					if (cmessage.getSendTo() == MarsControl.getSingleton().contacts.get(i)
							.getUserId()) {
						chatBean.setCustomFace(MarsControl.getSingleton().contacts.get(i)
								.getCustomFace());
						chatBean.setDefaultFace(MarsControl.getSingleton().contacts.get(i)
								.getDefaultFace());
						chatBean.setUserId(MarsControl.getSingleton().contacts.get(i).getUserId());
						chatBean.setName(MarsControl.getSingleton().contacts.get(i).getName());
						isOutCall = true;
					}
				}
			}
			if (!isOutCall && type == 0) {
				return;
			}
			// When the recent screen holds a looked-up friend profile, its first entry overrides
			// the name and face found above.
			if (OverallSituation.recentlyActivity1.friendBaseInfo != null) {
				chatBean.setCustomFace(OverallSituation.recentlyActivity1.friendBaseInfo
						.getList(0).getCustomFace());
				chatBean.setDefaultFace(OverallSituation.recentlyActivity1.friendBaseInfo
						.getList(0).getDefaultFace());
				chatBean.setUserId(OverallSituation.recentlyActivity1.friendBaseInfo.getList(0)
						.getUserid());
				chatBean.setName(OverallSituation.recentlyActivity1.friendBaseInfo.getList(0)
						.getUsername());
				Log.e("yang", "ddddddddddddddddddd");
			}
			addChatC_id = TopActivity.topActivity.adapter.addChatSingle(type,
					TextUtils.isEmpty(chatBean.getCustomFace()) ? chatBean.getCustomFace() : ""
							+ chatBean.getDefaultFace(), MarsControl.getSingleton().LoginRenlelin
							.getUserinfo().getUserid(), cmessage.getMsgid(), cmessage.getSendTo(),
					cmessage.getSendTo(), username, "list_say_me_item", chatBean.getName(),
					content, cmessage.getSendTime(), TextUtils.isEmpty(chatBean.getCustomFace()) ? chatBean.getCustomFace() : ""
					+ chatBean.getDefaultFace(), during);
			if (addChatC_id > 0) {
				final ChatSingleBean chatSingleBean = new ChatSingleBean();
				chatSingleBean.setC_id((int) addChatC_id);
				chatSingleBean.setSendid(cmessage.getFromUserid());
				chatSingleBean.setObjectid(id);
				chatSingleBean.setItemid(cmessage.getMsgid());
				chatSingleBean.setLayout("list_say_me_item");
				chatSingleBean.setChatname(cmessage.getUsername());
				chatSingleBean.setChatcontent(content);
				chatSingleBean.setChatdate(cmessage.getSendTime());
				chatSingleBean.setChatface(cmessage.getCustomFace());
				chatSingleBean.setDuring(during);
				chatArrayList.add(chatSingleBean);
				adapter.notifyDataSetChanged();
				newAddChatList.add(chatSingleBean);

				if (!isMediaPlay) {
					unreadPrompt();
				}
			}
		}
	}

	/**
	 * 处理图片bitmap
	 **/
	private void handleBitmap(String imagePath) {

		// Fallback used when compression fails. Only the dimensions are read first
		// (inJustDecodeBounds), so an unreadable file is caught without decoding pixels, and a
		// zero side skips this photo via uploadImgContinue. Otherwise a scaled thumbnail is
		// written right away and a larger copy on a worker thread.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(imagePath, options);
		if (options.outHeight == 0 || options.outWidth == 0) {
			Toast.makeText(this, "图片有误，发送失败。", Toast.LENGTH_SHORT).show();
			uploadImgContinue();
		} else {

			height = options.outHeight;
			width = options.outWidth;

			// 获取比例大小
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);

			// 小图
			int degree = BitmapUtil.getInstance().rotate(imagePath);
			if (degree == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(degree,
						BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size));
			}
			path = OverallSituation.PhotoPATH + "min"
					+ BitmapUtil.getInstance().getPhotoFileName(".png");// 最小图片路径
			BitmapUtil.getInstance().fileImage(bitMap, path, 0);// 保存小的位图

			// 大图
			size = BitmapUtil.getInstance().getImageMinSize(height, width);
			if (degree == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(degree,
						BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size));
			}

			paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");// 大图图片路径
			// The large bitmap is written on a worker thread. The handler's message 6 is sent
			// once the write has finished; it then recycles bitMap and uploads paths.
			new Thread(new Runnable() {
				@Override
				public void run() {
					BitmapUtil.getInstance().fileImage(bitMap, paths, 1);// 保存大的位图
					handler.obtainMessage(6).sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param tempSelectPath
	 */
	private void compressImage(final String tempSelectPath) {
		// Compresses with default Tiny options. On success the output becomes paths, is copied
		// into PhotoPATH under the same name, and message 6 uploads it. On failure handleBitmap
		// makes its own copies from the original file.
		Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
		Tiny.getInstance().source(tempSelectPath).asFile().withOptions(options).compress(
			new FileWithBitmapCallback() {
				@Override
				public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
					if (isSuccess) {
						paths = outfile;
						// Takes the last path segment, e.g. "/a/b/x.jpg" gives "x.jpg".
						String[] split = outfile.split("\\/");
						String st = split[split.length - 1];
						// The copy runs on its own thread and is not awaited; message 6 uploads
						// paths, the compressed output, not this copy.
						CopySdcardFile(outfile, OverallSituation.PhotoPATH + st);
						handler.obtainMessage(6).sendToTarget();
					} else {
						handleBitmap(tempSelectPath);
					}
				}
			});
	}

	/**
	 * 生成缩略图
	 * 
	 * @param tempSelectPath
	 */
	private void compressThumbnails(String tempSelectPath) {
		// Compresses a small copy with options.size 50 and stores its path in path. On success it
		// also posts message 6, which uploads paths, not path. On failure path falls back to the
		// large image.
		Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
		options.size = 50;
		Tiny.getInstance().source(tempSelectPath).asFile().withOptions(options).compress(
			new FileCallback() {
				@Override
				public void callback(boolean isSuccess, String outfile) {
					if (isSuccess) {
						path = outfile;
						String[] split = outfile.split("\\/");
						String st = split[split.length - 1];
						CopySdcardFile(outfile, OverallSituation.PhotoPATH + st);
						handler.obtainMessage(6).sendToTarget();
					} else {
						path = paths;
					}
				}
			});
	}

	/**
	 * 复制单个文件
	 * 
	 * @param fromFile
	 *            String 原文件路径
	 * @param toFile
	 *            String 复制后路径
	 */
	public void CopySdcardFile(final String fromFile, final String toFile) {
		// Copies in 1024-byte chunks on a new thread and returns at once, so callers cannot tell
		// when the copy has finished.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream fosfrom = new FileInputStream(fromFile);
					OutputStream fosto = new FileOutputStream(toFile);
					byte bt[] = new byte[1024];
					int c;
					// read returns -1 at end of file, which ends the loop.
					while ((c = fosfrom.read(bt)) > 0) {
						fosto.write(bt, 0, c);
					}
					fosfrom.close();
					fosto.close();
				} catch (Exception ex) {
				} catch (Throwable throwable) {
					throw throwable;
				}
			}
		}).start();

	}

	public void Init_Data() {
		// Called each time the emoji button is pressed; it reattaches the pager adapter and page
		// listener. Pages 0 and the last act as edges: selecting page 0 jumps to 1, and selecting
		// the last jumps back one. The real pages therefore run from 1 to size-2, and current =
		// page - 1 indexes faceAdapters.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				current = arg0 - 1;
				smile.draw_Point(arg0, pointViews);
				// With 5 points, choosing page 4 sets current to 3 and jumps back to page 3,
				// marking its point.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(
								R.drawable.d2);
					} else {
						vp_face.setCurrentItem(current);
						pointViews.get(current)
								.setBackgroundResource(
										R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	public void hindManager() {
		// Needs a focused view, since the window token comes from getCurrentFocus().
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 图片上传进度 */
	public void imageUpload(int taskid, long finishsize, long allsize) {
		// Progress callback for upload tasks; only tasks listed in OverallSituation.randomTypeMap
		// count. The fraction is formatted as a percentage with at least one decimal, e.g. 512 of
		// 2048 bytes gives "25.0%". It is stored in uploadSizeMap under the mapped key and shown
		// when the adapter rebinds the image row.
		if (OverallSituation.randomTypeMap.get(taskid) != null) {
			this.taskid = taskid;
			this.finishsize = finishsize;
			this.allsize = allsize;
			double result = (double) finishsize / (double) allsize;
			NumberFormat formatterss = NumberFormat.getPercentInstance();
			formatterss.setMinimumFractionDigits(1);
			Log.e("dahui", taskid + "***00000*****" + OverallSituation.randomTypeMap.get(taskid)
					+ "******000000*****" + formatterss.format(result));
			OverallSituation.uploadSizeMap.put(OverallSituation.randomTypeMap.get(taskid),
					formatterss.format(result));

			adapter.notifyDataSetChanged();
		}
	}

	public Action getIndexApiAction() {
		// Builds a completed VIEW action naming this page, for the app indexing API.
		Thing object = new Thing.Builder().setName("ChatSingleMars Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	private String getPhotoFileName() {
		// Names a file after the current time in yyyyMMdd_HHmmss form with a .mp4 suffix.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".mp4";
	}

	private SmileyParser parser;

	private SmileUtil smile;

	// SimpleDateFormat is not thread-safe; this shared instance is used only by dateTime, which
	// runs from getView on the UI thread.
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 每页表情数量
	private int pageSize = 15;
	private ViewPager vp_face; // 表情视图
	private List<List> emojlis = new ArrayList<List>();

	// One adapter per emoji page; onItemClick reads faceAdapters.get(current) to find the tapped
	// drawable id.
	private List<FaceAdapter> faceAdapters = new ArrayList<FaceAdapter>();

	// 表情图片资源列表
	private List emojis = new ArrayList();

	// 表情资源与表情文本的映射
	private HashMap<Integer, String> smileMap = new HashMap<Integer, String>();

	private List<View> pageViews; // 表情页视图
	// Index into photos of the image now being sent in a batch; onActivityResult resets it and
	// uploadImgContinue advances it.
	int num = 0;
	// A single player shared by every voice row; it is reset before each new clip and in
	// onDestroy.
	MediaPlayer mMediaPlayer = new MediaPlayer();
	// When true, sendEditMsg shows a toast instead of sending.
	public boolean beIgnored = false;

	private Bitmap bitMap = null;

	// Set in onCreate from the free-space check; false makes image and voice rows show
	// placeholders only.
	private boolean spaceSize = true;
	// Stored message count, taken once in onCreate; the paging offsets in onCreate and onRefresh
	// are computed from it.
	public int count = 0;
	// Number of 10-row pages shown; onRefresh increments it before each reload.
	public int calculationNum = 1;
	// Result of isGroup in onCreate; getView also shows sender names when it is set.
	boolean is = false;
	// Feedback mailbox mode, read from the intent; it changes the history queries, avatars, send
	// request and revoke handling.
	public boolean isFeedback = false;
	// Set by judgeChat and by the case-32 search reply. When both stay false in a direct chat,
	// input is disabled.
	boolean isFriend = false;
	boolean isChannelMember = false;
	public boolean androidChat = false;

	// Draws chatArrayList; getItem and getItemId return the position itself. Each row is "me" or
	// "he" by the bean's layout name. On every bind the content area is cleared and filled
	// according to the kind of content detected in the text.
	@SuppressLint("UseSparseArrays")
	public class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chatArrayList.size();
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

			ChatSingleBean chatBean = chatArrayList.get(position);
			Holder holder = null;

			// A recycled row is reused only when its last bean holds the identical layout string
			// object. Otherwise a row is inflated from the layout named by the bean, so "me" and
			// "he" rows never share a view.
			if ((convertView != null)
					&& ((Holder) convertView.getTag()).chat.getLayout() == chatBean.getLayout()) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				// Res.getLayoutID turns the stored layout name, such as list_say_me_item, into a
				// resource id; itemLayout keeps it for the choice of voice icon.
				holder.itemLayout = Res.getLayoutID(chatBean.getLayout());
				convertView = LayoutInflater.from(ChatSingleMars.this).inflate(holder.itemLayout,
						null);

				holder.lin = convertView;
				holder.messagedetail = (LinearLayout) convertView.findViewById(R.id.messagedetail);
				holder.listview_item_head = (ImageView) convertView.findViewById(R.id.user_face);
				holder.num = (TextView) convertView.findViewById(R.id.num);

				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.listview_item_content = (TextView) convertView
						.findViewById(R.id.messagedetail_row_msg);

				holder.q = (ImageView) convertView.findViewById(R.id.q);

				holder.listview_item_time = (TextView) convertView
						.findViewById(R.id.messagedetail_row_date);
				holder.messageFile = (LinearLayout) convertView.findViewById(R.id.messageFile);
				holder.chat_fail = (ImageView) convertView.findViewById(R.id.chat_fail);

				holder.listview_chexiao = (TextView) convertView.findViewById(R.id.listview_chexiao);

				holder.message_layout = (LinearLayout) convertView.findViewById(R.id.message_layout);

				holder.chat_load = (ProgressBar) convertView.findViewById(R.id.chat_load);

				holder.upload = (RelativeLayout) convertView.findViewById(R.id.upload);
				convertView.setTag(holder);
			}
			Log.e("yang", " position:" + position
					+ " chatBean.getSuccess():" + chatBean.getSuccess()
					+ " chatBean.getLayout():" + chatBean.getLayout()
					+ " chatBean.getItemid() :" + chatBean.getItemid());
			// Status icons: a sent bean (0) shows none. Otherwise the failure icon appears only
			// while the item id is not positive (no server id yet) and the state is 1. The spinner
			// is hidden in every branch here.
			if (chatBean.getSuccess() == 0) {
				holder.chat_load.setVisibility(View.GONE);
				holder.chat_fail.setVisibility(View.GONE);
			} else {
				holder.chat_load.setVisibility(View.GONE);
				if (chatBean.getItemid() > 0) {
					holder.chat_fail.setVisibility(View.GONE);
				} else {
					if (chatBean.getSuccess() == 1) {
						holder.chat_fail.setVisibility(View.VISIBLE);
					} else {
						holder.chat_fail.setVisibility(View.GONE);
					}
				}
			}
			// Item id 0 marks a notice line (a revoke or a type-8 message): the bubble is hidden
			// and the text goes to the centred view.
			if (chatBean.getItemid() == 0) {
				holder.message_layout.setVisibility(View.GONE);
				holder.listview_chexiao.setVisibility(View.VISIBLE);
				if (dateTime(position)) {
					holder.listview_item_time.setVisibility(View.GONE);
				} else {
					holder.listview_item_time.setText(CommonUtil.getInstance().setFormatDate(
							chatBean.getChatdate()));
					holder.listview_item_time.setVisibility(View.VISIBLE);
				}
				holder.listview_chexiao.setText(chatBean.getChatcontent());
				holder.chat = chatBean;
			} else {
				holder.message_layout.setVisibility(View.VISIBLE);
				holder.listview_chexiao.setVisibility(View.GONE);
				// Sender names are filled only in group or feedback threads.
				if (channelInfo != null || is || isFeedback) {
					holder.user_name.setText(chatBean.getChatname());
				}

				Log.e("yang", "chatBean.getChatcontent():" + chatBean.getChatcontent());
				Log.e("yang", "chatBean.getChatface():" + chatBean.getChatface() + " sayface:"
						+ sayface);
				// Fills the avatar cache the first time a sender is seen. Own rows use the user's
				// custom face. In direct chats the peer's face comes from sayface. In feedback
				// threads the student's own rows (objectid equals sendid) use sayface and others
				// the face stored with the message. In groups each message's own face is used.
				if (faceMap.get(chatBean.getSendid()) == null) {
					if (chatBean.getSendid() == MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getUserid()) {
						String myFace = MarsControl.getSingleton().LoginRenlelin.getUserinfo()
								.getCustomFace();
						Log.e("yang", "myFace:" + myFace);
						FileUtils.getInstance().getFaceForMap(ChatSingleMars.this,
								myFace, chatBean.getSendid(), faceMap,
								OverallSituation.FACE_RESID);
					} else if (channelInfo == null) {
						// 消息为校长信箱时判断头像
						if (isFeedback) {
							if (chatBean.getObjectid() == chatBean.getSendid()) {
								feedbackFaceEvent(sayface, chatBean.getObjectid(), holder);
							} else {
								if (!TextUtils.isEmpty(chatBean.getChatface().trim())) {
									feedbackFaceEvent(chatBean.getChatface(),
											chatBean.getSendid(), holder);
								}
							}
						} else {
							if (!TextUtils.isEmpty(sayface.trim())) {
								FileUtils.getInstance().saveFaceBitmap(sayface, chatBean.getSendid(), faceMap);
								FileUtils.getInstance().getFace(sayface,
										0, holder.listview_item_head, CHAT_FACE + ":"
												+ chatBean.getSendid());
							}
						}
					} else {
						FileUtils.getInstance().getFaceForMap(
								ChatSingleMars.this, chatBean.getChatface(),
								chatBean.getSendid(), faceMap, CHAT_FACE + ":"
										+ chatBean.getSendid());
					}
				}

				holder.chat = chatBean;
				// 单聊加载头像
				if (isFeedback) {
					if (chatBean.getObjectid() == chatBean.getSendid()) {
						chatFaceEvent(chatBean.getObjectid(), sayface, holder);
					} else {
						chatFaceEvent(chatBean.getSendid(), chatBean.getChatface(), holder);
					}
				} else {
					chatFaceEvent(chatBean.getSendid(), sayface, holder);
				}

				// Content is classified in this order, and the first match wins: inline attachment
				// markup (regexOne), text holding "[file:", a notice JSON with id, type, title,
				// link and time, a resource JSON with resid, filesize and filename, and otherwise
				// plain text. The order matters because the key checks are plain substring tests.
				if (FileUtils.getInstance().regexOne(chatBean.getChatcontent())) {
					addFileView(position, holder, chatBean.getChatcontent(), 1, chatBean.getLayout(), chatBean.getSuccess(), chatBean.getItemid(),null);
				} else if (chatBean.getChatcontent().indexOf("[file:") > -1) {
					addFileView(position, holder, chatBean.getChatcontent(), 2, chatBean.getLayout(), chatBean.getSuccess(), chatBean.getItemid(), null);
				} else if (chatBean.getChatcontent().indexOf(
						"id") > -1
						&& chatBean.getChatcontent().indexOf(
						"type") > -1
						&& chatBean.getChatcontent().indexOf(
						"title") > -1
						&& chatBean.getChatcontent().indexOf(
						"link") > -1
						&& chatBean.getChatcontent().indexOf(
						"time") > -1) {
					try {
						JSONObject obj = new JSONObject(
								chatBean.getChatcontent());
						addFileView(position, obj, holder, chatBean.getLayout(),chatBean.getItemid());
					} catch (Exception e) {
						Log.e("yang", " 校内通知一键提醒 chat item json error "
								+ e.getLocalizedMessage());
					}
				} else if (chatBean.getChatcontent().contains(
						"resid")
						&& chatBean.getChatcontent().contains(
						"filesize")
						&& chatBean.getChatcontent().contains(
						"filename")) {
					try {
						JSONObject json = new JSONObject(
								chatBean.getChatcontent());
						// Resource messages are passed on as "resid*filename" and split again on
						// "*". A duration key marks a voice clip, an image suffix an image (sign
						// 3), and anything else a file card (sign 2).
						String path = json.getString("resid") + "*"
								+ json.getString("filename");
						if(chatBean.getChatcontent().contains("duration")){
							addAudioFileView(holder, convertView, path, chatBean, position);
						}else if(FileUtils.getInstance().suffixIsImg(json.getString("filename"))){
							addFileView(position, holder, path,3,chatBean.getLayout(), chatBean.getSuccess(), chatBean.getItemid(), json);
						}else{
							addFileView(position, holder, path,2,chatBean.getLayout(), chatBean.getSuccess(), chatBean.getItemid(), json);
						}
					} catch (JSONException e) {
						Log.e("yang", "chat item json error "
								+ e.getLocalizedMessage());
					}
				} else {
					// Plain text: the bubble text view is shown and the voice and file areas are
					// hidden, since a recycled row may have used them.
					holder.listview_item_content.setVisibility(View.VISIBLE);
					holder.q.setVisibility(View.GONE);
					holder.num.setVisibility(View.GONE);
					holder.messageFile.setVisibility(View.GONE);
					String content = CommonUtil.getInstance().filterContent(
							chatBean.getChatcontent());
					holder.listview_item_content.setText(parser.replaceGif(
							holder.listview_item_content, content));

					// Web URLs become tappable links. A long press first drops the link movement
					// method, then opens this row's menu and records index.
					holder.listview_item_content.setAutoLinkMask(Linkify.WEB_URLS);
					holder.listview_item_content.setMovementMethod(LinkMovementMethod.getInstance());
					final Holder itemHolder = holder;
					holder.listview_item_content.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							itemHolder.listview_item_content
									.setMovementMethod(null);
							deleteChatMsg(position, chatBean.getLayout());
							if (deleteChatMsg != null) {
								deleteChatMsg
										.setOnDismissListener(deleteChatMsg);
								deleteChatMsg
										.LinkEvent(itemHolder.listview_item_content);
							}
							// index is the row that later menu actions and the revoke responses in
							// busEvent act on.
							index = position;
							return true;
						}
					});
				}
				if (dateTime(position)) {
					holder.listview_item_time.setVisibility(View.GONE);
				} else {
					holder.listview_item_time.setText(CommonUtil.getInstance().setFormatDate(
							chatBean.getChatdate()));
					holder.listview_item_time.setVisibility(View.VISIBLE);
				}

				holder.messagedetail.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						deleteChatMsg(position, chatBean.getLayout());
						index = position;
						return true;
					}
				});

				holder.messageFile.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						deleteChatMsg(position, chatBean.getLayout());
						index = position;
						return true;
					}
				});

			}

			// Tapping an avatar opens that sender's profile and closes this chat. The group flag
			// is added only when id names a known group, and the user id is cast to int for the
			// extra.
			holder.listview_item_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)) {
						Intent intent = new Intent(ChatSingleMars.this, ContactFriendInfoActivity.class);
						intent.putExtra("userid", (int) chatArrayList.get(position).getSendid());
						intent.putExtra("schoolid", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
						intent.putExtra("isFriend",false);
						intent.putExtra("groupId", id);
						String gInfo = CommonUtil.getInstance().getGroupNameById(id);
						if(!TextUtils.isEmpty(gInfo)){
							intent.putExtra("isFromGroupChat", true); // 是否是从group chat进入
						}
						startActivity(intent);
						chatSingle.finish();
					}else{
						Toast.makeText(ChatSingleMars.this, "请连接网络。", Toast.LENGTH_SHORT).show();
					}
				}
			});

			return convertView;
		}

		/**
		 * Asks FileUtils to fetch the face into faceMap, tagged CHAT_FACE:postId, so the download
		 * reply in busEvent case 105 can cache it under that id.
		 */
		private void feedbackFaceEvent(String faceId, long postId, Holder holder) {
			FileUtils.getInstance().getFaceForMap(holder.listview_item_head.getContext(),
					faceId, postId, faceMap, CHAT_FACE + ":" + postId);
		}

		/**
		 * Cached faces win. Otherwise a positive one- or two-digit sysFace picks a built-in face,
		 * e.g. "3" selects SYS_FACE[2], which is rounded and cached. Anything else shows the
		 * default face without caching it, so a later download can still replace it.
		 */
		private void chatFaceEvent(long userid, String sysFace, Holder holder) {
			if ((Bitmap) faceMap.get(userid) != null) {
				holder.listview_item_head.setImageBitmap((Bitmap) faceMap.get(userid));
			} else {
				if (!TextUtils.isEmpty(sysFace) && TextUtils.isDigitsOnly(sysFace)
						&& sysFace.length() <= 2
						&& Integer.parseInt(sysFace) > 0) {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							DrawableArray.SYS_FACE[Integer.parseInt(sysFace) - 1]);
					// 转为圆形图片
					bitmap = CommonUtil.getInstance().toOvalBitmap(bitmap);
					faceMap.put(userid, bitmap);
					holder.listview_item_head.setImageBitmap(bitmap);
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							DrawableArray.SYS_FACE_DEFAULT[0]);
					// 转为圆形图片
					bitmap = CommonUtil.getInstance().toOvalBitmap(bitmap);
					holder.listview_item_head.setImageBitmap(bitmap);
				}
			}
		}

		// 播放录音
		private void addAudioFileView(Holder holder, View convertView,
									  String path, ChatSingleBean chatBean, final int position) {
			// Runs only when storage is ample. It looks for the clip locally, own clips under
			// AUDIOPATH and received ones under IMAGEPATH, and requests a download when the file
			// is absent; a received clip's request carries the file name in its tag. It then shows
			// the duration and the speaker icon, animated when this row is the one playing.
			if (spaceSize) {
				String filename = path.split("\\*")[1];
				if ("list_say_me_item".equals(chatBean.getLayout())) {
					if (!new File(OverallSituation.AUDIOPATH + filename).exists()) {
						FileUtils.getInstance().getResFileInfoRequest(path.split("\\*")[0], CHAT_AUDIO);
					}
				} else if ("list_say_he_item".equals(chatBean.getLayout())) {
					if (!new File(OverallSituation.IMAGEPATH + filename).exists()) {
						FileUtils.getInstance().getResFileInfoRequest(path.split("\\*")[0], CHAT_AUDIO + ":" + filename);
					}
				}
				holder.listview_item_content.setVisibility(View.GONE);
				holder.messageFile.setVisibility(View.GONE);
				holder.q.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(chatBean.getDuring() + "S");
				// Remembers the view of the playing row, so changeImageVisable can reset its icon
				// when another row is tapped.
				if (mLastPosition == position) {
					mLastView = convertView;
				}
				if (holder.itemLayout == R.layout.list_say_he_item) {
					holder.q.setImageResource(R.drawable.sound2);
					if (pos == position) {
						holder.q.setImageResource(R.drawable.sound_he);
						animationDrawable = (AnimationDrawable) holder.q.getDrawable();
						animationDrawable.start();
					}

				} else if (holder.itemLayout == R.layout.list_say_me_item) {
					holder.q.setImageResource(R.drawable.sound);
					if (pos == position) {
						holder.q.setImageResource(R.drawable.sound_me);
						animationDrawable = (AnimationDrawable) holder.q.getDrawable();
						animationDrawable.start();
					}
				}
				// One tap starts the clip and a second tap on the same row stops it. The player is
				// stopped and reset before setDataSource, since a MediaPlayer accepts a new source
				// only from its idle state.
				holder.messagedetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startService(new Intent(ChatSingleMars.this, MusicServer.class));
						playQ = holder.q;
						if (holder.itemLayout == R.layout.list_say_he_item) {
							adapter.changeImageVisable(holder.lin, position);
							hm = true;
							holder.q.setImageResource(R.drawable.sound_he);
						} else if (holder.itemLayout == R.layout.list_say_me_item) {
							adapter.changeImageVisable(holder.lin, position);
							hm = false;
							holder.q.setImageResource(R.drawable.sound_me);
						}
						animationDrawable = (AnimationDrawable) holder.q.getDrawable();
						animationDrawable.start();

						Log.e("yang",
								"OverallSituation.AUDIOPATH + videoPath:"
										+ OverallSituation.AUDIOPATH + filename + " pos:" + pos
										+ " position:" + position);
						if (pos == position) {
							mMediaPlayer.reset();
							animationDrawable = (AnimationDrawable) holder.q.getDrawable();
							animationDrawable.stop();
							playItemid = 0;
							playQ = null;
							if (hm) {
								holder.q.setImageResource(R.drawable.sound2);
							} else {
								holder.q.setImageResource(R.drawable.sound);
							}

							pos = -1;
						} else {
							pos = position;
							try {
								mMediaPlayer.stop();
								mMediaPlayer.reset();
								isMediaPlay = true;
								// Looks in AUDIOPATH, then IMAGEPATH; with neither, the tap is
								// undone and a loading hint is shown.
								if (new File(OverallSituation.AUDIOPATH + filename).exists()) {
									mMediaPlayer.setDataSource(OverallSituation.AUDIOPATH
											+ filename);
								} else if (new File(OverallSituation.IMAGEPATH + filename)
										.exists()) {
									mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH
											+ filename);
								} else {
									CommonUtil.getInstance().promptInfo(send_btn, ChatSingleMars.this, "正在加载语音,请稍后");
									mMediaPlayer.reset();
									animationDrawable = (AnimationDrawable) holder.q.getDrawable();
									animationDrawable.stop();
									playItemid = 0;
									playQ = null;
									if (hm) {
										holder.q.setImageResource(R.drawable.sound2);
									} else {
										holder.q.setImageResource(R.drawable.sound);
									}

									pos = -1;
								}
								mMediaPlayer.prepare();
								mMediaPlayer.start();
								playItemid = chatBean.getItemid();
							} catch (Exception ex1) {
								ex1.printStackTrace();
								isMediaPlay = false;

							}
						}
						// When the clip ends, the music service is stopped, the icon reset, and
						// pos and mLastPosition cleared, so the next tap starts fresh.
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								stopService(new Intent(ChatSingleMars.this, MusicServer.class));
								playQ = null;
								isMediaPlay = false;
								animationDrawable = (AnimationDrawable) holder.q.getDrawable();
								animationDrawable.stop();
								if (hm) {
									holder.q.setImageResource(R.drawable.sound2);
								} else {
									holder.q.setImageResource(R.drawable.sound);
								}

								mMediaPlayer.stop();
								mMediaPlayer.reset();
								playItemid = 0;
								mLastPosition = -1;
								pos = -1;
							}
						});
					}
				});
			}

		}

		/**
		 * Resets the icon of the previously selected voice row when a different row is chosen,
		 * then records the new row. The idle icon is chosen by hm, which still describes the
		 * previous row because callers set hm after this call.
		 */
		public void changeImageVisable(View selectView, int selectPosition) {
			if (mLastView != null) {
				if (mLastPosition != selectPosition) {
					Holder holder = new Holder();
					holder.q = (ImageView) mLastView.findViewById(R.id.q);
					if (hm) {
						holder.q.setImageResource(R.drawable.sound2);
					} else {
						holder.q.setImageResource(R.drawable.sound);
					}

				}
			}
			mLastPosition = selectPosition;
			mLastView = selectView;
		}

		// 校内通知一键提醒
		private void addFileView(final int position, JSONObject obj,
								 Holder holder, String layout, long itemid) {
			// Renders a school notice card with its title and time. A tap opens the notice when it
			// has no unitid, a unitid of 0, or a unitid equal to the teacher's school id; students
			// compare against 0. Any other unit shows a prompt dialog instead.
			holder.messageFile.setVisibility(View.VISIBLE);
			holder.listview_item_content.setVisibility(View.GONE);
			holder.q.setVisibility(View.GONE);
			holder.num.setVisibility(View.GONE);
			holder.messageFile.removeAllViews();
			View messageFileView = LayoutInflater.from(ChatSingleMars.this).inflate(
					R.layout.chat_content_notice, null);
			holder.messageFile.addView(messageFileView);
			TextView txt_title = (TextView) messageFileView
					.findViewById(R.id.txt_title);
			TextView txt_time = (TextView) messageFileView
					.findViewById(R.id.txt_time);
			try {
				txt_title.setText(obj.getString("title"));
				txt_time.setText(obj.getString("time"));

				final JSONObject remind = obj;
				messageFileView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							long unitid = 0;
							if (remind.has("unitid")) {
								Log.e("yang",
										"unitid:" + remind.getInt("unitid"));
								unitid = remind.getInt("unitid");
							}
							long schoolid = 0;
							if (MarsControl.getSingleton().LoginRenlelin
									.getUserinfo().getIsStudent()) {
								schoolid = 0;
							} else {
								schoolid = MarsControl.getSingleton().teachSchoolInfoResponse
										.getSchoolid();
							}

							if (unitid == 0 || unitid == schoolid) {
								Intent intent = new Intent(ChatSingleMars.this,
										SchoolNoticeDetailsActivity.class);
								intent.putExtra("informid", remind.getInt("id"));
								intent.putExtra("type", 1);
								startActivity(intent);
							} else {
								BoutiquePromptDialog boutiquePromptDialog = new BoutiquePromptDialog(
										ChatSingleMars.this, R.style.dialog, 9);
								boutiquePromptDialog
										.setCanceledOnTouchOutside(true);
								boutiquePromptDialog.show();
							}
						} catch (JSONException e) {

						}
					}
				});

				messageFileView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						deleteChatMsg(position, layout);
						deleteChatMsg.setOnDismissListener(deleteChatMsg);
						index = position;
						return true;
					}
				});

			} catch (Exception e) {
			}
		}

		/** 聊天链接处理 1 链接含有附件 2 链接不含附件 3 图片 4 音频 */
		private void addFileView(int position, Holder holder, final String path,int sign, String layout, int success, long itemid, final JSONObject json) {
			// Clears the content area and fills it by sign. 1 mixes text with inline images from
			// attachment markup. 2 draws a file card from "resid*filename" and the JSON size. 3
			// draws an image with an upload overlay. 4 splits out a "[link:...]" marker.
			holder.messageFile.setVisibility(View.VISIBLE);
			holder.listview_item_content.setVisibility(View.GONE);
			holder.q.setVisibility(View.GONE);
			holder.num.setVisibility(View.GONE);
			holder.messageFile.removeAllViews();
			switch (sign) {
			case 1:
				ArrayList<ChatFileBean> filePaths = new ArrayList<ChatFileBean>();
				// regMore returns the markup spans with start and end offsets; text before,
				// between and after the spans becomes TextViews. In a 16-char string with spans
				// 4-7 and 12-15, the row shows text 0-4, an image, text 7-12, an image, then text
				// 15-16.
				List<ChatFileBean> fileList = FileUtils.getInstance().regMore(path, filePaths);
				for (int i = 0; i < fileList.size(); i++) {
					ChatFileBean csb = fileList.get(i);
					if (i == 0) {
						if (csb.getStart() > 0) {
							String st = path.substring(0, csb.getStart());
							addTextView(holder, st, layout);
						}
						judgeImgOrDownload(position,holder, csb.getResid(), layout, itemid);
					} else {
						int end = fileList.get(i - 1).getEnd();
						if (csb.getStart() - end > 0) {
							String st = path.substring(end, csb.getStart());
							addTextView(holder, st, layout);
						}
						judgeImgOrDownload(position,holder, csb.getResid(), layout, itemid);
					}
				}
				if (fileList.size() > 0) {
					int end = fileList.get(fileList.size() - 1).getEnd();
					if (end < path.length()) {
						String st = path.substring(end, path.length());
						addTextView(holder, st, layout);
					}
				}
				break;
			case 2:
				final String[] obj = path.split("\\*");
				final String fileResid = obj[0];
				final String fileName = obj[1];
				holder.messageFile.setVisibility(View.VISIBLE);
				holder.listview_item_content.setVisibility(View.GONE);
				holder.q.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);
				holder.messageFile.removeAllViews();
				View messageFileView = LayoutInflater.from(ChatSingleMars.this).inflate(R.layout.chat_content_notice, null);
				holder.messageFile.addView(messageFileView);
				// 标题
				TextView txt_title = (TextView) messageFileView.findViewById(R.id.txt_title);
				// 文件大小
				TextView txt_time = (TextView) messageFileView.findViewById(R.id.txt_time);
				// 图标
				ImageView iconImg = (ImageView) messageFileView.findViewById(R.id.icon_notice);
				txt_title.setText(fileName);
				try {
					iconImg.setImageResource(BitmapUtil.getInstance().attachIcon(fileName));
					// Size label in KB or MB with one decimal: 512000 bytes gives 500.0 KB;
					// 2621440 bytes is 2560 KB, above 1024, so it shows 2.5 MB.
					int fileSize = Integer.parseInt(json.getString("filesize"));
					double fileSize_double = fileSize;
					if (fileSize_double / 1024 > 1024) {
						// 超过1m，保留一位小数
						DecimalFormat bnf = new DecimalFormat("0.0");
						txt_time.setText(bnf.format(fileSize_double / 1024 / 1024) + " MB");
					} else {// 小于1m，保留一位小数
						DecimalFormat bnf = new DecimalFormat("0.0");
						txt_time.setText(bnf.format(fileSize_double / 1024) + " KB");
					}
				} catch (JSONException e) {
					Log.e("yang", "文件对应的图标 error:" + e.getLocalizedMessage());
				}
				messageFileView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mp4, mp3 and wav files open in the media player with the resid. Other
						// files open only once downloaded to FILEPATH, where a resid without a dot
						// is stored as the resid plus the name's extension.
						String fileFormat = fileName.substring(fileName.lastIndexOf(".") + 1);
						if (fileFormat.equals("mp4") || fileFormat.equals("mp3") || fileFormat.equals("wav")) {
							Intent intent = new Intent(ChatSingleMars.this, ClassLessonExoMediaPlayerActivity.class);
							intent.putExtra("sign", 1);
							intent.putExtra("path", fileResid);
							startActivity(intent);
						} else {
							if (!fileResid.contains(".")) {
								String newFileResid = OverallSituation.FILEPATH + fileResid + fileName.substring(fileName.lastIndexOf("."));
								Log.e("yang", "newFileResid:" + newFileResid);
								if (new File(newFileResid).exists()) {
									CommonUtil.getInstance().openFilePath(ChatSingleMars.this, fileResid + "." + fileFormat);
								} else {
									CommonUtil.getInstance().promptInfo(send_btn, ChatSingleMars.this, "文件正在下载，请稍后……");
								}
							} else {
								if (new File(OverallSituation.FILEPATH + fileResid).exists()) {
									CommonUtil.getInstance().openFilePath(ChatSingleMars.this, fileResid);
								} else {
									CommonUtil.getInstance().promptInfo(send_btn, ChatSingleMars.this, "文件正在下载，请稍后……");
								}
							}
						}
					}
				});

				messageFileView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						deleteChatMsg(position, layout);
						index = position;
						return true;
					}
				});

				// A download is requested on every bind for a resid without a dot, and otherwise
				// only when the file is missing. The tag CHAT_COMM_FILE:sender:item goes with the
				// request.
				if(!fileResid.contains(".")){
					FileUtils.getInstance().getResFileInfoRequest(fileResid,CHAT_COMM_FILE + ":" + chatArrayList.get(position).getSendid() + ":" + itemid);
				}else{
					if(!FileUtils.getInstance().fileIsExists(OverallSituation.FILEPATH+fileResid)){
						FileUtils.getInstance().getResFileInfoRequest(fileResid.substring(0,fileResid.lastIndexOf(".")),CHAT_COMM_FILE + ":" + chatArrayList.get(position).getSendid() + ":" + itemid);
					}
				}

				break;
			case 3:
				ImageView image = new ImageView(ChatSingleMars.this);
				int width = 0;
				int height = 0;
				// Looks for the image under PhotoPATH. If it is missing, a default picture is
				// shown and the resource is requested with the tag CHAT_IMG:filename. bitmapHW
				// fixes the box size by aspect ratio.
				if (spaceSize) {
					String resid = path.split("\\*")[0];
					String filename = path.split("\\*")[1];
					Bitmap bitmap = BitmapUtil.getInstance().createChatBitmap(
							OverallSituation.PhotoPATH + filename);
					if (bitmap == null) {
						Log.e("yang", ".image文件夹中没有该图片" + resid);
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.default_img);
						FileUtils.getInstance().getResFileInfoRequest(
								resid, CHAT_IMG + ":" + filename);
					}
					Integer[] wh = bitmapHW(bitmap);
					width = wh[0];
					height = wh[1];
					image.setLayoutParams(new LinearLayout.LayoutParams(
							width, height));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setImageBitmap(bitmap);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getImagePath(OverallSituation.PhotoPATH + filename,
									position);
						}
					});

					image.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							deleteChatMsg(position, layout);
							index = position;
							return true;
						}
					});
				} else {
					image.setImageResource(R.drawable.default_img);
				}
				holder.messageFile.addView(image, width, height);

				// An own image still waiting (state 2) gets a translucent percentage overlay. The
				// first bind adds it 19 dp wider and 16 dp taller than the image, and later binds
				// only update the text from uploadSizeMap. Any other state removes the overlay.
				if (success == 2
						&& layout.equals("list_say_me_item")) {
					Log.e("dahui", itemid + "******1111*****"
							+ OverallSituation.uploadSizeMap.get(itemid + ""));
					if (holder.upload.getChildCount() > 0) {
						if (uploadViewMap.get(itemid) != null) {
							if (OverallSituation.uploadSizeMap.get(itemid + "") == null) {
								uploadViewMap.get(itemid).setText("0%");
							} else {
								uploadViewMap.get(itemid).setText(
										OverallSituation.uploadSizeMap.get(itemid + ""));
							}
						}
					} else {
						holder.upload.addView(uploadText(itemid), width
								+ BitmapUtil.dip2px(ChatSingleMars.this, 19), height
								+ BitmapUtil.dip2px(ChatSingleMars.this, 16));
					}
				} else {
					holder.upload.removeAllViews();
					uploadViewMap.remove(itemid);
				}
				break;
			case 4:
				// For "go [link:abc] now": startLink 3 and endLink 12, so link is "[link:abc]" and
				// newLink "abc". endPath is "go abc now", positionL is 6, and 7 < 10, so " now" is
				// added after the "go " prefix.
				int startLink = path.indexOf("[link:");
				int endLink = path.indexOf("]");
				if (path.indexOf("[link:") != -1
						&& endLink != -1) {
					if (startLink > 0) {
						TextView tvOne = new TextView(ChatSingleMars.this);
						if (layout.equals("list_say_me_item")) {
							tvOne.setTextColor(getResources().getColor(
									R.color.font_color_black));
						} else {
							tvOne.setTextColor(Color.WHITE);
						}
						tvOne.setText(parser.replaceGif(tvOne,
								path.substring(0, startLink)));
						holder.messageFile.addView(tvOne);
					}

					String link = path.substring(startLink, endLink + 1);
					String newLink = path.substring(startLink + 6, endLink);
					String endPath = path.replace(link, newLink); // 删除链接里面的无用字符
					int positionL = endPath.indexOf(newLink)
							+ newLink.length();
					if ((positionL + 1) < endPath.length()) { // 如果有多余内容
						TextView tvTwo = new TextView(ChatSingleMars.this);
						if (layout.equals("list_say_me_item")) {
							tvTwo.setTextColor(getResources().getColor(
									R.color.font_color_black));
						} else {
							tvTwo.setTextColor(Color.WHITE);
						}
						tvTwo.setText(parser.replaceGif(tvTwo,
								endPath.substring(positionL, endPath.length())));
						holder.messageFile.addView(tvTwo);
					}
				} else {
					TextView tvThree = new TextView(ChatSingleMars.this);
					if (layout.equals("list_say_me_item")) {
						tvThree.setTextColor(getResources().getColor(
								R.color.font_color_black));
					} else {
						tvThree.setTextColor(Color.WHITE);
					}
					tvThree.setText(parser.replaceGif(tvThree, path));
					holder.messageFile.addView(tvThree);
				}
				break;
			}
		}

		/**
		 * Adds a wrap-content text segment with emoji tokens drawn; own rows use the black font
		 * colour and received rows white.
		 */
		private void addTextView(Holder holder, String path, String layout) {
			TextView tvOne = new TextView(ChatSingleMars.this);
			if (layout.equals("list_say_me_item")) {
				tvOne.setTextColor(getResources().getColor(
						R.color.font_color_black));
			} else {
				tvOne.setTextColor(Color.WHITE);
			}
			tvOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tvOne.setText(parser.replaceGif(tvOne, path));
			holder.messageFile.addView(tvOne);
		}

		/**
		 * An attachment whose image type FileUtils can tell is loaded directly with that suffix. A
		 * resid that is already an existing file path is loaded as is. Otherwise a spinner and a
		 * 200x200 placeholder are shown while the resource is requested with the CHAT_COMM_FILE
		 * tag.
		 */
		private void judgeImgOrDownload(int position,Holder holder,String resid, String layout, long itemid) {
			String sphere = FileUtils.getInstance().chatFileImgType(resid);
			if(!TextUtils.isEmpty(sphere)){
				// 直接加载
				resid = resid + sphere;
				chatCommonFileforImg(resid,position, holder, layout, itemid);
			}else{
				if (resid.contains(".") && new File(resid).exists()) {
					chatCommonFileforImg(resid,position, holder, layout, itemid);
				} else {
					holder.chat_load.setVisibility(View.VISIBLE);
					FileUtils.getInstance().getResFileInfoRequest(resid,CHAT_COMM_FILE + ":" + chatArrayList.get(position).getSendid() + ":" + itemid);
					ImageView imageView = new ImageView(ChatSingleMars.this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
					imageView.setImageResource(R.drawable.default_img);
					holder.messageFile.addView(imageView);
					Glide.with(ChatSingleMars.this).load(OverallSituation.FILEPATH + path).placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
				}
			}
		}

		// 附件聊天单独图片处理
		private void chatCommonFileforImg(final String path,final int position, Holder holder,final String layout,final long itemId) {
			// Gifs (".gif]" or ".GIF]" in the path) are shown by Glide in a fixed 200x200 box and
			// open GifPriviewActivity on tap. Other images are decoded and sized by bitmapHW, or,
			// while missing, show a spinner and start a download. A tap on an image that still
			// cannot be read retries the download when the network is up.
			ImageView imageView = new ImageView(ChatSingleMars.this);
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteChatMsg(position, layout);
					index = position;
					return true;
				}
			});
			int w = 100;
			int h = 100;
			// 加载gif文件
			if (path.indexOf(".gif]") != -1 || path.indexOf(".GIF]") != -1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);
				imageView.setLayoutParams(lp);
				imageView.setImageResource(R.drawable.default_img);
				setGifListen(imageView, OverallSituation.FILEPATH + path);
				holder.messageFile.addView(imageView);
				holder.chat_load.setVisibility(View.GONE);
				Glide.with(ChatSingleMars.this)
						.load(OverallSituation.FILEPATH + path)
						.placeholder(R.drawable.default_img)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(imageView);
				return;
			} else {
				final Bitmap imageBitmap = BitmapUtil.getInstance()
						.createChatBitmap(OverallSituation.FILEPATH + path);
				if (spaceSize) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (imageBitmap == null) {
								CommonUtil.getInstance().promptInfo(send_btn,
										ChatSingleMars.this, "正在加载，请稍后重试");
							} else if (new File(OverallSituation.FILEPATH + path).exists()) {
								Bitmap bm = BitmapFactory
										.decodeFile(OverallSituation.FILEPATH
												+ path);
								if (bm != null) {
									getImagePath(OverallSituation.FILEPATH
											+ path, position);
								} else {
									if (Control.getSingleton().isNetworkAvailable(
											ChatSingleMars.this)) {

										LoadProgressDialog
												.createDialog(ChatSingleMars.this);
										// The request uses the text after the first dot of the
										// path as the resource id.
										FileUtils.getInstance()
												.getResFileInfoRequest(path.substring(path.indexOf(".") + 1),CHAT_COMM_FILE + ":"+ chatArrayList.get(position).getSendid() + ":" + itemId);
									} else {
										Toast.makeText(ChatSingleMars.this, "请连接网络。", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else {
								if (Control.getSingleton().isNetworkAvailable(
										ChatSingleMars.this)) {
									LoadProgressDialog
											.createDialog(ChatSingleMars.this);
									FileUtils.getInstance()
											.getResFileInfoRequest(path.substring(path.indexOf(".") + 1),CHAT_COMM_FILE + ":"+ chatArrayList.get(position).getSendid() + ":" + itemId);
								} else {
									Toast.makeText(ChatSingleMars.this, "请连接网络。", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					});

					downloadImage = true;
					if (imageBitmap != null) {
						holder.chat_load.setVisibility(View.GONE);
						Integer[] wh = bitmapHW(imageBitmap);
						w = wh[0];
						h = wh[1];
						imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setImageBitmap(imageBitmap);
					} else {
						holder.chat_load.setVisibility(View.VISIBLE);
						imageView.setImageResource(R.drawable.default_img);
						if (downloadImage) {
							FileUtils.getInstance().getResFileInfoRequest(
									path.substring(path.indexOf(".") + 1),CHAT_COMM_FILE + ":"+ chatArrayList.get(position).getSendid() + ":" + itemId);
							downloadImage = false;
						}
					}
				} else {
					imageView.setImageResource(R.drawable.default_img);
				}
				holder.messageFile.addView(imageView, w, h);
			}
		}

		/**
		 * Builds the 40 percent black overlay that shows an upload's percentage, starting at "0%",
		 * and registers it in uploadViewMap for later updates.
		 */
		private TextView uploadText(Long itemid) {
			TextView tv = new TextView(ChatSingleMars.this);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.BLACK);
			tv.setAlpha((float) 0.4);
			if (OverallSituation.uploadSizeMap.get("" + itemid) == null) {
				tv.setText("0%");
			} else {
				tv.setText(OverallSituation.uploadSizeMap.get("" + itemid));
			}
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER); // 设置居中
			uploadViewMap.put(itemid, tv);
			return tv;
		}

		/**
		 * Hides a row's time when it follows the previous row by less than 180000 ms (3 minutes).
		 * For example, 10:00:00 then 10:02:30 differ by 150000 ms, so the second time is hidden.
		 * The first row, and any row whose dates cannot be parsed, always shows its time.
		 */
		private boolean dateTime(int position) {
			if (position > 0) {
				try {
					Date datetime = format.parse(chatArrayList.get(position)
							.getChatdate());
					Date datetime1 = format.parse(chatArrayList.get(
									position - 1).getChatdate());
					long datetimediff = datetime.getTime()
							- datetime1.getTime();
					if (datetimediff < 180000) {
						return true;
					}
				} catch (ParseException e) {
					e.printStackTrace();

				}
			}
			return false;
		}
	}

	// View references of one row, plus chat, the bean last bound, whose layout decides reuse, and
	// itemLayout, the layout resource id that was inflated.
	public class Holder {
		ChatSingleBean chat;
		private ImageView chat_fail;
		private ProgressBar chat_load;
		View lin;
		private TextView listview_chexiao;
		private TextView listview_item_content;
		private ImageView listview_item_head;
		private TextView listview_item_time;
		private LinearLayout messageFile;
		private LinearLayout message_layout;
		private LinearLayout messagedetail;
		private TextView num;
		private ImageView q;
		private RelativeLayout upload;
		private TextView user_name;
		int itemLayout = 0;
	}

	// Menu for the long-pressed row; set to null for a row that is still waiting, which gets no
	// menu.
	private DeleteChatMsg deleteChatMsg;

	/**
	 * 长按消息弹出操作菜单
	 */
	private void deleteChatMsg(int position, String layout) {
		// Picks the menu by who sent the row and by its content. Labels and codes are parallel
		// arrays: delete 0, revoke 1, resend 2, copy 3. Received rows, and others' rows in
		// feedback threads, never offer revoke. Own rows offer revoke only once their item id is
		// positive. Copy is added or left out by content kind. A failed own row gets delete and
		// resend.
		if (layout.equals("list_say_he_item") || (isFeedback && chatArrayList.get(position).getSendid() != MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid())) {
			String content = chatArrayList.get(position).getChatcontent();
			if (content.contains("[:video:]") || content.contains(
							"[attachment:")) {
				deleteChatMsg = new DeleteChatMsg(position, new String[] { "删除",}, new int[] { 0 });
			} else if (content.contains("[file:")) {
				if (content.indexOf("[file:") != -1
						&& content.indexOf("[/file]") != -1) {
					deleteChatMsg = new DeleteChatMsg(position,
							new String[] { "删除" }, new int[] { 0 });
				} else {
					deleteChatMsg = new DeleteChatMsg(position,
							new String[] { "删除", "复制" }, new int[] { 0, 3 });
				}
			} else if (content.contains("[img:")) {
				if (content.indexOf(".png]") != -1
						|| content.indexOf(".jpg]") != -1
						|| content.indexOf(".jpeg]") != -1
						|| content.indexOf(".gif]") != -1) {
					deleteChatMsg = new DeleteChatMsg(position,
							new String[] { "删除" }, new int[] { 0 });
				} else {
					deleteChatMsg = new DeleteChatMsg(position,
							new String[] { "删除", "复制" }, new int[] { 0, 3 });
				}
			} else if (content.contains("resid")
					&& content.contains("filesize")
					&& content.contains("filename")) {
				deleteChatMsg = new DeleteChatMsg(position,
						new String[] { "删除" }, new int[] { 0 });
			} else if (content.contains(
					"id")
					&& content.contains(
					"type")
					&& content.contains(
					"title")
					&& content.contains(
					"link")
					&& content.contains(
					"time")) {
				deleteChatMsg = new DeleteChatMsg(position,
						new String[] { "删除" }, new int[] { 0 });
			} else {
				deleteChatMsg = new DeleteChatMsg(position, new String[] {
						"删除", "复制" }, new int[] { 0, 3 });
			}
		} else {
			if (chatArrayList.get(position).getItemid() > 0) {
				String content = chatArrayList.get(position).getChatcontent();
				if (content.contains("[file:")) {
					if (content.indexOf("[file:") != -1
							&& content.indexOf("[/file]") != -1) {
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销" }, new int[] { 0, 1 });
					} else {
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销", "复制" }, new int[] { 0,
								1, 3 });
					}
				} else if (content.contains("[img:")) {
					if (content.indexOf(".png]") != -1
							|| content.indexOf(".jpg]") != -1
							|| content.indexOf(".jpeg]") != -1
							|| content.indexOf(".gif]") != -1) {
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销" }, new int[] { 0, 1 });
					} else {
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销", "复制" }, new int[] { 0,
								1, 3 });
					}
				} else if (content.contains("resid")
						&& content.contains("filesize")
						&& content.contains("filename")) {
					//语音
					if(content.contains("duration")){
						deleteChatMsg = new DeleteChatMsg(position, new String[] {"删除", "撤销" }, new int[] { 0, 1 });
					}else{
						deleteChatMsg = new DeleteChatMsg(position, new String[] {"删除", "撤销", "复制" }, new int[] { 0,1, 3 });
					}
				} else {
					deleteChatMsg = new DeleteChatMsg(position, new String[] {
							"删除", "撤销", "复制" }, new int[] { 0, 1, 3 });
				}
			} else {
				if (chatArrayList.get(position).getSuccess() == 2) {
					deleteChatMsg = null;
				} else if (chatArrayList.get(position).getSuccess() == 1) {
					deleteChatMsg = new DeleteChatMsg(position, new String[] {
							"删除", "重发" }, new int[] { 0, 2 });
				}
			}
		}

		if (deleteChatMsg != null) {
			deleteChatMsg.show();
			deleteChatMsg.setCanceledOnTouchOutside(true);
		}

	}

	public ChatSingleBean tempBean = null;

	// Stops playback, removes the row at index, then also removes the first other row with the
	// same item id, if there is one. Callers must set index first, from the long press.
	public void updataChat() {
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		pos = -1;
		// The id is read before the removal because index no longer points to that row afterwards.
		long item_id = chatArrayList.get(index).getItemid();
		chatArrayList.remove(index);
		for (ChatSingleBean sb : chatArrayList) {
			if (sb.getItemid() == item_id) {
				chatArrayList.remove(sb);
				break;
			}
		}
		adapter.notifyDataSetChanged();

	}

	// Replaces the first row whose item id equals msgId with the placeholder in the same position,
	// and stops the player if that clip is playing. A msgId not in the list leaves it unchanged.
	public void revokeChat(long msgId, ChatSingleBean sb) {
		for (int i = 0; i < chatArrayList.size(); i++) {
			if (chatArrayList.get(i).getItemid() == msgId) {
				chatArrayList.remove(i);
				chatArrayList.add(i, sb);
				if (playItemid == msgId) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					pos = -1;
				}
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	// Copies tempBean, the row msgSuccess just stored, with its final state into newAddChatList so
	// it survives a reload in onRefresh, then clears tempBean. tempBean must have been set by
	// msgSuccess.
	public void afterSend(int success) {
		Log.d("yang", "afterSend()");
		final ChatSingleBean csb = new ChatSingleBean();
		csb.setSendid(tempBean.getSendid());
		csb.setObjectid(tempBean.getObjectid());

		csb.setSuccess(success);
		csb.setLayout("list_say_me_item");
		csb.setChatname(tempBean.getChatname());
		csb.setChatdate(tempBean.getChatdate());
		csb.setChatface(tempBean.getChatface());
		csb.setChatcontent(tempBean.getChatcontent());
		csb.setItemid(tempBean.getItemid());
		csb.setC_id(tempBean.getC_id());
		tempBean = null;
		newAddChatList.add(csb);
	}

	/**
	 * 图片发送失败处理
	 */
	public void imageSend(String msg, String number) {
		// Failure path for the message whose temporary id is number. It ends any photo batch,
		// closing the dialog and dropping the remaining photos, marks the newest matching row as
		// failed and records it through afterSend.
		if (photos != null && photos.size() > 0) {
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			Toast.makeText(ChatSingleMars.this, msg, Toast.LENGTH_SHORT).show();
			photos.clear();
		} else {
			Toast.makeText(ChatSingleMars.this, msg, Toast.LENGTH_SHORT).show();
		}
		for (int i = chatArrayList.size() - 1; i > -1; i--) {
			if (chatArrayList.get(i).getItemid() == Long.parseLong(number)) {
				chatArrayList.get(i).setSuccess(Fail);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		afterSend(Fail);
	}

	// 后台获取图片信息
	public void getImagePath(String path, int position) {
		// Decodes the whole file to confirm it can be read before opening the preview with the
		// chat id, path and item id; a file that cannot be read shows a retry toast.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			Intent intent = new Intent(ChatSingleMars.this,
					PhotoPreviewChatSingleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", id);
			bundle.putString("path", path);
			bundle.putLong("itemId", chatArrayList.get(position).getItemid());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(ChatSingleMars.this, "图片正在加载,请稍后重试!",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 点击查看gif图
	public void setGifListen(ImageView image, final String path) {

		// Tapping the gif opens GifPriviewActivity with the file path.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatSingleMars.this, GifPriviewActivity.class);
				intent.putExtra("gifPath", path);
				startActivity(intent);

			}
		});

	}

	// Counts occurrences of edit in str, cutting just after the first char of each hit; e.g.
	// "[emot:1][emot:2]" with "[emot:" gives 2.
	public int getMsgNum(String str, String edit) {
		int num = 0;
		int index;
		while ((index = str.indexOf(edit)) >= 0) {
			num++;
			str = str.substring(index + 1);
		}
		return num;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Inserts the tapped emoji token at the cursor. It is refused when the text already holds
		// more than 14 "[emot:" tokens or 190 chars or more. The whole text is then parsed again
		// so tokens draw as images, and the cursor is placed after the new token.
		sendStr = msg_et.getText().toString();
		try {
			if (getMsgNum(sendStr, "[emot:") > 14) {
				Toast.makeText(ChatSingleMars.this, "表情数量已达上限", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (msg_et.getText().toString().length() < 190) {
					// 将表情插入到输入框光标处
					int index = (Integer) faceAdapters.get(current).getItem(position);
					int start = msg_et.getSelectionStart();
					StringBuffer sf = new StringBuffer(msg_et.getText().toString());
					String path = smileMap.get(index).toString();
					sf.insert(start, path);
					msg_et.setText(parser.getFace(sf.toString()));// 转意文字显示表情
					Selection.setSelection(msg_et.getText(), start
							+ path.length());
				} else {
					Toast.makeText(ChatSingleMars.this, "表情数量已达上限",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {

		}
	}

	public String sendStr = "";

	private int taskid;
	private long finishsize;
	private long allsize;

	private FireworkView mFireworkView;

	// Conversation title: the intent extra in direct chats, computed by isGroup in group mode.
	public String username = "";

	/**
	 * 文件上传成功后回调
	 * 
	 * @param isSuccess
	 * @param user_data
	 */
	public void OnUploadEndEvent(final boolean isSuccess, final String user_data) {
			// Runs on the UI thread after an upload. On success it builds {resid, filesize,
			// filename} from the first entry of FileUtils.successFiles, then picks the message
			// kind from the part of user_data before the first colon: CHAT_IMG sends an image
			// message and CHAT_AUDIO a voice message with a duration. A failure shows a prompt.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (isSuccess && !FileUtils.getInstance().successFiles.isEmpty()) {
							JSONObject json = new JSONObject();
							json.put("resid", FileUtils.getInstance().successFiles.get(0)
									.getAttachment_resid());
							json.put("filesize", FileUtils.getInstance().successFiles
									.get(0).getFileSize() + "");
							json.put("filename", FileUtils.getInstance().successFiles.get(0)
									.getAttachment_name());
							Log.e("yang", "content:" + json.toString() + " user_data:" + user_data);
							if (CHAT_IMG.equals(user_data.split("\\:")[0])) {
								sendEditMsg(json.toString(), "",ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentImage, 3);
							} else if (CHAT_AUDIO.equals(user_data)) {
								// A time of 0, or above 1000, is not taken as a length, so one is
								// estimated from the file size as size/1000/18; e.g. 90000 bytes
								// gives 90 and then 5. Files under 1000 bytes are dropped without
								// sending.
								if (Math.abs((long) time) > 1000 || time == 0) {
									long duration = FileUtils.getInstance().successFiles.get(0).getFileSize() / 1000;
									if (FileUtils.getInstance().successFiles.get(0).getFileSize() < 1000) {
										return;
									} else {
										int num_duration = (int) (duration / 18);
										time = num_duration;
									}
								}
								json.put("duration", time + "");
								FileUtils.getInstance().successFiles.clear();
								sendEditMsg(json.toString(), "",ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentAudio, 4);
							}
						} else {
							CommonUtil.getInstance().promptInfo(send_btn,
									ChatSingleMars.this, "发送失败");
							Log.e("yang", "文件上传失败");
						}

					} catch (Exception e) {
						Log.e("yang", "发送聊天文件成功事件返回  " + "error:"+ e.getLocalizedMessage());
					}
				}
			});
		}

	/**
	 * 剪贴板发送图片
	 * 
	 * @param content
	 */
	private void OnUploadPicCopyEvent(String content) {
		// Sends text that already holds a resource JSON, such as a pasted image message, as an
		// image message with content type value 3.
		try {
			sendEditMsg(content, "",
					ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentImage, 3);
		} catch (Exception e) {
			Log.e("yang", "OnUploadPicCopyEvent error " + e.getLocalizedMessage());
		}
	}

	// Runs on the main thread; message 6 means the full-size image at paths is written and ready
	// to upload.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6: // 上传压缩后的图片
				// The bitmap kept from handleBitmap is no longer needed once its file exists.
				if (bitMap != null && !bitMap.isRecycled()) {
					bitMap.recycle();
					bitMap = null;
				}

				String name = paths.substring(paths.lastIndexOf("/") + 1, paths.length());
				// The tag CHAT_IMG:name is matched in OnUploadEndEvent, which then sends the image
				// message.
				FileUtils.getInstance().uploadSingleCommonFile(7, paths, 70, 0,0, CHAT_IMG + ":" + name);
				break;
			default:
				break;
			}
		};
	};

	// Returns 0 when per-app traffic counts are unsupported; otherwise the device-wide received
	// bytes in KB, e.g. 2048000 bytes gives 2000.
	public long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024); // 转为KB
	}

	/** 发送聊天信息 */
	public void sendEditMsg(String content, String random,
			ClientConnMessage.CommonMessage.CONTENT_TYPE conentType, int contype) {
		// Send path. A new temporary id, or the caller's, goes into the field random and the
		// content into pathContents. msgSuccess then shows and stores the waiting row before the
		// request goes out. busEvent later finds that row and database entry through random.
		if (Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)) {
			if (beIgnored) {
				Toast.makeText(ChatSingleMars.this, "您不是对方好友，无法发送。", Toast.LENGTH_SHORT).show();
			} else {
				androidChat = true;
				if (random.equals("")) {
					this.random = randomNumber();
				} else {
					this.random = random;
				}

				// Group mode uses recent-list type 4, feedback threads type 3, and direct chats
				// type 2.
				if (channelInfo != null) {
					pathContents.add(content);
					msgSuccess(this.random, 4);
					sendGroupChatRequest(content, conentType, contype);
				} else {
					pathContents.add(content);
					if (isFeedback) { // 校长信提交
						msgSuccess(this.random, 3);
						sendFeedbackRequest(content, conentType, contype);
					} else {
						msgSuccess(this.random, 2);
						sendFriendChatRequest(content, conentType, contype);
					}
				}

				msg_et.setText("");
			}
		} else {
			// Offline: nothing is queued or stored; the dialog is closed and the list refreshed.
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}

			adapter.notifyDataSetChanged();
			listView.smoothScrollToPosition(chatArrayList.size());
			Toast.makeText(ChatSingleMars.this, "请连接网络。", Toast.LENGTH_SHORT).show();
		}

	}

	// FIFO of outgoing contents; sendEditMsg adds one and msgSuccess takes the head.
	private ArrayList<String> pathContents = new ArrayList<String>();

	/**
	 * 单人聊天
	 */
	private void sendFriendChatRequest(String content,
			ClientConnMessage.CommonMessage.CONTENT_TYPE conentType, int contype) {

		// Serializes a direct message from the user to id and sends it with command 13; busEvent
		// case 13 handles the response.
		ClientConnIM.SendFriendChatRequest.Builder request = ClientConnIM.SendFriendChatRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()); // 用户id
		request.setFriendid(id); // 对方用户id
		request.setContent(content); // 聊天内容内容
		request.setContentType(conentType); // CONTENT_TYPE 内容类别
		request.setContentTypeValue(contype); // CONTENT_TYPE 内容类别
		// 不需要回执,暂时不管
		request.setNeedReadConfirm(false);
		byte[] buf = request.build().toByteArray();
		MarsWrapple.marsSend(1, 13, buf,
				buf.length, "SendFriendChatRequest");
	}

	/**
	 * 群聊
	 **/
	private void sendGroupChatRequest(String content,
			ClientConnMessage.CommonMessage.CONTENT_TYPE conentType, int contype) {
		// Serializes a group message to group id and sends it with command 25; busEvent case 25
		// handles the response.
		ClientConnIM.SendGroupChatRequest.Builder request = ClientConnIM.SendGroupChatRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()); // 用户id
		request.setGroupid(id); // 群id
		request.setContent(content); // 聊天内容内容
		request.setContentType(conentType); // CONTENT_TYPE 内容类别
		request.setContentTypeValue(contype); // CONTENT_TYPE 内容类别
		// 不需要回执,暂时不管
		request.setNeedReadConfirm(false);
		byte[] buf = request.build().toByteArray();
		MarsWrapple.marsSend(1, 25, buf,
				buf.length, "SendGroupChatRequest");
	}

	/**
	 * 校长信
	 * @param content
	 * @param conentType
	 * @param contype
	 */
    private void sendFeedbackRequest(String content, 
    		ClientConnMessage.CommonMessage.CONTENT_TYPE conentType, int contype) {
        
        // Serializes a feedback reply to student id under the teacher's school id and sends it
        // with command 106; busEvent case 106 handles the response.
        ClientConnSchool.ReplySchoolFeedBackRequst.Builder request = ClientConnSchool.ReplySchoolFeedBackRequst.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()); // 用户id
		request.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
		request.setStudentid(id);
		request.setContent(content); // 聊天内容内容
		request.setContentType(conentType); // CONTENT_TYPE 内容类别
		request.setContentTypeValue(contype); // CONTENT_TYPE 内容类别
        byte[] buf = request.build().toByteArray();
        MarsWrapple.marsSend(2, 106, buf,
                buf.length, "sendFeedbackRequest");
    }
	
	// Temporary id of the message in flight, a negative number from randomNumber held as text.
	private String random = "";

	/** 订阅方法,当接收到事件的时候,会调用该方法 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo eventBepojo) {
		// Runs on the main thread for events aimed at this class, keyed by command id: 13, 25 and
		// 106 are send responses, 14, 26 and 109 revoke responses, 32 the group search, and 105
		// finished downloads.
		if (eventBepojo.cls.equals(ChatSingleMars.class)) {
			Log.e("yang", "ChatSingleMars i  know ====" + eventBepojo.cmd);
			switch (eventBepojo.cmd) {
			case 25: {
				Log.e("yang", "发送群聊天成功了 pojo.obj:" + eventBepojo.obj);
				isFinish = true;
				// No response object: the stored row is deleted, the visible row marked failed
				// (state 1) and handed on to afterSend.
				if (eventBepojo.obj == null
						&& eventBepojo.mType == EventBusPojo.type.failure) {
					CommonUtil.getInstance().promptInfo(send_btn,
							ChatSingleMars.this, "哎呀，服务器有误。");
					TopActivity.topActivity.adapter.deleteChatSingle(
							Long.parseLong(random),
							MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					chatMagUpdata(0, random, 1);
				} else {
					ClientConnIM.SendGroupChatResponse memberResponse = (ClientConnIM.SendGroupChatResponse) eventBepojo.obj;
					int result = memberResponse.getResultValue();
					// Result 1 means success: the stored row and the visible bean get the server
					// msg id in place of random. Any other result removes the stored row and shows
					// a prompt. uploadImgContinue then moves on to the next photo of a batch.
					if (result == 1) {
						long msgId = memberResponse.getMsgid();
						Log.e("yang", "发送群聊天成功了 msgId:" + msgId + " random:" + random);
						TopActivity.topActivity.adapter.updateChat(msgId, random);
						chatMagUpdata(msgId, random, 0);
					} else {
						TopActivity.topActivity.adapter.deleteChatSingle(
								Long.parseLong(random),
								MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
						resultShow(result);
					}
					uploadImgContinue();
				}
			}
				break;
			case 26: {
				if (eventBepojo.obj == null
						&& eventBepojo.mType == EventBusPojo.type.failure) {
					CommonUtil.getInstance().promptInfo(send_btn,
						ChatSingleMars.this, "哎呀，服务器有误。");
				} else {
					ClientConnIM.BackoutGroupChatResponse backoutGroupResponse = (ClientConnIM.BackoutGroupChatResponse) eventBepojo.obj;
					if (backoutGroupResponse.getResultValue() == 1) {
						Log.e("yang",
								"撤销群聊天成功了 msgId:"
										+ backoutGroupResponse.getMsgid()
										+ " chatArrayList.get(index).getItemid():"
										+ chatArrayList.get(index).getItemid()
										+ " objectid :" + id);
						// index is the row the user long-pressed to revoke.
						result_CheXiao(0, chatArrayList.get(index).getItemid());
					} else {
						CommonUtil.getInstance().promptInfo(send_btn,
							ChatSingleMars.this, "撤销失败");
					}
				}
			}
				break;
			case 14: {
				if (eventBepojo.obj == null
						&& eventBepojo.mType == EventBusPojo.type.failure) {
					CommonUtil.getInstance().promptInfo(send_btn,
						ChatSingleMars.this, "哎呀，服务器有误。");
				} else {
					ClientConnIM.BackoutFriendChatResponse backoutFriendResponse = (ClientConnIM.BackoutFriendChatResponse) eventBepojo.obj;
					if (backoutFriendResponse.getResultValue() == 1) {
						Log.e("yang",
								"撤销单人聊天成功了 msgId:"
										+ backoutFriendResponse.getMsgid()
										+ " chatArrayList.get(index).getItemid():"
										+ chatArrayList.get(index).getItemid()
										+ " objectid :" + id);
						result_CheXiao(1, chatArrayList.get(index).getItemid());
					} else {
						CommonUtil.getInstance().promptInfo(send_btn,
							ChatSingleMars.this, "撤销失败");
					}
				}
			}
				break;
			case 109: {
				if (eventBepojo.obj == null
						&& eventBepojo.mType == EventBusPojo.type.failure) {
					CommonUtil.getInstance().promptInfo(send_btn,
						ChatSingleMars.this, "哎呀，服务器有误。");
				} else {
					ClientConnSchool.BackoutSchoolFeedBackReplyResponse backoutResponse = 
							(ClientConnSchool.BackoutSchoolFeedBackReplyResponse) eventBepojo.obj;
					if (backoutResponse.getResultValue() == 1) {
						Log.e("yang", "撤销校长信箱聊天消息 msgId:" + backoutResponse.getMsgid()
										+ " chatArrayList.get(index).getItemid():"
										+ chatArrayList.get(index).getItemid()
										+ " objectid :" + id);
						feedback_CheXiao(chatArrayList.get(index).getItemid());
					} else {
						CommonUtil.getInstance().promptInfo(send_btn, ChatSingleMars.this, 
								"撤销失败");
					}
				}
			}
			break;
			case 106:
			case 13:
				isFinish = true;
				if (eventBepojo.obj == null
						&& eventBepojo.mType == EventBusPojo.type.failure) {
					CommonUtil.getInstance().promptInfo(send_btn,
							ChatSingleMars.this, "哎呀，服务器有误。");
					TopActivity.topActivity.adapter.deleteChatSingle(
							Long.parseLong(random),
							MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					chatMagUpdata(0, random, 1);
				} else {
					int result = 0;
					long msgId = 0;
					// For feedback replies, the recent feedback list entry is also re-keyed to the
					// server id.
					if (eventBepojo.cmd == 106) {
						ClientConnSchool.ReplySchoolFeedBackResponse replayResponse = (ClientConnSchool.ReplySchoolFeedBackResponse) eventBepojo.obj;
						result = replayResponse.getResultValue();
						msgId = replayResponse.getMsgid();
						feedbackMagUpdata(msgId, random, 0);
					} else {
						ClientConnIM.SendFriendChatResponse memberResponse = (ClientConnIM.SendFriendChatResponse) eventBepojo.obj;
						result = memberResponse.getResultValue();
						msgId = memberResponse.getMsgid();
					}
					
					if (result == 1) {
						Log.e("yang", "发送对聊成功了 msgId:" + msgId + " random:" + random);
						TopActivity.topActivity.adapter.updateChat(msgId, random);
						chatMagUpdata(msgId, random, 0);
					} else {
						TopActivity.topActivity.adapter.deleteChatSingle(
								Long.parseLong(random),
								MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
						resultShow(result);
					}
					uploadImgContinue();
				}
				break;
			case 32:
				if (eventBepojo.obj == null) {
					break;
				}
				ClientConnIM.SearchGroupMemberResponse memberResponse = (ClientConnIM.SearchGroupMemberResponse) eventBepojo.obj;
				// Any matching group counts as sharing a group; with no friendship either, input
				// is disabled.
				if (memberResponse.getListCount() > 0) {
					isChannelMember = true;
				}
				Log.e("yang", "搜索按关键字搜索含好友的群聊:" + username + " memberResponse.getListCount():" + memberResponse.getListCount());
				if (!isFriend && !isChannelMember) { 
					// 对聊时若不是朋友则查看是否有共同群(若不是好友、群成员)
					CommonUtil.getInstance().promptInfo(send_btn, ChatSingleMars.this, 
							"你们还不是好友，也没有共同群，无法进行聊天操作");
					expression.setEnabled(false);
					microphone.setEnabled(false);
					msg_et.setEnabled(false);
					main_header_function.setVisibility(View.INVISIBLE);
				}
				break;
			case 105:
				// userData here is the tag given to the download request, split on ":". For faces,
				// CHAT_FACE:sendid:face caches the face for that sender, stores it in the database
				// and on the recent screen, and updates matching rows. Every download then closes
				// the progress dialog and rebinds the list, so rows find the new files.
				if (CHAT_FACE.equals(eventBepojo.userData.split("\\:")[0])) { // 系统头像更新
					String sendid = eventBepojo.userData.split("\\:")[1];
					String sysFace = eventBepojo.userData.split("\\:")[2];
					Log.e("yang", "ni mei de pao mei pao zhe li a  sendid:"+ sendid + " face:" + sysFace);
					Bitmap bitmap = CommonUtil.getInstance().getFace(sysFace);
					faceMap.put(Long.parseLong(sendid), bitmap);
					OverallSituation.recentlyActivity1.face_update_map.put(Long.parseLong(sendid), sysFace);
					TopActivity.topActivity.adapter.updateChatFriendFace(Long.parseLong(sendid), sysFace);
					for (ChatSingleBean sbb : chatArrayList) {
						if (Long.parseLong(sendid) == sbb.getSendid()) {
							sbb.setChatface(sysFace);
						}
					}
				} else if (CHAT_COMM_FILE.equals(eventBepojo.userData.split("\\:")[0])) {
					String sendid = eventBepojo.userData.split("\\:")[1];
					String itemId = eventBepojo.userData.split("\\:")[2];
					String downloadCallBack = eventBepojo.userData.split("\\:")[3];
					String fileFormat = downloadCallBack.substring(downloadCallBack.indexOf(".") + 1);
					Log.e("yang", "ni mei de pao mei pao zhe li a  sendid:"+ sendid + " face:" + downloadCallBack);
					for (ChatSingleBean sbb : chatArrayList) {
						if (Long.parseLong(itemId) == sbb.getItemid()) {
						}
					}
				}

				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				// An open image preview also reloads, so it can show the freshly downloaded
				// picture.
				if (PhotoPreviewChatSingleActivity.personSpaceActivity != null) {
					PhotoPreviewChatSingleActivity.personSpaceActivity.updateDownloadPic();
				}
				break;
			default:

				break;

			}
		}
	}

	// Local side of the user's own revoke. It rewrites the stored row as a notice, swaps the
	// visible row at index for a placeholder via updataChat, and tells the recent screen whether
	// the revoked row was the last one.
	private void result_CheXiao(int type, long itemId) {
		int state = TopActivity.topActivity.adapter
				.updateChatSingle(
						type,
						sayface,
						itemId,
						id,
						"list_say_me_item",
						"",
						"你撤回了一条消息",
						ClientConnImp.getSingleton().NetGetServerTime(),
						"", 0);
		Log.e("yang", "撤销 state :" + state);
		ChatSingleBean revokeBean = new ChatSingleBean();
		revokeBean.setItemid(0);
		revokeBean.setChatcontent("你撤回了一条消息");
		revokeBean.setLayout("list_say_me_item");
		revokeBean.setChatdate(ClientConnImp.getSingleton().NetGetServerTime());
		revokeBean.setSendid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		updataChat();
		// Inserted after updataChat because that call removes the original row at index.
		chatArrayList.add(index, revokeBean);
		adapter.notifyDataSetChanged();

		OverallSituation.recentlyActivity1.revokeSelf(
				type, MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername(), itemId,
				id, "revoke", username, "你撤回了一条消息",
				ClientConnImp.getSingleton().NetGetServerTime(), sayface,
				(index) == chatArrayList.size() - 1);

	}

	// Shows a prompt for result codes 0, 2 and 3; other codes stay silent.
	private void resultShow(int result) {
		switch (result) {
		case 0:
			CommonUtil.getInstance().promptInfoTop(send_btn, ChatSingleMars.this, "服务调用失败", false, null);
			break;
		case 2:
			CommonUtil.getInstance().promptInfoTop(send_btn, ChatSingleMars.this, "业务服务出错", false, null);
			break;
		case 3:
			CommonUtil.getInstance().promptInfoTop(send_btn, ChatSingleMars.this, "传入数据格式错误或不合法", false, null);
			break;
		default:
			break;
		}
	}

	// The user's own revoke in a feedback thread, saved under the school id. The recent list is
	// updated before updataChat removes the row, because that update reads the sender of the row
	// at index.
	private void feedback_CheXiao(long itemId) {
		int type = (int) MarsControl.getSingleton().teachSchoolInfoResponse
				.getSchoolid();
		String url = sayface;
		Log.e("yang", "getFeedbackStudentFace:" + url);
		String recall = OverallSituation.recentlyActivity1
				.getFeedbackStudentName(id);
		int state = TopActivity.topActivity.adapter.updateChatSingle(
				type, url, itemId, id, "list_say_me_item", "",
				"你撤回了一条消息",
				ClientConnImp.getSingleton().NetGetServerTime(), "", 0);
		Log.e("yang", "撤销 state :" + state);
		final ChatSingleBean revokeBean = new ChatSingleBean();
		revokeBean.setItemid(0);
		revokeBean.setChatcontent("你撤回了一条消息");
		revokeBean.setLayout("list_say_me_item");
		revokeBean.setChatdate(ClientConnImp.getSingleton().NetGetServerTime());
		revokeBean.setSendid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		OverallSituation.recentlyActivity1.feedbackMsgSpeakUpdata(id, 2, (int) itemId,
				"你撤回了一条消息", true, recall, ClientConnImp
				.getSingleton().NetGetServerTime(), chatArrayList.get(index)
				.getSendid(), "", url, type);
		updataChat();
		chatArrayList.add(index, revokeBean);
		adapter.notifyDataSetChanged();
	}

	// Called after each image send finishes. In a batch it advances num and compresses the next
	// photo. After the last one it closes the dialog, clears photos, sets isFinish so back
	// navigation works again, and recycles the bitmap. With no batch it only refreshes and
	// scrolls.
	public void uploadImgContinue() {
		if (photos != null && photos.size() > 0) {
			Log.e("yang", "num:" + num + " photos.size():" + photos.size());
			num++;
			// With 3 photos: after the first response num becomes 1 and photo 1 starts; after the
			// third, num is 3 and the batch ends.
			if (num < photos.size()) {
				compressImage(photos.get(num).getOriginalPath());
				adapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(chatArrayList.size());
			} else {
				adapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(chatArrayList.size());
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				photos.clear();
				isFinish = true;
				if (bitMap != null && !bitMap.isRecycled()) {
					bitMap.recycle();
					bitMap = null;
				}
			}
		} else {
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
			listView.smoothScrollToPosition(chatArrayList.size());
		}
	}

	/**
	 * 文本内容发送成功回调
	 * 
	 * @param number
	 * @param type
	 */
	public void msgSuccess(String number, int type) {
		// Builds and stores the waiting row for an outgoing message: state Load, the "me" layout,
		// the item id parsed from the temporary id, and content from the head of pathContents. It
		// also moves the conversation to the top of the matching recent list and keeps the saved
		// row in tempBean for afterSend.
		long itemid = Long.parseLong(number);
		String chatdate = ClientConnImp.getSingleton().NetGetServerTime();
		ChatSingleBean csb = new ChatSingleBean();
		csb.setSendid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		csb.setObjectid(id);
		csb.setSuccess(Load);
		csb.setLayout("list_say_me_item");
		csb.setChatname(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
		csb.setChatdate(chatdate);
		csb.setChatface(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace());
		// 文件消息可能会同时发多个
		String content = "";
		// A positive time means a voice clip is being sent; its seconds become the row's duration,
		// and time is reset for the next send.
		if (time > 0) { // 语音
			content = pathContents.get(0);
			csb.setDuring((int) time);
		} else {// 文本
			content = pathContents.size() > 0 ? pathContents.get(0) : "";
			csb.setDuring(0);
		}
		time = 0;
		csb.setChatcontent(content);
		csb.setItemid(itemid);

		int saveType = 0;
		switch (type) {
		case 2:
			int state = OverallSituation.recentlyActivity1.updateContent(id);
			Log.e("yang", "item :" + state + " itemid:" + itemid + " content:"+ content);
			if (state == -1) {
				// 添加新联系人
				OverallSituation.recentlyActivity1.msgUpdata(id, (int) itemid, content,
						sayface, username, ClientConnImp.getSingleton()
								.NetGetServerTime(), 1, OverallSituation.recentlyActivity1.recentlyList);
			} else {
				OverallSituation.recentlyActivity1.recentlyList.get(state).setContent(content);
				OverallSituation.recentlyActivity1.recentlyList.get(state).setThetime(ClientConnImp.getSingleton().NetGetServerTime());
				// Moves the entry to the front: inserting at 0 shifts the old entry to state+1,
				// which is then removed. For example, state 3 puts a copy at 0 and removes index
				// 4.
				OverallSituation.recentlyActivity1.recentlyList.add(0,OverallSituation.recentlyActivity1.recentlyList.get(state));
				OverallSituation.recentlyActivity1.recentlyList.remove(state + 1);
			}
			OverallSituation.recentlyActivity1.updateRecentlyAdapter();
			saveType = 1;
			break;
		case 4:// 群聊
			OverallSituation.recentlyActivity1.msgSpeakUpdata(id, 0,(int) itemid, content, false, username, ClientConnImp
									.getSingleton().NetGetServerTime(),
							MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(),
							MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername(),
							MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace());
			saveType = 0;
			break;
		case 3:
				int schoolid = (int) MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
				int newItem = OverallSituation.recentlyActivity1.getUpdateContentPosition(id);
				Log.e("yang", "item :" + newItem + " itemid:" + itemid+ " content:" + content + " objecttype:" + schoolid);
				if (newItem == -1) {
					// 添加新联系人
					OverallSituation.recentlyActivity1.msgUpdata(id, (int) itemid,content,sayface, username, 
							ClientConnImp.getSingleton().NetGetServerTime(), schoolid,
							OverallSituation.recentlyActivity1.feedbackList);
				} else {
					OverallSituation.recentlyActivity1.feedbackList.get(newItem).setContent(content);
					OverallSituation.recentlyActivity1.feedbackList.get(newItem)
							.setItemId(itemid);
					OverallSituation.recentlyActivity1.feedbackList.get(newItem)
							.setThetime(ClientConnImp.getSingleton().NetGetServerTime());
					OverallSituation.recentlyActivity1.feedbackList.add(0,OverallSituation.recentlyActivity1.feedbackList.get(newItem));
					OverallSituation.recentlyActivity1.feedbackList.remove(newItem + 1);
				}
				OverallSituation.recentlyActivity1.updateRecentlyAdapter();
				saveType = schoolid;
			break;
		default:
			break;
		}
		

		Log.e("yang", "getUserid :" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		// The save type is 1 for direct chats, 0 for groups and the school id for feedback
		// threads. The row is shown only if the insert returns an id above 0.
		addChatC_id = TopActivity.topActivity.adapter.addChatSingle(saveType, sayface, MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), itemid, MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), id, username, csb.getLayout(),MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername(), content, chatdate,MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace(), csb.getDuring());
		Log.e("yang", "addChatC_id :" + addChatC_id);
		if (addChatC_id > 0) {
			chatArrayList.add(csb);
			csb.setC_id((int) addChatC_id);
			tempBean = csb;
			adapter.notifyDataSetChanged();
		}
		
		if (pathContents.size() > 0) {
			pathContents.remove(0);
		}
	}
	
	// Finds the newest feedback entry keyed by the temporary id number. When id is non-zero it
	// re-keys the entry with the server id, then refreshes an open feedback list screen.
	public void feedbackMagUpdata(long id, String number, int success) {
		int size = OverallSituation.recentlyActivity1.feedbackList.size() - 1;
		for (int i = size; i > -1; i--) {
			if (OverallSituation.recentlyActivity1.feedbackList.get(i).getItemId() == Long.parseLong(number)) {
				if (id != 0) {
					OverallSituation.recentlyActivity1.feedbackList.get(i).setItemId(id);
				}
				if (FeedbackListActivity.feedbackListActivity != null) {
					FeedbackListActivity.feedbackListActivity.updateAdatper();
				}
				break;
			}
		}

	}

	/**
	 * 聊天发送信息更新
	 * 
	 * @param id
	 * @param number
	 * @param success
	 */
	public void chatMagUpdata(long id, String number, int success) {
		// 倒序
		int i = chatArrayList.size() - 1;

		// Finds the waiting row by its temporary id, searching from the end because waiting rows
		// are newest. A non-zero id replaces the item id; this is the server msg id, a parameter
		// that shadows the field id. success sets the state, and afterSend then records the final
		// row.
		while (i > -1) {
			if (chatArrayList.get(i).getItemid() == Long.parseLong(number)) {
				if (id != 0) {
					chatArrayList.get(i).setItemid(id);
				}
				chatArrayList.get(i).setSuccess(success);
				adapter.notifyDataSetChanged();
				break;
			}
			i--;
		}

		afterSend(success);
	}

	// Returns a number from -9999 to 0 as text, e.g. Math.random() of 0.12345 gives "-1234".
	// getView and deleteChatMsg treat only positive item ids as confirmed by the server.
	private String randomNumber() {
		return "" + (int) -(Math.random() * 10000);
	}

	// Turns the text input bar in and the voice bar out with two 500 ms 3D rotations. The voice
	// bar is hidden only when its own animation ends, so it stays visible while turning.
	private void editVisibile() {

		bottom_rl.setVisibility(View.VISIBLE);
		Rotate3dAnimation openAnimation = new Rotate3dAnimation(90, 0, (bottom_rl.getWidth() / 2), 0.0f, 0.0f, false);
		openAnimation.setDuration(500);
		bottom_rl.startAnimation(openAnimation);
		Rotate3dAnimation closeAnimation = new Rotate3dAnimation(0, -90, (bottom_m.getWidth() / 2), bottom_m.getHeight(), 0.0f, false);
		closeAnimation.setDuration(500);
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottom_m.setVisibility(View.INVISIBLE);
			}
		});
		bottom_m.startAnimation(closeAnimation);
	}

	// Scaling divisor and source dimensions used by handleBitmap.
	private int size = 1;
	private int height, width = 0;

	// Sends a photo taken elsewhere through compressImage, but only when online and when free
	// space passes the same over-100 check as onCreate.
	public void captureImage(String path) {
		if (Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)) {
			// 存储空间大于100M才发送
			if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
				compressImage(path);
			} else {
				Toast.makeText(this, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(ChatSingleMars.this, "请连接网络。", Toast.LENGTH_SHORT).show();
		}

	}

	// Ends the recording UI and stops the recorder; whether the file is sent is decided by the
	// caller.
	private void voiceStop() {
		send_k.setBackgroundResource(R.drawable.icon_microphone_not_press);
		txt_press.setText("按住说话");
		dialog_m.setVisibility(View.GONE);
		dialog_chronometer.stop();
		animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
		animationDrawable.stop();
		recorder.stopRecord();
	}

	// Aborts a recording that read no audio: sending on release is blocked, the file is deleted
	// and missing permission is reported.
	public void stopAudio() {
		jurisdiction = false;
		time = 0;
		voiceStop();
		file = new File(stringpath);
		file.delete();
		Toast.makeText(this, "录音权限没有开启。", Toast.LENGTH_SHORT).show();
	}

	// Hold-to-talk on the record button. Press starts recording to a new wav file, release sends
	// it if it lasted at least a second, and sliding more than 100 px up cancels it. Returning
	// true keeps the later move and up events coming to this listener.
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(final View view, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						startService(new Intent(ChatSingleMars.this,
								MusicServer.class));
						stringpath = OverallSituation.AUDIOPATH
								+ BitmapUtil.getInstance().getPhotoFileName(".wav");

						// A read of 1024 bytes right after recording starts tests whether audio
						// arrives; fewer than 1 byte is treated as no record permission.
						recorder = ExtAudioRecorder.getInstanse(false);
						recorder.recordChat(stringpath);
						byte[] buffer = new byte[1024];
						int r = recorder.audioRecorder.read(buffer, 0,
								buffer.length);
						if (r < 1) {
							stopAudio();
						} else {
							// A new recording stops any clip that is playing and resets its
							// speaker icon.
							isMediaPlay = false;
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							mLastPosition = -1;
							pos = -1;
							if (playQ != null) {
								animationDrawable.stop();
								if (hm) {
									playQ.setImageResource(R.drawable.sound2);
								} else {
									playQ.setImageResource(R.drawable.sound);
								}
							}
							y = event.getY();
							jurisdiction = true;
							time = System.currentTimeMillis();
							txt_press.setText("松开结束");
							send_k.setBackgroundResource(R.drawable.icon_microphone_pressed);
							dialog_m.setVisibility(View.VISIBLE);
							dialog_chronometer.setBase(SystemClock
									.elapsedRealtime());
							dialog_chronometer.start();
							dialog_imageView
									.setImageResource(R.drawable.microphone_s);
							animationDrawable = (AnimationDrawable) dialog_imageView
									.getDrawable();
							animationDrawable.start();

						}
					} else {
						Toast.makeText(ChatSingleMars.this, "请安装储存卡。",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					jurisdiction = false;
					Toast.makeText(ChatSingleMars.this, "请连接网络。",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (y > 0 && (y - event.getY()) > 100) {
					jurisdiction = false;
					voiceStop();
					time = 0;
					file = new File(stringpath);
					file.delete();
				}
				break;
			case MotionEvent.ACTION_UP:
				stopService(new Intent(ChatSingleMars.this, MusicServer.class));
				if (jurisdiction) {
					// (now - start)/1000 is long division, so 2900 ms gives 2, and anything under
					// 1000 ms gives 0, which is rejected below.
					time = Math.round((System.currentTimeMillis() - time) / 1000);
					Log.e("yang", "ACTION_UP time:" + time);
					voiceStop();
					if (time > 0) {
						if (channelInfo != null) {
							random = randomNumber();
							// The upload is tagged CHAT_AUDIO; OnUploadEndEvent then sends the
							// voice message with this duration.
							FileUtils.getInstance().uploadSingleCommonFile(7, stringpath,
									73, 0,0, CHAT_AUDIO);
						} else {
							random = randomNumber();
							FileUtils.getInstance().uploadSingleCommonFile(7, stringpath,
									73, 0,0, CHAT_AUDIO);
						}
					} else {
						CommonUtil.getInstance().promptInfo(send_btn,
								ChatSingleMars.this, "语音长度少于1秒，请重新录音");
						file = new File(stringpath);
						file.delete();
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	@Override
	protected void onPause() {
		// A recording still open when the screen pauses is discarded.
		if (dialog_m.getVisibility() == View.VISIBLE) {
			stopAudio();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (!isFinish) {
					Toast.makeText(ChatSingleMars.this,
							"正在发送图片，请稍后。", Toast.LENGTH_SHORT).show();
					return isFinish;
				}
				OverallSituation.ChatSingle = 0;
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}

		return isFinish;
	}

	// Hides the unread badge and zeroes its count.
	public void promptGone() {
		unreadCount = 0;
		btn_unread.setVisibility(View.GONE);

	}

	// 复制内容
	public void copyContent() {
		// Pastes COPY_CONTENT at the cursor when the result stays under 200 chars, parses emoji
		// again and puts the cursor at msg_ed_content's length. Longer content is refused and
		// COPY_CONTENT cleared. COPY_CONTENT must be non-null.
		if (this.msg_et.getText().toString().length()
				+ COPY_CONTENT.length() < 200) {
			if (msg_ed_content == null) {
				msg_ed_content = "";
			}

			this.msg_et.getText().insert(this.msg_et.getSelectionStart(),
					COPY_CONTENT);
			String content = CommonUtil.getInstance().filterContent(
					this.msg_et.getText().toString());
			this.msg_et.setText(parser.replaceGif(msg_et, content));
			this.msg_et.setSelection(msg_ed_content.length());
		} else {
			COPY_CONTENT = "";
			Toast.makeText(ChatSingleMars.this, "内容过长，粘贴失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void copyInnerContent() {
		// Parses the input text again so emoji tokens render; msg_ed_content must be non-null.
		String content = CommonUtil.getInstance().filterContent(
				this.msg_et.getText().toString());
		this.msg_et.setText(parser.replaceGif(msg_et, content));
		this.msg_et.setSelection(msg_ed_content.length());
	}

	public void inCopy() {
		Toast.makeText(ChatSingleMars.this, "内容已复制到粘贴板", Toast.LENGTH_SHORT)
				.show();
	}

	// Makes links in a given text view tappable again; a null view is ignored.
	public void setLink(TextView view) {
		if (view != null) {
			view.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 是否是群聊
	 * 
	 * @return
	 */
	private boolean isGroup() {
		// Looks up the userid extra among the user's groups. On a match it sets username and a new
		// channelInfo: group type value 12 gets a name built from its target grade, and other
		// groups the stored group name.
		Log.e("yang", "MarsControl.getSingleton().groupInfoList.size():"
				+ MarsControl.getSingleton().groupInfoList.size());
		boolean isGroup = false;
		for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
			ClientConnIM.GroupInfo group = MarsControl.getSingleton().groupInfoList
					.get(i);
			Log.e("yang", "info.getId():" + group.getId() + " userid:"
					+ getIntent().getLongExtra("userid", 0));
			if (getIntent().getLongExtra("userid", 0) == group.getId()) {
				ClsNet.TNConnEventData_SchoolChannelInfo item = new ClsNet.TNConnEventData_SchoolChannelInfo();
				item.channelid = group.getId();
				if (group.getGroupTypeValue() == 12) {
					username = CommonUtil.getInstance().gradeChange(CommonUtil.getInstance().gradeYearChange(group.getTargetid()))
							+ "教师群";
					item.classname = username;
				} else {
					username = CommonUtil.getInstance().getGroupNameById(group.getId());
					item.classname = username;
				}
				channelInfo = item;
				isGroup = true;
				break;
			}
		}
		return isGroup;
	}

	// Box size in dp by aspect ratio. Height at least 1.6 times width gives 70x120, width at least
	// twice height gives 120x60, and anything else 80x80. For example, 600 wide by 1000 high gives
	// 70x120, since 1000 >= 960.
	private Integer[] bitmapHW(Bitmap bitmap) {
		int w = 0;
		int h = 0;
		Integer[] wh = new Integer[2];
		if (bitmap.getHeight() >= (1.6 * bitmap.getWidth())) {
			w = BitmapUtil.dip2px(this, 70);
			h = BitmapUtil.dip2px(this, 120);
			wh[0] = w;
			wh[1] = h;
			return wh;
		} else if (bitmap.getWidth() >= (bitmap.getHeight() * 2)) {
			w = BitmapUtil.dip2px(this, 120);
			h = BitmapUtil.dip2px(this, 60);
			wh[0] = w;
			wh[1] = h;
			return wh;
		}
		w = BitmapUtil.dip2px(this, 80);
		h = BitmapUtil.dip2px(this, 80);
		wh[0] = w;
		wh[1] = h;
		return wh;
	}

	/**
	 * 校长信箱收到消息
	 */
	public void feedbackAddChatUser(CommonMessage cmessage, int type, boolean isSave) {
		// Feedback counterpart of addChatUser. type 1 is a message from the other side: keyed by
		// sender, "he" layout, saved under getSendTo. Otherwise it is the user's own: keyed by
		// receiver, saved under the school id. isSave false shows the row without writing it, and
		// the row is added to the list whatever the insert returns.
		if (cmessage != null) {
			long msgId = cmessage.getMsgid();
			// 撤回消息
			if (cmessage.getContentTypeValue() == 6) {
				feedback_CheXiao(type, cmessage);
				return;
			}
			String chatDate = cmessage.getSendTime();
			int during = 0;
			if (cmessage.getContent().contains("resid")
					&& cmessage.getContent().contains("filename")
					&& cmessage.getContent().contains("duration")) {
				try {
					JSONObject json = new JSONObject(cmessage.getContent());
					during = json.getInt("duration");
				} catch (JSONException e) {
					during = 0;
				}
			}
			long objectId;
			long saveType;
			if (type == 1) {
				objectId = cmessage.getFromUserid();
				saveType = cmessage.getSendTo();
			} else {
				objectId = cmessage.getSendTo();
				saveType = MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
			}
			String layout = type == 1 ? "list_say_he_item" : "list_say_me_item";
			String face = !TextUtils.isEmpty(cmessage.getCustomFace()) ? cmessage.getCustomFace()
					: "" + cmessage.getDefaultFace();
			if (isSave) {
				TopActivity.topActivity.adapter.addChatSingle((int) saveType, face,
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), msgId,
						cmessage.getFromUserid(), objectId, username, layout, cmessage.getUsername(),
						cmessage.getContent(), chatDate, face, during);
			}
			ChatSingleBean chatSingleBean = new ChatSingleBean();
			chatSingleBean.setC_id((int) addChatC_id);
			chatSingleBean.setSendid(cmessage.getFromUserid());
			chatSingleBean.setObjectid(id);
			if (cmessage.getContentTypeValue() == 8) {
				chatSingleBean.setItemid(0);
			} else {
				chatSingleBean.setItemid(cmessage.getMsgid());
			}
			chatSingleBean.setLayout(layout);
			chatSingleBean.setChatname(cmessage.getUsername());
			chatSingleBean.setChatcontent(cmessage.getContent());
			chatSingleBean.setChatdate(chatDate);
			chatSingleBean.setChatface(face);
			chatSingleBean.setDuring(during);
			chatArrayList.add(chatSingleBean);
			adapter.notifyDataSetChanged();
			newAddChatList.add(chatSingleBean);

			if (!isMediaPlay) {
				unreadPrompt();
			}
		}
	}

	/**
	 * 校长信箱收到撤回消息
	 */
	private void feedback_CheXiao(int type, CommonMessage cmessage) {
		// Applies a revoke in a feedback thread, whose content is the revoked id. For non-type-1
		// revokes sent by the user, the text becomes the "you revoked" notice. Type 2 takes the
		// student's face and name from the recent screen.
		DeviceUtil.logMsg("feedback_CheXiao :" + cmessage.getContent());
		String revokeText = "对方撤回了一条消息";
		long objectId;
		String layout;
		int saveType;
		if (type == 1) {
			objectId = cmessage.getFromUserid();
			saveType = (int) cmessage.getSendTo();
			layout = "list_say_he_item";
		} else {
			objectId = cmessage.getSendTo();
			saveType = (int) MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
			if (cmessage.getFromUserid() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
				revokeText = "你撤回了一条消息";
			}
			layout = "list_say_me_item";
		}
		String name = type == 1 ? cmessage.getUsername()
				: OverallSituation.recentlyActivity1.getFeedbackStudentName(objectId);
		String face;
		if (type == 2) {
			face = OverallSituation.recentlyActivity1.getFeedbackStudentFace(objectId);
		} else if (!TextUtils.isEmpty(cmessage.getCustomFace())) {
			face = cmessage.getCustomFace();
		} else {
			face = "" + cmessage.getDefaultFace();
		}
		String syetemTime = ClientConnImp.getSingleton().NetGetServerTime();
		int itemId = Integer.parseInt(cmessage.getContent());
		int state = TopActivity.topActivity.adapter.updateChatSingle(saveType, face, itemId,
				objectId, layout, "", revokeText, syetemTime, "", 0);
		ChatSingleBean revokeBean = new ChatSingleBean();
		revokeBean.setItemid(0);
		revokeBean.setObjectid(objectId);
		revokeBean.setChatcontent(revokeText);
		revokeBean.setLayout(layout);
		revokeBean.setChatdate(syetemTime);
		revokeBean.setSendid(cmessage.getFromUserid());
		if (state > 0) {
			OverallSituation.recentlyActivity1.feedbackMsgSpeakUpdata(objectId, type, itemId, revokeText,
					true, name, syetemTime, cmessage.getFromUserid(), cmessage.getUsername(), face, saveType);
		}
		revokeChat(Long.parseLong(cmessage.getContent()), revokeBean);
	}

	// Sets both toolbar icons and the emoji and voice panels in one call; passing false, false
	// closes both.
	public void smileAndMicrophoneState(boolean smileState,
			boolean microphoneState) {
		expression
				.setImageResource(smileState ? R.drawable.smail_selected
						: R.drawable.smiling_face);
		microphone.setImageResource(microphoneState ? R.drawable.microphone_selected
				: R.drawable.microphone);
		ralayout.setVisibility(smileState ? View.VISIBLE : View.GONE);
		bottom_m.setVisibility(microphoneState ? View.VISIBLE : View.GONE);
	}

	// Drops references to views and data in onDestroy; any callback arriving afterwards finds
	// these fields null.
	private void viewNull() {
		animationDrawable = null;
		main_header_back = null;
		main_header_name = null;
		main_header_function = null;
		iv_Photograph = null;
		myListener = null;
		dialog_m = null;
		bottom_rl = null;
		bottom_m = null;
		dialog_imageView = null;
		dialog_chronometer = null;
		microphone = null;
		expression = null;
		send_k = null;
		send_btn = null;
		listView = null;
		msg_et = null;
		chatArrayList = null;
		adapter = null;
		parser = null;
		recorder = null;
		vp_face = null;
		pageViews = null;
		emojlis = null;
		faceAdapters = null;
		layout_point = null;
		pointViews = null;
		emojis = null;

		smileMap = null;
		ralayout = null;
		smile = null;
		m = null;
		channelInfo = null;
		faceMap = null;
		btn_unread = null;
	}

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus first, so no event reaches the fields nulled below. It then
		// clears the globals pointing at this chat and releases the player.
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(chatSingle);
		if (channelInfo != null) {
			OverallSituation.ChatGroupId = 0;
		}
		OverallSituation.ChatSingle = 0;
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		viewNull();
		chatSingle = null;

		BitmapUtil.getInstance().clearBitmap();
		Control.getSingleton().gc();
		super.onDestroy();
	}

	private void onLoad() {
		// Ends the pull-to-refresh and load-more indicators.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private Handler mHandler = new Handler();

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Two seconds after a pull, reloads a window 10 rows larger from the database and appends
		// newAddChatList again. Messages added after onCreate lie outside the window, because
		// count was fixed there. The new selection is 11 when the size is a multiple of 10,
		// otherwise size mod 10 plus 1; e.g. 23 rows gives 4.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					calculationNum++;
					if (isFeedback) {
						chatArrayList = TopActivity.topActivity.adapter
								.selectChatSingleFeedback(
										MarsControl.getSingleton().LoginRenlelin.getUserinfo()
												.getUserid(), id, count
												- calculationNum * 10,
										calculationNum * 10);
					} else {
						chatArrayList = TopActivity.topActivity.adapter
								.selectChatSingle(MarsControl.getSingleton().LoginRenlelin
										.getUserinfo().getUserid(), id, count
										- calculationNum * 10,
										calculationNum * 10);
					}
					
					if (newAddChatList.size() > 0) {
						for (int i = 0; i < newAddChatList.size(); i++) {
							chatArrayList.add(newAddChatList.get(i));
						}
					}
					adapter.notifyDataSetChanged();

					if ((chatArrayList.size() % 10) == 0) {
						listView.setSelection(11);
					} else {
						listView.setSelection((chatArrayList.size() % 10) + 1);
					}
					onLoad();
					XListViewHeader.mProgressBar.setVisibility(View.INVISIBLE);
				}

			}
		}, 2000);
	}

	/** 上拉加载 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
	}
	
	/**
	 * 聊天记录未读信息
	 */
	private void unreadPrompt() {
		// If the newest row is past the last visible one, the user has scrolled up, so the badge
		// counts one more unread; otherwise the list scrolls to the end.
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if ((chatArrayList.size() - 1) > lastVisiblePosition) {
			unreadCount++;
			btn_unread.setVisibility(View.VISIBLE);
			btn_unread.setText("" + unreadCount);
		} else {
			listView.smoothScrollToPosition(chatArrayList.size());
		}
	}

	// True from a voice clip starting until it completes or fails to start; new messages then
	// leave the list position alone.
	private boolean isMediaPlay = false;
	// Speaker icon of the playing clip, reset when a new recording starts; null when nothing
	// plays.
	private ImageView playQ = null;

	/**
	 * 图片集合
	 */
	List<PhotoModel> photos;

	// 当前操作的消息位置
	public int index;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 110 is the album picker started from iv_album. A non-empty photo list starts a
		// batch: num 0, isFinish false, and the first photo compressed. uploadImgContinue carries
		// on after each send.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			if (Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)) {
				if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
					if (data != null && data.getExtras() != null) {
						photos = (List<PhotoModel>) data
								.getExtras().getSerializable("photos");
						if (photos == null || photos.isEmpty()) {
							return;
						}
						FileUtils.getInstance().clearTempData();
						num = 0;
						photoSize = photos.size();
						isFinish = false;
						compressImage(photos.get(num).getOriginalPath());
					}

				} else {
					Toast.makeText(this, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				CommonUtil.getInstance().promptInfo(main_header_name, ChatSingleMars.this, "请连接网络");
			}
		}

	}

	// False while a photo batch is sending; back navigation is refused until uploadImgContinue
	// ends the batch.
	private boolean isFinish = true;

	public int cpyFlag = 2;

	public boolean isChatContent = true;

	/**
	 * 自定义点击事件
	 **/
	class MyListener implements View.OnClickListener {
		/**
		 * Dispatches toolbar and header taps by view id; each panel button closes the other panels
		 * through smileAndMicrophoneState.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_unread:
				Toast.makeText(ChatSingleMars.this, "tell me why", Toast.LENGTH_SHORT).show();
				btn_unread.setVisibility(View.GONE);
				listView.smoothScrollToPosition(chatArrayList.size());
				break;
			case R.id.send_btn:
				// Text that looks like a resource JSON (resid, filesize, filename) is sent as an
				// image message; other non-blank text goes as a common message with content type
				// value 1.
				sendStr = msg_et.getText().toString();
				if (sendStr != null && !sendStr.equals("")
						&& !sendStr.trim().equals("")) {
                    if (sendStr.contains("resid")
							&& sendStr.contains("filesize") && sendStr.contains(
							"filename")) {
						OnUploadPicCopyEvent(sendStr);
					} else {
						sendEditMsg(sendStr, "", ClientConnMessage.CommonMessage.CONTENT_TYPE.kContentTypeCommon, 1);
					}
				} else {
					CommonUtil.getInstance().promptInfo(send_btn,ChatSingleMars.this, "请输入内容");
					msg_et.setText("");
				}
				break;
			// Toggles the emoji panel, hiding the keyboard and bringing back the text bar if the
			// voice bar had replaced it; the pager is set up again on each press.
			case R.id.expression:
				if (!smile_flag) { // 打开表情
					hindManager();
					smileAndMicrophoneState(true, false);
					smile_flag = true;
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
					// 转换初始界面
					if (bottom_rl.getVisibility() == View.INVISIBLE) {
						editVisibile();
					}
				} else {
					smileAndMicrophoneState(false, false);
					smile_flag = false;
				}

				Init_Data();
				break;
			// Before showing the voice bar, records to a scratch file, stops at once and deletes
			// it, then asks for the record permission on newer systems.
			case R.id.microphone:
				if (bottom_m.getVisibility() == View.VISIBLE) {
					bottom_m.setVisibility(View.GONE);
					smileAndMicrophoneState(false, false);
				} else {
					smileAndMicrophoneState(false, true);
					hindManager();
					String videoPath = OverallSituation.AUDIOPATH + "renlelin.wav";
					recorder = ExtAudioRecorder.getInstanse(false);
					recorder.recordChat(videoPath);
					recorder.stopRecord();
					file = new File(videoPath);
					file.delete();

					judgeGrant();
					
					if (smile_flag) {
						m.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_IMPLICIT_ONLY);
						ralayout.setVisibility(View.GONE);
						smile_flag = false;
					}
					bottom_m.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.iv_album:
				hindManager();
				smile_flag = false;
				smileAndMicrophoneState(false, false);
				OverallSituation.AlbumShowVideo = false;
				CommonUtils.launchActivityForResult(ChatSingleMars.this,
						PhotoSelectorActivity.class, 110,1);
				break;
			// Opens the camera screen with type 1; the photo comes back through captureImage.
			case R.id.iv_Photograph: {
				smileAndMicrophoneState(false, false);
				Intent intent = new Intent(ChatSingleMars.this,
						CameraActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
				break;
			case R.id.main_header_back:
				if (!isFinish) {
					CommonUtil.getInstance().promptInfo(send_btn,
							ChatSingleMars.this, "正在发送图片，请稍后");
				} else {
					OverallSituation.ChatSingle = 0;
					finish();
				}
				break;

			// Shown only in group mode, where channelInfo is set, so channelInfo.channelid is safe
			// to read here.
			case R.id.main_header_function:
				intent = new Intent(ChatSingleMars.this,
						ContactChannelMemberActivity.class);
				intent.putExtra("groupId", channelInfo.channelid);
				startActivity(intent);// 进入查看群成员界面
				chatSingle.finish();
				break;
			case R.id.notice_add: {
				intent = new Intent(ChatSingleMars.this, SendSchoolNoticeActivity.class);
				intent.putExtra("groupid", "" + id);
				intent.putExtra("groupname", username);
				startActivity(intent);
			}
				break;
			default:
				break;
			}
		}

	}

	// Number of photos in the current batch, set in onActivityResult.
	public int photoSize = 0;

}
