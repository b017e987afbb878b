/*
 * Shows two tabs of notices, received and sent, each backed by a fragment in the same container
 * and switched by hiding the other one. An underline image slides between the two tab labels.
 * After the login check, onCreate builds the views, drops any fragments left under the
 * "receive"/"send" tags, shows the received tab, sizes the underline and asks the server for the
 * unread count. typeDetail (0 received, 1 sent) and currIndex record the selected tab and change
 * together with the label colours and the underline animation. Writing a notice starts
 * SendNoticeActivity_3 with request code 304; a successful result switches to the sent tab and
 * refreshes it.
 */
package com.dalrilio;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.fragment.NoticeReceiveFragment;
import com.dalrilio.fragment.NoticeSendFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

public class NoticeListActivity_2 extends BaseActivity implements View.OnClickListener {
	private LinearLayout msg_layout;
	private ImageView line;
	private TextView txt_send;

	private TextView txt_received;
	private NoticeReceiveFragment receiveFragment;
	private NoticeSendFragment sendFragment;

	/**
	 * bmpw and offset are set once in initCursorPos; lineMove uses them to compute how far the
	 * underline slides.
	 */
	private int bmpw = 0;// 图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * The tab the underline sits under; only lineMove changes it. It starts at 0 to match the
	 * received tab shown first.
	 */
	private int currIndex = 0;// 当前页卡编号

	/**
	 * Assigned in onCreate and added to OverallSituation.contextList; onDestroy removes this same
	 * reference.
	 */
	public static NoticeListActivity_2 noticeListActivity2;

	private TextView notice_add;

	/**
	 * Starts at 0 because initView shows the received fragment first. onClick acts only when the
	 * tapped tab differs, so tapping the current tab again neither animates nor runs a
	 * transaction.
	 */
	public int typeDetail;// 0：我收到的通知 1：我发布的通知
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data none of the screen is built; programClear receives this activity and
		// no views or listeners are set up.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			noticeListActivity2 = this;
			OverallSituation.contextList.add(noticeListActivity2);
			// requestWindowFeature has to come before setContentView, otherwise Android throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.notice_list);
			CommonUtil.getInstance().setColor(noticeListActivity2, getResources().getColor(R.color.font_color_white));
			initView();
			initListenner();
			// This must follow initView, which assigns line.
			initCursorPos();
			initData();
			// The received label is coloured directly at startup, matching typeDetail 0, because
			// textChangeColor is not called here.
			txt_received.setTextColor(getResources().getColor(R.color.work));
		}
	}

	private void initData() {
		HttpRequestURL.getInstance().getUnreadCount();
	}


	private void initView() {
		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		
		ImageView main_header_back=(ImageView)main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		// Identity 2 gets the title from the string resource; any other identity gets the literal
		// title.
		if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){
			main_header_name.setText(getResources().getString(R.string.notice));
		}else{
			main_header_name.setText("作业•通知");
		}
		main_header_back.setOnClickListener(this);
		notice_add = (TextView) findViewById(R.id.notice_add);
		txt_received = (TextView) findViewById(R.id.txt_received);
		txt_send = (TextView) findViewById(R.id.txt_send);
		msg_layout=(LinearLayout) findViewById(R.id.msg_layout);
		line=(ImageView) findViewById(R.id.line);
		// For identity 1 the tab bar and the add button are hidden, so only the received list can
		// be reached.
		if(Control.getSingleton().lnet.data_UserCardInfo.identity==1){
			msg_layout.setVisibility(View.GONE);
			notice_add.setVisibility(View.GONE);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The fragment manager can restore fragments added earlier under these tags while both
		// fragment fields are still null. Removing them keeps duplicates from stacking in
		// ly_fragment.
		if (fm.findFragmentByTag("receive") != null) {
			transaction.remove(fm.findFragmentByTag("receive"));
		}
		if (fm.findFragmentByTag("send") != null) {
			transaction.remove(fm.findFragmentByTag("send"));
		}
		transaction.commit();

		// Runs after the removal commit, so the new receive fragment is added in a separate, later
		// transaction.
		initReceiveFrgment();
	}

	private void initListenner() {
		notice_add.setOnClickListener(this);
		txt_received.setOnClickListener(this);
		txt_send.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("yang", "noticelistactivty2 onActivityResult");
		// 304 matches the request code used for SendNoticeActivity_3 in onClick. A refresh happens
		// only on RESULT_OK with the extra isSuccess set to true.
		if (requestCode == 304 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null){
				Bundle bundle = data.getExtras();
				if(bundle.getBoolean("isSuccess")){
					updataData();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			NoticeListActivity_2.this.finish();
			break;
		case R.id.notice_add:
			Intent intent = new Intent(this, SendNoticeActivity_3.class);
			Bundle bundle = new Bundle();
			// Forwards the "group" extra this activity was started with; if that extra is absent,
			// null is stored.
			bundle.putSerializable("group", (Category)getIntent().getSerializableExtra("group"));
			intent.putExtras(bundle);
			startActivityForResult(intent, 304);
			break;
		case R.id.txt_received: // 收到的通知
			if (typeDetail == 1) {
				typeDetail = 0;
				textChangeColor(0);
				lineMove(0);
				initReceiveFrgment();
			}
			break;
		case R.id.txt_send: // 发送的通知
			if (typeDetail == 0) {
				typeDetail = 1;
				textChangeColor(1);
				lineMove(1);
				initSendFrgment();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides whichever fragments exist; the caller then shows one in the same transaction, so only
	 * that one is visible after commit.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (receiveFragment != null) {
			transaction.hide(receiveFragment);
		}
		if (sendFragment != null) {
			transaction.hide(sendFragment);
		}
	}

	// 加载收到的通知的fragment
	private void initReceiveFrgment() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The fragment is created once and reused; later calls only change visibility, so its
		// state survives tab switches.
		if (receiveFragment == null) {
			receiveFragment = new NoticeReceiveFragment(this);
			transaction.add(R.id.ly_fragment, receiveFragment, "receive");
		}
		hideFragment(transaction);
		transaction.show(receiveFragment);
		transaction.commit();

	}

	// 加载发送的通知的fragment
	private void initSendFrgment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (sendFragment == null) {
			sendFragment = new NoticeSendFragment(this);
			transaction.add(R.id.ly_fragment, sendFragment, "send");
		}
		hideFragment(transaction);
		transaction.show(sendFragment);
		transaction.commit();
	}

	/**
	 * 发送通知成功后要刷新数据
	 */
	public void updataData() {
		// A newly sent notice belongs on the sent tab, so the sent tab is selected first; if it is
		// already selected, only the refresh happens.
		if (this.typeDetail == 0) {
			this.typeDetail = 1;
			textChangeColor(typeDetail);
			lineMove(typeDetail);
		}
		// On first use the send fragment does not exist yet; initSendFrgment then creates it fresh
		// and no refresh call is needed.
		if (sendFragment != null) {
			sendFragment.updataData();
		}
		initSendFrgment();
	}

	/**
	 * 处理删除通知后的数据
	 */
	public void deleteMsg() {
		// The delete goes to the fragment of the tab selected by typeDetail.
		if (typeDetail == 1) {
			sendFragment.deleteMsg();
		} else {
			receiveFragment.deleteMsg();
		}
	}
	
	private void textChangeColor(int position) {
		System.out.println("position===="+position);
		txt_received.setTextColor(getResources().getColor(R.color.font_color_black));
		txt_send.setTextColor(getResources().getColor(R.color.font_color_black));
		// Both labels are reset to black first, so only the chosen one is highlighted; a position
		// other than 0 or 1 leaves both black.
		if (position == 0) {
			txt_received.setTextColor(getResources().getColor(R.color.work));
		}else if (position == 1) {
			txt_send.setTextColor(getResources().getColor(R.color.work));
		}
	}

	public void initCursorPos() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The underline is half the screen wide and 4 pixels high.
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(dm.widthPixels / 2, 4);
		line.setLayoutParams(linearParams);
		bmpw = line.getWidth();// 获取图片宽度
		// For a 1080-pixel screen: with bmpw 540, offset = (540 - 540) / 2 = 0; with bmpw 0,
		// offset = 270.
		offset = (dm.widthPixels / 2 - bmpw) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		line.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void lineMove(int position) {
		Animation animation = null;
		// With offset 0 and bmpw 540, one = 540, which is the start of the second half of the
		// screen.
		int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		switch (position) {
		case 0:
			if (currIndex == 1) {
				// setFillAfter below keeps the underline where the animation ends.
				animation = new TranslateAnimation(one, 0, 0, 0);
			} 
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			}  
			break;
		default:
			break;
		}
		// currIndex is updated before the animation starts, so the next call compares against the
		// new tab.
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		line.startAnimation(animation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(noticeListActivity2);
		try{
			// The unread count is requested again on leaving; any exception is swallowed so
			// destruction still completes.
			HttpRequestURL.getInstance().getUnreadCount();
		}catch(Exception e){
			
		}
	}

}
