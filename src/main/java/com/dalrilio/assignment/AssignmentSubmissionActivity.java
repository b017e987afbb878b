package com.dalrilio.assignment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity but is driven through initView with a view and an inflater passed in by the
 * caller. Every call that needs a context (toasts, dialogs, startActivity, starting and stopping
 * services) goes to the static AssignmentClassDetailsActivity instance rather than to this object.
 */
public class AssignmentSubmissionActivity extends BaseActivity implements OnRefreshListener {

	/**
	 * Placeholder label: get_data shows it when a reply has no rows and hides it when rows arrive,
	 * and doStar shows it again when removing a scored row empties the list.
	 */
	TextView set_name;
	/**
	 * Pull-to-refresh list with this class as its OnRefreshListener, so a pull calls
	 * onDownPullRefresh and reaching the end calls onLoadingMore.
	 */
	SilderListView2 sliderLv;

	/**
	 * Saved by initView; both adapters inflate their rows with it, so no row can be built before
	 * initView has run.
	 */
	LayoutInflater inflater;
	/**
	 * Chooses the mode. True asks the server for AppraiseStatus 2 and shows the pick-stars panel
	 * on each row; false asks for 1 and shows the stored score. It is read when a request is built
	 * and on every bind, so it must be set before initView, which fetches at once.
	 */
	private boolean mUnStar = true; // 是否未评分
	ZuoYeAdapter adapter;
	/**
	 * Reply parsed most recently; written only inside get_data's UI-thread runnable.
	 */
	JSONObject json;
	/**
	 * Rows behind ZuoYeAdapter, one JSON object per student as returned in the reply's Data array.
	 * getNewData clears it, get_data appends to it, and doStar's success callbacks remove a row or
	 * edit one in place; get_data and doStar make those changes only inside runOnUiThread.
	 */
	ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<JSONObject>();

	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * ImageView of the audio button whose clip is playing or downloading, or null when none is. It
	 * is the only playback state shared by all rows: a tap compares against it to stop or switch
	 * clips, voice_stop clears it, and a finished download starts playback only while it is
	 * non-null.
	 */
	ImageView view = null;
	/**
	 * One player shared by all rows; created in initView, reset before each start and after each
	 * stop.
	 */
	MediaPlayer mMediaPlayer;
	/**
	 * Photo list handed to PhotoPreviewActivity. It is cleared and refilled on each image tap, by
	 * the single-image listener or by MyGridviewAdapter.originalPath, so it holds only the images
	 * of the submission that was tapped.
	 */
	private ArrayList<PhotoModel> selected_my = new ArrayList<PhotoModel>();

	@Override
	protected void onDestroy() {
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * initView sets the same global DOWNLOADFILETYPE to 3 when this page starts; stopping sets it
	 * back to 2.
	 */
	@Override
	protected void onStop() {
		OverallSituation.DOWNLOADFILETYPE = 2;
		super.onStop();
	}

	/**
	 * Only stores the flag. It takes effect on the next initData and the next getView, so call it
	 * before initView, or follow it with freshData so the list matches the mode.
	 */
	public void setUnStar(boolean unStar) {
		mUnStar = unStar;
	}

	/**
	 * Has to run before anything else in this class: it stores the inflater, wires the list to
	 * this listener and to a new ZuoYeAdapter, creates the shared MediaPlayer and only then starts
	 * the first fetch.
	 */
	public void initView(View view, LayoutInflater inflater) {
		OverallSituation.DOWNLOADFILETYPE = 3;
		this.inflater = inflater;
		set_name = (TextView) view.findViewById(R.id.set_name);
		sliderLv = (SilderListView2) view.findViewById(R.id.sliderLv);
		sliderLv.setOnRefreshListener(this);
		adapter = new ZuoYeAdapter();
		sliderLv.setAdapter(adapter);
		mMediaPlayer = new MediaPlayer();
		// When a clip ends by itself, voice_stop resets the button icon and clears view, so the
		// next tap on any row takes the nothing-playing path.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mMediaPlayer) {
				voice_stop();
			}
		});
		// The fetch comes last, so the adapter, the list and the player all exist before get_data
		// or a tap can reach them.
		initData();
	}

	/**
	 * Public entry point for reloading. It goes through getNewData, which clears the rows first;
	 * calling initData alone would append the reply to the rows already shown.
	 */
	public void freshData() {
		getNewData();
	}

	/**
	 * Builds the request fields and posts them off the UI thread. The reply comes back on mHandler
	 * with what = 2 and ends in get_data. The map is a field that is rebuilt on each call; each
	 * request sends a copy of it.
	 */
	private void initData() {
		map.clear();
		// UserId and SessionKey are read from the login singleton at the time of the call; OS is
		// the literal 2, as it is in doStar.
		map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
		map.put("SessionKey", MarsControl.getSingleton().sessionKey);
		map.put("OS", "2");

		// ItemId and ClassId come from the static host instance, so the host must have set workid
		// and classid before this runs.
		map.put("ItemId", AssignmentClassDetailsActivity.assignmentClassDetailsActivity.workid + "");
		map.put("ClassId", AssignmentClassDetailsActivity.assignmentClassDetailsActivity.classid + "");
		map.put("SubmitStatus", "1");
		// mUnStar is read here while the request is built, so the mode in effect when the fetch
		// starts decides which list comes back.
		if (mUnStar) {
			map.put("AppraiseStatus", "2"); // 1 已评分 2 未评分
		} else {
			map.put("AppraiseStatus", "1"); // 1 已评分 2 未评分
		}
		map.put("OrderBy", "2");
		// the request's own copy: a quick second call clears the map while this one is sent
		final Map<String, String> map = new HashMap<String, String>(this.map);

		// Worker thread because the URL lookup and the post may block. Nothing is read back here:
		// the result arrives later through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "getHomeworkStudentList");
				Log.e("dahui", "getHomeworkStudentList==url===" + url);
				OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
			}
		}).start();
	}

	/**
	 * Runs from mHandler after the list request returns. It first asks the host's
	 * assignmentNoSubmissionActivity to run its initData, so that tab refreshes alongside this
	 * one, then parses the reply on the UI thread. A Result of false and any exception, including
	 * a null or malformed reply, each end in a toast. On every path through the runnable the pull
	 * header and footer are hidden afterwards.
	 */
	private void get_data(final String data) {
		Log.e("dahui", "getgroup==data===" + data);
		AssignmentClassDetailsActivity.assignmentClassDetailsActivity.assignmentNoSubmissionActivity.initData();
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					json = new JSONObject(data);
					if (json.getBoolean("Result")) {
						JSONArray data3 = json.getJSONArray("Data");
						// The length of Data becomes the host's count for the list this page
						// shows; for example, 4 rows in unscored mode set the unscored count to 4,
						// and an empty reply sets it to 0.
						if (mUnStar) {
							AssignmentClassDetailsActivity.assignmentClassDetailsActivity.setUnStarNum(data3.length());
						} else {
							AssignmentClassDetailsActivity.assignmentClassDetailsActivity
									.setStaredNum(data3.length());
						}
						// An empty reply shows the set_name placeholder and leaves the adapter
						// alone; a reply with rows hides it again.
						if (data3.length() > 0) {
							set_name.setVisibility(View.GONE);
							// Rows are appended, not replaced; a caller that wants a fresh list
							// clears jsonObjectArrayList first, as getNewData does.
							for (int i = 0; i < data3.length(); i++) {
								jsonObjectArrayList.add(data3.getJSONObject(i));
							}
							adapter.notifyDataSetChanged();
						} else {
							set_name.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(AssignmentClassDetailsActivity.assignmentClassDetailsActivity, "网络超时", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(AssignmentClassDetailsActivity.assignmentClassDetailsActivity, "网络超时！", Toast.LENGTH_SHORT).show();
				}
				hideHeader();
				hideFooter();
			};
		});
	}

	/**
	 * A pull reloads from scratch through getNewData; the header is hidden later, when get_data
	 * finishes.
	 */
	@Override
	public void onDownPullRefresh() {
		getNewData();
	}

	/**
	 * Clearing before the fetch keeps get_data's append from duplicating rows. The list stays
	 * empty from this moment until the reply is handled.
	 */
	private void getNewData() {
		jsonObjectArrayList.clear();
		initData();
	}

	/**
	 * There is no paging: loading more only shows a toast, whose text depends on whether the
	 * global CurrentShowType equals showTypeYoueryuan, and then hides the footer.
	 */
	@Override
	public void onLoadingMore() {
		if (OverallSituation.CurrentShowType == OverallSituation.showTypeYoueryuan) {
			Toast.makeText(AssignmentClassDetailsActivity.assignmentClassDetailsActivity, "没有更多活动！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(AssignmentClassDetailsActivity.assignmentClassDetailsActivity, "没有更多作业！", Toast.LENGTH_SHORT).show();
		}
		hideFooter();
	}

	/**
	 * Both hide helpers run after every fetch and after every first-time score; the count check
	 * skips the hide call when the list has no view of that kind.
	 */
	private void hideHeader() {
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}

	private void loading() {
		LoadProgressDialog.createDialog(AssignmentClassDetailsActivity.assignmentClassDetailsActivity); // //等待加载类
	}

	/**
	 * Dismisses the shared progress dialog if one has been created; OnDownLoadFileFinish does the
	 * same inline.
	 */
	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/**
	 * Binds one student per row. Each row view holds four scoring panels that its buttons swap in
	 * pairs: un_star picks stars, staring picks stars and takes a comment, stared shows the saved
	 * score, and re_staring edits it. The scoring listeners are attached once per inflated view
	 * and read the holder's fields when clicked, so they follow whichever row the view is bound to
	 * at that moment.
	 */
	public class ZuoYeAdapter extends BaseAdapter {
		/**
		 * The row count is the list size; getItem and getItemId return null and 0, and getView
		 * looks rows up in the list by position instead.
		 */
		public int getCount() {
			return jsonObjectArrayList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * On first use it inflates a row, looks up its children and wires the scoring listeners.
		 * On every call it then reloads the holder's row state (student id, stored star, comment,
		 * index) from the row's JSON and refreshes text, media and the scoring panel. A
		 * JSONException stops binding partway and still returns the partly updated view.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ZuoYeHolder holder;

			// New view: every child is looked up once and the scoring listeners are attached here,
			// so rebinding a recycled view never stacks them again.
			if (convertView == null) {
				holder = new ZuoYeHolder();
				convertView = inflater.inflate(R.layout.assignment_my_commit, null);
				holder.view = convertView;
				holder.layout_score_un_star = (LinearLayout) convertView.findViewById(R.id.layout_score_un_star);
				holder.layout_score_staring = (LinearLayout) convertView.findViewById(R.id.layout_score_staring);
				holder.layout_score_stared = (LinearLayout) convertView.findViewById(R.id.layout_score_stared);
				holder.layout_score_re_staring = (LinearLayout) convertView.findViewById(R.id.layout_score_re_staring);

				holder.stared_teachername = (TextView) convertView.findViewById(R.id.stared_teachername);
				holder.stared_comment = (TextView) convertView.findViewById(R.id.stared_comment);

				holder.starLayoutUnStar = (LinearLayout) convertView.findViewById(R.id.starScore_un_star);
				holder.starLayoutStaring = (LinearLayout) convertView.findViewById(R.id.starScore_staring);
				holder.starLayoutStared = (LinearLayout) convertView.findViewById(R.id.starScore_stared);
				holder.starLayoutReStar = (LinearLayout) convertView.findViewById(R.id.starScore_re_staring);

				// All four star groups use the same ids star1 to star5, so each lookup searches
				// inside its own group's LinearLayout to get five distinct ImageViews per group.
				holder.starImgStared1 = (ImageView) holder.starLayoutStared.findViewById(R.id.star1);
				holder.starImgStared2 = (ImageView) holder.starLayoutStared.findViewById(R.id.star2);
				holder.starImgStared3 = (ImageView) holder.starLayoutStared.findViewById(R.id.star3);
				holder.starImgStared4 = (ImageView) holder.starLayoutStared.findViewById(R.id.star4);
				holder.starImgStared5 = (ImageView) holder.starLayoutStared.findViewById(R.id.star5);

				holder.starImgUnStar1 = (ImageView) holder.starLayoutUnStar.findViewById(R.id.star1);
				holder.starImgUnStar2 = (ImageView) holder.starLayoutUnStar.findViewById(R.id.star2);
				holder.starImgUnStar3 = (ImageView) holder.starLayoutUnStar.findViewById(R.id.star3);
				holder.starImgUnStar4 = (ImageView) holder.starLayoutUnStar.findViewById(R.id.star4);
				holder.starImgUnStar5 = (ImageView) holder.starLayoutUnStar.findViewById(R.id.star5);

				holder.starImgStaring1 = (ImageView) holder.starLayoutStaring.findViewById(R.id.star1);
				holder.starImgStaring2 = (ImageView) holder.starLayoutStaring.findViewById(R.id.star2);
				holder.starImgStaring3 = (ImageView) holder.starLayoutStaring.findViewById(R.id.star3);
				holder.starImgStaring4 = (ImageView) holder.starLayoutStaring.findViewById(R.id.star4);
				holder.starImgStaring5 = (ImageView) holder.starLayoutStaring.findViewById(R.id.star5);

				holder.starImgReStar1 = (ImageView) holder.starLayoutReStar.findViewById(R.id.star1);
				holder.starImgReStar2 = (ImageView) holder.starLayoutReStar.findViewById(R.id.star2);
				holder.starImgReStar3 = (ImageView) holder.starLayoutReStar.findViewById(R.id.star3);
				holder.starImgReStar4 = (ImageView) holder.starLayoutReStar.findViewById(R.id.star4);
				holder.starImgReStar5 = (ImageView) holder.starLayoutReStar.findViewById(R.id.star5);
				holder.btnAddComment = (TextView) convertView.findViewById(R.id.btnAddComment);
				holder.btnConfirmStar = (TextView) convertView.findViewById(R.id.btnConfirmStar);
				holder.btnConfirmStarStaring = (TextView) convertView.findViewById(R.id.btnConfirmStarStaring);
				holder.commentStaring = (EditText) convertView.findViewById(R.id.comment_staring);
				holder.commentReStaring = (EditText) convertView.findViewById(R.id.comment_re_staring);
				holder.btnReStar = (TextView) convertView.findViewById(R.id.btnReStar);
				holder.btnCancelReStar = (TextView) convertView.findViewById(R.id.btnCancelReStar);
				holder.btnConfirmReStar = (TextView) convertView.findViewById(R.id.btnConfirmReStar);
				LinearLayout root = (LinearLayout) convertView.findViewById(R.id.rootLayout);

				// Tapping the row background hides the soft keyboard through the host.
				root.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
					}
				});

				// Final copy of the holder for the anonymous listeners. They read its fields at
				// click time, so the student id and star counts sent are the ones set by the
				// latest bind of this view.
				final ZuoYeHolder finalHolder = holder;
				// Quick score without a comment: it sends starCountUnstar with an empty comment.
				// If no star has been picked the count is 0, and doStar stops with a toast.
				holder.btnConfirmStar.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						doStar(finalHolder.starCountUnstar, "", finalHolder.studentId, finalHolder, false,
								finalHolder.dataIndex);
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
					}
				});

				// Submit from the comment panel. It uses starCountUnstar because the comment
				// panel's stars write that same field, so a pick made in either panel carries over
				// to the other.
				holder.btnConfirmStarStaring.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String comment = finalHolder.commentStaring.getText().toString();
						doStar(finalHolder.starCountUnstar, comment, finalHolder.studentId, finalHolder, false,
								finalHolder.dataIndex);
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
					}
				});

				// Swaps the quick panel for the comment panel and copies the current pick onto its
				// stars. For example, with 3 picked, comment-panel stars 1 to 3 get star1 and
				// stars 4 and 5 get star. Throughout this class star1 marks a chosen star and star
				// an unchosen one.
				holder.btnAddComment.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finalHolder.layout_score_staring.setVisibility(View.VISIBLE);
						finalHolder.layout_score_un_star.setVisibility(View.GONE);
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();

						switch (finalHolder.starCountUnstar) {
						case 0:
							finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 1:
							finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 2:
							finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 3:
							finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 4:
							finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 5:
							finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							break;
						}
					}
				});

				// Opens the edit panel, filled in with the stored comment and stars, and seeds
				// starCountReStaring from starCountStared, so confirming without touching the
				// stars resends the old score. A stored star of 0, or one above 5, matches no case
				// and leaves the edit stars as they were last drawn on this view.
				holder.btnReStar.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.layout_score_re_staring.setVisibility(View.VISIBLE);
						finalHolder.layout_score_stared.setVisibility(View.GONE);

						finalHolder.commentReStaring.setText(finalHolder.comment);

						finalHolder.starCountReStaring = finalHolder.starCountStared;
						switch (finalHolder.starCountStared) {
						case 1:
							finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 2:
							finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 3:
							finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 4:
							finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star));
							break;
						case 5:
							finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources()
									.getDrawable(R.drawable.star1));
							break;
						}
					}
				});

				// Cancel only swaps the panels back. starCountReStaring and the edited text keep
				// their values, but the next tap on btnReStar reseeds both.
				holder.btnCancelReStar.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.layout_score_stared.setVisibility(View.VISIBLE);
						finalHolder.layout_score_re_staring.setVisibility(View.GONE);
					}
				});

				// Sends starCountReStaring with the edited comment and reStar true. The panels
				// swap back only after a successful reply, inside doStar.
				holder.btnConfirmReStar.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						String comment = finalHolder.commentReStaring.getText().toString();
						doStar(finalHolder.starCountReStaring, comment, finalHolder.studentId, finalHolder, true,
								finalHolder.dataIndex);
					}
				});

				// Quick-panel star n fills stars 1 to n, empties the rest and records n in
				// starCountUnstar; the four listeners after this one repeat the pattern for n = 2
				// to 5.
				holder.starImgUnStar1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgUnStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgUnStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgUnStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgUnStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));

						finalHolder.starCountUnstar = 1;
					}
				});

				holder.starImgUnStar2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgUnStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgUnStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgUnStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));

						finalHolder.starCountUnstar = 2;
					}
				});

				holder.starImgUnStar3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgUnStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgUnStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));

						finalHolder.starCountUnstar = 3;
					}
				});

				holder.starImgUnStar4.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgUnStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starCountUnstar = 4;
					}
				});

				holder.starImgUnStar5.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgUnStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgUnStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starCountUnstar = 5;
					}
				});

				// The comment panel's stars record into starCountUnstar, the same field the quick
				// panel uses, not a separate one.
				holder.starImgStaring1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));

						finalHolder.starCountUnstar = 1;
					}
				});

				holder.starImgStaring2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));

						finalHolder.starCountUnstar = 2;
					}
				});

				holder.starImgStaring3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));

						finalHolder.starCountUnstar = 3;
					}
				});

				holder.starImgStaring4.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));

						finalHolder.starCountUnstar = 4;
					}
				});

				holder.starImgStaring5.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgStaring1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgStaring5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));

						finalHolder.starCountUnstar = 5;
					}
				});

				// Edit-panel stars record into starCountReStaring only, leaving starCountStared at
				// the saved value until doStar succeeds.
				holder.starImgReStar1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starCountReStaring = 1;
					}
				});

				holder.starImgReStar2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starCountReStaring = 2;
					}
				});

				holder.starImgReStar3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starCountReStaring = 3;
					}
				});

				holder.starImgReStar4.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						finalHolder.starCountReStaring = 4;
					}
				});

				holder.starImgReStar5.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.hideSoftInput();
						finalHolder.starImgReStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starImgReStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						finalHolder.starCountReStaring = 5;
					}
				});

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.complement = (TextView) convertView.findViewById(R.id.complement);
				holder.submission = (TextView) convertView.findViewById(R.id.submission);

				holder.details_content = (TextView) convertView.findViewById(R.id.details_content);

				holder.face = (ImageView) convertView.findViewById(R.id.face);
				holder.fl_video = (RelativeLayout) convertView.findViewById(R.id.fl_video);
				holder.send_add_audio_content = (RelativeLayout) convertView
						.findViewById(R.id.send_add_audio_content);
				holder.iv_screenshot = (ImageView) convertView.findViewById(R.id.iv_screenshot);
				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.details_iamge = (ImageView) convertView.findViewById(R.id.details_iamge);

				holder.send_add_audio_start = (ImageView) convertView.findViewById(R.id.send_add_audio_start);
				holder.send_add_audio_time = (TextView) convertView.findViewById(R.id.send_add_audio_time);

				holder.details_gridview = (MyGridView) convertView.findViewById(R.id.details_gridview);
				// The holder is kept as the view's tag, so a recycled view gets back its child
				// references and its per-row state.
				convertView.setTag(holder);
			} else {
				holder = (ZuoYeHolder) convertView.getTag();
			}

			// Binding starts here for new and recycled views alike.
			try {
				final JSONObject data = jsonObjectArrayList.get(position);
				// submit_info carries the submission and its score, while student_id sits on the
				// outer row object; doStar matches rows by that id.
				final JSONObject jsonCommit = data.getJSONObject("submit_info");

				holder.studentId = data.getLong("student_id");
				// getInt and getString throw when a key is missing, which jumps to the catch and
				// leaves the rest of this row unbound.
				holder.starCountStared = jsonCommit.getInt("star");
				holder.comment = jsonCommit.getString("comment");
				holder.teacherName = jsonCommit.getString("teacher_name");
				holder.dataIndex = position;

				// Tapping the avatar opens the contact page with UserId from submit_info; if that
				// key is missing, the exception is printed and the intent is sent without the
				// extra.
				CommonUtil.getInstance().setFaceImage(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						jsonCommit.getString("FacePath"), holder.face);
				holder.face.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
								ContactFriendInfoActivity.class);
						try {
							i.putExtra("userid", jsonCommit.getInt("UserId"));
						} catch (final JSONException e) {
							e.printStackTrace();
						}
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.startActivity(i);
					}
				});
				holder.name.setText(jsonCommit.getString("UserName"));
				holder.date.setText(jsonCommit.getString("Time"));
				// A Status of 3 shows the complement label and hides the submission label; any
				// other value does the opposite.
				if (jsonCommit.getInt("Status") == 3) {
					holder.complement.setVisibility(View.VISIBLE);
					holder.submission.setVisibility(View.GONE);
				} else {
					holder.submission.setVisibility(View.VISIBLE);
					holder.complement.setVisibility(View.GONE);
				}
				holder.details_content.setText(jsonCommit.getString("Content"));
				// Only the first video is shown: its LogoPath is the thumbnail and its ResPath
				// goes to the player.
				JSONArray simages = jsonCommit.getJSONArray("Videos");
				if (simages.length() > 0) {
					final String video_resid_my = simages.getJSONObject(0).getString("ResPath");
					holder.fl_video.setVisibility(View.VISIBLE);
					CommonUtil.getInstance().setHttpImage(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
							simages.getJSONObject(0).getString("LogoPath"), holder.iv_screenshot);
					// Away from Wi-Fi the user has to confirm through showDialog before gotoPlay
					// runs; on Wi-Fi playback starts at once.
					holder.iv_play.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (!CommonUtils.isWifi(AssignmentClassDetailsActivity.assignmentClassDetailsActivity)) {
								showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", video_resid_my);
							} else {
								gotoPlay(video_resid_my);
							}

						}
					});
				} else {
					// With no video, the single image and the grid are hidden as well; the Images
					// switch below shows the right one again, so this block has to run before that
					// switch.
					holder.details_iamge.setVisibility(View.GONE);
					holder.details_gridview.setVisibility(View.GONE);
					holder.fl_video.setVisibility(View.GONE);
				}
				// One image shows as a single large view, two or more as a grid with its own
				// adapter; for example, 3 images give a grid of 3 cells. A new MyGridviewAdapter
				// is built on each bind.
				final JSONArray simages2 = jsonCommit.getJSONArray("Images");
				final int length = simages2.length();
				switch (length) {
				case 0:
					holder.details_gridview.setVisibility(View.GONE);
					holder.details_iamge.setVisibility(View.GONE);
					break;
				case 1:
					CommonUtil.getInstance().setHttpImage(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
							simages2.getJSONObject(0).getString("ResPath"), holder.details_iamge);
					holder.details_iamge.setVisibility(View.VISIBLE);
					// The single-image preview rebuilds selected_my to hold just this image and
					// sets the host's percentType to 1 before launching.
					holder.details_iamge.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							selected_my.clear();
							PhotoModel photoModel = new PhotoModel();
							try {
								photoModel.setOriginalPath(simages2.getJSONObject(0).getString("ResPath"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							selected_my.add(photoModel);
							AssignmentClassDetailsActivity.assignmentClassDetailsActivity.percentType = 1;
							Bundle bundle = new Bundle();
							bundle.putSerializable("photos", selected_my);
							CommonUtils.launchActivity(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
									PhotoPreviewActivity.class, bundle);
						}
					});
					holder.details_gridview.setVisibility(View.GONE);
					break;
				default:
					holder.details_gridview.setVisibility(View.VISIBLE);
					holder.details_iamge.setVisibility(View.GONE);
					holder.details_gridview.setAdapter(new MyGridviewAdapter(simages2));
					break;
				}
				// 音频一行
				final JSONArray audios = jsonCommit.getJSONArray("Audios");
				// Only the first clip is used. Its VideoDuration is shown as minutes and seconds
				// when above 60, so 125 gives 2'5" and 45 gives 45"; exactly 60 takes the plain
				// branch and shows 60".
				if (audios.length() > 0) {
					final String audio_resid_my = audios.getJSONObject(0).getString("ResPath");
					int ss = audios.getJSONObject(0).getInt("VideoDuration");
					if (ss > 60) {
						holder.send_add_audio_time.setText(ss / 60 + "'" + ss % 60 + "\"");
					} else {
						holder.send_add_audio_time.setText(ss + "\"");
					}
					// The local file name is the last path segment of ResPath, so a/b/c becomes c,
					// stored under OverallSituation.IMAGEPATH. Two clips with the same last
					// segment share one local file.
					String foldername[] = audio_resid_my.split("/");
					final String audio_name_my = foldername[foldername.length - 1];
					final ZuoYeHolder finalHolder = holder;
					// The tap logic works against the shared view field. With nothing playing,
					// this clip starts; tapping the button that is playing stops it; tapping
					// another row's button resets the old icon and starts this clip. A cached file
					// plays at once; otherwise a download starts and playback waits for
					// OnDownLoadFileFinish.
					holder.send_add_audio_start.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (view == null) {

								// view is claimed before the download, so the finish message knows
								// a clip is wanted and which icon to light.
								view = finalHolder.send_add_audio_start;

								File file = new File(OverallSituation.IMAGEPATH + audio_name_my);
								// A missing file opens the progress dialog, which
								// OnDownLoadFileFinish dismisses, and asks the connection
								// singleton to download it into IMAGEPATH under the same name.
								if (!file.exists()) {
									LoadProgressDialog.createDialog(AssignmentClassDetailsActivity.assignmentClassDetailsActivity); // //等待加载类
									LoadProgressDialog.customProgressDialog.setCloseable(1);
									LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
									ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid_my, null,
											OverallSituation.IMAGEPATH + audio_name_my, 0, audio_name_my);
								} else {
									startV(audio_name_my);
								}
								// The return keeps the toggle logic below from also running on
								// this tap.
								return;
							}

							// The button that is already playing, tapped again, stops playback and
							// clears view.
							if (view == finalHolder.send_add_audio_start) {
								voice_stop();
							} else {
								if (view != null) {
									view.setImageResource(R.drawable.upload_icon_voice_nor_new);
								}
								// The new button becomes view before either the download or
								// startV, which lights it and resets the shared player before
								// loading this clip.
								view = finalHolder.send_add_audio_start;
								File file = new File(OverallSituation.IMAGEPATH + audio_name_my);
								if (!file.exists()) {
									LoadProgressDialog.createDialog(AssignmentClassDetailsActivity.assignmentClassDetailsActivity); // //等待加载类
									LoadProgressDialog.customProgressDialog.setCloseable(1);
									LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
									ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid_my, null,
											OverallSituation.IMAGEPATH + audio_name_my, 0, audio_name_my);
								} else {
									startV(audio_name_my);
								}
							}
						}
					});
					holder.send_add_audio_content.setVisibility(View.VISIBLE);
				} else {
					holder.send_add_audio_content.setVisibility(View.GONE);
				}

				// Unscored mode resets the five pick stars only while the comment panel is hidden.
				// A reused row whose comment panel is open keeps its panel and its starCountUnstar.
				if (mUnStar) {
					if (holder.layout_score_staring.getVisibility() == View.GONE) {
						holder.layout_score_un_star.setVisibility(View.VISIBLE);
						holder.starCountUnstar = 0;
						holder.starImgUnStar1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgUnStar2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgUnStar3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgUnStar4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgUnStar5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
					}
				} else {
					// Scored mode hides the quick panel and shows the saved-score panel unless the
					// edit panel is open on this recycled view, so an edit in progress survives a
					// rebind.
					holder.layout_score_un_star.setVisibility(View.GONE);
					if (holder.layout_score_re_staring.getVisibility() == View.GONE) {
						holder.layout_score_stared.setVisibility(View.VISIBLE);
					}

					// The header uses appraise_time from the reply; after a re-score, doStar
					// replaces it with the device's current time without reloading.
					holder.stared_teachername.setText("批改于" + jsonCommit.getString("appraise_time"));
					// An empty comment shows a fixed placeholder text, the same one doStar uses
					// after a re-score with an empty edit box.
					if (jsonCommit.getString("comment").length() == 0 || jsonCommit.getString("comment") == null) {
						holder.stared_comment.setText("无");
					} else {
						holder.stared_comment.setText(jsonCommit.getString("comment"));
					}

					// A stored star of 1 to 5 fills that many stars; 0 or a value out of range
					// matches no case, so the images keep whatever an earlier bind of this view
					// drew.
					switch (jsonCommit.getInt("star")) {
					case 1:
						holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						break;
					case 2:
						holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						break;
					case 3:
						holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						break;
					case 4:
						holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star));
						break;
					case 5:
						holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources().getDrawable(
								R.drawable.star1));
						break;
					}
				}
			} catch (JSONException e) {
				// The error is only printed; the view is still returned, so the list keeps its row
				// count.
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Per-view cache of child views plus the row's scoring state. A view is recycled across
	 * positions, so the fields set in getView's bind section are overwritten on each bind, while
	 * panel visibility and picked-star counts can carry over from the previous row shown on that
	 * view.
	 */
	class ZuoYeHolder {
		private View view;
		private ImageView face, details_iamge, iv_screenshot, iv_play, send_add_audio_start;
		private RelativeLayout send_add_audio_content;
		private RelativeLayout fl_video;
		private MyGridView details_gridview;
		private TextView name, date, complement, submission, details_content, send_add_audio_time;

		private TextView stared_teachername, stared_comment;
		private LinearLayout starLayoutUnStar, starLayoutStaring, starLayoutStared, starLayoutReStar,
				layout_score_un_star, layout_score_staring, layout_score_stared, layout_score_re_staring;
		private ImageView starImgStared1, starImgStared2, starImgStared3, starImgStared4, starImgStared5;
		private ImageView starImgUnStar1, starImgUnStar2, starImgUnStar3, starImgUnStar4, starImgUnStar5;
		private ImageView starImgStaring1, starImgStaring2, starImgStaring3, starImgStaring4, starImgStaring5;
		private ImageView starImgReStar1, starImgReStar2, starImgReStar3, starImgReStar4, starImgReStar5;

		private EditText commentStaring, commentReStaring;
		private TextView btnAddComment, btnConfirmStar, btnConfirmStarStaring, btnReStar, btnCancelReStar,
				btnConfirmReStar;
		
		private int starCountUnstar = 0; // 用户选取的星级
		private int starCountStared = 0; // 已打的星级
		private int starCountReStaring = 0; // 重新评星时候的选择星级
		/**
		 * Stored comment from submit_info; btnReStar copies it into the edit box, and doStar
		 * replaces it after a successful re-score.
		 */
		private String comment;
		private String teacherName;

		/**
		 * Sent as studentid, and used by doStar to find this student's row in jsonObjectArrayList.
		 */
		private long studentId = 0;
		/**
		 * Index into jsonObjectArrayList at the last bind. doStar finds the row by studentId
		 * instead, as the list may have changed since.
		 */
		private int dataIndex = 0;
	}

	/**
	 * 
	 * @param star
	 * @param comment
	 * @param studentId
	 * @param holder
	 * @param reStar
	 *            是否为重新评星请求
	 */
	public void doStar(final int star, final String comment, final long studentId, final ZuoYeHolder holder,
			final boolean reStar, final int dataindex) {
		// A star of 0 means nothing was picked in this row; the toast is the only effect and no
		// request is sent. The star listeners produce only the values 1 to 5.
		if (star == 0) {
			Toast.makeText(AssignmentClassDetailsActivity.assignmentClassDetailsActivity, "未评星级", Toast.LENGTH_SHORT).show();
			return;
		}
		// Field names here are lower case, unlike the list request's; the values come from the
		// login singleton and from the host's workid and classid at the moment of the tap.
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "appraiseStudentHomework");
		Map<String, String> values = new HashMap<String, String>();
		values.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
		values.put("sessionkey", MarsControl.getSingleton().sessionKey);
		values.put("os", "2");

		values.put("homeworkid", AssignmentClassDetailsActivity.assignmentClassDetailsActivity.workid + "");
		values.put("star", star + "");
		values.put("classid", AssignmentClassDetailsActivity.assignmentClassDetailsActivity.classid + "");
		// The comment can be empty, as it is from btnConfirmStar; it is sent as given.
		values.put("comment", comment);
		values.put("studentid", studentId + "");
		// A fresh map on each call, so ratings that overlap do not share request state.
		final Map<String, String> map = values;
		// postDataSync blocks, so it runs on a worker thread; every view and list change after the
		// reply is posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = OkhttpRequest.getInstance().postDataSync(url, map);
				// With no reply the thread ends without any message, and the panels stay as they
				// were, so the user can submit again.
				if (data == "" || data == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(data);
					// A Result of false, like a parse error, changes nothing on screen and shows
					// no message.
					if (json.getBoolean("Result")) {
						if (reStar) {// 重新打星
							// A successful re-score updates this holder and the matching JSON row
							// in place, so any later rebind shows the new star and comment without
							// a reload.
							runOnUiThread(new Runnable() {
								public void run() {
									// The header shows the device's current time; the next fetch
									// brings back the server's appraise_time.
									String currentTime = CommonUtil.getInstance().GetCurrentTime();
									holder.stared_teachername.setText("批改于" + currentTime);

									// An empty edit box shows the same placeholder that getView
									// uses for an empty stored comment.
									if (holder.commentReStaring.getText().toString() == null
											|| holder.commentReStaring.getText().toString().length() == 0) {
										holder.stared_comment.setText("无");
									} else {
										holder.stared_comment.setText(holder.commentReStaring.getText().toString());
									}

									// The holder's edit state becomes its stored score and
									// comment, and is then copied into the JSON row.
									holder.starCountStared = holder.starCountReStaring;
									holder.comment = holder.commentReStaring.getText().toString();
									try {
										// The row is found by student_id; if it is no longer in
										// the list, for example after a refresh, only this holder
										// and its views change.
										for (JSONObject row : jsonObjectArrayList) {
											if (row.optLong("student_id") == studentId) {
												JSONObject json2 = row.getJSONObject("submit_info");
												json2.put("star", holder.starCountStared);
												json2.put("comment", holder.comment);
												break;
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									switch (holder.starCountReStaring) {
									case 0:
										holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										break;
									case 1:
										holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										break;
									case 2:
										holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										break;
									case 3:
										holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										break;
									case 4:
										holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star));
										break;
									case 5:
										holder.starImgStared1.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared2.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared3.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared4.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										holder.starImgStared5.setImageDrawable(TopActivity.topActivity.getResources()
												.getDrawable(R.drawable.star1));
										break;
									}

									// The edit panel closes only on success; on any other outcome
									// it stays open with the user's input.
									holder.layout_score_re_staring.setVisibility(View.GONE);
									holder.layout_score_stared.setVisibility(View.VISIBLE);
								}
							});
						} else {
							// A first score moves the student from the unscored list to the scored
							// one: the host's counts go down by one and up by one, so 5 and 2
							// become 4 and 3, and the row leaves this list.
							runOnUiThread(new Runnable() {
								public void run() {
									AssignmentClassDetailsActivity.assignmentClassDetailsActivity.decreaseUnStarNum(1);
									AssignmentClassDetailsActivity.assignmentClassDetailsActivity.addStaredNum(1);
									// The holder's pick state is reset because, after the removal,
									// this view will be rebound to a different row.
									holder.layout_score_staring.setVisibility(View.GONE);
									holder.starCountUnstar = 0;
									holder.commentStaring.setText("");

									// Removal by the student id, as the list may have shifted or
									// been reloaded since the request. Later rows shift down one,
									// and notifyDataSetChanged rebinds them so their dataIndex
									// matches again.
									for (int i = 0; i < jsonObjectArrayList.size(); i++) {
										if (jsonObjectArrayList.get(i).optLong("student_id") == studentId) {
											jsonObjectArrayList.remove(i);
											break;
										}
									}
									adapter.notifyDataSetChanged();
									// the last row gone, the empty list's 暂无答卷 shows, as get_data does
									if (jsonObjectArrayList.isEmpty()) {
										set_name.setVisibility(View.VISIBLE);
									}
									hideHeader();
									hideFooter();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Needs view to be non-null: it lights that button, then resets the shared player, loads the
	 * local file, prepares it synchronously and starts it. MusicServer is started alongside, and
	 * voice_stop stops it again. Any failure is only printed.
	 */
	private void startV(String name) {
		view.setImageResource(R.drawable.upload_icon_voice_on_new);
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + name);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			AssignmentClassDetailsActivity.assignmentClassDetailsActivity.startService(new Intent(
					AssignmentClassDetailsActivity.assignmentClassDetailsActivity, MusicServer.class));
			Log.e("dahui", AssignmentClassDetailsActivity.assignmentClassDetailsActivity + "-----1111");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the completion listener and by a second tap on the button that is playing. It
	 * resets the icon, clears view so the next tap takes the nothing-playing path, stops and
	 * resets the player, and stops MusicServer.
	 */
	private void voice_stop() {
		Log.e("dahui", AssignmentClassDetailsActivity.assignmentClassDetailsActivity + "-----2222");
		if (view != null) {
			view.setImageResource(R.drawable.upload_icon_voice_nor_new);
		}
		view = null;
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		AssignmentClassDetailsActivity.assignmentClassDetailsActivity.stopService(new Intent(
				AssignmentClassDetailsActivity.assignmentClassDetailsActivity, MusicServer.class));
	}

	/**
	 * Brings results onto the thread this handler was created on: what 1 is sent by
	 * OnDownLoadFileFinish when an audio download ends.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Playback follows only while some row still holds view; a voice_stop during the
				// download leaves it null, and the downloaded file is then not played.
				if (view != null) {
					// dataP is the name passed to OnDownLoadFileFinish; startV opens it as a file
					// under IMAGEPATH.
					startV(dataP);
				}
				break;

			case 2:
				String data = (String) msg.obj;
				get_data(data);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Name from the most recent finished download, written before the message is sent so that
	 * handleMessage reads the new value.
	 */
	String dataP = "";

	/**
	 * Callback for a finished download. It closes the progress dialog opened by the audio tap and
	 * passes control to the handler with what 1, so playback starts on the handler's thread even
	 * when this is called from another one.
	 */
	public void OnDownLoadFileFinish(String dataP) {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
		this.dataP = dataP;
		mHandler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Warning shown before a video plays over mobile data: a centered custom title, a positive
	 * button that runs gotoPlay with the path, and a neutral button that only closes the dialog.
	 */
	protected void showDialog(String title, String message, final String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AssignmentClassDetailsActivity.assignmentClassDetailsActivity);
		TextView titleTxt = new TextView(AssignmentClassDetailsActivity.assignmentClassDetailsActivity);
		titleTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		// setPadding takes pixels, so the top padding of 40 is in pixels, while the text size of
		// 17 is in sp.
		titleTxt.setPadding(0, 40, 0, 0);

		titleTxt.setTextColor(ContextCompat.getColor(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
				R.color.font_color_black));
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleTxt.setText(title);
		builder.setCustomTitle(titleTxt).setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gotoPlay(path);

			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		builder.show();
	}

	/**
	 * 播放视频
	 * 
	 * @param url
	 */
	private void gotoPlay(String url) {
		Intent intent2;
		// Lollipop (API 21) and later use ClassSpaceVideoPlayActivity_2, older versions the
		// lower-version player; both receive the path as the videoPath extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent2 = new Intent(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
					ClassSpaceVideoPlayActivity_2.class);
		} else {
			intent2 = new Intent(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
					ClassSpaceVideoPlayActivityLowerVersion.class);
		}
		intent2.putExtra("videoPath", url);
		AssignmentClassDetailsActivity.assignmentClassDetailsActivity.startActivity(intent2);
	}

	/**
	 * Grid of thumbnails for a submission with two or more images; it keeps the JSONArray from
	 * that bind and indexes into it by position.
	 */
	public class MyGridviewAdapter extends BaseAdapter {
		JSONArray simagesJSONArray = null;

		public MyGridviewAdapter(JSONArray simagesJSONArray) {
			this.simagesJSONArray = simagesJSONArray;
		}

		public int getCount() {
			return simagesJSONArray.length();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each cell hides the delete badge and opens the preview on tap. The preview gets all of
		 * this submission's images together with the tapped position, so it can open at that
		 * image.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderMy holder = null;
			if (convertView == null) {
				holder = new HolderMy();
				convertView = inflater.inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (HolderMy) convertView.getTag();
			}
			JSONObject data;
			try {
				data = simagesJSONArray.getJSONObject(position);
				CommonUtil.getInstance().setHttpImage(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						data.getString("ResPath"), holder.members_item_face);
				holder.members_item_delete.setVisibility(View.GONE);
				holder.members_item_face.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// originalPath refills selected_my from this adapter's array before the
						// bundle is built.
						originalPath();
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.percentType = 1;
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected_my);
						bundle.putInt("type", 1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
								PhotoPreviewActivity.class, bundle);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Rebuilds selected_my in array order, so index i matches grid position i. An entry that
		 * fails to parse still adds a PhotoModel without a path, which keeps the later indices
		 * aligned.
		 */
		private void originalPath() {
			selected_my.clear();
			for (int i = 0; i < simagesJSONArray.length(); i++) {
				PhotoModel photoModel = new PhotoModel();
				JSONObject data;
				try {
					data = simagesJSONArray.getJSONObject(i);
					photoModel.setOriginalPath(data.getString("ResPath"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				selected_my.add(photoModel);
			}
		}
	}

	/**
	 * Cache for a grid cell's views, kept as the cell's tag.
	 */
	class HolderMy {
		private ImageView members_item_face, members_item_delete;
	}
}
