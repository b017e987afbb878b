/*
 * Lists the groups carried in the serialized Category under the "group" extra and opens a screen
 * for the one tapped. onCreate first checks the login state and, if it is missing, only calls
 * programClear. Otherwise it registers the activity in the shared context list, publishes it
 * through the static friendGroupActivity, builds the header and binds GroupAdapter and
 * ItemClickListener to the list. Both read category.mCategoryItem, so the list trimming in
 * onCreate decides what is shown and which index a tap maps to. onDestroy undoes the registration
 * and clears the static reference.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ChatSingleMars;
import com.fenvavio.R;

public class FriendGroupActivity extends BaseActivity {
	public static FriendGroupActivity friendGroupActivity;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ListView friend_group_list;
	private Intent intent;
	private Category category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        }else {
        	// Registered here and removed in onDestroy, so the shared list holds this activity
        	// only while it exists.
        	OverallSituation.contextList.add(this);
            // requestWindowFeature has to run before setContentView, or the framework rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.friend_group);
    		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
    		friendGroupActivity = this;
    		
    		main_header = (RelativeLayout) findViewById(R.id.main_header);
    		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
    		main_header_back.setVisibility(View.VISIBLE);
    		friend_group_list = (ListView) findViewById(R.id.friend_group_list);
    		
    		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
    		main_header_name.setText("我的群");
    		
    		main_header_back.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				finish();
    			}
    		});
    		category = (Category) getIntent().getSerializableExtra("group");
    		// The type is read from index 1, so the list needs at least two entries here. If it is
    		// 1, 2 or 3, the first entry is dropped: for example [A, B, C] with B.channel_type ==
    		// 2 becomes [B, C].
    		long channel_type = category.mCategoryItem.get(1).channel_type; 
    		if((channel_type == 1) || (channel_type == 2) || (channel_type == 3)) {
    			category.mCategoryItem.remove(0);
    		}
    		friend_group_list.setAdapter(new GroupAdapter());
    		friend_group_list.setOnItemClickListener(new ItemClickListener());
        }
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Shows each entry's schoolname followed by its classname. getItem and getItemId both return
	 * the position itself, not the entry.
	 */
	class GroupAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return category.mCategoryItem.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			ClsNet.TNConnEventData_SchoolChannelInfo subClass = category.mCategoryItem
					.get(position);
			// Row views are recycled: a new row is inflated and its Holder stored as the tag, and
			// a reused row gets its Holder back from that tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(friendGroupActivity).inflate(
						R.layout.friend_group_item, null);
				holder.group_item_name = (TextView) convertView.findViewById(R.id.group_item_name);
				holder.group_item_name_num = (TextView) convertView.findViewById(R.id.group_item_name_num);
				holder.group_item_name_layout = (RelativeLayout) convertView
						.findViewById(R.id.group_item_name_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.group_item_name.setText(subClass.schoolname+subClass.classname);
			return convertView;
		}
	}
	
	class Holder {
		private TextView group_item_name;
		private RelativeLayout group_item_name_layout;
		private TextView group_item_name_num;

	}
	
	/**
	 * An entry whose schoolname equals the notice string opens NoticeActivity with the whole
	 * category. Any other entry opens ChatSingleMars with just that channel. Both go under the key
	 * "group", so the receiver must cast to the matching type.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = category.mCategoryItem.get(position);
			Bundle bundle = new Bundle();
			if(channelInfo.schoolname.equals(getResources().getString(R.string.notice))) {
				intent = new Intent(FriendGroupActivity.this,NoticeActivity.class);
				bundle.putSerializable("group", category);
			}else {
				intent = new Intent(FriendGroupActivity.this,ChatSingleMars.class);
				bundle.putSerializable("group", channelInfo);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		friend_group_list = null;
		intent = null;
		category = null;
		// Unregisters from the shared list and drops the static reference so nothing reaches this
		// activity after it is gone.
		OverallSituation.contextList.remove(this);
		friendGroupActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
