/*
 * Lists pending applications held in Control.getSingleton().applyBeans and lets the user answer
 * each one with one of two buttons. A row is a friend request when its bean has no school info;
 * otherwise it is a class or group join request, and the comma-separated school info supplies the
 * reply arguments. Each answer sends a reply through Control's lnet and removes the bean from the
 * shared list. The screen then refreshes its rows, or finishes once no applications remain.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.ApplyBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

public class AddFriendlMessageActivity extends BaseActivity {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ListView add_friend_message;
	public FriendAdapter friendAdapter;
	private LayoutInflater inflater; 
	/**
	 * Set in onCreate and cleared in onDestroy; friendQuery and schoolClass finish the screen
	 * through it.
	 */
	public static AddFriendlMessageActivity addFriendlMessageActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login, programClear runs and the screen is not set up.
		if (MarsControl.getSingleton().LoginRenlelin==null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_friend_message);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			addFriendlMessageActivity = this;
			init();
		}
		super.onCreate(savedInstanceState);
	}
	public void init() {
		this.inflater=LayoutInflater.from(this);
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back=(ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name=(TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("申请信息");
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFriendlMessageActivity.this.finish();	
			}

		});
		OverallSituation.ActivityFlag=2;
		add_friend_message= (ListView) findViewById(R.id.add_friend_message);
		friendAdapter=new FriendAdapter();
		add_friend_message.setAdapter(friendAdapter);
	}
	
	// 回复加好友申请
	private void friendQuery(ApplyBean bean, int i, int position) {
		// Sends the applicant's id with reply code i, a fixed 1 and an empty string. The bean is
		// removed by equality from the shared list, so the adapter no longer shows it.
		Control.getSingleton().lnet.NConnReplyAddFriendQuery(Control
				.getSingleton().m_handle, bean.getUserid(), i
				, 1
				, "");
		Control.getSingleton().applyBeans.remove(bean);
		// When the last application is answered, the screen closes instead of showing an empty
		// list.
		if (Control.getSingleton().applyBeans.size() > 0) {
			friendAdapter.notifyDataSetChanged();
		} else {
			addFriendlMessageActivity.finish();
		}
	}

	// 回复加班级或群申请
	private void schoolClass(ApplyBean bean, int i, int position) {
		// School info needs at least three comma-separated fields, with the second and third
		// parsable as ints, or parseInt throws. For example "A,12,34,Name" sends "A", 12 and 34.
		String[] str = bean.getSchoolInfo().split(",");

		Control.getSingleton().lnet
				.NConnReplyStudentApply(Control.getSingleton().m_handle,
						bean.getUserid(), str[0], Integer.parseInt(str[1]),
						Integer.parseInt(str[2]), i);
		Control.getSingleton().applyBeans.remove(bean);
		if (Control.getSingleton().applyBeans.size() > 0) {
			friendAdapter.notifyDataSetChanged();
		} else {
			addFriendlMessageActivity.finish();
		}
	}
	/**
	 * Clears references and the static instance, and unregisters from contextList before calling
	 * the base class.
	 */
	@Override
	protected void onDestroy() {
		main_header=null;
		main_header_back=null;
		main_header_name=null;
		add_friend_message=null;
		friendAdapter=null;
		inflater=null;
		OverallSituation.contextList.remove(this);
		addFriendlMessageActivity=null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
	/**
	 * Reads applyBeans by position, so it reflects removals after each answer once it is notified.
	 */
	public class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Control.getSingleton().applyBeans.size();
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
			final ApplyBean bean = Control.getSingleton().applyBeans.get(position);  
			Holder holder;
			// Views are inflated once per row and reused through the holder; the date view is
			// hidden only at inflation.
			if (convertView == null) {  
				holder = new Holder();
				convertView = inflater.inflate(R.layout.listview_item, null);
				holder.listview_item_head=(ImageView) convertView.findViewById(R.id.listview_item_head);//头像
				holder.listview_item_right=(Button) convertView.findViewById(R.id.listview_item_right);
				holder.listview_item_left=(Button) convertView.findViewById(R.id.listview_item_left);
				holder.listview_item_name=(TextView) convertView.findViewById(R.id.listview_item_name);//显示姓名
				holder.listview_item_autograph=(TextView) convertView.findViewById(R.id.listview_item_autograph);//显示签名
				holder.friend_date=(TextView) convertView.findViewById(R.id.friend_date);
				holder.friend_date.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
				OverallSituation.PHOTO_IV = CommonUtil.getInstance().getFace(bean.getFace());
				holder.listview_item_head.setImageBitmap(OverallSituation.PHOTO_IV);//设置头像
				holder.listview_item_name.setText(bean.getUserName());//显示姓名
		       final boolean schoolbool;
				// A null school info marks a friend request. Otherwise the label uses the last
				// field, so "A,12,34,Name" shows Name.
				if (bean.getSchoolInfo() == null) {
					schoolbool = false;
					holder.listview_item_autograph.setText("请求添加好友");
				} else {
					schoolbool = true;
					String[] str = bean.getSchoolInfo().split(",");
					holder.listview_item_autograph.setText("请求加入" + str[str.length-1]+ "班群");
				}
				
				// Right button: code 0 for a school request, 3 for a friend request. Left button:
				// code 1 for both. Both listeners are set again on every getView, so recycled rows
				// answer their current bean.
				holder.listview_item_right.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (schoolbool) {
							schoolClass(bean, 0, position);
						} else {
							friendQuery(bean, 3, position);
						}
					}
				});
				holder.listview_item_left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (schoolbool) {
							schoolClass(bean, 1, position);
						} else {
							friendQuery(bean, 1, position);
						}
					}
				});
			
			return convertView;
		}
		
	}
	
	class Holder {  
		private ImageView listview_item_head;
		private Button listview_item_right;
		private Button listview_item_left;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		private TextView friend_date;
	}
	
}
