package com.dalrilio.contacts;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.bean.MessageInfo;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.EvaluationListActivity;
import com.dalrilio.RecentlySystomActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.exhibition.ExhibitionMsgListActivity;
import com.dalrilio.fragment.ContactsGroupFragment;
import com.dalrilio.fragment.FriendFragment;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages tab of TopActivity (OverallSituation.recentlyActivity1): the recent conversations
 * (recentlyList, filled from the database by DBAdapter.selectRecently, with their unread counts
 * in unreadNumMap), and the contacts (FriendFragment) and groups (ContactsGroupFragment) tabs.
 * The principal's-mailbox conversations are kept apart in feedbackList / feedbackUnreadNumMap
 * (FeedbackListActivity shows them). Chat screens and Control report new, revoked and removed
 * messages here; names and faces changed meanwhile are kept in name_update_map / face_update_map.
 * EventBus answers for this page are tagged ContactsActivity.class (the friend list, friend
 * applications).
 */
public class ContactsActivity extends ContactsBaseActivity {
	public ArrayList<SpeakInfoBean> recentlyList = new ArrayList<SpeakInfoBean>();
	public ArrayList<SpeakInfoBean> feedbackList = new ArrayList<SpeakInfoBean>();
	public Map<Long, Integer> unreadNumMap = new HashMap<Long, Integer>();
	public Map<Long, Integer> feedbackUnreadNumMap = new HashMap<Long, Integer>();
	public Map<Long, String> name_update_map = new HashMap<Long, String>();
	public Map<Long, String> face_update_map = new HashMap<Long, String>();
	/** Friend applications not yet answered (shown on the contact list's new-friends row). */
	public int friendApplyUnreadCount;
	/** Base info of a user who wrote without being a friend (reply to getUserbaseInfo, cmd 3). */
	public ClientConnIM.GetUserBaseInfoResponse friendBaseInfo;
	/** The rows of the system messages (ids -1, -2, -3: class applications, exhibitions, evaluations) and their screens. */
	private static final String[] SYSTEM_NAMES = { "群系统通知", "师生展评", "评课消息" };
	private static final Class<?>[] SYSTEM_SCREENS = { RecentlySystomActivity.class, ExhibitionMsgListActivity.class,
			EvaluationListActivity.class };
	public RecentlyAdapter friendAdapter;

	private View page;
	private TextView contacts_tab_recent, contacts_tab_friend, contacts_tab_group, contacts_recent_empty;
	private ImageView contacts_friend_point;
	private ListView contacts_recent_list;
	private FriendFragment friendFragment;
	private ContactsGroupFragment groupFragment;

	/** Builds the page inside view (TopActivity's address_book layout). */
	public void initView(View view, LayoutInflater inflater) {
		friendFragment = null; // a new TopActivity (a login after a logout) adds its own
		groupFragment = null;
		// The page is inflated without a parent, and then added to fill view.
		page = inflater.inflate(R.layout.contacts_recent_page, null);
		((ViewGroup) view).addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contacts_tab_recent = (TextView) page.findViewById(R.id.contacts_tab_recent);
		contacts_tab_friend = (TextView) page.findViewById(R.id.contacts_tab_friend);
		contacts_tab_group = (TextView) page.findViewById(R.id.contacts_tab_group);
		contacts_friend_point = (ImageView) page.findViewById(R.id.contacts_friend_point);
		contacts_recent_empty = (TextView) page.findViewById(R.id.contacts_recent_empty);
		contacts_recent_list = (ListView) page.findViewById(R.id.contacts_recent_list);
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.contacts_tab_recent:
					showTab(0);
					break;
				case R.id.contacts_tab_friend:
					showTab(1);
					break;
				case R.id.contacts_tab_group:
					showTab(2);
					break;
				}
			}
		};
		contacts_tab_recent.setOnClickListener(tabListener);
		contacts_tab_friend.setOnClickListener(tabListener);
		contacts_tab_group.setOnClickListener(tabListener);

		friendAdapter = new RecentlyAdapter(inflater);
		contacts_recent_list.setAdapter(friendAdapter);
		contacts_recent_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SpeakInfoBean info = recentlyList.get(position);
				// Negative ids are the system rows. -1 - id picks the screen: id -1 gives 0
				// (RecentlySystomActivity), and id -3 gives 2 (EvaluationListActivity).
				if (info.getRecentid() < 0) {
					cleanUnreadById(info.getRecentid());
					TopActivity.topActivity.startActivity(new Intent(TopActivity.topActivity,
							SYSTEM_SCREENS[(int) (-1 - info.getRecentid())]));
				} else {
					openChat(info);
				}
			}
		});
		contacts_recent_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// DeleteDialog kind 5 removes entry position from recentlyList.
				OverallSituation.deleteDialog = new DeleteDialog(TopActivity.topActivity, R.style.dialog,
						"删除该聊天", 5, position);
				OverallSituation.deleteDialog.show();
				return true;
			}
		});
		setIsJiaoYanYuan();
		updateRecentlyAdapter();
	}

	private void showTab(int tab) {
		// The chosen tab is white; the others are drawn at alpha 0xB3.
		TextView[] tabs = { contacts_tab_recent, contacts_tab_friend, contacts_tab_group };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == tab ? 0xFFFFFFFF : 0xB3FFFFFF);
		}
		FragmentTransaction ft = TopActivity.topActivity.getSupportFragmentManager().beginTransaction();
		// Both fragments are hidden first, then only the chosen one is shown. Each fragment is
		// created on the first visit to its tab and kept after that.
		if (friendFragment != null) {
			ft.hide(friendFragment);
		}
		if (groupFragment != null) {
			ft.hide(groupFragment);
		}
		contacts_recent_list.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		contacts_recent_empty.setVisibility(tab == 0 && recentlyList.isEmpty() ? View.VISIBLE : View.GONE);
		if (tab == 1) {
			if (friendFragment == null) {
				friendFragment = new FriendFragment(TopActivity.topActivity);
				ft.add(R.id.contacts_fragment_container, friendFragment);
			}
			ft.show(friendFragment);
		} else if (tab == 2) {
			if (groupFragment == null) {
				groupFragment = new ContactsGroupFragment(TopActivity.topActivity);
				ft.add(R.id.contacts_fragment_container, groupFragment);
			}
			ft.show(groupFragment);
		}
		// A tab can be switched after the state was saved; the transaction is then allowed to be
		// lost instead of throwing.
		ft.commitAllowingStateLoss();
	}

	private void openChat(SpeakInfoBean info) {
		Intent intent = new Intent(TopActivity.topActivity, ChatSingleMars.class);
		// Object type 0 is a group chat (type 2); the others are one-to-one chats (type 1).
		intent.putExtra("type", info.getObjecttype() == 0 ? 2 : 1);
		intent.putExtra("userid", info.getRecentid());
		intent.putExtra("username", showName(info));
		intent.putExtra("sayface", showFace(info));
		// The unread count is cleared before the chat opens, so the row shows no count on return.
		cleanUnreadById(info.getRecentid());
		TopActivity.topActivity.startActivity(intent);
	}

	private String showName(SpeakInfoBean info) {
		// A name changed meanwhile wins over the one stored with the conversation.
		String name = name_update_map.get(info.getRecentid());
		return name != null ? name : info.getSayname();
	}

	private String showFace(SpeakInfoBean info) {
		String face = face_update_map.get(info.getRecentid());
		return face != null ? face : info.getSayface();
	}

	/** Asks the server for the friend list; the answer (cmd 4) goes to FriendFragment. */
	public void getMyFriends() {
		ClientConnIM.GetMyFriendsRequest.Builder builder = ClientConnIM.GetMyFriendsRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		byte[] buffer = builder.build().toByteArray();
		// "getMyFriends" is the userData the answer carries back.
		MarsWrapple.marsSend(1, 4, buffer, buffer.length, "getMyFriends");
	}

	/** Redraws the list and the unread marks. */
	public void updateRecentlyAdapter() {
		if (friendAdapter != null) {
			friendAdapter.notifyDataSetChanged();
			// The empty note shows only while the recent list is the visible tab.
			contacts_recent_empty.setVisibility(recentlyList.isEmpty() && contacts_recent_list.getVisibility() == View.VISIBLE
					? View.VISIBLE : View.GONE);
		}
		pointIv();
	}

	/**
	 * Recounts the unread messages after the database was read (a system row while its messages are
	 * unread, an evaluation's or exhibition's also while any is kept, each with the sender and time of
	 * the newest kept: 群系统通知 of the newest class application) and redraws.
	 */
	public void recentlyAllUnread() {
		List<NewGroupBean> groups = TopActivity.topActivity.adapter.selectGroupAll(0, new ArrayList<NewGroupBean>());
		for (int kind = 0; kind < SYSTEM_NAMES.length; kind++) {
			List<MessageInfo> kept = kind == 2 ? TopActivity.topActivity.adapter.selectPKMessage(0, new ArrayList<MessageInfo>())
					: kind == 1 ? TopActivity.topActivity.adapter.selectExhibtMessage(0, new ArrayList<MessageInfo>())
					: new ArrayList<MessageInfo>();
			// Kind k is the row with id -1 - k; for example, kind 1 (exhibitions) is id -2. Kind 0
			// has no kept messages here, so only an unread count adds its row.
			if (unreadNumMap.containsKey(-1L - kind) || !kept.isEmpty()) {
				// groups.get(0) is taken as the newest class application; its sender and time fill
				// the row.
				NewGroupBean group = kind == 0 && !groups.isEmpty() ? groups.get(0) : null;
				msgUpdata(-1 - kind, 0, group != null ? group.getNew_sendname() : kept.isEmpty() ? "" : kept.get(0).getSenderName(), "",
						SYSTEM_NAMES[kind], group != null ? group.getNew_senddata() : kept.isEmpty() ? "" : kept.get(0).getSendtime(), 2, recentlyList);
			}
		}
		updateRecentlyAdapter();
	}

	/**
	 * Principal's-mailbox counts are added in too, so they also light the messages point.
	 */
	private int unreadTotal() {
		int total = 0;
		for (Integer n : unreadNumMap.values()) {
			total += n;
		}
		for (Integer n : feedbackUnreadNumMap.values()) {
			total += n;
		}
		return total;
	}

	/** Shows the messages tab's red point while anything is unread. */
	public void pointIv() {
		// This can be called before TopActivity or its point view exists; nothing is drawn then.
		if (TopActivity.topActivity != null && TopActivity.topActivity.main_information_point != null) {
			TopActivity.topActivity.main_information_point.setVisibility(
					unreadTotal() > 0 || friendApplyUnreadCount > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** A system message from sender came (kind 0 a class application, 1 an exhibition, 2 an evaluation): its row, one more unread. */
	public void systemMessage(int kind, String sender, String time) {
		// The count is kept twice: in the database and in unreadNumMap. For kind 0 both use id -1.
		TopActivity.topActivity.adapter.addUnreadNum(-1 - kind);
		Integer unread = unreadNumMap.get(-1L - kind);
		unreadNumMap.put(-1L - kind, unread == null ? 1 : unread + 1);
		// The row moves to the top, or is created there; the sender is shown as its last message.
		speakUpdata(recentlyList, -1 - kind, 2, 0, sender, false, SYSTEM_NAMES[kind], time, "");
	}

	/** A friend application arrived or waits (true: the count of those waiting), or the applications were looked at (false). */
	public void newFriendUnreadMsg(boolean unread) {
		// false sets the count to 0; true reads the waiting applications from the database.
		friendApplyUnreadCount = unread && TopActivity.topActivity != null
				? TopActivity.topActivity.adapter.selectNewFriendApplyMsg() : 0;
		if (contacts_friend_point != null) {
			contacts_friend_point.setVisibility(unread ? View.VISIBLE : View.GONE);
		}
		pointIv();
	}

	public void cleanUnreadById(long id) {
		unreadNumMap.remove(id);
		// The count leaves both the map and the database, so it does not come back when the
		// database is read again.
		TopActivity.topActivity.adapter.deleteUnreadNum(id);
		updateRecentlyAdapter();
	}

	public void cleanFeedbackUnreadById(long id) {
		// Mailbox counts live only in the map; the database is not touched.
		feedbackUnreadNumMap.remove(id);
		updateRecentlyAdapter();
	}

	/** Index in recentlyList of the conversation with id, -1 if there is none. */
	public int updateContent(long id) {
		return indexOf(recentlyList, id);
	}

	/** Index in feedbackList of the conversation with id, -1 if there is none. */
	public int getUpdateContentPosition(long id) {
		return indexOf(feedbackList, id);
	}

	private int indexOf(ArrayList<SpeakInfoBean> list, long id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getRecentid() == id) {
				return i;
			}
		}
		return -1;
	}

	public String getFeedbackStudentName(long id) {
		int i = getUpdateContentPosition(id);
		return i < 0 ? "" : feedbackList.get(i).getSayname();
	}

	public String getFeedbackStudentFace(long id) {
		int i = getUpdateContentPosition(id);
		return i < 0 ? "" : feedbackList.get(i).getSayface();
	}

	/** Puts a new conversation at the top of list (recentlyList or feedbackList). */
	public void msgUpdata(long id, int itemid, String content, String sayface, String name, String time,
			int objecttype, ArrayList<SpeakInfoBean> list) {
		SpeakInfoBean info = new SpeakInfoBean();
		info.setRecentid(id);
		info.setItemId(itemid);
		info.setObjecttype(objecttype);
		info.setSayname(name);
		info.setSayface(sayface);
		info.setContent(content);
		info.setThetime(time);
		// Index 0 is the newest conversation, the top row.
		list.add(0, info);
		updateRecentlyAdapter();
	}

	/**
	 * A message of conversation objectid (objecttype 0 a group, 1 a person): the conversation
	 * moves to the top with content as its last message. revoke is true when content only tells
	 * that message itemid was taken back; the conversation then stays where it is.
	 */
	public void msgSpeakUpdata(long objectid, int objecttype, int itemid, String content, boolean revoke,
			String name, String time, long sendid, String sendname, String sayface) {
		speakUpdata(recentlyList, objectid, objecttype, itemid, content, revoke, name, time, sayface);
	}

	/** As msgSpeakUpdata, for a principal's-mailbox conversation (saveType is its school). */
	public void feedbackMsgSpeakUpdata(long objectid, int objecttype, int itemid, String content, boolean revoke,
			String name, String time, long sendid, String sendname, String sayface, int saveType) {
		// The row's object type is replaced by saveType, the school.
		speakUpdata(feedbackList, objectid, saveType, itemid, content, revoke, name, time, sayface);
	}

	private void speakUpdata(ArrayList<SpeakInfoBean> list, long objectid, int objecttype, int itemid,
			String content, boolean revoke, String name, String time, String sayface) {
		int i = indexOf(list, objectid);
		if (i < 0) {
			msgUpdata(objectid, itemid, content, sayface, name, time, objecttype, list);
			return;
		}
		SpeakInfoBean info = list.get(i);
		info.setContent(content);
		info.setThetime(time);
		info.setItemId(itemid);
		// A recall updates the text, the time and the item but keeps the row in place; a new
		// message moves it to the top.
		if (!revoke) {
			list.remove(i);
			list.add(0, info);
		}
		updateRecentlyAdapter();
	}

	/**
	 * The user took back his own message itemId in conversation id; when it was the last message,
	 * the conversation shows content ("你撤回了一条消息") instead.
	 */
	public void revokeSelf(int type, String myname, long itemId, long id, String layout, String username,
			String content, String time, String sayface, boolean isLast) {
		int i = updateContent(id);
		// Only recalling the last message changes what the row shows.
		if (i >= 0 && isLast) {
			recentlyList.get(i).setContent(content);
			recentlyList.get(i).setThetime(time);
			updateRecentlyAdapter();
		}
	}

	/** A friend was removed: his conversation goes too. */
	public void removeFriendRecord(int userid) {
		int i = updateContent(userid);
		if (i >= 0) {
			recentlyList.remove(i);
		}
		// The keys are Long, so the cast is needed; removing with an int would box it to Integer,
		// which never matches a key.
		unreadNumMap.remove((long) userid);
		if (TopActivity.topActivity != null) {
			TopActivity.topActivity.adapter.deleteMessage(userid);
		}
		updateRecentlyAdapter();
	}

	/** Teaching researchers have no class groups, so their page has no groups tab. */
	public void setIsJiaoYanYuan() {
		if (contacts_tab_group != null) {
			// The groups tab is hidden for teaching researchers and shown for everyone else.
			contacts_tab_group.setVisibility(OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan
					? View.GONE : View.VISIBLE);
		}
	}

	/** On logout: forgets every conversation and count. */
	public void exitClean() {
		recentlyList.clear();
		feedbackList.clear();
		unreadNumMap.clear();
		feedbackUnreadNumMap.clear();
		name_update_map.clear();
		face_update_map.clear();
		friendApplyUnreadCount = 0;
		friendBaseInfo = null;
		if (friendAdapter != null) {
			friendAdapter.notifyDataSetChanged();
		}
	}

	/** One row per recent conversation: face, name, last message, time and unread count. */
	public class RecentlyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		RecentlyAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return recentlyList.size();
		}

		@Override
		public Object getItem(int position) {
			return recentlyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : inflater.inflate(R.layout.contacts_recent_item, parent, false);
			SpeakInfoBean info = recentlyList.get(position);
			((TextView) view.findViewById(R.id.recent_item_name)).setText(showName(info));
			((TextView) view.findViewById(R.id.recent_item_content)).setText(
					CommonUtil.getInstance().changeToEmoj(view.getContext(), null, info.getContent()));
			((TextView) view.findViewById(R.id.recent_item_time)).setText(
					TextUtils.isEmpty(info.getThetime()) ? "" : CommonUtil.getInstance().setFormatDate2(info.getThetime()));
			String face = showFace(info);
			ImageView iv = (ImageView) view.findViewById(R.id.recent_item_face);
			// Faces given as http addresses are loaded from the network; any other value goes to
			// getFace with kind 1.
			if (!TextUtils.isEmpty(face) && face.startsWith("http")) {
				CommonUtil.getInstance().showFace(TopActivity.topActivity, iv, face, R.drawable.cbx_default_girl);
			} else {
				CommonUtil.getInstance().getFace(face, iv, 1);
			}
			Integer unread = unreadNumMap.get(info.getRecentid());
			TextView num = (TextView) view.findViewById(R.id.recent_item_num);
			if (unread != null && unread > 0) {
				num.setVisibility(View.VISIBLE);
				// Counts above 99 are capped on screen; for example, 150 shows as "99+".
				num.setText(unread > 99 ? "99+" : "" + unread);
			} else {
				num.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
