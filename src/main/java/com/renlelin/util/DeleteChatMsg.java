/*
 * Shows an action menu for one chat bubble in the single-chat screen. The rows come from datas,
 * and the parallel signs array maps each row to an action code: 0 deletes, 1 recalls within two
 * minutes, 2 deletes and resends through sendEditMsg, and 3 copies. Tapping a row reads the bubble
 * at itemid from the chat screen's chatArrayList, runs the action, then dismisses. Recall builds
 * one of three request types, chosen by whether the screen has a channel and whether it is in
 * feedback mode. The static chatSingle screen must be live while the dialog exists, because the
 * constructor, the adapter and every action read it.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.ChatSingleBean;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.fenvavio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The lint suppression covers the SimpleDateFormat built without a Locale in the recall branch.
 */
@SuppressLint("SimpleDateFormat")
public class DeleteChatMsg extends Dialog implements android.content.DialogInterface.OnDismissListener {
	private Button dialog_refuse;
	private ListView dialog_list;
	private TextView listview_item_content;

	/**
	 * datas and signs are parallel: getCount uses datas.length, so signs must have an entry for
	 * every row index the list can show.
	 */
	private String[] datas;
	private int[] signs;
	private MyAdapter myAdapter;
	/**
	 * This is an index into chatArrayList, not a message id, and it is read again on each tap, so
	 * the list must not shift while the dialog is open.
	 */
	private int itemid;   //当前选中气泡项

	public DeleteChatMsg(Context context) {
		super(context);
	}
	/**
	 * Uses the static chat screen as context with the dialog style, so it can only be built while
	 * that screen exists; both arrays are kept by reference.
	 */
	public DeleteChatMsg(int itemid,String[] datas2,int[] signs) {
		super(ChatSingleMars.chatSingle, R.style.dialog);
		this.itemid=itemid;
		this.datas = datas2;
		this.signs = signs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.school_dialog);

		dialog_refuse = (Button) this.findViewById(R.id.dialog_refuse);
		dialog_list = (ListView) this.findViewById(R.id.dialog_list);
		// The shared layout's refuse button is hidden and the list padding removed, so only the
		// action rows show.
		dialog_refuse.setVisibility(View.GONE);
		dialog_list.setPadding(0, 0, 0, 0);

		myAdapter = new MyAdapter();
		dialog_list.setAdapter(myAdapter);

		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looked up on every tap, so the action applies to whatever bubble sits at itemid
				// at tap time.
				ChatSingleBean curChatSingleBean = ChatSingleMars.chatSingle.chatArrayList.get(itemid);

				// Dispatch uses the action code paired with the row rather than the row position,
				// so callers can order rows freely.
				switch (signs[position]) {
					case 0:
						// Deletes the row by message id and peer id through the top screen's
						// adapter, reloads the chat, and refreshes the recent list only when that
						// screen is open.
						TopActivity.topActivity.adapter.deleteChatSingle(curChatSingleBean.getItemid(), curChatSingleBean.getObjectid());
						ChatSingleMars.chatSingle.updataChat();
						if (OverallSituation.recentlyActivity1 != null) {
							TopActivity.topActivity.adapter.selectRecently();
						}
						break;
					case 1:
						String sendTime=curChatSingleBean.getChatdate();
						SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
                            // Recall is allowed when server time minus send time is at most 120000
                            // ms. For example, a bubble sent at 10:00:00 with a server time of
                            // 10:01:59 gives 119000 and is allowed, while 10:02:01 gives 121000
                            // and shows the toast.
                            long sends=formatter.parse(sendTime).getTime();
							if(formatter.parse(ClientConnImp.getSingleton().NetGetServerTime()).getTime()-sends<=120000){
								// Without channelInfo the chat is one-to-one, and feedback mode
								// then picks the school feedback request instead of the friend
								// request.
								if(ChatSingleMars.chatSingle.channelInfo ==null){
									//单聊
									if(ChatSingleMars.chatSingle.isFeedback){
										backoutSchoolFeedBackReplyRequest(curChatSingleBean);
									}else{
										backoutFriendChatRequest(curChatSingleBean);
									}
								}else{
									//群聊
									backoutGroupChatRequest(curChatSingleBean);
								}
							}else{
								Toast.makeText(ChatSingleMars.chatSingle, "发送时间超过2分钟，无法撤销。", Toast.LENGTH_SHORT).show();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						// Removes the bubble locally first, then sends its content again with the
						// same item id passed as a string.
						TopActivity.topActivity.adapter.deleteChatSingle(curChatSingleBean.getItemid(), curChatSingleBean.getObjectid());
						ChatSingleMars.chatSingle.updataChat();
						ClientConnMessage.CommonMessage.CONTENT_TYPE type= ClientConnMessage.CommonMessage.CONTENT_TYPE.kContentTypeCommon;
						int chatType=1;
						// The type is inferred from the raw content text. resid, filesize and
						// filename together mean image (chatType 3), and an added duration means
						// audio (4); anything else stays common with chatType 1.
						if(curChatSingleBean.getChatcontent().contains("resid")&&curChatSingleBean.getChatcontent().contains("filesize")&&curChatSingleBean.getChatcontent().contains("filename")){
							type= ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentImage;
							chatType=3;
							if(curChatSingleBean.getChatcontent().contains("duration")){
								type= ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentAudio;
								chatType=4;
							}
						}
						ChatSingleMars.chatSingle.sendEditMsg(curChatSingleBean.getChatcontent(), curChatSingleBean.getItemid()+"",type,chatType);
						break;
					case 3:
						// Sets the screen's copy flags, stores the bubble text in the static
						// COPY_CONTENT, lets inCopy prepare the edit box, then fires the edit
						// box's copy menu action.
						ChatSingleMars.chatSingle.cpyFlag = 2;
						ChatSingleMars.chatSingle.isChatContent=true;
						ChatSingleMars.COPY_CONTENT = ChatSingleMars.chatSingle.chatArrayList.get(itemid).getChatcontent();
						ChatSingleMars.chatSingle.inCopy();
						ChatSingleMars.chatSingle.msg_et.onTextContextMenuItem(android.R.id.copy);
						break;
					default:
						break;
				}
				// Every path, including unknown codes, ends by dismissing the dialog.
				close();
			}
		});
	}
	/**
	 * objectid is the group id and itemid is the message to recall; the built bytes go to the send
	 * wrapper with their length and a label.
	 */
	private void backoutGroupChatRequest(ChatSingleBean curChatSingleBean) {
		ClientConnIM.BackoutGroupChatRequest.Builder builder = ClientConnIM.BackoutGroupChatRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder.setGroupid(curChatSingleBean.getObjectid());
		builder.setBackoutMsgid(curChatSingleBean.getItemid());

		byte[] arr = builder.build().toByteArray();
		MarsWrapple.marsSend(1, 26, arr, arr.length, "BackoutGroupChatRequest");
	}

	/**
	 * Same shape as the group request, but objectid is the friend id and a different command pair
	 * is used.
	 */
	private void backoutFriendChatRequest(ChatSingleBean curChatSingleBean) {
		ClientConnIM.BackoutFriendChatRequest.Builder builder = ClientConnIM.BackoutFriendChatRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder.setFriendid(curChatSingleBean.getObjectid());
		builder.setBackoutMsgid(curChatSingleBean.getItemid());

		byte[] arr = builder.build().toByteArray();
		MarsWrapple.marsSend(1, 14, arr, arr.length, "BackoutFriendChatRequest");
	}
	//撤销反馈消息
	private void backoutSchoolFeedBackReplyRequest(ChatSingleBean curChatSingleBean){
		// Feedback recall also needs the school id from the stored school info response, and it
		// uses objectid as the student id.
		ClientConnSchool.BackoutSchoolFeedBackReplyRequest.Builder builder = ClientConnSchool.BackoutSchoolFeedBackReplyRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder.setStudentid(curChatSingleBean.getObjectid());
		builder.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
		builder.setBackoutMsgid(curChatSingleBean.getItemid());

		byte[] arr = builder.build().toByteArray();
		MarsWrapple.marsSend(2, 109, arr, arr.length, "backoutSchoolFeedBackReplyRequest");
	}


	/**
	 * Binds datas to rows; getItem and getItemId simply return the position.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.length;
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
			View view = null;
			Holder holder;
			// A recycled convertView reuses its Holder tag, so each row view inflates the item
			// layout only once.
			if(convertView==null){
				holder=new Holder();
				view=LayoutInflater.from(ChatSingleMars.chatSingle).inflate(R.layout.school_dialog_item, null);
				holder.school_dialog_text = (TextView) view.findViewById(R.id.school_dialog_text);
				view.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
				view=convertView;
			}
			holder.school_dialog_text.setText(datas[position]);
			return view;
		}

	}
	class Holder{
		private TextView school_dialog_text;
	}
	public void close(){
		dismiss();
	}
	/**
	 * Returns the stored link view to the chat screen via setLink on dismiss; nothing happens if
	 * LinkEvent was never called or the screen is gone.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (ChatSingleMars.chatSingle!=null&&listview_item_content!=null) {
			ChatSingleMars.chatSingle.setLink(listview_item_content);
		}
	}
	//监听有链接弹出框事件，关闭事件监听连接
	public void LinkEvent(TextView listview_item_content) {
		// Only stores the view for onDismiss to use later.
		this.listview_item_content=listview_item_content;
	}
}
