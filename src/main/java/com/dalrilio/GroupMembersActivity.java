/*
 * Shows the members of a school group channel in a grid, and either lets the user pick up to 20 of
 * them or opens a one-to-one chat with a tapped member. onCreate reads the channel and a mode flag
 * from the launching intent and asks the network layer for the channel's members. The grid reads
 * its rows from the friend list shared through Control and gets its adapter only when setChecks
 * runs. Leaving by the header button, back arrow or back key either opens the group chat or sets
 * result code 5 and empties that shared list.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ChatSingleMars;
import com.fenvavio.R;

import java.util.ArrayList;

public class GroupMembersActivity extends BaseActivity {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ImageView main_header_function;
	private GridView group_members_gridview;
	private GridviewAdapter gridviewAdapter;
	private TextView group_members_name;
	/**
	 * Points at the live instance from onCreate until onDestroy; intentChat uses it as the Intent
	 * context.
	 */
	public static GroupMembersActivity groupMembersActivity;
	private ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;
	private Intent intent;
	private Intent groupIntent;
	private ArrayList<Long> userIds;
	private ArrayList<String> userNames;
	/**
	 * 1 turns on selection mode; 0, also the default when the extra is absent, makes a face tap
	 * open a single chat and back open the group chat.
	 */
	private int groupSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data no views are set up and programClear runs instead, though
		// super.onCreate below still runs.
		if (Control.getSingleton().lnet.data_LoginRenlelin != null) {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.group_members);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.font_color_white));
			GroupMembersActivity.groupMembersActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("群成员");
			main_header_function = (ImageView) main_header
					.findViewById(R.id.main_header_function);
			group_members_gridview = (GridView) findViewById(R.id.group_members_gridview);
			group_members_name = (TextView) findViewById(R.id.group_members_name);
			intent = getIntent();
			channelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) intent
					.getSerializableExtra("group_user");
			groupSign = intent.getIntExtra("sign", 0);
			// A missing "group_user" extra leaves channelInfo null and throws here.
			group_members_name.setText(channelInfo.schoolname
					+ channelInfo.classname);
			userIds = new ArrayList<Long>();
			userNames = new ArrayList<String>();
			// Preselected ids and names arrive as two lists aligned by index, and the confirm
			// button is shown only in selection mode.
			if (groupSign == 1) {
				if (intent.getSerializableExtra("groupUserId") != null) {
					userIds = (ArrayList<Long>) intent
							.getSerializableExtra("groupUserId");
					userNames = (ArrayList<String>) intent
							.getSerializableExtra("groupUserName");
				}
				main_header_function.setVisibility(View.VISIBLE);
			}
			gridviewAdapter = new GridviewAdapter();

			// Member request scope depends on the channel type
			switch ((int) channelInfo.channel_type) {
			// Types 1 to 5 differ in which scope fields are sent: type 1 sends grade and class, 3
			// and 4 send grade with class 0, and 2 and 5 send only the school. Any other type
			// sends no request.
			case 1:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle,
						(int) channelInfo.channel_type, channelInfo.schoolid,
						channelInfo.grade, channelInfo.classid);
				break;
			case 2:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle,
						(int) channelInfo.channel_type, channelInfo.schoolid,
						0, 0);
				break;
			case 3:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle,
						(int) channelInfo.channel_type, channelInfo.schoolid,
						channelInfo.grade, 0);
				break;
			case 4:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle,
						(int) channelInfo.channel_type, channelInfo.schoolid,
						channelInfo.grade, 0);
				break;
			case 5:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle,
						(int) channelInfo.channel_type, channelInfo.schoolid,
						0, 0);
				break;
			default:
				break;
			}

			// Confirm: returns the current selection with result code 5 and closes.
			main_header_function.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clear(userIds, userNames);
					finish();
				}
			});

			main_header_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					intentChat();
					finish();
					overridePendingTransition(
							R.anim.activity_translate_in_left2right,
							R.anim.activity_translate_out_left2right);
				}
			});
		} else {
			Control.getSingleton().programClear(this);
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key acts, so holding back does not open several chats.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			intentChat();
			finish();
			overridePendingTransition(R.anim.activity_translate_in_left2right,
					R.anim.activity_translate_out_left2right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rows come from Control's shared myFriendInfos_list rather than from this activity, and
	 * clear() empties that list.
	 */
	private class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Control.getSingleton().myFriendInfos_list.size();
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
			final ClsNet.TNConnEventData_MyFriendInfo info = Control.getSingleton().myFriendInfos_list
					.get(position);
			final Holder holder;
			// Inflates a row once and keeps its views in a Holder tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(GroupMembersActivity.this)
						.inflate(R.layout.group_members_item, null);
				holder.members_item_face = (ImageView) convertView
						.findViewById(R.id.members_item_face);
				holder.members_item_selected = (ImageView) convertView
						.findViewById(R.id.members_item_selected);
				holder.members_item_name = (TextView) convertView
						.findViewById(R.id.members_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Failures while loading the face are ignored, and the row still gets its name.
			try {
				CommonUtil.getInstance().getFace(info.face,
						holder.members_item_face, 1);
			} catch (Exception e) {
			}

			// The checkmark is recomputed on every bind, because a recycled view keeps the
			// previous row's visibility.
			if (userIds.contains(info.userid)) {
				holder.members_item_selected.setVisibility(View.VISIBLE);
			} else {
				holder.members_item_selected.setVisibility(View.GONE);
			}

			holder.members_item_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (groupSign == 1) {
						// The checkmark's visibility serves as the selection state for the toggle.
						if (holder.members_item_selected.getVisibility() == View.VISIBLE) {
							holder.members_item_selected
									.setVisibility(View.GONE);
							// The name is removed at the id's index before the id itself, keeping
							// the lists aligned. For example, ids [7,9] and names [a,b],
							// deselecting 9 gives index 1, then names [a] and ids [7].
							userNames.remove(userIds.indexOf(info.userid));
							userIds.remove(info.userid);
						} else if (userIds.size() < 20) {
							holder.members_item_selected
									.setVisibility(View.VISIBLE);
							userIds.add(info.userid);
							userNames.add(info.username);
						} else {
							Toast.makeText(GroupMembersActivity.this,
									"最大可以选择20个成员。", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Outside selection mode a tap opens a single chat, using TopActivity's
						// instance as the context.
						Intent intent = new Intent(TopActivity.topActivity,
								ChatSingleMars.class);
						intent.putExtra("username", info.username);
						intent.putExtra("userid", info.userid);
						intent.putExtra("sayface", info.face);
						startActivity(intent);
					}
				}
			});
			holder.members_item_name.setText(info.username);

			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops view and list references and deregisters this instance from contextList and the
		// static field.
		main_header = null;
		main_header_back = null;
		main_header_function = null;
		main_header_name = null;
		group_members_gridview = null;
		gridviewAdapter = null;
		group_members_name = null;
		channelInfo = null;
		userIds = null;
		userNames = null;
		groupIntent = null;
		OverallSituation.contextList.remove(this);
		GroupMembersActivity.groupMembersActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class Holder {
		private ImageView members_item_face;
		private ImageView members_item_selected;
		private TextView members_item_name;

	}

	public void setChecks() {
		group_members_gridview.setAdapter(gridviewAdapter);
	}

	/**
	 * Mode 0 opens the group chat for this channel. Any other mode returns result 5 with null
	 * lists, discarding the selection.
	 */
	private void intentChat() {
		if (groupSign == 0) {
			Intent intent = new Intent(GroupMembersActivity.groupMembersActivity,
					ChatSingleMars.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("group", channelInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			clear(null, null);
		}
	}

	/**
	 * Builds the result intent from the given lists, empties the shared friend list the grid reads
	 * from, and sets result code 5. Callers finish the activity afterwards.
	 */
	private void clear(ArrayList<Long> uids, ArrayList<String> nNames) {
		groupIntent = new Intent();
		groupIntent.putExtra("groupUserId", uids);
		groupIntent.putExtra("groupUserName", nNames);
		Control.getSingleton().myFriendInfos_list.clear();
		setResult(5, groupIntent);
	}
}
