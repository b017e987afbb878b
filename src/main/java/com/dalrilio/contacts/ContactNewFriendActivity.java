/*
 * Shows the pending friend applications read from the local store and lets the user accept or
 * decline each one. loadApplies refills the shared applies list from TopActivity's database
 * adapter. It runs on create and again whenever a cmd-14 event tagged ContactsActivity arrives. A
 * successful accept or decline removes the entry from the store and from the list, then updates
 * the empty notice. On destroy the unread mark is recomputed from whatever is still waiting.
 */
package com.dalrilio.contacts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.renlelin.ClsNet;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.removeItemRecy.MyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend applications: each application pushed to this user (module 1, cmd 14, tagged
 * ContactsActivity.class) and kept in the local store (apply_tb) until answered is a row with the
 * applicant and his message; "添加" accepts it (NConnReplyAddFriendQuery), after which the friend
 * list is asked again; "删除" declines it.
 */
public class ContactNewFriendActivity extends ContactsBaseActivity implements OnItemClickListener {
	private List<Object> applies = new ArrayList<Object>();
	private MyAdapter adapter;
	private TextView txt_new_friend_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.contact_new_friend_list, this, "新的朋友");
		txt_new_friend_empty = (TextView) findViewById(R.id.txt_new_friend_empty);
		final RecyclerView rcy_new_friend = (RecyclerView) findViewById(R.id.rcy_new_friend);
		rcy_new_friend.setLayoutManager(new LinearLayoutManager(this));
		// The delete button in each row is wired when the row attaches, not inside the adapter.
		// The click asks the RecyclerView for that row's current position when it happens.
		rcy_new_friend.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(final View view) {
				view.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getChildAdapterPosition returns −1 (RecyclerView.NO_POSITION) for a row
						// being removed or not yet bound. onDeleteClick ignores that case.
						onDeleteClick(rcy_new_friend.getChildAdapterPosition(view));
					}
				});
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
		adapter = new MyAdapter(this, this, applies, 1);
		rcy_new_friend.setAdapter(adapter);
		// Opening this screen counts as having seen the applications, so the pending flag and the
		// tab's new-friend point are cleared.
		MarsControl.getSingleton().isAddFriendApply = false;
		OverallSituation.recentlyActivity1.newFriendUnreadMsg(false);
		// Registration comes after the adapter is created because the sticky subscription can
		// deliver a stored event right away. That calls loadApplies, which uses adapter.
		EventBus.getDefault().register(this);
		loadApplies();
	}

	private void showEmpty() {
		txt_new_friend_empty.setVisibility(applies.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Because the subscription is sticky, an application event posted before this screen opened is
	 * still delivered once at registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void applyEvent(EventBusPojo pojo) {
		if (ContactsActivity.class.equals(pojo.cls) && pojo.cmd == 14) {
			loadApplies();
		}
	}

	/** The waiting applications, as kept in the local store. */
	private void loadApplies() {
		applies.clear();
		// The list is cleared and refilled rather than replaced, because MyAdapter holds this same
		// list object.
		applies.addAll(TopActivity.topActivity.adapter.selectApply());
		adapter.notifyDataSetChanged();
		showEmpty();
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		ClientConnIM.UserApplyItem item = (ClientConnIM.UserApplyItem) applies.get(position);
		long userid = item.getUserinfo().getUserid();
		// Reply code 1 accepts the application. On failure the row and the stored application are
		// left as they are so the user can try again.
		if (Control.getSingleton().lnet.NConnReplyAddFriendQuery(Control.getSingleton().m_handle, userid, 1, 0, "")) {
			toast("已添加" + item.getUserinfo().getUsername() + "为好友");
			TopActivity.topActivity.adapter.dealApply(userid);
			applies.remove(position);
			adapter.notifyDataSetChanged();
			showEmpty();
			// Once accepted, the friend list is requested again so the new friend appears in the
			// contacts tab.
			OverallSituation.recentlyActivity1.getMyFriends();
		} else {
			toast("添加失败，请稍后再试");
		}
	}

	/** 删除: the request is answered as declined (its asker is told) and leaves the list. */
	public void onDeleteClick(int position) {
		if (position < 0) {
			return;
		}
		long userid = ((ClientConnIM.UserApplyItem) applies.get(position)).getUserinfo().getUserid();
		// A refused application is removed from the store only after the reply is sent. A failed
		// send keeps it listed.
		if (Control.getSingleton().lnet.NConnReplyAddFriendQuery(Control.getSingleton().m_handle, userid,
				ClsNet.ReplyAddFriendResult_Refuse, 0, "")) {
			TopActivity.topActivity.adapter.dealApply(userid);
			applies.remove(position);
			adapter.notifyDataSetChanged();
			showEmpty();
		} else {
			toast("删除失败，请稍后再试");
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// This runs after unregistering, so it recounts the applications still waiting in the
		// store.
		TopActivity.topActivity.newFriendMsgUnread(); // those still waiting keep the mark
		super.onDestroy(this);
	}
}
