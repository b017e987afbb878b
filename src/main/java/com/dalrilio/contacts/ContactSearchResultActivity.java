/*
 * Searches on every edit of the search box. Friends are matched locally by name against
 * MarsControl.contacts, and a group search request tagged with the same words is sent to the
 * server. friends and groups hold the two result sections, and show merges them into results,
 * which SearchFriendRecyAdapter draws. When the group answer arrives, busEvent keeps it only if
 * the box still holds the words it was asked for, then rebuilds groups and calls show again.
 */
package com.dalrilio.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.dalrilio.contacts.adapter.SearchFriendRecyAdapter;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's friends (MarsControl.contacts) and, on the server, the groups that match
 * the words (SearchGroupMemberRequest, module 1 cmd 32: a friend's name also finds the groups he
 * is in). Friends open their details, groups open the group chat.
 */
public class ContactSearchResultActivity extends ContactsBaseActivity implements OnItemClickListener {
	private EditText edt_search;
	/**
	 * This list is the adapter's backing list: section header rows, friend rows, group rows, or a
	 * single "nothing found" row.
	 */
	private List<FriendModel> results = new ArrayList<FriendModel>();
	private List<FriendModel> friends = new ArrayList<FriendModel>();
	private List<FriendModel> groups = new ArrayList<FriendModel>();
	/**
	 * groupInfos runs parallel to groups, index for index. Both are cleared and filled together so
	 * that a clicked group row can find its GroupInfo.
	 */
	private List<ClientConnIM.GroupInfo> groupInfos = new ArrayList<ClientConnIM.GroupInfo>();
	private SearchFriendRecyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.contact_search_page, this, "搜索");
		EventBus.getDefault().register(this);
		edt_search = (EditText) findViewById(R.id.edt_search);
		RecyclerView rcy_search = (RecyclerView) findViewById(R.id.rcy_search);
		rcy_search.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SearchFriendRecyAdapter(results, this, this);
		rcy_search.setAdapter(adapter);
		setListener();
	}

	@Override
	protected void setListener() {
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit triggers a new search and, for non-empty words, a new server request.
				search(s.toString().trim());
			}
		});
	}

	private void search(String keyword) {
		friends.clear();
		groups.clear();
		groupInfos.clear();
		// Empty words leave all sections empty and send nothing. show then clears the list without
		// adding the "nothing found" row.
		if (!TextUtils.isEmpty(keyword)) {
			for (TestBean bean : MarsControl.getSingleton().contacts) {
				// contains is case-sensitive and matches anywhere in the name. For example, "小"
				// matches "张小明".
				if (bean.getName() != null && bean.getName().contains(keyword)) {
					FriendModel model = new FriendModel();
					model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_FRIEND.ordinal());
					model.setName(bean.getName());
					model.setUserid((int) bean.getUserId());
					model.setFace(bean.getCustomFace());
					model.setDefaultFace(bean.getDefaultFace());
					friends.add(model);
				}
			}
			ClientConnIM.SearchGroupMemberRequest.Builder builder = ClientConnIM.SearchGroupMemberRequest.newBuilder();
			builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			builder.setKeyword(keyword);
			byte[] body = builder.build().toByteArray();
			// The words themselves are sent as userData, and busEvent compares them with the box
			// to drop answers to older words. For example, a reply for "ab" arriving after the box
			// reads "abc" is ignored.
			MarsWrapple.marsSend(1, 32, body, body.length, keyword);
		}
		adapter.setKeyword(keyword);
		show();
	}

	private void show() {
		results.clear();
		if (!friends.isEmpty()) {
			// Each non-empty section gets a header row first, so the adapter positions include the
			// headers.
			results.add(index("联系人"));
			results.addAll(friends);
		}
		if (!groups.isEmpty()) {
			results.add(index("群组"));
			results.addAll(groups);
		}
		// Until the group answer arrives, words that match no friend show this row. A later
		// non-empty group answer replaces it.
		if (results.isEmpty() && !TextUtils.isEmpty(edt_search.getText().toString().trim())) {
			FriendModel none = new FriendModel();
			none.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_JUMB.ordinal());
			none.setName("没有找到相关的好友或群组");
			results.add(none);
		}
		adapter.notifyDataSetChanged();
	}

	private FriendModel index(String name) {
		FriendModel model = new FriendModel();
		model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal());
		model.setName(name);
		return model;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo pojo) {
		// Only cmd-32 answers addressed to this screen, and carrying a response object, are used.
		if (!ContactSearchResultActivity.class.equals(pojo.cls) || pojo.cmd != 32 || pojo.obj == null) {
			return;
		}
		String keyword = edt_search.getText().toString().trim();
		if (!keyword.equals(pojo.userData)) {
			return; // an answer to older words
		}
		ClientConnIM.SearchGroupMemberResponse response = (ClientConnIM.SearchGroupMemberResponse) pojo.obj;
		groups.clear();
		groupInfos.clear();
		for (ClientConnIM.GroupInfo info : response.getListList()) {
			FriendModel model = new FriendModel();
			model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal());
			model.setName(info.getName());
			// A group whose name lacks the words was found through a member. It gets the words as
			// its content, and the adapter can show that under the group name.
			if (!info.getName().contains(keyword)) {
				model.setContent(keyword);
			}
			groups.add(model);
			groupInfos.add(info);
		}
		show();
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		FriendModel model = results.get(position);
		// Header and "nothing found" rows match neither type, so tapping them does nothing.
		if (model.getEnumType() == SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_FRIEND.ordinal()) {
			Intent intent = new Intent(this, ContactFriendInfoActivity.class);
			intent.putExtra("userid", model.getUserid());
			intent.putExtra("isFriend", true);
			startActivity(intent);
		} else if (model.getEnumType() == SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal()) {
			// The GroupInfo is found by the row's index in groups, using FriendModel.equals. This
			// only works because busEvent fills groups and groupInfos in the same order.
			ClientConnIM.GroupInfo info = groupInfos.get(groups.indexOf(model));
			Intent intent = new Intent(this, ChatSingleMars.class);
			intent.putExtra("type", 2);
			intent.putExtra("userid", info.getId());
			intent.putExtra("groupName", info.getName());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy(this);
	}
}
