/*
 * A store over one shared writable SQLite database that openDatabase must set up first, because
 * helper and db stay null until then. Many queries limit rows to the logged-in user through
 * myUserid, so those calls need a login recorded in MarsControl. Chat, message and apply rows are
 * turned into beans by per-row readers. Some loaders fill lists held on activities in
 * OverallSituation instead of returning them, and paged reads use limit and offset with ten rows
 * per page.
 */
package com.renlelin.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renlelin.ClsNet;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.bean.MessageInfo;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.util.OverallSituation;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 程序的本地数据库（SQLite，由 DatabaseHelper 建立）：登录用户与设置、聊天记录、最近联系人、
 * 系统/评课/展评消息、新的入班申请、好友申请、收藏的课程、班级活动未读。所有值都以参数传入 SQL。
 */
public class DBAdapter {

	/** 每页的条数 */
	private static final int PAGE_SIZE = 10;

	private final Context context;
	private DatabaseHelper helper;
	/**
	 * Null until openDatabase runs; every method that queries or writes uses it directly.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before any method that touches helper or db; getStringTimestamp is the only
	 * one that works without it.
	 */
	public void openDatabase() {
		helper = DatabaseHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Turns each value into a bind-argument string with String.valueOf, so numbers and text can be
	 * mixed: args(5L, 2) gives {"5", "2"}, and a null becomes the text "null".
	 */
	private static String[] args(Object... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			a[i] = String.valueOf(values[i]);
		}
		return a;
	}

	/**
	 * Read fresh on each call, so rows follow whoever is logged in at the moment of the query.
	 */
	private long myUserid() {
		return MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
	}

	/** 版本 9 之后加的表：展评、评论、点赞消息和好友申请 */
	public void createExhibitionTable() {
		// Each table is created only when sqlite_master lists no table of that name, so repeated
		// calls leave existing tables and their rows alone.
		createIfMissing(helper.TABLE_exhibition_msg_tb_NAME, helper.MESSAGE_ZP_CREATE);
		createIfMissing(helper.TABLE_comment_tb_NAME, helper.MESSAGE_COMMENT_CREATE);
		createIfMissing(helper.TABLE_like_tb_NAME, helper.MESSAGE_LIKE_CREATE);
		createIfMissing("apply_tb", "create table" + helper.APPLY_TABLE_CREATE);
	}

	private void createIfMissing(String table, String sql) {
		// count(*) always yields one row; the count, not moveToFirst, decides whether the table
		// exists.
		Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", args(table));
		boolean exists = c.moveToFirst() && c.getInt(0) > 0;
		c.close();
		if (!exists) {
			db.execSQL(sql);
		}
	}

	public String getStringTimestamp(long time) {
		// time is in seconds and is multiplied by 1000 for Date. It is formatted in the device's
		// default time zone, so 0 gives 1970-01-01 00:00:00 only when that zone is UTC.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
	}

	// ---------------------------------------------------------------- 用户

	/**
	 * 记下登录的用户：flag 1 表示下次自动登录；其他用户的 flag 清零，只有一个自动登录。
	 */
	public void addUser(String userid, String password, int flag) {
		// Clears the flag on every other user first, so after this method at most one row can hold
		// auto-login.
		ContentValues clear = new ContentValues();
		clear.put("flag", 0);
		db.update(helper.TABLE_user_tb_NAME, clear, "userid<>?", args(userid));
		ContentValues cv = new ContentValues();
		cv.put("password", password);
		cv.put("flag", flag);
		// Update first, insert only when no row has this userid; a new user starts with
		// notification, sound and vibration all on (1).
		if (db.update(helper.TABLE_user_tb_NAME, cv, "userid=?", args(userid)) == 0) {
			cv.put("userid", userid);
			cv.put("notifymsg", 1);
			cv.put("voiceflag", 1);
			cv.put("vibrator", 1);
			db.insert(helper.TABLE_user_tb_NAME, null, cv);
		}
	}

	/** 最近登录的用户：{账号, 密码, 自动登录标志}，没有时为 {"", "", "0"} */
	public String[] selectByFlag() {
		String[] user = { "", "", "0" };
		// Rows with flag set sort first, then the highest uid, so an auto-login user wins over any
		// other and otherwise the row with the highest uid is picked.
		Cursor c = db.rawQuery("select userid, password, flag from " + helper.TABLE_user_tb_NAME
				+ " order by flag desc, uid desc limit 1", null);
		if (c.moveToFirst()) {
			user[0] = c.getString(0);
			user[1] = c.getString(1);
			// The flag comes back as text, the stored number written out, e.g. "1".
			user[2] = "" + c.getInt(2);
		}
		c.close();
		return user;
	}

	/** 退出登录：取消自动登录 */
	public void updateFlag() {
		ContentValues cv = new ContentValues();
		cv.put("flag", 0);
		// No where clause, so the flag is cleared on every user row.
		db.update(helper.TABLE_user_tb_NAME, cv, null, null);
	}

	/** 最近登录用户的提醒设置 {消息提醒, 声音, 震动}，没有时都为 1 */
	public int[] selectUserMsg() {
		int[] msg = { 1, 1, 1 };
		// Uses the same ordering as selectByFlag, so the settings come from the same row it
		// returns.
		Cursor c = db.rawQuery("select notifymsg, voiceflag, vibrator from " + helper.TABLE_user_tb_NAME
				+ " order by flag desc, uid desc limit 1", null);
		if (c.moveToFirst()) {
			msg[0] = c.getInt(0);
			msg[1] = c.getInt(1);
			msg[2] = c.getInt(2);
		}
		c.close();
		return msg;
	}

	public void updateUserInfo(int notifymsg, int voiceflag, int vibrator) {
		ContentValues cv = new ContentValues();
		cv.put("notifymsg", notifymsg);
		cv.put("voiceflag", voiceflag);
		cv.put("vibrator", vibrator);
		// Writes to the row of the user logged in through MarsControl, matched by userid rather
		// than by flag order.
		db.update(helper.TABLE_user_tb_NAME, cv, "userid=?", args(myUserid()));
	}

	/** 注销账号：删掉这个用户和他的聊天记录 */
	public void deleteUser(String userid) {
		db.delete(helper.TABLE_user_tb_NAME, "userid=?", args(userid));
		// Chat rows are matched on their userid column, the account that stored them.
		db.delete(helper.TABLE_chat_tb_NAME, "userid=?", args(userid));
	}

	// ---------------------------------------------------------------- 聊天记录

	private ContentValues chatValues(int objecttype, String objectface, long itemid, long objectid, String layout,
			String chatname, String chatcontent, String chatdate, String chatface, int during) {
		// Holds the columns that the insert paths and updateChatSingle share. userid, sendid,
		// objectname and success are added only on insert, so an update leaves those columns as
		// they were.
		ContentValues cv = new ContentValues();
		cv.put("objecttype", objecttype);
		cv.put("objectface", objectface);
		cv.put("itemid", itemid);
		cv.put("objectid", objectid);
		cv.put("layout", layout);
		cv.put("chatname", chatname);
		cv.put("chatcontent", chatcontent);
		cv.put("chatdate", chatdate);
		cv.put("chatface", chatface);
		cv.put("during", during);
		return cv;
	}

	/** 存一条聊天记录，返回行号 */
	public long addChatSingle(int objecttype, String objectface, long userid, long itemid, long sendid, long objectid,
			String objectname, String layout, String chatname, String chatcontent, String chatdate, String chatface,
			int during) {
		ContentValues cv = chatValues(objecttype, objectface, itemid, objectid, layout, chatname, chatcontent, chatdate,
				chatface, during);
		cv.put("userid", userid);
		cv.put("sendid", sendid);
		cv.put("objectname", objectname);
		// Stored as sent (1). updateChatLoad shows the other states: 2 still sending and 0 failed.
		cv.put("success", 1);
		return db.insert(helper.TABLE_chat_tb_NAME, null, cv);
	}

	/** 离线消息一次存入 */
	public void insertForOffline(List<ChatSingleBean> beans) {
		// One transaction for the batch: if anything in the loop throws, endTransaction runs
		// without setTransactionSuccessful and none of the rows are kept.
		db.beginTransaction();
		try {
			for (ChatSingleBean b : beans) {
				ContentValues cv = chatValues(b.getObjecttype(), b.getObjectface(), b.getItemid(), b.getObjectid(),
						b.getLayout(), b.getChatname(), b.getChatcontent(), b.getChatdate(), b.getChatface(), b.getDuring());
				cv.put("userid", b.getUserid());
				cv.put("sendid", b.getSendid());
				cv.put("objectname", b.getObjectname());
				cv.put("success", 1);
				db.insert(helper.TABLE_chat_tb_NAME, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 改写一条聊天记录（撤回），返回改到的条数 */
	public int updateChatSingle(int objecttype, String objectface, long itemid, long objectid, String layout,
			String chatname, String chatcontent, String chatdate, String chatface, int during) {
		ContentValues cv = chatValues(objecttype, objectface, itemid, objectid, layout, chatname, chatcontent, chatdate,
				chatface, during);
		// Matches both message id and object, so the same itemid in another conversation is
		// untouched; returns 0 when no row matches.
		return db.update(helper.TABLE_chat_tb_NAME, cv, "itemid=? and objectid=?", args(itemid, objectid));
	}

	/**
	 * Overload for a time in seconds; it goes through getStringTimestamp, so stored dates keep the
	 * same text form as the string overload.
	 */
	public int updateChatSingle(int objecttype, String objectface, long itemid, long objectid, String layout,
			String chatname, String chatcontent, long chatdate, String chatface, int during) {
		return updateChatSingle(objecttype, objectface, itemid, objectid, layout, chatname, chatcontent,
				getStringTimestamp(chatdate), chatface, during);
	}

	/** 发送成功后把临时编号换成服务器的消息号 */
	public void updateChat(long itemid, String random) {
		ContentValues cv = new ContentValues();
		cv.put("itemid", itemid);
		cv.put("success", 1);
		// random is the temporary id that was stored as itemid when the message was saved. The
		// matching row gets the server id and success 1.
		db.update(helper.TABLE_chat_tb_NAME, cv, "itemid=?", args(random));
	}

	/** 程序启动时，还在发送中的消息记为发送失败 */
	public void updateChatLoad() {
		ContentValues cv = new ContentValues();
		cv.put("success", 0);
		// Every row still at 2 becomes 0, whatever conversation it belongs to.
		db.update(helper.TABLE_chat_tb_NAME, cv, "success=?", args(2));
	}

	public boolean selectChatMsg(long itemid, long objectid) {
		// objectid 0 means the itemid alone is matched, in any conversation; otherwise both must
		// match.
		Cursor c = objectid == 0
				? db.rawQuery("select c_id from " + helper.TABLE_chat_tb_NAME + " where itemid=?", args(itemid))
				: db.rawQuery("select c_id from " + helper.TABLE_chat_tb_NAME + " where itemid=? and objectid=?",
						args(itemid, objectid));
		boolean exists = c.moveToFirst();
		c.close();
		return exists;
	}

	public void deleteChatSingle(long itemid, long objectid) {
		db.delete(helper.TABLE_chat_tb_NAME, "itemid=? and objectid=?", args(itemid, objectid));
	}

	/**
	 * Reads columns by name with getColumnIndex, so it works on any select * row from the chat
	 * table whatever the column order.
	 */
	private ChatSingleBean chatBean(Cursor c) {
		ChatSingleBean b = new ChatSingleBean();
		b.setC_id(c.getLong(c.getColumnIndex("c_id")));
		b.setUserid(c.getLong(c.getColumnIndex("userid")));
		b.setItemid(c.getLong(c.getColumnIndex("itemid")));
		b.setSendid(c.getLong(c.getColumnIndex("sendid")));
		b.setObjecttype(c.getInt(c.getColumnIndex("objecttype")));
		b.setObjectid(c.getLong(c.getColumnIndex("objectid")));
		b.setObjectname(c.getString(c.getColumnIndex("objectname")));
		b.setObjectface(c.getString(c.getColumnIndex("objectface")));
		b.setLayout(c.getString(c.getColumnIndex("layout")));
		b.setChatname(c.getString(c.getColumnIndex("chatname")));
		b.setChatcontent(c.getString(c.getColumnIndex("chatcontent")));
		b.setChatdate(c.getString(c.getColumnIndex("chatdate")));
		b.setChatface(c.getString(c.getColumnIndex("chatface")));
		b.setDuring(c.getInt(c.getColumnIndex("during")));
		b.setSuccess(c.getInt(c.getColumnIndex("success")));
		return b;
	}

	/**
	 * where is a fixed fragment from the callers, and limit and offset are bound after its own
	 * arguments. Negative count or start are clamped to 0, so a count of -1 returns no rows rather
	 * than all of them. For example, start 20 and count 10 return the 21st to 30th rows in c_id
	 * order.
	 */
	private ArrayList<ChatSingleBean> selectChat(String where, String[] whereArgs, int start, int count) {
		ArrayList<ChatSingleBean> list = new ArrayList<ChatSingleBean>();
		String[] a = new String[whereArgs.length + 2];
		System.arraycopy(whereArgs, 0, a, 0, whereArgs.length);
		a[whereArgs.length] = "" + Math.max(count, 0);
		a[whereArgs.length + 1] = "" + Math.max(start, 0);
		Cursor c = db.rawQuery("select * from " + helper.TABLE_chat_tb_NAME + " where " + where
				+ " order by c_id limit ? offset ?", a);
		while (c.moveToNext()) {
			list.add(chatBean(c));
		}
		c.close();
		return list;
	}

	/**
	 * Uses the same where fragment and arguments as selectChat, so counts match what paging can
	 * reach.
	 */
	private int countChat(String where, String[] whereArgs) {
		Cursor c = db.rawQuery("select count(*) from " + helper.TABLE_chat_tb_NAME + " where " + where, whereArgs);
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	/** 与一个对象（好友或班级群）的聊天记录，从 start 起 count 条，按时间先后 */
	public ArrayList<ChatSingleBean> selectChatSingle(long userid, long objectid, int start, int count) {
		// objecttype 2 is left out here; only the feedback variants below read those rows.
		return selectChat("userid=? and objectid=? and objecttype<>?", args(userid, objectid, 2), start, count);
	}

	public int selectChatSingleCount(long userid, long objectid) {
		return countChat("userid=? and objectid=? and objecttype<>?", args(userid, objectid, 2));
	}

	/** 家长反馈（objecttype 2）的聊天记录 */
	public ArrayList<ChatSingleBean> selectChatSingleFeedback(long userid, long objectid, int start, int count) {
		// Same paging and order as selectChatSingle, but only objecttype 2 rows.
		return selectChat("userid=? and objectid=? and objecttype=?", args(userid, objectid, 2), start, count);
	}

	public int selectChatSingleCountFeedback(long userid, long objectid) {
		return countChat("userid=? and objectid=? and objecttype=?", args(userid, objectid, 2));
	}

	/** 好友换了头像、名字，聊天记录跟着改 */
	public void updateChatFriendFace(long sendid, String face) {
		// Changes the face on every chat row this sender wrote, across all conversations.
		ContentValues cv = new ContentValues();
		cv.put("chatface", face);
		db.update(helper.TABLE_chat_tb_NAME, cv, "sendid=?", args(sendid));
	}

	public void updateChannelFriendField(long sendid, String field, String value) {
		// field is used as a column name, so only chatface and chatname pass; any other value
		// returns without writing.
		if (!"chatface".equals(field) && !"chatname".equals(field)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(field, value);
		db.update(helper.TABLE_chat_tb_NAME, cv, "sendid=?", args(sendid));
	}

	/**
	 * Updates the friend table row and, in the chat table, the shown face of rows whose object is
	 * this friend with objecttype 1.
	 */
	public void updateFriendFace(long friendid, String face) {
		ContentValues cv = new ContentValues();
		cv.put("face", face);
		db.update(helper.TABLE_friend_tb_NAME, cv, "fid=?", args(friendid));
		ContentValues chat = new ContentValues();
		chat.put("objectface", face);
		db.update(helper.TABLE_chat_tb_NAME, chat, "objectid=? and objecttype=?", args(friendid, 1));
	}

	/**
	 * Same two-table pattern as updateFriendFace, for the name: username in the friend table and
	 * objectname in the chat table.
	 */
	public void updateFriendName(long friendid, String name) {
		ContentValues cv = new ContentValues();
		cv.put("username", name);
		db.update(helper.TABLE_friend_tb_NAME, cv, "fid=?", args(friendid));
		ContentValues chat = new ContentValues();
		chat.put("objectname", name);
		db.update(helper.TABLE_chat_tb_NAME, chat, "objectid=? and objecttype=?", args(friendid, 1));
	}

	/** 删除与一个对象的全部聊天（删除最近联系人、删除好友），返回删掉的条数 */
	public int deleteMessage(long objectid) {
		// Limited to the logged-in user's rows for any objecttype; returns 0 when nothing matched.
		return db.delete(helper.TABLE_chat_tb_NAME, "userid=? and objectid=?", args(myUserid(), objectid));
	}

	/**
	 * 最近联系人：每个对象最后一条聊天，最新的在前，放进消息列表页的 recentlyList。
	 */
	public void selectRecently() {
		// Clears and refills the list held on the recent-messages activity in place, so that
		// activity object must already exist in OverallSituation.
		ArrayList<SpeakInfoBean> list = OverallSituation.recentlyActivity1.recentlyList;
		list.clear();
		// The subquery picks the newest c_id for each objectid and objecttype pair of this user,
		// so a friend and a group with the same id stay separate. The outer order puts the latest
		// conversation first.
		Cursor c = db.rawQuery("select * from " + helper.TABLE_chat_tb_NAME + " where c_id in (select max(c_id) from "
				+ helper.TABLE_chat_tb_NAME + " where userid=? group by objectid, objecttype) order by c_id desc",
				args(myUserid()));
		while (c.moveToNext()) {
			ChatSingleBean b = chatBean(c);
			SpeakInfoBean info = new SpeakInfoBean();
			info.setRecentid(b.getObjectid());
			info.setObjecttype(b.getObjecttype());
			info.setSayname(b.getObjectname());
			info.setSayface(b.getObjectface());
			info.setUsername(b.getChatname());
			info.setContent(b.getChatcontent());
			info.setItemId(b.getItemid());
			info.setThetime(b.getChatdate());
			list.add(info);
		}
		c.close();
	}

	// ---------------------------------------------------------------- 未读数

	/** 各聊天对象的未读数，放进消息列表页的 unreadNumMap */
	public void selectUnreadNum() {
		// Rows with num_objectid 0 are class-activity markers from insertClassNum and are left
		// out.
		Map<Long, Integer> map = OverallSituation.recentlyActivity1.unreadNumMap;
		map.clear();
		Cursor c = db.rawQuery("select num_objectid, num from unread_num_tb where num_userid=? and num_objectid<>0",
				args(myUserid()));
		while (c.moveToNext()) {
			map.put(c.getLong(0), c.getInt(1));
		}
		c.close();
	}

	/** 聊天对象 objectid 来了一条未读消息 */
	public void addUnreadNum(long objectid) {
		Cursor c = db.rawQuery("select num from unread_num_tb where num_userid=? and num_objectid=?", args(myUserid(), objectid));
		// No row reads as 0.
		int num = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		ContentValues cv = new ContentValues();
		cv.put("num", num + 1);
		// A count of 0 means no row, so the first message inserts a row with 1; later ones add
		// one, e.g. 3 becomes 4.
		if (num > 0) {
			db.update("unread_num_tb", cv, "num_userid=? and num_objectid=?", args(myUserid(), objectid));
		} else {
			cv.put("num_userid", myUserid());
			cv.put("num_objectid", objectid);
			// num_classid 0 marks a chat counter, apart from the class rows that insertClassNum
			// adds.
			cv.put("num_classid", 0);
			db.insert("unread_num_tb", null, cv);
		}
	}

	/** 看过了与 objectid 的聊天 */
	public void deleteUnreadNum(long objectid) {
		db.delete("unread_num_tb", "num_userid=? and num_objectid=?", args(myUserid(), objectid));
	}

	/** 班级活动未读：记下有新动态的班级 */
	public void insertClassNum(int num, long classid) {
		ContentValues cv = new ContentValues();
		cv.put("num_userid", myUserid());
		// num_objectid 0 keeps this row out of selectUnreadNum. Each call adds a row, and
		// delSomesonClassNum removes every row of that class at once.
		cv.put("num_objectid", 0);
		cv.put("num_classid", classid);
		cv.put("num", num);
		db.insert("unread_num_tb", null, cv);
	}

	/**
	 * Returns one id per stored row, in the order the query yields them.
	 */
	public List<Long> selectClassNum() {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = db.rawQuery("select num_classid from unread_num_tb where num_userid=? and num_classid<>0",
				args(myUserid()));
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}

	public void delSomesonClassNum(long classid) {
		db.delete("unread_num_tb", "num_userid=? and num_classid=?", args(myUserid(), classid));
	}

	/** 未处理的好友申请数 */
	public int selectNewFriendApplyMsg() {
		// dealflat 0 is pending; dealApply sets it to 1.
		Cursor c = db.rawQuery("select count(*) from apply_tb where receiverid=? and dealflat=?", args(myUserid(), 0));
		int num = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return num;
	}

	/** 收到的好友申请存入，待处理：申请人是发送人，content 是他的验证信息；同一人先前的申请由它代替 */
	public void insertApply(ClientConnMessage.CommonMessage m) {
		// Deleting first leaves at most one row per sender for this receiver, and the new row
		// starts as pending.
		db.delete("apply_tb", "receiverid=? and userid=?", args(myUserid(), m.getFromUserid()));
		ContentValues cv = new ContentValues();
		cv.put("itemid", m.getMsgid());
		cv.put("userid", m.getFromUserid());
		cv.put("username", m.getUsername());
		cv.put("face", m.getCustomFace());
		cv.put("defaultface", m.getDefaultFace());
		cv.put("receiverid", myUserid());
		cv.put("dealflat", 0);
		cv.put("content", m.getContent());
		db.insert("apply_tb", null, cv);
	}

	/** 待处理的好友申请，新的在前 */
	public List<ClientConnIM.UserApplyItem> selectApply() {
		List<ClientConnIM.UserApplyItem> list = new ArrayList<ClientConnIM.UserApplyItem>();
		Cursor c = db.rawQuery("select userid, username, face, defaultface, content from apply_tb where receiverid=? and dealflat=?"
				+ " order by m_id desc", args(myUserid(), 0));
		while (c.moveToNext()) {
			// Builds one UserApplyItem per row, with the stored id, name and faces in its UserInfo
			// and the verification text as msg.
			list.add(ClientConnIM.UserApplyItem.newBuilder().setUserinfo(ClientConnCommon.UserInfo.newBuilder().setUserid(c.getLong(0))
					.setUsername(c.getString(1)).setCustomFace(c.getString(2)).setDefaultFace(c.getInt(3))).setMsg(c.getString(4)).build());
		}
		c.close();
		return list;
	}

	/** 答复了 userid 的好友申请 */
	public void dealApply(long userid) {
		// Marks every pending row from this sender to the logged-in user.
		ContentValues cv = new ContentValues();
		cv.put("dealflat", 1);
		db.update("apply_tb", cv, "receiverid=? and userid=?", args(myUserid(), userid));
	}

	// ---------------------------------------------------------------- 系统消息、评课、展评

	private ArrayList<MessageInfo> selectMessageInfo(String table, int page, List<MessageInfo> list) {
		// Copies list and appends the page, so the caller's list is not changed. Page 2, for
		// example, reads offset 20, the 21st to 30th rows, newest sendtime first.
		ArrayList<MessageInfo> result = new ArrayList<MessageInfo>(list);
		Cursor c = db.rawQuery("select * from " + table + " where receiverid=? order by sendtime desc limit ? offset ?",
				args(myUserid(), PAGE_SIZE, page * PAGE_SIZE));
		while (c.moveToNext()) {
			MessageInfo m = new MessageInfo();
			m.setM_id(c.getInt(c.getColumnIndex("m_id")));
			m.setItemid(c.getLong(c.getColumnIndex("itemid")));
			m.setMsgtype(c.getInt(c.getColumnIndex("msgtype")));
			m.setSendid(c.getLong(c.getColumnIndex("sendid")));
			m.setDefaultface(c.getInt(c.getColumnIndex("defaultface")));
			m.setSenderface(c.getString(c.getColumnIndex("senderface")));
			m.setSenderName(c.getString(c.getColumnIndex("sendname")));
			m.setReceiverid(c.getLong(c.getColumnIndex("receiverid")));
			m.setReceivername(c.getString(c.getColumnIndex("receivername")));
			m.setTitle(c.getString(c.getColumnIndex("title")));
			m.setContent(c.getString(c.getColumnIndex("content")));
			m.setDuration(c.getString(c.getColumnIndex("duration")));
			m.setSendtime(c.getString(c.getColumnIndex("sendtime")));
			m.setSubject(c.getString(c.getColumnIndex("subject")));
			m.setGrade(c.getString(c.getColumnIndex("grade")));
			m.setAttach(c.getString(c.getColumnIndex("attach")));
			m.setDealflat(c.getInt(c.getColumnIndex("dealflat")));
			// A table without a read column gives -1 here. read, msgid, status and type are then
			// left unset, and the branch expects those four columns to exist together.
			int read = c.getColumnIndex("read");
			if (read >= 0) {
				m.setRead(c.getInt(read));
				m.setMsgid(c.getInt(c.getColumnIndex("msgid")));
				m.setStatus(c.getInt(c.getColumnIndex("status")));
				m.setType(c.getInt(c.getColumnIndex("type")));
			}
			result.add(m);
		}
		c.close();
		return result;
	}

	/**
	 * Counts by receiver only, matching the filter that selectMessageInfo pages over.
	 */
	private int countMessageInfo(String table) {
		Cursor c = db.rawQuery("select count(*) from " + table + " where receiverid=?", args(myUserid()));
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	/** 第 page 页的系统消息加在 list 后面返回 */
	public ArrayList<MessageInfo> selectMessage(int page, List<MessageInfo> list) {
		// Shares the reader with the review and exhibition tables; only the table name differs.
		return selectMessageInfo(helper.TABLE_message_tb_NAME, page, list);
	}

	public int selectMessageCount() {
		return countMessageInfo(helper.TABLE_message_tb_NAME);
	}

	public void deleteMessageRecently(String m_id) {
		db.delete(helper.TABLE_message_tb_NAME, "m_id=?", args(m_id));
	}

	/** 评课消息 */
	public ArrayList<MessageInfo> selectPKMessage(int page, List<MessageInfo> list) {
		return selectMessageInfo(helper.TABLE_pk_message_tb_NAME, page, list);
	}

	public int selectPKMessageCount() {
		return countMessageInfo(helper.TABLE_pk_message_tb_NAME);
	}

	public void readPKMessageRecently(String m_id) {
		ContentValues cv = new ContentValues();
		// Marks the row read by its row id m_id; other rows are untouched.
		cv.put("read", 1);
		db.update(helper.TABLE_pk_message_tb_NAME, cv, "m_id=?", args(m_id));
	}

	public void deletePKMessageRecently(String m_id) {
		db.delete(helper.TABLE_pk_message_tb_NAME, "m_id=?", args(m_id));
	}

	/**
	 * 收到的评课消息存入评课消息表，未读。消息内容是 JSON：title 标题，type（1 评课申请、2 评委邀请、
	 * 3 评课反馈），status（不为 0 是修改过的），content 正文。
	 */
	public void insertpkMessageInfo(ClsNet.TNConnEventData_SpeakInfo info) {
		// The JSON fields replace the raw content and add title, type and status. If the content
		// is not valid JSON, the constructor throws before any put, the raw text stays as content,
		// and the row is still inserted.
		ContentValues cv = messageValues(info);
		try {
			JSONObject json = new JSONObject(info.content);
			cv.put("title", json.optString("title"));
			cv.put("type", json.optInt("type"));
			cv.put("status", json.optInt("status"));
			cv.put("content", json.optString("content"));
		} catch (JSONException e) {
		}
		db.insert(helper.TABLE_pk_message_tb_NAME, null, cv);
	}

	/** 收到的展评消息存入展评消息表：标题取自内容（JSON：title、content、level、orgid），内容原样留给展评列表解析 */
	public void insertZPMessageInfo(ClsNet.TNConnEventData_SpeakInfo info) {
		ContentValues cv = messageValues(info);
		try {
			// With invalid JSON no title is stored, and content keeps the raw text from
			// messageValues.
			cv.put("title", new JSONObject(info.content).optString("title"));
		} catch (JSONException e) {
		}
		db.insert(helper.TABLE_exhibition_msg_tb_NAME, null, cv);
	}

	private ContentValues messageValues(ClsNet.TNConnEventData_SpeakInfo info) {
		// read and dealflat start at 0, msgid holds target_id, and sendtime is converted from
		// seconds to formatted text.
		ContentValues cv = new ContentValues();
		cv.put("itemid", info.itemid);
		cv.put("msgtype", info.msgtype);
		cv.put("read", 0);
		cv.put("sendid", info.fromuserid);
		cv.put("defaultface", info.defaultface);
		cv.put("senderface", info.userface);
		cv.put("sendname", info.username);
		cv.put("receiverid", info.sendto);
		cv.put("content", info.content);
		cv.put("msgid", info.target_id);
		cv.put("sendtime", getStringTimestamp(info.sendtime));
		cv.put("dealflat", 0);
		return cv;
	}

	/** 展评消息 */
	public ArrayList<MessageInfo> selectExhibtMessage(int page, List<MessageInfo> list) {
		return selectMessageInfo(helper.TABLE_exhibition_msg_tb_NAME, page, list);
	}

	public int selectExhibitMsgCount() {
		return countMessageInfo(helper.TABLE_exhibition_msg_tb_NAME);
	}

	public void deleteZPMessageRecently(String msgid) {
		// Deletes by msgid, not by row id, so every exhibition row carrying that msgid is removed.
		db.delete(helper.TABLE_exhibition_msg_tb_NAME, "msgid=?", args(msgid));
	}

	/** 好友换了头像、名字，消息里的发送人跟着改 */
	public void updateMessageFaceOrName(long sendid, String field, String value) {
		// field becomes a column name, so only sendname and senderface pass. The change is written
		// to the system and course-review message tables.
		if (!"sendname".equals(field) && !"senderface".equals(field)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(field, value);
		db.update(helper.TABLE_message_tb_NAME, cv, "sendid=?", args(sendid));
		db.update(helper.TABLE_pk_message_tb_NAME, cv, "sendid=?", args(sendid));
	}

	// ---------------------------------------------------------------- 入班申请

	public List<NewGroupBean> selectGroupAll(int page, List<NewGroupBean> list) {
		// Same paging as the message readers: a copy of list with ten rows per page, newest new_id
		// first, for the logged-in user.
		List<NewGroupBean> result = new ArrayList<NewGroupBean>(list);
		Cursor c = db.rawQuery("select * from new_group_tb where new_userid=? order by new_id desc limit ? offset ?",
				args(myUserid(), PAGE_SIZE, page * PAGE_SIZE));
		while (c.moveToNext()) {
			NewGroupBean b = new NewGroupBean();
			b.setNew_id(c.getInt(c.getColumnIndex("new_id")));
			b.setNew_userid(c.getLong(c.getColumnIndex("new_userid")));
			b.setSchool(c.getLong(c.getColumnIndex("school")));
			b.setNew_sendid(c.getLong(c.getColumnIndex("new_sendid")));
			b.setNew_sendname(c.getString(c.getColumnIndex("new_sendname")));
			b.setNew_sendface(c.getString(c.getColumnIndex("new_sendface")));
			b.setNew_sendcontent(c.getString(c.getColumnIndex("new_sendcontent")));
			b.setNew_isadd(c.getInt(c.getColumnIndex("new_isadd")));
			b.setNew_senddata(c.getString(c.getColumnIndex("new_senddata")));
			b.setNew_sendclassname(c.getString(c.getColumnIndex("new_sendclassname")));
			b.setNew_sendclasstype(c.getString(c.getColumnIndex("new_sendclasstype")));
			b.setNew_processing(c.getLong(c.getColumnIndex("new_processing")));
			result.add(b);
		}
		c.close();
		return result;
	}

	/**
	 * 收到的入班申请（群系统通知）存入，待处理：申请人是发送人，内容是 JSON：id 所申请的班级，
	 * classname 班级名，classtype 群的类别。
	 */
	public void insertGroupApply(ClsNet.TNConnEventData_SpeakInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("new_userid", myUserid());
		// school holds target_id, and the raw content is also stored in full.
		cv.put("school", info.target_id);
		cv.put("new_sendid", info.fromuserid);
		cv.put("new_sendname", info.username);
		cv.put("new_sendface", info.userface);
		cv.put("new_sendcontent", info.content);
		cv.put("new_isadd", 0);
		cv.put("new_senddata", getStringTimestamp(info.sendtime));
		try {
			// The class name and type come from the JSON content; invalid JSON leaves them unset
			// while the row is still inserted.
			JSONObject json = new JSONObject(info.content);
			cv.put("new_sendclassname", json.optString("classname"));
			cv.put("new_sendclasstype", json.optString("classtype"));
		} catch (JSONException e) {
		}
		cv.put("new_processing", 0);
		db.insert("new_group_tb", null, cv);
	}

	public int selectGroupCount() {
		Cursor c = db.rawQuery("select count(*) from new_group_tb where new_userid=?", args(myUserid()));
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	/** 用户 userid 处理了入班申请：isadd 1 同意，2 拒绝，3 已失效 */
	public void updateGroupAdd(int isadd, long sendid, long userid) {
		// new_processing records the user who handled the request; it starts at 0 from
		// insertGroupApply.
		ContentValues cv = new ContentValues();
		cv.put("new_isadd", isadd);
		cv.put("new_processing", userid);
		// Every row from this sender to this user is updated, so repeated requests all take the
		// same result.
		db.update("new_group_tb", cv, "new_sendid=? and new_userid=?", args(sendid, userid));
	}

	/**
	 * Deletes a single request by its row id, received as text.
	 */
	public void deleteGroupRecently(String new_id) {
		db.delete("new_group_tb", "new_id=?", args(new_id));
	}

	// ---------------------------------------------------------------- 收藏的课程

	public void addCollection(long courseid, String title, String subject, int price, String teachername,
			String classname, String gradename, int duration, String video_file_resid, String effect_time,
			String introduction) {
		// Stored under the logged-in user. Nothing checks for an existing row, so collecting the
		// same course twice stores two rows.
		ContentValues cv = new ContentValues();
		cv.put("userid", myUserid());
		cv.put("courseid", courseid);
		cv.put("title", title);
		cv.put("subject", subject);
		cv.put("price", price);
		cv.put("teachername", teachername);
		cv.put("classname", classname);
		cv.put("gradename", gradename);
		cv.put("duration", duration);
		cv.put("video_file_resid", video_file_resid);
		cv.put("effect_time", effect_time);
		cv.put("introduction", introduction);
		db.insert(helper.TABLE_collection_tb_NAME, null, cv);
	}

	/** 收藏的课程放进录播课页的 collectList */
	public void selectCollection(long userid) {
		// Clears and refills the collect list on the recorded-course activity, newest collection
		// first. userid is passed in here, while addCollection and deleteCollection use the
		// logged-in id.
		ArrayList<ClsNet.RecordCourseInfo2> list = OverallSituation.realestateActivity.collectList;
		list.clear();
		Cursor c = db.rawQuery("select * from " + helper.TABLE_collection_tb_NAME + " where userid=? order by c_id desc",
				args(userid));
		while (c.moveToNext()) {
			ClsNet.RecordCourseInfo2 info = new ClsNet.RecordCourseInfo2();
			info.courseid = c.getLong(c.getColumnIndex("courseid"));
			info.title = c.getString(c.getColumnIndex("title"));
			info.subject = c.getString(c.getColumnIndex("subject"));
			info.price = c.getInt(c.getColumnIndex("price"));
			info.teachername = c.getString(c.getColumnIndex("teachername"));
			info.classname = c.getString(c.getColumnIndex("classname"));
			info.gradename = c.getString(c.getColumnIndex("gradename"));
			info.duration = c.getInt(c.getColumnIndex("duration"));
			info.video_file_resid = c.getString(c.getColumnIndex("video_file_resid"));
			info.effect_time = c.getString(c.getColumnIndex("effect_time"));
			info.introduction = c.getString(c.getColumnIndex("introduction"));
			list.add(info);
		}
		c.close();
	}

	/** 取消收藏，返回删掉的条数 */
	public int deleteCollection(long courseid) {
		// Removes every row of this course for the logged-in user; returns 0 when it was not
		// collected.
		return db.delete(helper.TABLE_collection_tb_NAME, "userid=? and courseid=?", args(myUserid(), courseid));
	}

	/** 表 table 里 column 等于 value 的行数（表名、列名只取程序里的常量） */
	public int selectExistence(String table, String column, Object value) {
		// table and column are joined into the SQL text and only value is bound; returns 0 when no
		// row matches.
		Cursor c = db.rawQuery("select count(*) from " + table + " where " + column + "=?", args(value));
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}
}
