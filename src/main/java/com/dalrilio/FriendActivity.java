/*
 * Builds the friends screen: three fixed header rows (new friends, notices, after-class diagnosis)
 * above an expandable list whose groups are channels and whose children are the members of each
 * group. initView takes the shared lists from TopActivity.topActivity, adds the headers through
 * addfriendView, creates the adapter in getExListView and wires row clicks to other activities.
 * The adapter reads groups from grunpLists and finds each group's members in grunpUserLists under
 * the key at the same index in groupMaps. Long presses open delete dialogs, toUpdate refreshes the
 * list after a result code, and deleteStudent sends a class-removal request for the group
 * remembered in schoolChannelInfo.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "InlinedApi", "SdCardPath" })
public class FriendActivity extends BaseActivity {
	// Last header row inflated by addfriendView; each call overwrites it, so it holds only the
	// most recent header.
	private View view;
	// Shared by the click handlers; each one assigns a new intent before starting an activity.
	private Intent intent;
	public Holder holder;
	// Holder of the group row being bound; reassigned on every getGroupView call.
	private ViewChild mViewChild;
	private LayoutInflater inflater;
	public boolean hadUpdate;
	public boolean hadInitLayout;
	public ExpandableListView frieng_list;
	private TextView textView;
	private LinearLayout button;
	private ImageView imageView;
	public BaseExpandableListAdapter exAdapter;
	// Scratch group reference: getClick overwrites it while searching, and a long press on a
	// student stores the pressed group here so deleteStudent can read its school, grade and class
	// ids.
	private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo;
	public ArrayList<Category> listData;
	// Members per group, keyed by a string; toUpdate builds the key from a friend's friendgroup
	// number.
	public HashMap<String, ArrayList<ClsNet.TNConnEventData_MyFriendInfo>> grunpUserLists;
	// Keys into grunpUserLists in group order; index i here belongs to the group at index i of
	// grunpLists.
	public ArrayList<String> groupMaps;
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> grunpLists;
	public ClsNet.TNConnEventData_MyFriendInfo dialogFriendInfo = null;
	// Friend picked in the last long press on group 0; toUpdate case 3 removes this entry from the
	// local data.
	private ClsNet.TNConnEventData_MyFriendInfo deldeteInfo = null;
	// Dot indicators of the header rows in the order they were added, so index 0 is new friends, 1
	// notices and 2 diagnosis.
	public ArrayList<ImageView> msgViews = new ArrayList<ImageView>();
	// Label of the notice header; assigned before that header is added so addfriendView can match
	// it when deciding whether to show the new-notice dot.
	private String nameNotice = "";
	// Set to true when a class-removal request is sent from deleteStudent.
	public boolean deleteClass = false;

	// 初始化界面
	public void initView(View view, LayoutInflater inflater) {
		this.inflater = inflater;
		// Clearing first keeps msgViews indices 0 to 2 pointing at the headers added below when
		// the screen is rebuilt.
		msgViews.clear();
		frieng_list = (ExpandableListView) view.findViewById(R.id.frieng_list);
		OverallSituation.ActivityFlag = 1;
		// Headers get ids 0, 1 and 2, the first three cases of the click switch; a channel whose
		// channelid is 0, 1 or 2 would be handled by a header case instead of getClick.
		addfriendView("新的朋友", R.drawable.addfriend, 0);
		// These fields refer to the same list objects TopActivity holds, so changes made there
		// appear here after notifyDataSetChanged.
		listData = TopActivity.topActivity.listData;
		grunpUserLists = TopActivity.topActivity.grunpUserMaps;
		groupMaps = TopActivity.topActivity.groupMaps;
		grunpLists = TopActivity.topActivity.grunpLists;
		// Identity 2 gets the school-notice label and any other identity the homework/notice
		// label; both use the same icon and id 1.
		if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
			nameNotice = "校内通知";
			addfriendView(nameNotice, R.drawable.zy, 1);
		}else{
			nameNotice = "作业•通知";
			addfriendView(nameNotice, R.drawable.zy, 1);	
		}
		addfriendView("课后诊断", R.drawable.zy, 2);
		// The adapter must exist before setAdapter below, and the headers were already added
		// before it is attached.
		getExListView();
		frieng_list.setGroupIndicator(null);
		frieng_list.setAdapter(exAdapter);
		// With groups present the last one is expanded; with none, group 0 is requested instead.
		if(grunpLists.size() > 0){
			frieng_list.expandGroup(grunpLists.size() - 1);
		}else{
			frieng_list.expandGroup(0);
		}
		frieng_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch uses the clicked view's id, not its position: headers carry ids 0 to 2
				// and other rows are matched against channel ids.
				switch (view.getId()) {
				case 0:// 新的朋友
					intent = new Intent(TopActivity.topActivity, AddFriendlAddActivity.class);
					TopActivity.topActivity.startActivity(intent);
					break;
				case 1:// 查看通知
					// Notices open only when there is a category, its second item's channel_type
					// is below 4 and the user has a school; otherwise identity 2 and 1 are sent to
					// complete school or class info, and other identities get nothing.
					if (listData.size() > 0 && listData.get(0).mCategoryItem.get(1).channel_type < 4 && Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
						if(Control.getSingleton().isNetworkAvailable(TopActivity.topActivity)){
							intent = new Intent(TopActivity.topActivity, NoticeListActivity_2.class);
							Bundle Notice = new Bundle();
							Notice.putSerializable("group", listData.get(0));
							intent.putExtras(Notice);
							TopActivity.topActivity.startActivity(intent);
						}else{
							Toast.makeText(TopActivity.topActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
						}
				    }else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
						CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入学校，请完善学校信息。", 20);
					}else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
						CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入班级，请完善班级信息。", 20);
					}
					break;
				case 2://课后诊断
					// Identity 1 needs a class with a positive classid; identity 2 needs the same
					// checks as notices plus a first teaching class with a positive id. Other
					// identities get nothing.
					if(Control.getSingleton().lnet.data_UserCardInfo.identity == 1){
						if(listData.size() > 0 && Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid > 0){
							if(Control.getSingleton().isNetworkAvailable(TopActivity.topActivity)){
								intent = new Intent(TopActivity.topActivity, ChurchWorkActivity.class);
								TopActivity.topActivity.startActivity(intent);
							}else{
								Toast.makeText(TopActivity.topActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
							}
						}else{
							CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入班级，请完善班级信息。", 20);
						}
					}else if(Control.getSingleton().lnet.data_UserCardInfo.identity == 2){
						if(listData.size() > 0
								&& listData.get(0).mCategoryItem.get(1).channel_type < 4
								&& Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0
								&& Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].classid > 0){
							if(Control.getSingleton().isNetworkAvailable(TopActivity.topActivity)){
								intent = new Intent(TopActivity.topActivity, ChurchWorkActivity.class);
								TopActivity.topActivity.startActivity(intent);
							}else{
								Toast.makeText(TopActivity.topActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
							}
						}else{
							CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入班级，请完善班级信息。", 20);
						}
					}
					break;
				default:
					// 查询班级朋友
					int click = getClick(view.getId());
					if (click >= 0) {
						intent = new Intent(TopActivity.topActivity, FriendGroupActivity.class);
						Bundle mBundleObject = new Bundle();
						mBundleObject.putSerializable("group", listData.get(click));
						intent.putExtras(mBundleObject);
						TopActivity.topActivity.startActivity(intent);
					}
					break;
				}

			}
		});
		// Unread counts are requested once the list and listeners are in place.
		HttpRequestURL.getInstance().getUnreadCount();
	}

	// 点击获取当前班级
	private int getClick(int channelid) {
		// Linear search comparing each category's second item channelid with the clicked id; with
		// channel ids 501 and 502, a click on a row with id 502 returns 1. schoolChannelInfo is
		// left at the last item checked.
		for (int i = 0; i < listData.size(); i++) {
			schoolChannelInfo = listData.get(i).mCategoryItem.get(1);
			if (schoolChannelInfo.channelid == channelid) {
				return i;
			}
		}
		return -1;
	}

	// 添加列表头部项
	private void addfriendView(String string, int image, int id) {
		// Needs inflater and frieng_list already set, which is why initView assigns both before
		// the first call.
		view = inflater.inflate(R.layout.friend_item, null);
		view.setId(id);
		textView = (TextView) view.findViewById(R.id.group_name);
		textView.setText(string);
		imageView = (ImageView) view.findViewById(R.id.group_iamge);
		imageView.setImageResource(image);
		button = (LinearLayout) view.findViewById(R.id.group_send);
		ImageView group_name_msg = (ImageView) view.findViewById(R.id.group_name_msg);
		// Added before the visibility checks so every header takes a slot, whether its dot is
		// shown or not.
		msgViews.add(group_name_msg);
		// The notice dot is matched by label and the diagnosis dot by its fixed text, both driven
		// by the shared OverallSituation flags.
		if(OverallSituation.new_notice && string.equals(nameNotice)){
			group_name_msg.setVisibility(View.VISIBLE);
		}
		if(OverallSituation.new_task && string.equals("课后诊断")){
			group_name_msg.setVisibility(View.VISIBLE);
		}
		// Header rows hide the send area that the shared friend_item layout contains.
		button.setVisibility(View.GONE);
		frieng_list.addHeaderView(view);
	}

	// 创建分组列表适配器
	private void getExListView() {

		exAdapter = new BaseExpandableListAdapter() {
			@Override
			public int getGroupCount() {
				return grunpLists.size();
			}

			@Override
			public int getChildrenCount(int i) {
				// Member count comes from the map entry whose key is at the same index in
				// groupMaps.
				return grunpUserLists.get(groupMaps.get(i)).size();
			}

			@Override
			public Object getGroup(int i) {
				return grunpLists.get(i);
			}

			@Override
			public Object getChild(int i, int i1) {
				return grunpUserLists.get(groupMaps.get(i)).get(i1);
			}

			@Override
			public long getGroupId(int i) {
				return i;
			}

			@Override
			public long getChildId(int i, int i1) {
				return i1;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(final int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
				// New rows store their subviews in a ViewChild tag; recycled rows take it back
				// from the tag instead of searching again.
				if (convertView == null) {
					mViewChild = new ViewChild();
					convertView = inflater.inflate(R.layout.friend_item, null);
					mViewChild.textView = (TextView) convertView.findViewById(R.id.group_name);
					mViewChild.imageView = (ImageView) convertView.findViewById(R.id.group_msg);
					mViewChild.group_name_point = (ImageView) convertView.findViewById(R.id.group_name_point);
					mViewChild.group_name_num = (TextView) convertView.findViewById(R.id.group_name_num);
					convertView.setTag(mViewChild);
				} else {
					mViewChild = (ViewChild) convertView.getTag();
				}
				// Groups below friendgroupnum show only the name; later groups also show the chat
				// icon and an online count, e.g. 3 of 10 members with onlinestatus 1 gives
				// "(3/10人)".
				if (groupPosition < Control.getSingleton().lnet.data_LoginRenlelin.friendgroupnum) {
					final ClsNet.TNConnEventData_SchoolChannelInfo info = (ClsNet.TNConnEventData_SchoolChannelInfo) this.getGroup(groupPosition);
					mViewChild.textView.setText(info.classname);
					mViewChild.group_name_num.setVisibility(View.GONE);
					mViewChild.imageView.setVisibility(View.GONE);
					
				} else {
					mViewChild.imageView.setVisibility(View.VISIBLE);
					mViewChild.group_name_num.setVisibility(View.VISIBLE);
					final ClsNet.TNConnEventData_SchoolChannelInfo info = (ClsNet.TNConnEventData_SchoolChannelInfo) this.getGroup(groupPosition);
					mViewChild.group_name_point.setVisibility(View.GONE);
					mViewChild.textView.setText(info.classname);
					 ArrayList<ClsNet.TNConnEventData_MyFriendInfo> lList = grunpUserLists.get(groupMaps.get(groupPosition));
					 // The count text is written only when the group has at least one member.
					 if(lList != null && lList.size() > 0){
						 int online = 0;
						 for (int i = 0; i < lList.size(); i++) {
							if (lList.get(i).onlinestatus == 1) {
								online++;
							}
						}
						 mViewChild.group_name_num.setText("(" + online +"/" + grunpUserLists.get(groupMaps.get(groupPosition)).size() + "人)");
					 }
					// The listener captures this group's info, so the icon opens the chat for the
					// group bound to the row at that moment.
					mViewChild.imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							intent = new Intent(TopActivity.topActivity, ChatSingleMars.class);
							Bundle mBundleObject = new Bundle();
							mBundleObject.putSerializable("group", info);
							intent.putExtras(mBundleObject);
							TopActivity.topActivity.startActivity(intent);
						}

					});
				}
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int i, int i1) {
				return true;
			}

			@Override
			public View getChildView(final int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
				// The child is read before the row is bound, so the listeners below capture this
				// friend and group position.
				final ClsNet.TNConnEventData_MyFriendInfo friendInfo = (ClsNet.TNConnEventData_MyFriendInfo) this.getChild(groupPosition, childPosition);
				if (convertView == null) {
					holder = new Holder();
					convertView = inflater.inflate(R.layout.listview_item, null);
					holder.listview_item_head = (ImageView) convertView.findViewById(R.id.listview_item_head);
					holder.listview_item_right = (Button) convertView.findViewById(R.id.listview_item_right);
					holder.listview_item_left = (Button) convertView.findViewById(R.id.listview_item_left);
					holder.listview_item_name = (TextView) convertView.findViewById(R.id.listview_item_name);
					holder.listview_item_autograph = (TextView) convertView.findViewById(R.id.listview_item_autograph);
					holder.friend_date = (TextView) convertView.findViewById(R.id.friend_date);
					holder.online_iv = (ImageView) convertView.findViewById(R.id.online_iv);
					holder.num_iv = (ImageView) convertView.findViewById(R.id.num_iv);
					// Buttons, date and badge are hidden only when a row is first inflated;
					// nothing below shows them again.
					holder.listview_item_left.setVisibility(View.GONE);
					holder.listview_item_right.setVisibility(View.GONE);
					holder.friend_date.setVisibility(View.GONE);
					holder.num_iv.setVisibility(View.GONE);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				System.out.println(friendInfo.app_stauts + "**************friendInfo************");

				// Online friends show the status icon, a phone for os 1 or 2 and a laptop
				// otherwise; getFace gets 1 for online and 0 for offline, and its exceptions are
				// swallowed so the row still binds.
				if(friendInfo.onlinestatus == 1){
					holder.online_iv.setVisibility(View.VISIBLE);
					try {
						CommonUtil.getInstance().getFace(friendInfo.face, holder.listview_item_head, 1);
					} catch (Exception e) {
					}
					if (friendInfo.os == 1 || friendInfo.os == 2) {
						holder.online_iv.setImageResource(R.drawable.online_phone_msg);
					}else{
						holder.online_iv.setImageResource(R.drawable.laptop);
					}
				}else{
					holder.online_iv.setVisibility(View.GONE);
					try {
						CommonUtil.getInstance().getFace(friendInfo.face, holder.listview_item_head, 0);
					} catch (Exception e) {
					}
				}
				holder.listview_item_name.setText(friendInfo.username);
				holder.listview_item_autograph.setText(friendInfo.mood);
				// In group 0 a long press on anyone but the logged-in user opens the delete-friend
				// dialog (type 1); otherwise an identity-2 user pressing an identity-1 member
				// opens the remove-from-class dialog (type 7) and stores the group for
				// deleteStudent. The event is consumed either way.
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (groupPosition == 0 && friendInfo.userid!= MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
							deldeteInfo = friendInfo;
							OverallSituation.deleteDialog = new DeleteDialog(TopActivity.topActivity, R.style.dialog, "确定将联系人" + friendInfo.username + " 删除 ?", 1, friendInfo.userid);
							OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
							OverallSituation.deleteDialog.show();
						}else if(Control.getSingleton().lnet.data_UserCardInfo.identity == 2 && friendInfo.identity == 1){
							schoolChannelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) getGroup(groupPosition);
							OverallSituation.deleteDialog = new DeleteDialog(TopActivity.topActivity, R.style.dialog, "确定将"+friendInfo.username+"移除班级 ?", 7, friendInfo.userid);
							OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
							OverallSituation.deleteDialog.show();
						}
						return true;
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Without a network only a toast is shown and no profile opens.
						if(Control.getSingleton().isNetworkAvailable(TopActivity.topActivity)){
							ClsNet.TNConnEventData_SchoolChannelInfo data_GroupInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) getGroup(groupPosition);
							Intent intent = new Intent(TopActivity.topActivity, FriendInfoActivity.class);
							intent.putExtra("userid", friendInfo.userid);
							intent.putExtra("os", friendInfo.os);
							intent.putExtra("app_stauts", friendInfo.app_stauts);
							// Adds the classid of the first teaching class whose grade and
							// class_no match the group's grade and classid; with no match the
							// extra is left out.
							for (int j = 0; j < Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count; j++) {
								ClsNet.TNConnData_UserClassInfo lConnData_UserClassInfo = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[j];
								if (lConnData_UserClassInfo.grade == data_GroupInfo.grade && lConnData_UserClassInfo.class_no == data_GroupInfo.classid) {
									intent.putExtra("classid", lConnData_UserClassInfo.classid);
									break;
								}
							}
							TopActivity.topActivity.startActivity(intent);
						}else{
							Toast.makeText(TopActivity.topActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
						}
					}

				});

				return convertView;
			}
		};
	}

	// 删除成功返回的界面，更新数据信息
	public void toUpdate(int update) {
		// Code 2 only redraws; code 3 confirms the deletion, removes the friend from its group's
		// list and its id from friendIdLists, then redraws. Other codes do nothing.
		switch (update) {
		case 2:
			if (exAdapter != null) {
				exAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			Toast.makeText(TopActivity.topActivity, "删除好友成功。", Toast.LENGTH_SHORT).show();
			grunpUserLists.get("" + deldeteInfo.friendgroup).remove(deldeteInfo);
			// Boxing with Long.valueOf selects remove(Object), so on a list the matching id is
			// removed rather than an element at that index.
			Control.getSingleton().friendIdLists.remove(Long.valueOf(deldeteInfo.userid));
			exAdapter.notifyDataSetChanged();
			break;
		}

	}

	// Views of one group row, kept in the row's tag for reuse.
	private class ViewChild {
		TextView textView;
		ImageView imageView;
		ImageView group_name_point;
		TextView group_name_num;
	}

	// Views of one member row, kept in the row's tag for reuse.
	private class Holder {
		private ImageView listview_item_head;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		private Button listview_item_right;
		private Button listview_item_left;
		private TextView friend_date;
		private ImageView num_iv;
		private ImageView online_iv;

	}

	// 将学生移出班级
	public void deleteStudent(long studentid) {
		// The school, grade and class come from schoolChannelInfo, which the remove-from-class
		// long press sets, so this depends on that dialog having been opened first.
		deleteClass = true;
		Control.getSingleton().lnet.NConnDeleteStudentFromClass(Control.getSingleton().m_handle, studentid, schoolChannelInfo.schoolid, schoolChannelInfo.grade, schoolChannelInfo.classid);
	}

}
