/*
 * Shows one contact's profile and decides which of the add, chat and delete buttons the viewer
 * gets. Intent extras and the local contact list pick the buttons. For the logged-in user's own id
 * the fields come straight from the login info; for anyone else a base-info request is sent, plus
 * a school-info request when a school id was passed. Replies arrive as EventBus events on the main
 * thread, and busEvent dispatches them by cmd, filling the views and storing userInfo, which most
 * click handlers need first. Deleting goes through a prompt dialog whose item callback sends the
 * remove request, and the result comes back as cmd 8.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.MyCallbackSucess;
import com.renlelin.util.OverallSituation;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the OnItemClickListener for the delete prompt dialog, so dialog choices land in
 * onItemClick.
 */
public class ContactFriendInfoActivity extends ContactsBaseActivity implements OnItemClickListener{


	private TextView btn_del;

	private ImageView iv_face_msg;

	private TextView txt_name_msg;
	private TextView btn_send;
	private TextView btn_addFriend;
	private TextView txt_content_msg;
	/**
	 * Id of the profile being shown, from the "userid" extra; 0 when the extra is absent.
	 */
	private int userid;
	private long schoolid;
	/**
	 * Starts from the "isFriend" extra but is forced to true in initdata when the id is found in
	 * the contact list.
	 */
	private boolean isFriend;//是否是好友
	private boolean isChannelMember;//是否是频道成员
	private boolean isFromChannelMember;//是否来自通讯录频道成员
	/**
	 * Stays null until either the own-profile branch of initdata fills it or a cmd 3 reply
	 * arrives; onClick relies on this to block most actions.
	 */
	private ClientConnCommon.UserInfo userInfo;
	private RecyclerView recyclerview;
	TextView txt_key_space;
	private TextView txt_value_identity;
	private TextView txt_value_area;
	private TextView txt_value_motto;
	private TextView txt_value_school;
	/**
	 * Both space URLs are replaced in initdata by templates from NetQueryWebApi, so these literals
	 * only matter before initdata runs.
	 */
	private String teacherSpace = "http://test.school.example/_client_embed/mobile/pzone/index.php?userid=";
	private String otherSpace = "http://test.school.example/index.php/Mobiles/Userzone/personzone/userid/";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initView ends by calling initdata, so the requests are sent from inside this call,
		// before the EventBus registration on the next line.
		initView(R.layout.contact_friend_info, this, "详细资料");
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView(int layoutId, Activity activity, String title) {
		super.initView(layoutId, activity, title);

		iv_face_msg = (ImageView) findViewById(R.id.iv_face_msg);
		txt_name_msg = (TextView) findViewById(R.id.txt_name_msg);
		txt_content_msg = (TextView) findViewById(R.id.txt_content_msg);
		TextView btn_add = (TextView) findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);
		btn_del = (TextView) findViewById(R.id.btn_del);
		btn_addFriend = (TextView) findViewById(R.id.btn_addFriend);
		btn_send = (TextView) findViewById(R.id.btn_send);

		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
		//查看详细资料需要用到四个字段
		txt_value_school = (TextView) findViewById(R.id.txt_value_school);
		txt_value_identity = (TextView) findViewById(R.id.txt_value_identity);
		txt_value_area = (TextView) findViewById(R.id.txt_value_area);
		txt_value_motto = (TextView) findViewById(R.id.txt_value_motto);

		txt_key_space = (TextView) findViewById(R.id.txt_key_space);
		{
			txt_value_school.setText("示例中学");
			txt_value_area.setText("山东省 日照市");
			txt_value_identity.setText("");
			txt_value_motto.setText("");

			iv_face_msg.setImageResource(R.drawable.cbx_default_girl);
			txt_name_msg.setText("");
			txt_content_msg.setText("");
		}


		btn_addFriend.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		txt_key_space.setOnClickListener(this);
		initdata();
	}

	@Override
	protected void initdata() {
		super.initdata();
		userid = getIntent().getIntExtra("userid", 0);
		{
			// The own profile gets a different label on the space entry; the click handler also
			// picks a different URL for it.
			if(userid == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
				txt_key_space.setText("我的空间");
			}
		}
		schoolid = getIntent().getLongExtra("schoolid", 0);
		isFriend = getIntent().getBooleanExtra("isFriend", false);
		isChannelMember = getIntent().getBooleanExtra("isChannelMember", false);
		getIntent().getBooleanExtra("isFromGroupChat", false);
		isFromChannelMember = getIntent().getBooleanExtra("isFromChannelMember", false);
		// Contact ids are compared after an int cast; any single match marks the user as a friend,
		// whatever the extra said.
		for (int i = 0; i < MarsControl.getSingleton().contacts.size() ; i++) {

			if (userid == (int)MarsControl.getSingleton().contacts.get(i).getUserId()) {
				isFriend = true;
			}
		}
		// The "[userid]" placeholder is stripped so the id can be appended on click, e.g.
		// ".../userid/[userid]" becomes ".../userid/" and, for id 42, ".../userid/42".
		teacherSpace = ClientConnImp.getSingleton().NetQueryWebApi("mobile","me_person_zone");
		teacherSpace = teacherSpace.replace("[userid]","");
		otherSpace = ClientConnImp.getSingleton().NetQueryWebApi("mobile","personzone");
		otherSpace = otherSpace.replace("[userid]","");
		// 好友可发起会话和删除好友；非好友可添加好友，若是频道成员也可发起会话
		if(isFriend){
			btn_addFriend.setVisibility(View.GONE);
			btn_send.setVisibility(View.VISIBLE);
			btn_del.setVisibility(View.VISIBLE);
			
		}else{
			if(isChannelMember){
				btn_send.setVisibility(View.VISIBLE);
			}
			btn_del.setVisibility(View.GONE);
			btn_addFriend.setVisibility(View.VISIBLE);
		}
		// Viewing oneself overrides the button choice above and hides all three buttons.
		if(userid == (int)MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
			userInfo = MarsControl.getSingleton().LoginRenlelin.getUserinfo();
			btn_del.setVisibility(View.GONE);
			btn_send.setVisibility(View.GONE);
			btn_addFriend.setVisibility(View.GONE);
			txt_name_msg.setText(userInfo.getUsername());
			txt_content_msg.setText(""+userInfo.getUserid());
			txt_value_motto.setText(""+userInfo.getMood());
			if(userInfo.getIsTeacher()){
				txt_value_identity.setText("老师");
			}else{
				txt_value_identity.setText("学生");
			}
			int cityId = userInfo.getCityid();
			// A city id of 0 leaves the placeholder area text in place; otherwise the id is looked
			// up as a string at level 2.
			if(cityId!=0){
				String provinceId =""+cityId;
				String	regionName = OverallSituation.baseActivity_2.getCityNameByCityId(provinceId,2);
				txt_value_area.setText(regionName);
			}
			txt_value_school.setText(""+userInfo.getUnitname());

			FileUtils.getInstance().getFace(userInfo.getCustomFace(),userInfo.getDefaultFace(),iv_face_msg,"face");
		}else{
			// Asynchronous: the fields are filled later by the cmd 3 branch of busEvent.
			getUserbaseInfo();
		}
		// Only sent when a school id was passed. Its cmd 11 reply and the unit name from cmd 3
		// both write the school text, so the later reply wins.
		if(schoolid!=0){
			getUserClassInfo();
		}
		
	}

	public void getUserbaseInfo() {
		Log.e("yang", "getUserbaseInfo..." );

		// The request carries the viewer's own id as sender and exactly one queried id.
		ClientConnIM.GetUserBaseInfoRequest.Builder build = ClientConnIM.GetUserBaseInfoRequest.newBuilder().setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		build.addQueryUserids(userid);

		byte[] body   = build.build().toByteArray();
		// The second argument, 3, is the cmd value that the GetUserBaseInfoResponse branch of
		// busEvent handles.
		long ret = MarsWrapple.marsSend(1, 3, body, body.length, "getUserbaseInfo");

		Log.e("yang", "getUserbaseInfo end ,return: " + ret );
	}

	//获取学校信息
	public void  getUserClassInfo(){
		// Asks for the school named by the schoolid extra; cmd 11 here matches the
		// GetSchoolInfoResponse branch in busEvent.
		ClientConnSchool.GetSchoolInfoRequest.Builder builder = ClientConnSchool.GetSchoolInfoRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder.setSchoolid(schoolid);
		byte[] body   = builder.build().toByteArray();
		long ret = MarsWrapple.marsSend(2, 11, body, body.length, "contactFriendInfo");
		log("getSomeSchoolInfo end ,return: " + ret );
	}


	@Override
	protected void onDestroy() {
		// Unregistering here stops later events from reaching this destroyed instance.
		EventBus.getDefault().unregister(this);
		super.onDestroy(this);
	}

	private void goBack() {
		// Opened from a group chat, leaving reopens that group's chat (type 2, group id passed as
		// "userid") instead of only closing.
		boolean isFromGroupChat =  getIntent().getBooleanExtra("isFromGroupChat", false);
		if(isFromGroupChat){
			long groupId = getIntent().getLongExtra("groupId", 0);
			Log.e("yang", "groupId:" + groupId );
			Intent intent = new Intent(this,ChatSingleMars.class);
			Bundle bundle = new Bundle();
			bundle.putString("username", CommonUtil.getInstance().getGroupNameById(groupId));
			bundle.putString("sayface", "");
			bundle.putLong("userid", groupId);
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			ContactFriendInfoActivity.this.finish();
		}else{
			ContactFriendInfoActivity.this.finish();
		}


	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				// The back key always goes through goBack; returning false does not call the
				// default back handling.
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// 首先断网的情况就不要走里面的逻辑了
		if (!Control.getSingleton().isNetworkAvailable(ContactFriendInfoActivity.this)) {
			// With no network every click is dropped, the header back button included.
			Toast.makeText(ContactFriendInfoActivity.this, "当前网络较弱，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Before userInfo is loaded, only the header back button and delete pass; the delete
		// branch does not read userInfo.
		if (userInfo == null && v.getId() != R.id.main_header_back && v.getId() != R.id.btn_del) {
			return;
		}
		switch (v.getId()) {
		case R.id.main_header_back:
			goBack();
			break;
		case R.id.btn_addFriend:
			//添加好友，进入好友验证
			Intent intent = new Intent(ContactFriendInfoActivity.this,ContactVerificationFriendActivity.class);
			intent.putExtra("userid", userInfo.getUserid());
			startActivity(intent);
			break;
		case R.id.btn_send:
			//发起聊天，进入聊天会话
			Intent aintent = new Intent(ContactFriendInfoActivity.this,ChatSingleMars.class);
			aintent.putExtra("username", userInfo.getUsername() );

			aintent.putExtra("userid", userInfo.getUserid());
			aintent.putExtra("type", 1);
			// Uses the custom face when it is non-empty, otherwise the default face converted to a
			// string.
			aintent.putExtra("sayface", !TextUtils.isEmpty(userInfo.getCustomFace())?userInfo.getCustomFace():(userInfo.getDefaultFace())+"");
			startActivity(aintent);
			break;

		case R.id.btn_del:
			//删除好友
			BoutiquePromptDialog dialog2 = new BoutiquePromptDialog(ContactFriendInfoActivity.this, R.style.dialog, 7,"","",this);
			dialog2.setCanceledOnTouchOutside(true);
			dialog2.show();
			break;
			case R.id.txt_key_space:
				{
					Intent tointerspaceintent = new Intent(ContactFriendInfoActivity.this,InterspaceActivity.class);
					tointerspaceintent.putExtra("sign", 21);
					tointerspaceintent.putExtra("userid",userInfo.getUserid());
					// The own profile opens the teacherSpace template and others open otherSpace,
					// each with the id appended.
					if(userInfo.getUserid() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
						tointerspaceintent.putExtra("spaceUrl",teacherSpace+userInfo.getUserid());
					}else{
						Log.e("yang","spaceUrl:"+otherSpace+userInfo.getUserid());
						tointerspaceintent.putExtra("spaceUrl",otherSpace+userInfo.getUserid());
					}
					startActivity(tointerspaceintent);
				}

			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(View view, int position, int type) {
		// Only type 2, the delete confirmation, triggers an action; every other type is ignored.
		switch (type) {
			case 1:
				break;
			case 2:
				removeFriendRequest();
				break;
			case 3:
				break;
			case 4:
				break;
			default:
				break;
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo eventBusPOJO){
		// Events are posted app-wide, so only those addressed to this class are handled.
		if (eventBusPOJO.cls.equals(ContactFriendInfoActivity.class)) {
			switch (eventBusPOJO.cmd) {
				// cmd -1 closes the screen without any other handling.
				case -1:
					finish();
					break;
				case 8:
					final ClientConnIM.RemoveFriendResponse rsp10 = (ClientConnIM.RemoveFriendResponse) eventBusPOJO.obj;
					// Result 1 is success; results 0, 2 and 3 only show a failure prompt, and
					// other values do nothing.
					switch (rsp10.getResultValue()) {
						case 0:
							// 调用服务错误
							CommonUtil.getInstance().promptInfoTop(btn_del, this, "服务调用失败—>移除好友失败", false, null);
							break;
						case 1:

							// 调用成功


							if(OverallSituation.recentlyActivity1 !=null){
								// The recent-chats screen is only updated when a reference to it
								// is currently held.
								OverallSituation.recentlyActivity1.removeFriendRecord(userid);
							}
							CommonUtil.getInstance().promptInfoTop(btn_del, this, "好友已移除", true,new MyCallbackSucess(this));
							//通知通讯录移除联系人
							EventBus.getDefault().post(new EventBusPojo(ContactsActivity.class,8,null,"kCmdRemoveFriend"));
							break;
						case 2:
							CommonUtil.getInstance().promptInfoTop(btn_del, this, "业务服务出错—>移除好友失败", false, null);
							break;
						case 3:
							CommonUtil.getInstance().promptInfoTop(btn_del, this, "传入数据格式错误或不合法—>移除好友失败", false, null);
							break;
						default:
							break;
					}
					break;
				case 3:
						final ClientConnIM.GetUserBaseInfoResponse rsp3 = (ClientConnIM.GetUserBaseInfoResponse) eventBusPOJO.obj;
						// Takes the first entry, matching the single id queried in
						// getUserbaseInfo; a reply must carry at least one entry.
						userInfo = rsp3.getList(0);
						txt_name_msg.setText(userInfo.getUsername());
						txt_content_msg.setText(""+userInfo.getUserid());
						txt_value_motto.setText(""+userInfo.getMood());
						int cityId = userInfo.getCityid();
						log("cityId:"+cityId);
						if(cityId!=0){
							String provinceId =""+cityId;
							String	regionName = OverallSituation.baseActivity_2.getCityNameByCityId(provinceId,2);
							txt_value_area.setText(regionName);
						}
						txt_value_school.setText(""+userInfo.getUnitname());
						// Same teacher/student mapping as the own-profile branch in initdata.
						txt_value_identity.setText(userInfo.getIsTeacher()?"老师":"学生");


						FileUtils.getInstance().getFace(userInfo.getCustomFace(),userInfo.getDefaultFace(),iv_face_msg,"face");
					Log.e("yang","you tell me why  getCustomFace：" + rsp3.getList(0).getCustomFace() + " getDefaultFace:" + rsp3.getList(0).getDefaultFace());
					break;
				case 11:
					final ClientConnSchool.GetSchoolInfoResponse rsp11 = (ClientConnSchool.GetSchoolInfoResponse) eventBusPOJO.obj;
					// A null reply leaves the school text unchanged.
					if(rsp11!=null){
						String v = rsp11.getSchoolInfo().getSchoolName();
						txt_value_school.setText(v);
					}
					break;

				default:
					break;
			}
		}


	}

	public void removeFriendRequest() {
		Log.e("yang", "removeFriend..." );

		// Sender is the logged-in user and friendid is the shown profile; cmd 8 matches the
		// RemoveFriendResponse branch in busEvent.
		ClientConnIM.RemoveFriendRequest.Builder build = ClientConnIM.RemoveFriendRequest.newBuilder().setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()).setFriendid(userid);

		byte[] body   = build.build().toByteArray();
		long ret = MarsWrapple.marsSend(1, 8, body, body.length, "removeFriend");

		Log.e("yang", "removeFriend end ,return: " + ret );
	}
}
