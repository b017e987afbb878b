/*
 * Presents a friend-adding menu whose two buttons open AddFriendlMessageActivity and
 * AddFriendlAddActivity, with a header back arrow that finishes. When MarsControl's LoginRenlelin
 * is null it skips all setup and calls Control's programClear. Otherwise the activity is added to
 * the shared OverallSituation.contextList; onDestroy removes it, nulls every view field and asks
 * Control to gc. One MyListener instance handles all three clicks by view id.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 添加好友
 */
public class AddFriendlActivity extends BaseActivity {
    private Button  friend_message, add_friend;
	private TextView main_header_name;
	private ImageView main_header_back;
	private Intent intent;
	private MyListener myListener;
	private RelativeLayout main_header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// This check runs before super.onCreate.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Registered only on this branch, while onDestroy removes the activity on both paths.
			OverallSituation.contextList.add(this);
			// requestWindowFeature has to be called before setContentView, which is why the
			// no-title request comes ahead of inflating the layout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.add_friend);
	        CommonUtil.getInstance().setColor(AddFriendlActivity.this, getResources().getColor(R.color.font_color_white));
	        init();
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * Must run after setContentView, since every lookup here searches the inflated add_friend
	 * layout; main_header is found first because the back arrow and title are looked up inside it.
	 */
	private void init(){
		main_header=(RelativeLayout)findViewById(R.id.main_header);
		main_header_back=(ImageView)main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name=(TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("添加好友");
		myListener=new MyListener();
		friend_message=(Button)findViewById(R.id.friend_message);
		add_friend=(Button)findViewById(R.id.add_friend);
		friend_message.setOnClickListener(myListener);
		add_friend.setOnClickListener(myListener);
		main_header_back.setOnClickListener(myListener);
	}

	@Override
	protected void onDestroy() {
		main_header=null;
		main_header_back=null;
		main_header_name=null;
		myListener=null;
		friend_message=null;
		add_friend=null;
		intent=null;
		// Removing the activity before super.onDestroy keeps the shared contextList from holding a
		// destroyed activity.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	/**
	 * 监听事件
	 */
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Both button cases reuse the intent field, so it only holds the most recent launch.
			switch (v.getId()) {
			case R.id.friend_message:
				intent=new Intent(AddFriendlActivity.this,AddFriendlMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.add_friend:
				intent=new Intent(AddFriendlActivity.this,AddFriendlAddActivity.class);
				startActivity(intent);
				break;
			case R.id.main_header_back:
				finish();
				break;

			default:
				break;
			}
			
		}
		
	}
}
