/*
 * Shows a user's profile card and offers chat, handwriting-board interaction, video and student
 * password reset. onCreate reads the target "userid" from the intent and sends a card-info
 * request. initValue then fills the views from a TNConnEventData_UserCardInfo and stores username,
 * userid and sayface for the buttons to use. One MyListener handles every button. Interaction and
 * video check the network and free memory, then either show a low-memory dialog or call
 * displayBriefMemory to send the invitation. timeThread shows a waiting dialog, marks the own app
 * status busy and feeds a 30-second countdown to CustomProgressDialog.handler.
 */
package com.dalrilio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ChatSingleMars;
import com.fenvavio.R;

/**
 * 查看好友信息
 */
public class FriendInfoActivity extends BaseActivity {
	/**
	 * Static handle to the live instance. The listener uses it as a context, and onDestroy clears
	 * it.
	 */
	public static FriendInfoActivity friendInfoActivity;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ImageView face_iv;
	private ImageView sex_iv;
	private TextView username_tv;
	private TextView userid_tv;
	private LinearLayout autograph_grade;
	private TextView autograph_identity;
	private TextView autograph_integral;
	private TextView autograph_money;
	private TextView autograph_tv;
	private String sayface;
	private MyListener listener;
	private String username;
	public long userid;
	public Button info_send_chat;
	public Button info_Interaction;
	private RelativeLayout info_money;
	private LinearLayout info_money_line;
	private Button reset_password;
	/**
	 * Read from the "app_stauts" extra, default 0. A value of 1 makes the interaction button show
	 * a busy toast instead of inviting.
	 */
	public int app_stauts;
	/**
	 * Read from the "os" extra. A value of 2 blocks interaction with an unsupported-device dialog.
	 */
	private int os;
	
	//判断是否是群或者公告的一个信息
	public ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;
	
	public Thread thread;
	/**
	 * The countdown loop posts a message and sleeps only while this is true. Setting it false
	 * makes the remaining iterations pass without sleeping, so the thread ends quickly.
	 */
	public boolean time = true;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data only programClear runs, and no views or fields are set up.
		if(Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		}else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.friend_info);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			friendInfoActivity = this;
			// The listener must exist before initView, because initView passes it to every button.
			listener = new MyListener();
			initView();
			// Sends the card-info request. The userid extra defaults to 0 when absent.
			Control.getSingleton().lnet.NConnGetUserCardInfo(Control.getSingleton().m_handle,
					getIntent().getLongExtra("userid", 0));
			app_stauts = getIntent().getIntExtra("app_stauts", 0);
			os = getIntent().getIntExtra("os", 0);
			channelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) getIntent().getSerializableExtra("group_user");
		}
	}

	/**
	 * Looks up the views and attaches the shared listener to back, send-chat, interaction, video
	 * and reset-password.
	 */
	private void initView() {
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("资料详情");

		face_iv = (ImageView) findViewById(R.id.face_iv);
		sex_iv = (ImageView) findViewById(R.id.sex_iv);
		username_tv = (TextView) findViewById(R.id.username_tv);
		userid_tv = (TextView) findViewById(R.id.userid_tv);
		autograph_identity = (TextView) findViewById(R.id.autograph_identity);
		autograph_grade = (LinearLayout) findViewById(R.id.autograph_grade);
		autograph_integral = (TextView) findViewById(R.id.autograph_integral);
		autograph_money = (TextView) findViewById(R.id.autograph_money);
		autograph_tv = (TextView) findViewById(R.id.autograph_tv);
		info_grade = (TextView) findViewById(R.id.info_grade);
		info_money = (RelativeLayout) findViewById(R.id.info_money);
		info_money_line = (LinearLayout) findViewById(R.id.info_money_line);
		info_send_chat = (Button) findViewById(R.id.info_send_chat);
		info_Interaction = (Button) findViewById(R.id.info_Interaction);
		info_video = (Button) findViewById(R.id.info_video);
		
		info_Interaction.setOnClickListener(listener);
		main_header_back.setOnClickListener(listener);
		info_send_chat.setOnClickListener(listener);
		info_video.setOnClickListener(listener);
		reset_password = (Button) findViewById(R.id.reset_password);
		reset_password.setOnClickListener(listener);
	}

	
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches by view id.
			switch (v.getId()) {
			case R.id.main_header_back:
				if(channelInfo != null) {
					intentChat();
				}else {
					finish();
				}
				break;
			case R.id.info_send_chat:
				// The username, userid and sayface extras hold null or 0 until initValue has run.
				// Inside a group, the chat is started on top of this screen. Otherwise this screen
				// finishes and TopActivity.topActivity starts the chat.
				if(channelInfo != null) {//在群
					Intent intent = new Intent(friendInfoActivity, ChatSingleMars.class);
					intent.putExtra("username", username);
					intent.putExtra("userid", userid);
					intent.putExtra("sayface", sayface);
					startActivity(intent);
				}else {//在导航
					friendInfoActivity.finish();
					Intent intent = new Intent(TopActivity.topActivity, ChatSingleMars.class);
					intent.putExtra("username", username);
					intent.putExtra("userid", userid);
					intent.putExtra("sayface", sayface);
					TopActivity.topActivity.startActivity(intent);
				}
				break;
			case R.id.reset_password:
				// Only shows the confirmation dialog, kept in OverallSituation.dialogSure. The
				// request itself is sent by resetPassword.
				reset_password.setSelected(true);
				OverallSituation.dialogSure = new DialogSure(friendInfoActivity,
						R.style.dialog, "是否重置密码?", "重置后密码为123456",30);
				OverallSituation.dialogSure
						.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				break;
			case R.id.info_Interaction:
				if (Control.getSingleton().isNetworkAvailable(friendInfoActivity)){
					if(os == 2) {
						// The dialog is attached to the last context in the shared list, which is
						// the most recently registered activity.
						OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size()-1),
								R.style.dialog, "对方iPhone设备暂不支持同步互动！！！", "",22);
								OverallSituation.dialogSure
										.setCanceledOnTouchOutside(false);
								OverallSituation.dialogSure.show();
					}else {
						if(app_stauts == 1){
							 Toast.makeText(friendInfoActivity, "对方正在忙,请稍后重试!", Toast.LENGTH_SHORT).show();
						}else{
							// Interaction clears isVideo, while the video branch below sets it.
							OverallSituation.isVideo = false;
							ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	                        activityManager.getMemoryInfo(memoryInfo);
	                        // availMem is in bytes, and ">> 10" turns it into KiB, so the limit
	                        // 100 * 1024 KiB is 100 MiB. For example, 80 MiB free gives 81920 <
	                        // 102400, which shows the low-memory dialog (code 9). Anything at or
	                        // above 100 MiB goes straight to displayBriefMemory.
	                        if((memoryInfo.availMem) >> 10 < 100 * 1024){	
	                            OverallSituation.deleteDialog = new DeleteDialog(friendInfoActivity, R.style.dialog, "当前内存过低，互动可能不流畅，是否继续。",9,0L);
	                            OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
	                         	OverallSituation.deleteDialog.show();
	                        }else{
	                        	displayBriefMemory();
	                        }
						}
					}
				} 
				else
					Toast.makeText(friendInfoActivity, R.string.doConnect,
							Toast.LENGTH_SHORT).show();
				break;
			case R.id.info_video:
				// Same memory check as interaction, but it sets isVideo and skips the os and
				// app_stauts checks.
				if(Control.getSingleton().isNetworkAvailable(friendInfoActivity)){
					OverallSituation.isVideo = true;
					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	                activityManager.getMemoryInfo(memoryInfo);
	                if((memoryInfo.availMem) >> 10 < 100 * 1024){	
	                    OverallSituation.deleteDialog = new DeleteDialog(friendInfoActivity, R.style.dialog, "当前内存过低，互动可能不流畅，是否继续。",9,0L);
	                    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
	                 	OverallSituation.deleteDialog.show();
	                }else{
	                	displayBriefMemory();
	                }
				}else{
					Toast.makeText(friendInfoActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			
		}
		
	}
	
	private TextView info_grade;
	private Button info_video;
	/**
	 * Saves username, userid and sayface for the chat and invitation buttons, then fills the card
	 * views.
	 */
	public void initValue(ClsNet.TNConnEventData_UserCardInfo userCardInfo) {
		username = userCardInfo.baseinfo.username;
		userid = userCardInfo.baseinfo.userid;
		sayface = userCardInfo.baseinfo.face;
		
		// 基本信息
		username_tv.setText(username);
		userid_tv.setText(userid+"");

		autograph_integral.setText(userCardInfo.userscore + "");//个人积分
		autograph_money.setText(userCardInfo.jinbi + "");//教界币
		autograph_tv.setText(userCardInfo.baseinfo.mood);//心情
		
		face_iv.setImageBitmap(CommonUtil.getInstance().getFace(sayface));

		// Only sex 1 shows the male icon. Every other value, including 0, shows the female one.
		if (userCardInfo.baseinfo.sex == 1) {
			sex_iv.setImageResource(R.drawable.man);
		} else {
			sex_iv.setImageResource(R.drawable.woman);
		}
		System.out.println(userCardInfo.baseinfo.onlinestatus+"**********************userCardInfo.baseinfo.onlinestatus");

		// The send-chat button is hidden on the user's own card. For others, interaction is only
		// ever made visible here (when onlinestatus is 1) and is never hidden, so otherwise it
		// keeps its layout state.
		if(userid == Control.getSingleton().lnet.data_LoginRenlelin.userid){//登录是自己
			info_send_chat.setVisibility(View.GONE);
			
		}else{
			info_send_chat.setVisibility(View.VISIBLE);
			if(userCardInfo.baseinfo.onlinestatus == 1) {
				info_Interaction.setVisibility(View.VISIBLE);
			}
		}
		
		if(userid == Control.getSingleton().lnet.data_LoginRenlelin.userid) {//判断是不是自己的信息
			info_money.setVisibility(View.VISIBLE);
			info_money_line.setVisibility(View.VISIBLE);
		}else {
			info_money.setVisibility(View.GONE);
			info_money_line.setVisibility(View.GONE);
		}
		// Identity 1 shows trophy images and the reset button only if the "classid" extra, as a
		// string, is in classIdsList. Identity 2 shows stars and 9 shows no grade images. Any
		// other value leaves these views untouched.
		switch (userCardInfo.identity) {// 学生、教师、游客

		case 1:
			autograph_identity.setText("学生");
			info_grade.setText("勤学奖杯");
			setNewImage(userCardInfo.userlevel,R.drawable.jb);
			
			int classid = getIntent().getIntExtra("classid", 0);
			if(Control.getSingleton().classIdsList.contains(""+classid)) {//是否是同一个班级
				reset_password.setVisibility(View.VISIBLE);
			}else {
				reset_password.setVisibility(View.GONE);
			}
			break;
		case 2:
			autograph_identity.setText("教师");
			reset_password.setVisibility(View.GONE);
			info_grade.setText("园丁星级");
			setNewImage(userCardInfo.userlevel,R.drawable.xing);
			break;
		case 9:
			autograph_identity.setText("游客");
			reset_password.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Appends userLevel images of 40×40 px to autograph_grade without clearing it first, so level
	 * 3 adds three images and zero or a negative level adds none.
	 */
	private void setNewImage(int userLevel, int resId) {
		for(int i = 0; i < userLevel; i++) {
			ImageView image = new ImageView(friendInfoActivity);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(40,40);
			image.setLayoutParams(layoutParam);
			image.setImageResource(resId);
			autograph_grade.addView(image);
		}
	}

	public void resetPassword() {
		// Uses the stored userid, which stays 0 until initValue has run.
		Control.getSingleton().lnet.NConnResetStudentPassword(Control.getSingleton().m_handle, userid);
	}
	
	/** 内存足够时，直接发送手写板互动邀请 */
    public void displayBriefMemory(){
    	// The button is disabled so a second invitation can't be sent. The target id and name go
    	// into shared state for later screens, and the invitation is sent to
    	// OverallSituation.USERID.
    	info_Interaction.setEnabled(false);
        OverallSituation.USERID = userid;
		Control.getSingleton().jname = username;
		Control.getSingleton().lnet.NConnSendEboardInvitation(Control.getSingleton().m_handle, OverallSituation.USERID,0,null);
    }

    /**
     * Re-arms the countdown flag, replaces any waiting dialog that is still showing, shows a new
     * one and sets the own app status to 1 (busy). Only then does it start the countdown thread.
     */
    public void timeThread(){
    	time = true;
        if(CustomProgressDialog.customProgressDialog!=null){
        	CustomProgressDialog.customProgressDialog.dismiss();
        }
        /** 弹出等待对方的界面 */
        CustomProgressDialog.createDialog(friendInfoActivity,0);
		CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
		CustomProgressDialog.customProgressDialog.show();
		/** 发起互动时，将自己的app状态设置为忙碌 */
		Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 1);
		
        thread = new Thread(new Runnable() {
            /**
             * 倒计时,从30秒开始每秒通知一次
             */
            @Override
            public void run() {
                try {
                    // Counts i from 30 down to 0, which is 31 messages whose what is the seconds
                    // left, one per second. An interrupt ends the loop early.
                    for (int i = 30; i > -1; i--) {
                    	if(time){
                    		Message msg = new Message();
                            msg.what = i;
                            CustomProgressDialog.handler.sendMessage(msg);
                            Thread.sleep(1000);
                    	}
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		face_iv = null;
		sex_iv = null;
		username_tv = null;
		userid_tv = null;
		info_grade = null;
		autograph_identity = null;
		autograph_integral = null;
		autograph_money = null;
		autograph_tv = null;
		listener = null;
		info_send_chat = null;
		info_Interaction = null;
		info_money = null;
		info_money_line = null;
		autograph_grade = null;
		// Unregisters from the shared list and clears the static handle.
		OverallSituation.contextList.remove(this);
		friendInfoActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a key repeat is handled, and it behaves like the header
		// back button. The event is still passed to super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& ((event.getRepeatCount() == 0))) {
			if(channelInfo != null) {
				intentChat();
			}else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reopens the group chat with channelInfo under "group", finishes this screen and applies the
	 * left-to-right slide. overridePendingTransition takes effect because it comes right after
	 * startActivity and finish.
	 */
	private void intentChat() {
		Intent intent = new Intent(friendInfoActivity,ChatSingleMars.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", channelInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_translate_in_left2right,
				R.anim.activity_translate_out_left2right);
	}
}
