/*
 * Lets the logged-in user search other users by text, page through the results, and then send a
 * friend request to a listed user or open a chat with them. The search button clears the shared
 * result list on the Control singleton and calls NConnSearchUser with offset 0. The "查看更多" footer
 * calls it again with the list's current size as the offset. When searUserList is called with a
 * flag, it posts a message to the handler, which re-enables the search button, sets the footer
 * text from that flag and refreshes the adapter. The adapter reads
 * Control.getSingleton().dataUserBaseInfo_list directly, so the rows always mirror that shared
 * list.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ChatSingleMars;
import com.fenvavio.R;

import java.util.ArrayList;

@SuppressLint({ "SdCardPath", "HandlerLeak" })
public class AddFriendlAddActivity extends BaseActivity {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ImageView add_find;
	private EditText add_text;
	private ListView add_list;
	private MyListener myListener;
	private FriendAdapter friendAdapter;
	private LayoutInflater inflater;
	// Set in onCreate and cleared in onDestroy; used as the Context for toasts and the keyboard,
	// and lets other code reach this instance, for example to call searUserList.
	public static AddFriendlAddActivity addFriendlAddActivity;
	// Index just past the last visible row, written by onScroll and compared with the result count
	// in onScrollStateChanged.
	private int lastItem;
	private LinearLayout mFooterLinearLayout = null;
	private TextView mFooterTextView = null;
	public ArrayList<ClsNet.TNConnEventData_UserBaseInfo> dataUserBaseInfo_list = new ArrayList<ClsNet.TNConnEventData_UserBaseInfo>();
	// Flag stored by searUserList; a value above zero makes the handler offer the "查看更多" footer.
	private long target = 0;
	DisplayMetrics dm = new DisplayMetrics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login, programClear runs and no views are set up, so the handler's null check
		// on add_find also covers this case.
		if (MarsControl.getSingleton().LoginRenlelin==null) {
			Control.getSingleton().programClear(this);
		} else {
			// Registered here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			addFriendlAddActivity = this;
			// Android requires requestWindowFeature before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_friend_add);
			CommonUtil.getInstance().setColor(addFriendlAddActivity, getResources().getColor(R.color.font_color_white));
			init();

		}
		super.onCreate(savedInstanceState);
	}

	private void init() {
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header.setVisibility(View.VISIBLE);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("查找好友");
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFriendlAddActivity.this.finish();
			}

		});

		this.inflater = LayoutInflater.from(this);

		friendAdapter = new FriendAdapter();
		myListener = new MyListener();

		add_list = (ListView) findViewById(R.id.add_list);
		add_list.setVisibility(View.VISIBLE);
		add_find = (ImageView) findViewById(R.id.add_find);
		add_text = (EditText) findViewById(R.id.add_text);
		// The result list lives on the singleton and can still hold rows from an earlier search,
		// so it is emptied before the adapter first reads it.
		Control.getSingleton().dataUserBaseInfo_list.clear();

		// The footer is added before setAdapter is called further down; older Android versions
		// accept footers only before an adapter is set.
		mFooterLinearLayout = (LinearLayout) LayoutInflater.from(
				TopActivity.topActivity).inflate(R.layout.listview_bottom, null);
		add_list.addFooterView(mFooterLinearLayout);
		mFooterTextView = (TextView) mFooterLinearLayout
				.findViewById(R.id.refresh_list_footer_text);

		add_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The range start to selection start is the text just typed; typing two characters
				// at position 3 gives start 3 and selection 5, so a holds those two characters. If
				// any of them fails lengthChar, the range is deleted; that deletion calls back
				// here with an empty range, and the empty check stops it.
				int selectionEnd = add_text.getSelectionStart();
				String a = add_text.getText().toString().substring(start, selectionEnd);
				if(!a.equals("")){
					if(lengthChar(a) == false){
						Toast.makeText(addFriendlAddActivity, "禁止输入非法表情!",
								Toast.LENGTH_SHORT).show();
						add_text.getText().delete(start, selectionEnd);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		mFooterLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer pages only while its text is "查看更多", which the handler sets only when
				// target was above zero; any other footer text makes the tap do nothing.
				if ("查看更多".equals(mFooterTextView.getText())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 隐藏键盘
					imm.hideSoftInputFromWindow(addFriendlAddActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if(Control.getSingleton().isNetworkAvailable(addFriendlAddActivity)){
						// Unlike the search button, this path keeps the list, so existing rows
						// stay while the next page is requested with the current row count as the
						// offset.
						Control.getSingleton().lnet.NConnSearchUser(Control.getSingleton().m_handle,
								add_text.getText().toString(), "", 0,0,false,Control.getSingleton().dataUserBaseInfo_list.size());
					} else {
						Toast.makeText(addFriendlAddActivity, "请连接网络。",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		add_find.setOnClickListener(myListener);
		add_list.setAdapter(friendAdapter);
		add_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs when scrolling stops with first visible index plus visible count equal to
				// the result count, for example first 3 and 7 visible with 10 results. The footer
				// is then re-added if msgdata.target is 1 and no footer is present; otherwise it
				// is removed.
				if ((lastItem == Control.getSingleton().dataUserBaseInfo_list.size()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
						if (Control.getSingleton().lnet.msgdata.target==1) {
							if (add_list.getFooterViewsCount() == 0) {
								add_list.addFooterView(mFooterLinearLayout);
							}
						} else {
							add_list.removeFooterView(mFooterLinearLayout);
						}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

	}

	// Returns true only when every character passes chatasciiString or chineseString, stopping at
	// the first character that passes neither; an empty string returns true.
	private boolean lengthChar(String character){
		boolean tag = true;
		
		for(int i=0;i<character.length();i++){
			boolean tagAscii = CommonUtil.getInstance().chatasciiString(character.charAt(i));
			if(tagAscii == true){
				tag = true;
			} else {
				if (CommonUtil.getInstance().chineseString(character.charAt(i)+"") == true) {
					tag = true;
				} else {
					tag = false;
					break;
				}
			}
		}
		return tag;
	}
	
	// The UI update is not done here but posted as what 1 to the handler, so it runs on the thread
	// that created the handler, the one that built this activity.
	public void searUserList(long flag){
		target = flag;
		Message msg = new Message();
		msg.what = 1;
		
		handler.sendMessage(msg);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// add_find is null when onCreate skipped setup or after onDestroy, so a late message
			// does nothing.
			if (add_find == null) {
				return;
			}
			// Undoes the disabling done by the search button, whatever the message.
			add_find.setEnabled(true);
			if(msg.what == 1){
				// Three outcomes: rows with target above zero offer more, rows with target at most
				// zero show all loaded, and an empty list shows no data.
				if(Control.getSingleton().dataUserBaseInfo_list.size()>0){
					if (target>0) {
						mFooterTextView.setText("查看更多");
						friendAdapter.notifyDataSetChanged();
					} else {
						mFooterTextView.setText("已经全部加载完毕。");
						friendAdapter.notifyDataSetChanged();
					}
				} else {
					mFooterTextView.setText("查找无数据。");
					Control.getSingleton().dataUserBaseInfo_list.clear();
					friendAdapter.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		};
	};
	
	// Disables the search button until the handler re-enables it, which stops repeated searches
	// while one is pending; without a network it is re-enabled at once.
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.add_find) {
				add_find.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 隐藏键盘
				imm.hideSoftInputFromWindow(addFriendlAddActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if(Control.getSingleton().isNetworkAvailable(addFriendlAddActivity)){
					// A new search starts from an empty list and offset 0.
					Control.getSingleton().dataUserBaseInfo_list.clear();
					Control.getSingleton().lnet.NConnSearchUser(Control.getSingleton().m_handle,
							add_text.getText().toString(), "", 0,0,false,0);
				} else {
					Toast.makeText(addFriendlAddActivity, "请连接网络。",
							Toast.LENGTH_SHORT).show();
					add_find.setEnabled(true);
				}
			}
		}

	}

	// Rows come straight from the singleton's result list by position, so getCount and getView
	// always agree with the list the handler checks.
	class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Control.getSingleton().dataUserBaseInfo_list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ClsNet.TNConnEventData_UserBaseInfo userBaseInfo = Control.getSingleton().dataUserBaseInfo_list
					.get(position);
			final Holder holder;
			// Rows are recycled; the holder caches the row's views, and the unused date, buttons
			// and count icon are hidden once, when the row is inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.listview_item, null);
				holder.listview_item_head = (ImageView) convertView
						.findViewById(R.id.listview_item_head);// 头像
				holder.num_iv = (ImageView) convertView.findViewById(R.id.num_iv);// 显示离线消息个数
				holder.listview_item_right = (Button) convertView
						.findViewById(R.id.listview_item_right);
				holder.listview_item_left = (Button) convertView
						.findViewById(R.id.listview_item_left);
				holder.listview_item_name = (TextView) convertView
						.findViewById(R.id.listview_item_name);// 显示姓名
				holder.listview_item_autograph = (TextView) convertView
						.findViewById(R.id.listview_item_autograph);// 显示签名
				holder.friend_date = (TextView) convertView
						.findViewById(R.id.friend_date);
				holder.listview_item_add = (TextView) convertView.findViewById(R.id.listview_item_add);
				holder.friend_date.setVisibility(View.GONE);
				holder.listview_item_left.setVisibility(View.GONE);
				holder.listview_item_right.setVisibility(View.GONE);
				holder.num_iv.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// The user's own row gets no action. Other rows show "加好友" when the id is in neither
			// userIdLists nor friendIdLists, and "聊天" otherwise.
			if (userBaseInfo.userid == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
				holder.listview_item_add.setVisibility(View.GONE);
			} else {
				holder.listview_item_add.setVisibility(View.VISIBLE);
				if (getAddFriend(userBaseInfo.userid) == true) {
					holder.listview_item_add.setText("加好友");
				} else {
					holder.listview_item_add.setText("聊天");
				}
			}

			// Online status 1 shows the face in colour; any other status shows it greyed. The
			// bitmap passes through the static OverallSituation.PHOTO_IV before it is set.
			if (userBaseInfo.onlinestatus==1) {
				OverallSituation.PHOTO_IV = CommonUtil.getInstance().getFace(userBaseInfo.face);
			} else {
				OverallSituation.PHOTO_IV = CommonUtil.getInstance().setGrey(CommonUtil.getInstance().getFace(userBaseInfo.face));
			}
			holder.listview_item_head.setImageBitmap(OverallSituation.PHOTO_IV);// 设置头像
			holder.listview_item_name.setText(userBaseInfo.username);// 显示姓名
			holder.listview_item_autograph.setText(userBaseInfo.mood);
			
			// The listener is set again on every getView, so a recycled row acts on its current
			// user. The branch follows the button text chosen above.
			holder.listview_item_add.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (holder.listview_item_add.getText().toString().equals("加好友")) {
						Control.getSingleton().lnet.NConnAddFriend(Control.getSingleton().m_handle,userBaseInfo.userid, userBaseInfo.username,"", 0,"");
						Toast.makeText(AddFriendlAddActivity.this, "已发送加好友申请!", Toast.LENGTH_SHORT).show();
					} else {
						// Opens ChatSingleMars with the user's name, id and face as extras.
						Intent intent = new Intent(TopActivity.topActivity,ChatSingleMars.class);
						intent.putExtra("username", userBaseInfo.username);// 所选人信息
						intent.putExtra("userid",userBaseInfo.userid);// 所选人信息
						intent.putExtra("sayface",userBaseInfo.face);// 所选人信息
						startActivity(intent);
					}
				}
			});
			
			return convertView;
		}

		/**
		 * True only when the id is absent from both userIdLists and friendIdLists.
		 */
		private boolean getAddFriend(long id) {
			boolean addFriend = false;

			if (!Control.getSingleton().userIdLists.contains(id)
					&& !Control.getSingleton().friendIdLists.contains(id)) {
				addFriend = true;
			}

			return addFriend;
		}

	}

	class Holder {
		private ImageView listview_item_head;
		private Button listview_item_right;
		private Button listview_item_left;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		private TextView friend_date;
		private TextView listview_item_add;
		private ImageView num_iv;
	}

	// Drops view and adapter references, unregisters from contextList and clears the static
	// instance, all before calling the base class.
	@Override
	protected void onDestroy() {
		main_header=null;
		main_header_back=null;
		main_header_name=null;
		add_find=null;
		add_text=null;
		add_list=null;
		friendAdapter=null;
		inflater=null;
		myListener=null;
		mFooterLinearLayout = null;
		mFooterTextView = null;
		dataUserBaseInfo_list=null;
		OverallSituation.contextList.remove(this);
		addFriendlAddActivity=null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
