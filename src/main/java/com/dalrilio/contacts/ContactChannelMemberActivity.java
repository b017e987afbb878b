/*
 * Lists the members of one chat group. initdata posts the user id, session key, OS and group id to
 * the school platform's getGroupMembers address. The answer comes back through mHandler, which
 * rebuilds the members list in place. The header then shows the count and TestAdapter, which
 * shares that same list, is redrawn. Tapping a member opens ContactFriendInfoActivity for that
 * user.
 */
package com.dalrilio.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dalrilio.contacts.adapter.TestAdapter;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The members of chat group "groupId" (from the group chat's header button), as the school
 * platform lists them (schoolinformation / getGroupMembers). A member opens his details.
 */
public class ContactChannelMemberActivity extends ContactsBaseActivity implements OnItemClickListener {
	/**
	 * This list is shared with TestAdapter, so it is only cleared and refilled, never replaced. A
	 * new list object would leave the adapter drawing the old one.
	 */
	private List<FriendModel> members = new ArrayList<FriendModel>();
	private TestAdapter adapter;

	/**
	 * The Handler has no Looper argument, so it uses the looper of the thread that builds the
	 * activity. That makes the UI updates in handleMessage run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is treated as an answer. Every other message is reported as a network
			// timeout.
			if (msg.what != 1) {
				toast("网络超时！");
				return;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// Result false ends the method here, leaving the members list as it was.
				if (!json.getBoolean("Result")) {
					toast("获取群成员失败");
					return;
				}
				JSONArray data = json.getJSONArray("Data");
				// The list is emptied before refilling so that a repeated answer does not add
				// duplicates.
				members.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					FriendModel model = new FriendModel();
					model.setUserid(item.getInt("UserId"));
					model.setName(item.getString("UserName"));
					model.setFace(item.getString("UserFace"));
					members.add(model);
				}
				((android.widget.TextView) findViewById(R.id.main_header_name)).setText("群成员(" + members.size() + ")");
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				toast("服务器数据异常");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.contact_member_list, this, "群成员");
		RecyclerView rcy_members = (RecyclerView) findViewById(R.id.rcy_members);
		rcy_members.setLayoutManager(new LinearLayoutManager(this));
		adapter = new TestAdapter(members, this, this);
		rcy_members.setAdapter(adapter);
		initdata();
	}

	@Override
	protected void initdata() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
		map.put("SessionKey", MarsControl.getSingleton().sessionKey);
		map.put("OS", "2");
		// If no groupId extra was passed, the request is sent with group id 0.
		map.put("ItemId", "" + getIntent().getLongExtra("groupId", 0));
		String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getGroupMembers");
		OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 2);
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		Intent intent = new Intent(this, ContactFriendInfoActivity.class);
		// position indexes members directly, because the adapter draws that same list in the same
		// order.
		intent.putExtra("userid", members.get(position).getUserid());
		intent.putExtra("isChannelMember", true);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(this);
	}
}
