/*
 * Fetches the target's comments page by page, 100 to a page, until it finds the one whose id is
 * commentid, then shows that comment and its replies. page keeps the number of the page where the
 * comment was found, so later refreshes go straight to it. The send button posts a reply to the
 * chosen reply row or to the comment itself; the results of replies and likes come back on
 * mHandler, which fetches the comment again. The class also implements the adapter's
 * StateInterface and item click callback, through which reply and like act on rows of replies by
 * position.
 */
package com.dalrilio.boutique;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.CommentRecyAdapter;
import com.dalrilio.boutique.bean.VideoCommentModel;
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
 * One comment of a course video ("targetid" the video, "targetGroupid" the course, "commentid"
 * the comment) with all its replies (CommentRecyAdapter mode 4). A reply row's reply button
 * answers that reply, otherwise the comment is answered; replies and likes go to the pinglun
 * web API as on the comment list. Opened from the course detail screen ("fromBuy") the likes are
 * shown but not given.
 */
public class RecentlyCommentDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
		CommentRecyAdapter.StateInterface {
	/** Opened from the course detail (buy) screen: likes are not shown there. */
	public boolean fromBuy;
	private int targetid, commentid;
	private int page = 1;
	private long targetGroupid;
	private VideoCommentModel firstComment;
	private VideoCommentModel replyTo;
	private List<VideoCommentModel> replies = new ArrayList<VideoCommentModel>();
	private CommentRecyAdapter adapter;
	private TextView txt_first_name, txt_first_content;
	private EditText edt_reply;

	/**
	 * what 1 carries the comment list, 2 the result of sending a reply, and 3 the result of a like
	 * or unlike.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				parseComment((String) msg.obj);
				break;
			case 2:
				try {
					// On status ok the break skips the error toast below; any other status, or a
					// parse failure, reaches it.
					if ("ok".equals(new JSONObject((String) msg.obj).getString("status"))) {
						Toast.makeText(RecentlyCommentDetailActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						edt_reply.setText("");
						requestComment();
						break;
					}
				} catch (Exception e) {
					// reported below
				}
				Toast.makeText(RecentlyCommentDetailActivity.this, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The like reply is not read; the comment is fetched again to show the new counts.
				requestComment();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recently_comment_detail);
		targetid = getIntent().getIntExtra("targetid", 0);
		targetGroupid = getIntent().getLongExtra("targetGroupid", 0);
		commentid = getIntent().getIntExtra("commentid", 0);
		fromBuy = getIntent().getBooleanExtra("fromBuy", false);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		findViewById(R.id.btn_reply_send).setOnClickListener(this);
		txt_first_name = (TextView) findViewById(R.id.txt_first_name);
		txt_first_content = (TextView) findViewById(R.id.txt_first_content);
		edt_reply = (EditText) findViewById(R.id.edt_reply);
		// From the course detail screen the reply panel is hidden and like does nothing.
		if (fromBuy) {
			findViewById(R.id.ly_reply).setVisibility(View.GONE);
		}
		RecyclerView rcy_replies = (RecyclerView) findViewById(R.id.rcy_replies);
		rcy_replies.setLayoutManager(new LinearLayoutManager(this));
		// replies is handed to the adapter and later cleared and refilled in place before
		// notifyDataSetChanged.
		adapter = new CommentRecyAdapter(replies, this, this, this, 4);
		rcy_replies.setAdapter(adapter);
		requestComment();
	}

	private void requestComment() {
		// Fills the placeholders of the URL template: the comment type, the target video, the
		// page, 100 comments with up to 100 replies each, and the user.
		String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_list")
				.replace("[type]", "" + OverallSituation.COMMENT_TYPE).replace("[weikeid]", "" + targetid)
				.replace("[page]", "" + page).replace("[pagesize]", "100").replace("[reply_count_limit]", "100")
				.replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		OkhttpRequest.getInstance().boutiqueRequestyn(url, mHandler, 1, 1);
	}

	private void parseComment(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// A status other than ok changes nothing and shows no message.
			if (!"ok".equals(json.getString("status"))) {
				return;
			}
			JSONArray array = new JSONObject(json.getString("data")).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Other comments on the page are skipped; only commentid is shown.
				if (item.getInt("id") != commentid) {
					continue;
				}
				firstComment = new VideoCommentModel();
				firstComment.setCommentId(item.getInt("id"));
				firstComment.setTarget_id(item.getInt("target_id"));
				firstComment.setCommenterName(item.getString("username"));
				firstComment.setCommentContent(item.getString("content"));
				txt_first_name.setText(firstComment.getCommenterName());
				txt_first_content.setText(firstComment.getCommentContent());
				// Replies are rebuilt from this response, so a refresh does not duplicate rows.
				replies.clear();
				JSONArray children = new JSONObject(item.getString("child_comment")).getJSONArray("list");
				for (int j = 0; j < children.length(); j++) {
					JSONObject child = children.getJSONObject(j);
					VideoCommentModel model = new VideoCommentModel();
					model.setCommentId(child.getInt("id"));
					model.setTarget_id(child.getInt("target_id"));
					model.setCommenterName(child.getString("username"));
					model.setReceiveName(child.getString("comment_username"));
					model.setCommentContent(child.getString("content"));
					model.setCommentTime(child.getString("time"));
					model.setLikeCount(child.optInt("zan_count"));
					model.setHasGiveLike(child.optBoolean("has_give_zan"));
					replies.add(model);
				}
				adapter.notifyDataSetChanged();
				return;
			}
			// When the comment is not on this page, a non-empty page means there may be more, so
			// the next page is requested; an empty page ends the search with nothing shown. For
			// example, a comment on page 3 takes three requests, and page then stays at 3.
			if (array.length() > 0) {
				page++;
				requestComment();
			}
		} catch (Exception e) {
			Toast.makeText(this, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.btn_reply_send:
			String content = edt_reply.getText().toString().trim();
			// Nothing is sent for blank text, or before the comment has loaded, because commentMap
			// needs the target and comment ids.
			if (TextUtils.isEmpty(content) || firstComment == null) {
				return;
			}
			// A tapped reply row is the target for one send only; after sending, replyTo and the
			// hint go back to the comment.
			VideoCommentModel target = replyTo != null ? replyTo : firstComment;
			Map<String, String> map = commentMap(target);
			map.put("content", content);
			OkhttpRequest.getInstance().postInit(ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "insert_comment"),
					mHandler, map, 2, 2);
			replyTo = null;
			edt_reply.setHint("回复评论");
			break;
		}
	}

	private Map<String, String> commentMap(VideoCommentModel model) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("target_id", "" + model.getTarget_id());
		map.put("comment_id", "" + model.getCommentId());
		map.put("type", "" + OverallSituation.COMMENT_TYPE);
		// These two keys are sent with fixed values; target_groupid carries the course id from the
		// intent.
		map.put("target_userid", "0");
		map.put("target_title", "");
		map.put("target_groupid", "" + targetGroupid);
		map.put("userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		return map;
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		reply(position);
	}

	@Override
	public int getTotal() {
		return replies.size();
	}

	@Override
	public void gotoTopic(int position) {
	}

	@Override
	public void reply(int position) {
		// position indexes replies directly; the chosen reply's author appears in the hint and the
		// input gets the focus.
		replyTo = replies.get(position);
		edt_reply.setHint("回复@" + replyTo.getCommenterName());
		edt_reply.requestFocus();
	}

	@Override
	public void like(int position, View v) {
		if (fromBuy) {
			return;
		}
		VideoCommentModel model = replies.get(position);
		// The request toggles: a reply already liked goes to cancel_zan, otherwise to give_zan,
		// with the same fields a reply sends.
		String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", model.isHasGiveLike() ? "cancel_zan" : "give_zan");
		OkhttpRequest.getInstance().postInit(url, mHandler, commentMap(model), 3, 3);
	}

	@Override
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		// This screen has no swipe refresh, so null is returned and loadState has nothing to do.
		return null;
	}

	@Override
	public void loadState(boolean b) {
	}
}
