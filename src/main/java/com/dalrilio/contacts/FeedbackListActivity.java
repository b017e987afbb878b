/*
 * Shows the principal's mailbox rows from the shared
 * OverallSituation.recentlyActivity1.feedbackList and keeps an empty-list hint in step with it.
 * Row listeners are attached as rows attach to the window, turning taps into onItemClick and long
 * presses into onDeleteClick by adapter position. The static feedbackListActivity lets other
 * screens reach updateAdatper while this screen is alive, and it is cleared on destroy.
 */
package com.dalrilio.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SmileyParser;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.removeItemRecy.MyAdapter;
import com.dalrilio.contacts.removeItemRecy.OnItemClickListener;
import com.fenvavio.R;

/**
 * The principal's mailbox: the letters of the school's students, one row per student
 * (OverallSituation.recentlyActivity1.feedbackList, drawn by MyAdapter type 3, whose smileys go
 * through parser). A row opens the conversation; a long press removes it from the list. Chat
 * screens refresh it through updateAdatper.
 */
public class FeedbackListActivity extends ContactsBaseActivity implements OnItemClickListener {
	public static FeedbackListActivity feedbackListActivity;
	public SmileyParser parser;
	private MyAdapter adapter;
	private TextView txt_feedback_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedbackListActivity = this;
		parser = new SmileyParser(this);
		initView(R.layout.feedback_list_page, this, "校长信箱");
		txt_feedback_empty = (TextView) findViewById(R.id.txt_feedback_empty);
		final RecyclerView rcy_feedback = (RecyclerView) findViewById(R.id.rcy_feedback);
		rcy_feedback.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MyAdapter(this, null, 3);
		adapter.setList(OverallSituation.recentlyActivity1.feedbackList);
		rcy_feedback.setAdapter(adapter);
		// Listeners are set on each row as it attaches, replacing those left from the row's
		// earlier use.
		rcy_feedback.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(final View view) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getChildAdapterPosition gives -1 (RecyclerView.NO_POSITION) for a row
						// that is being removed, and both handlers ignore that value.
						onItemClick(v, rcy_feedback.getChildAdapterPosition(v));
					}
				});
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						onDeleteClick(rcy_feedback.getChildAdapterPosition(v));
						// Returning true consumes the long press, so the click listener does not
						// also fire.
						return true;
					}
				});
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
		updateAdatper();
	}

	/**
	 * Redraws every row, then shows txt_feedback_empty only when the list has no entries, e.g.
	 * after the last row is removed.
	 */
	public void updateAdatper() {
		adapter.notifyDataSetChanged();
		txt_feedback_empty.setVisibility(OverallSituation.recentlyActivity1.feedbackList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(View view, int position) {
		if (position < 0) {
			return;
		}
		SpeakInfoBean info = OverallSituation.recentlyActivity1.feedbackList.get(position);
		// The sender's unread marks are cleared before the chat opens.
		OverallSituation.recentlyActivity1.cleanFeedbackUnreadById(info.getRecentid());
		Intent intent = new Intent(this, ChatSingleMars.class);
		intent.putExtra("type", 1);
		intent.putExtra("isFeedback", true);
		intent.putExtra("userid", info.getRecentid());
		intent.putExtra("username", info.getSayname());
		intent.putExtra("sayface", info.getSayface());
		startActivity(intent);
	}

	@Override
	public void onDeleteClick(int position) {
		if (position < 0) {
			return;
		}
		// The id is read before removeItem, because afterwards this position holds the next row.
		long id = OverallSituation.recentlyActivity1.feedbackList.get(position).getRecentid();
		adapter.removeItem(position);
		OverallSituation.recentlyActivity1.cleanFeedbackUnreadById(id);
		// TopActivity may be absent; when it is present, its adapter drops the same conversation.
		if (TopActivity.topActivity != null) {
			TopActivity.topActivity.adapter.deleteMessage(id);
		}
		updateAdatper();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only when it still points to this instance and not to a newer one.
		if (feedbackListActivity == this) {
			feedbackListActivity = null;
		}
		super.onDestroy(this);
	}
}
