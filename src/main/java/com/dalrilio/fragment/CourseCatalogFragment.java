/*
 * Shows a course's chapters and videos in an expandable list, hosted either by the course play
 * screen (type 1) or the course detail screen (type 2), chosen by the host activity in
 * onCreateView. The shared parent_list/data_list pair, which the adapter reads directly, is filled
 * in one of three ways: by copying the detail screen's static lists, by a background catalog
 * request that mHandler parses on the main thread, or by updateUiForDetail. A child click either
 * plays the video in the play screen, opens the play screen, places a free order, or shows a
 * purchase dialog whose confirmation reaches onItemClick. Order replies come back as mHandler
 * codes 4/5 or through rechargeHandler, and EventBus recharge events mark paid videos as bought.
 * groupPst/childPst carry the selected video across these asynchronous steps.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.ClassLessonPlayActivity;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RechargeResultsActivity;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.boutique.bean.VideoModel.Video;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description 课程目录 无论是课程详情的课程列表 还是 全屏的课程目录都使这个显示
 * 
 */
@SuppressLint("ValidFragment")
public class CourseCatalogFragment extends Fragment implements OnClickListener, OnGroupClickListener, OnChildClickListener,OnItemClickListener {

	private ExpandableListView expListview;
	private CourseCatalogExpAdapter adapter;
	/**
	 * Parallel to parent_list: entry i of parent_list is a chapter title and data_list.get(i)
	 * holds that chapter's videos. The adapter holds these same list objects, so they are changed
	 * in place with clear/addAll rather than replaced.
	 */
	public ArrayList<ArrayList<Video>> data_list = new ArrayList<ArrayList<Video>>();
	public ArrayList<String> parent_list = new ArrayList<String>();

	private FragmentActivity activity;
	/**
	 * Stays 0 when the host is neither screen, so initData then shows an empty list.
	 */
	public int type; // 1为课程播放界面 2为课程详情界面
	private TextView txt_all, txt_count;
	private LinearLayout ly_botom_player;
	/**
	 * Compared as a string with Video ids to decide which row is marked as playing; read from the
	 * intent in the play screen and updated on child clicks.
	 */
	public String vid;
	private int courseid;
	public Handler mHandler = new Handler() { // 处理解析后消息的Handler

		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 1 is a successful reply body, 2 a request failure, 3 a data failure, 4 a
			// purchase reply and 5 a failed order. The catalog and balance requests share code 1,
			// so isRequestBalance decides which parser gets the body, and failure toasts appear
			// only for catalog requests.
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				if (!isRequestBalance)
					parseData(response);
				else
					parseBalance(response);
				break;
			case 2: // 请求失败
				if (!isRequestBalance)
					Toast.makeText(activity, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3: // 数据获取失败
				if (!isRequestBalance)
					Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 4: // 购买结果
				String response2 = (String) msg.obj;
				parseBuySingleCourse(response2);
				break;
			case 5: // 操作失败
				Toast.makeText(activity, "操作失败，请稍后重试或联系客服", Toast.LENGTH_SHORT).show();
				break;
			}
			// Cleared after every message, failures included, so only the reply that follows
			// requestBalance is treated as a balance.
			isRequestBalance = false;
		}

	};

	/**
	 * No-arg constructor for the framework. With it, activity is taken from the host in
	 * onCreateView.
	 */
	public CourseCatalogFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public CourseCatalogFragment(FragmentActivity activity) {
		// Hands in the host directly; when this is null, onCreateView falls back to getActivity().
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (activity == null) {
			activity = getActivity();
		}
		View view = inflater.inflate(R.layout.boutique_course_catalog_fragment, container, false);
		// Paired with the unregister in onDestroy; busEvent only receives recharge events while
		// registered.
		EventBus.getDefault().register(this);
		expListview = (ExpandableListView) view.findViewById(R.id.expListview);
		ly_botom_player = (LinearLayout) view.findViewById(R.id.ly_botom_player);
		RelativeLayout rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
		iv_order = (ImageView) view.findViewById(R.id.iv_order);
		iv_order.setOnClickListener(this);
		txt_count = (TextView) view.findViewById(R.id.txt_count);
		txt_all = (TextView) view.findViewById(R.id.txt_all);
		expListview.setOnGroupClickListener(this);
		expListview.setOnChildClickListener(this);
		expListview.setGroupIndicator(null);
		txt_all.setOnClickListener(this);
		// The play screen takes courseid (0 when absent) and vid from its intent. The detail
		// screen reads its courseid field and hides the bottom player bar.
		if (activity != null && activity instanceof CoursePlayActivity) {
			type = 1;
			rl_order.setVisibility(View.VISIBLE);
			courseid = activity.getIntent().getIntExtra("courseid", 0);
			vid = activity.getIntent().getStringExtra("vid");

		} else if (activity != null && activity instanceof CourseDetailActivity) {
			type = 2;
			rl_order.setVisibility(View.VISIBLE);
			ly_botom_player.setVisibility(View.GONE);
			courseid = ((CourseDetailActivity) activity).courseid;
		}
		// Listeners are attached before initData installs the adapter and expands the groups.
		setScroll();
		initData();
		return view;
	}

	private void initData() {
		// 课程详情界面已存在时复制其课程数据 否则请求课程目录
		if (this.type == 1) {
			if (null != CourseDetailActivity.courseDetailActivity) {
				copyList();// 复制一份 而不是这里修改原数据
			} else {
				requestCatalogData();
			}
		}
		// The adapter is built right away, possibly over empty lists. A later catalog reply fills
		// the same lists and refreshes them through updateUI, and the detail screen fills them
		// through updateUiForDetail.
		adapter = new CourseCatalogExpAdapter();
		adapter.setData(parent_list, data_list);
		expListview.setAdapter(adapter);
		expandListview();
	}

	/**
	 * @Description 请求课程目录
	 */
	public void requestCatalogData() {
		// Without a session value nothing is sent and no message is posted, so the list stays
		// empty. Otherwise the request runs on a worker thread with ?id=courseid&type=COMMENT_TYPE
		// and its result arrives through mHandler as code 1, 2 or 3.
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy_catalog");
		if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e("dahui", "1111111===" + url + "?id=" + courseid + "&type=" + OverallSituation.COMMENT_TYPE);
					OkhttpRequest.getInstance().boutiqueBuyList(url + "?id=" + courseid + "&type=" + OverallSituation.COMMENT_TYPE, mHandler);
				}
			}).start();
		}
	}

	private void expandListview() {
		if (parent_list.size() > 0) {

			// Expands every chapter with animation, then scrolls back to the top row.
			for (int i = 0; i < parent_list.size(); i++) {
				expListview.expandGroup(i, true);
			}
		}
		expListview.smoothScrollToPosition(0);
	}

	/**
	 * First visible row seen at the previous scroll callback, used to tell a downward scroll from
	 * an upward one.
	 */
	int lastVisibleItemPosition;

	private void setScroll() {
		expListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when scrolling down, at least two rows are past the top, the list has more
				// than 8 rows (group and child rows together) and more than 2 rows are off screen.
				// For example, first 3 after 2 with total 20 and visible 10 calls
				// doSomething(true).
				if (firstVisibleItem > lastVisibleItemPosition && firstVisibleItem >= 2 && totalItemCount > 8 && totalItemCount - visibleItemCount > 2) {
					if (activity instanceof CourseDetailActivity) {
						((CourseDetailActivity) activity).doSomething(true);
					}
				}
				// 第一个全显示出来时
				if (!expListview.canScrollVertically(-1) && firstVisibleItem == 0) {
					if (activity instanceof CourseDetailActivity) {
						((CourseDetailActivity) activity).doSomething(false);
					}
				}
				// Stores the position only when it changed, keeping the comparison with the
				// previous callback's row.
				if (firstVisibleItem == lastVisibleItemPosition) {
					return;
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		data_list = null;
		parent_list = null;
		expListview = null;
		// After unregistering, EventBus no longer delivers recharge events to this instance.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Works on references to the fragment's lists, not copies. Ids are plain positions and
	 * hasStableIds is false, so reordering by videosFlashback only needs notifyDataSetChanged.
	 */
	class CourseCatalogExpAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		private ArrayList<ArrayList<Video>> data_list;
		private ArrayList<String> parent_list;

		public void setData(ArrayList<String> parent_list, ArrayList<ArrayList<Video>> data_list) {
			this.data_list = data_list;
			this.parent_list = parent_list;
			// Builds the inflater from activity, so it relies on onCreateView having resolved
			// activity first.
			mInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getGroupCount() {
			return parent_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes data_list has one entry per title in parent_list.
			return data_list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parent_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ParentHolder parentHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.boutique_course_catalog_parent_item, null);
				parentHolder = new ParentHolder(convertView);
				convertView.setTag(parentHolder);
			} else {
				parentHolder = (ParentHolder) convertView.getTag();
			}
			// Recycled views keep their old icon, so both states set it: icon_down when expanded,
			// icon_up when collapsed.
			if (isExpanded) {
				parentHolder.iv_indicator.setImageResource(R.drawable.icon_down);
			} else {
				parentHolder.iv_indicator.setImageResource(R.drawable.icon_up);
			}

			parentHolder.txt_title.setTextColor(activity.getResources().getColor(R.color.video_playter_bg));
			parentHolder.txt_title.setText(parent_list.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			final Video video = (Video) getChild(groupPosition, childPosition);
			ChildHolder childHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.boutique_course_play_catalog_child_item, null);
				childHolder = new ChildHolder(convertView);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			childHolder.txt_title.setText(video.getTitle());
			childHolder.txt_price.setTextColor(activity.getResources().getColor(R.color.font_blue));
			// In the detail screen, a free video reads "免费", or "已购买" once bought, while a paid
			// one reads "已购买" or the price, so 30 becomes "￥30.00". In the play screen a free
			// video reads "免费" and a paid one shows its expiry, with " 到期" appended unless it
			// reads 永久 or 永久有效.
			if (activity instanceof CourseDetailActivity) {
				if (video.getPrice() == 0) {
					switch (video.getHasbuy()) {
					case 0:
						childHolder.txt_price.setText("免费");
						break;
					case 1:
						childHolder.txt_price.setText("已购买");
						break;
					}
				} else { // 收费
					if (video.getHasbuy() == 1) {
						childHolder.txt_price.setText("已购买");
					} else {
						childHolder.txt_price.setTextColor(activity.getResources().getColor(R.color.game_level_3));
						childHolder.txt_price.setText("￥" + video.getPrice() + ".00");
					}
				}
			} else { // 课程播放
				if (video.getPrice() == 0) {// 免费
					childHolder.txt_price.setText("免费");
				} else {
					if ("永久".equals(video.getExpires()) || "永久有效".equals(video.getExpires())) {
						childHolder.txt_price.setText(video.getExpires());
					} else {
						childHolder.txt_price.setText(video.getExpires() + " 到期");
					}
					childHolder.txt_price.setTextColor(activity.getResources().getColor(R.color.city));
				}
			}
			// Whatever text the branches above set, the price label ends up hidden.
			childHolder.txt_price.setVisibility(View.INVISIBLE);
			childHolder.txt_konwledge.setText("知识点：" + video.getPoint());
			childHolder.txt_comment_count.setText(video.getCommentCount() + "");
			childHolder.txt_like_count.setText(video.getLikeCount() + "");
			// The row with isPlay set gets the f9f9f9 background and every other row gets white;
			// both branches are needed because rows are recycled.
			if (video.isPlay()) {
				convertView.setBackgroundColor(activity.getResources().getColor(R.color.f9f9f9));
			} else {
				convertView.setBackgroundColor(activity.getResources().getColor(R.color.font_color_white));
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	class ParentHolder {
		private ImageView iv_indicator;
		private TextView txt_title;

		public ParentHolder(View convertView) {
			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
		}

	}

	class ChildHolder {
		private ImageView iv_play, iv_like, iv_comment, iv_buy;
		private TextView txt_title, txt_price, txt_konwledge, txt_comment_count, txt_like_count;

		public ChildHolder(View convertView) {
			iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			txt_konwledge = (TextView) convertView.findViewById(R.id.txt_knowledge_point);
			txt_comment_count = (TextView) convertView.findViewById(R.id.txt_comment_count);
			txt_like_count = (TextView) convertView.findViewById(R.id.txt_like_count);
			iv_buy = (ImageView) convertView.findViewById(R.id.iv_buy);
		}
	}

	/**
	 * Written by onChildClick, parseData and copyList, and read by onItemClick,
	 * parseBuySingleCourse and hideDlg as the indexes of the selected video in data_list.
	 */
	private int groupPst, childPst; // 当前播放视频的位置

	// 将所有视频的播放状态重置为false
	private void stateFalse() {
		// Clears the flag on every video so that at most the one clicked next is drawn as playing.
		for (int i = 0; i < data_list.size(); i++) {
			for (int j = 0; j < data_list.get(i).size(); j++) {
				data_list.get(i).get(j).setPlay(false);
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition, long arg4) {
		// 将当前播放状态设置为false 然后将点开的那个item设置为true 再更新UI adapter里根据isPlay来选择性显示位置
		stateFalse();
		groupPst = groupPosition;
		childPst = childPosition;
		// In the play screen the clicked video is marked, vid takes its id, the activity plays its
		// file, and updateComment points the comment area at the new video.
		if (activity instanceof CoursePlayActivity) {
			DeviceUtil.logMsg("groupPosition:" + groupPosition + " childPosition:" + childPosition + " getId:" + data_list.get(groupPosition).get(childPosition).getId()
					+ " getFile:" + data_list.get(groupPosition).get(childPosition).getFile());
			data_list.get(groupPosition).get(childPosition).setPlay(true);
			adapter.notifyDataSetChanged();
			vid = data_list.get(groupPosition).get(childPosition).getId();
			((CoursePlayActivity) activity).play(data_list.get(groupPosition).get(childPosition).getFile(), vid);
			updateComment();
		} else if (activity instanceof CourseDetailActivity) {
			int price = data_list.get(groupPosition).get(childPosition).getPrice();
			data_list.get(groupPosition).get(childPosition).setPlay(true);
			long userid = ((CourseDetailActivity) activity).model.getUserInfo().getUserid();

			// A free video that isn't bought and doesn't belong to the viewer gets a free order
			// first. Otherwise the play screen opens with courseid, getId_2 as vid and the file.
			if (price == 0) { // 免费课程 未购买且非本人课程时先免费下单 否则直接播放
				if (data_list.get(groupPosition).get(childPosition).getHasbuy() != 1 && userid != MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
					buyFreeCourse(data_list.get(groupPosition).get(childPosition));
				} else {
					Intent intent = new Intent(activity, CoursePlayActivity.class);
					intent.putExtra("courseid", courseid);
					intent.putExtra("vid", data_list.get(groupPosition).get(childPosition).getId_2() + "");
					intent.putExtra("file", data_list.get(groupPosition).get(childPosition).getFile());
					startActivity(intent);
				}
			} else {
				// Paid videos open directly for the owner. For anyone else, childEvent plays the
				// video if it is bought or offers a purchase.
				if (userid == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
					gotoPlay(data_list.get(groupPosition).get(childPosition));
				} else {
					childEvent(data_list.get(groupPosition).get(childPosition));
				}
			}
		}
		// Returning false leaves the click to the list's default handling.
		return false;
	}

	/**
	 * @Description 更新评论
	 */
	private void updateComment() {
		((CoursePlayActivity) activity).vid = vid;
		((CoursePlayActivity) activity).courseTitle = data_list.get(groupPst).get(childPst).getTitle();
		((CoursePlayActivity) activity).requestCommentCount(OverallSituation.COMMENT_TYPE, vid);
	}

	private ImageView iv_order;
	/**
	 * Both branches call videosFlashback because reversing twice restores the order. The icon is
	 * swapped to show the other choice.
	 */
	private boolean isOrder = true; // 是否为正序 true为正序 false为倒序

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Playback is paused before the detail screen opens for the same courseid.
		case R.id.txt_all:
			if (activity instanceof CoursePlayActivity) {
				((CoursePlayActivity) activity).pausePlay();
			}
			Intent intent = new Intent(activity, CourseDetailActivity.class);
			intent.putExtra("courseid", courseid);
			startActivity(intent);
			break;
		case R.id.txt_buy: // 购买
			startActivity(new Intent(activity, ClassLessonPlayActivity.class));
			break;
		case R.id.iv_order:
			if (isOrder) { // 倒序
				iv_order.setImageResource(R.drawable.btn_order);
				isOrder = false;
				videosFlashback();
			} else { // 正序
				iv_order.setImageResource(R.drawable.btn_flashback);
				isOrder = true;
				videosFlashback();
			}
			break;
		}
	}

	private boolean isRequestBalance;

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void parseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			if (200 == code) {
				data_list.clear();
				parent_list.clear();
				JSONObject data = new JSONObject(jsonObject.getString("data"));
				VideoModel model = new VideoModel();
				int video_num = data.getInt("video_num");
				int buy_num = data.getInt("buy_num");
				model.setVideoNum(video_num);
				model.setBuyNum(buy_num);
				JSONArray catalog_array = new JSONArray(data.getString("catalog"));
				for (int i = 0; i < catalog_array.length(); i++) {
					String ctitle = catalog_array.getJSONObject(i).getString("ctitle");
					JSONArray video_array = new JSONArray(catalog_array.getJSONObject(i).getString("videos"));
					parent_list.add(ctitle);
					ArrayList<Video> list = new ArrayList<VideoModel.Video>();
					for (int j = 0; j < video_array.length(); j++) {
						Video video = model.new Video();
						video.setTitle(video_array.getJSONObject(j).getString("title"));
						// The numeric id becomes a string so that it can match vid.
						video.setId(video_array.getJSONObject(j).getInt("id") + "");
						video.setFile(video_array.getJSONObject(j).getString("file"));
						video.setPoint(video_array.getJSONObject(j).getString("point"));
						video.setPrice(video_array.getJSONObject(j).getInt("price"));
						video.setCommentCount(video_array.getJSONObject(j).getInt("comment_count"));
						video.setLikeCount(video_array.getJSONObject(j).getInt("zan_count"));
						video.setExpires(video_array.getJSONObject(j).getString("expires"));
						// When this video matches vid, the play screen gets its file in the static
						// videoUrl and its title. If the screen was opened with the fromMsg extra,
						// the comment fragment's title is set as well.
						if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
							video.setPlay(true);
							if (activity instanceof CoursePlayActivity) {
								CoursePlayActivity.videoUrl = video.getFile();
								((CoursePlayActivity) activity).courseTitle = video.getTitle();
								if (getActivity().getIntent().getBooleanExtra("fromMsg", false) && ((CoursePlayActivity) activity).commentFragment != null) {
									((CoursePlayActivity) activity).commentFragment.setVideoTitle(video.getTitle());
								}
							}
						}
						list.add(video);
						// Records the matching video's chapter and row indexes for later purchase
						// and play steps.
						if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
							video.setPlay(true);
							groupPst = i; // 将当前正在播放的视频存储起来
							childPst = j;
						}
					}
					data_list.add(list);
				}
				updateUI(video_num, buy_num);
			} else {
				Log.e("yang", "数据异常 code:" + jsonObject.getInt("code"));
			}
		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage() + "  **** and the data is :" + response);
		}
	}

	/**
	 * @Description 更新UI
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void updateUI(final int videoNum, final int buyNum) {
		// Only the play screen with a non-empty first chapter is prepared. With no vid, the first
		// video of the first chapter is marked, prepared, titled and its comment count requested;
		// otherwise the videoUrl set during parsing is prepared. With 3 bought of 12 the count
		// reads "已购3节/共12节".
		if (activity instanceof CoursePlayActivity) {
			if (data_list.size() > 0 && data_list.get(0).size() > 0) {
				if (TextUtils.isEmpty(vid)) {
					data_list.get(0).get(0).setPlay(true);
					((CoursePlayActivity) activity).setPlayReady(data_list.get(0).get(0).getFile(), data_list.get(0).get(0).getId());
					((CoursePlayActivity) activity).courseTitle = data_list.get(0).get(0).getTitle();
					((CoursePlayActivity) activity).requestCommentCount(OverallSituation.COMMENT_TYPE, data_list.get(0).get(0).getId());
				} else {
					((CoursePlayActivity) activity).setPlayReady(CoursePlayActivity.videoUrl, vid);
				}
				txt_all.setVisibility(View.VISIBLE);
				ly_botom_player.setVisibility(View.VISIBLE);
				txt_count.setText("已购" + buyNum + "节/共" + videoNum + "节");
			}
		}
		expandListview();
		adapter.notifyDataSetChanged();
	}

	/**
	 * @Description 赋值列表数据
	 */
	private void copyList() {
		// Builds new Video objects so that play flags set here don't change the detail screen's
		// objects. The id is taken from getId_2 and expires is left empty. Assumes the two static
		// lists have matching lengths.
		parent_list.clear();
		data_list.clear();
		VideoModel model = new VideoModel();
		ArrayList<ArrayList<Video>> copy_list = CourseDetailActivity.courseDetailActivity.data_list;
		for (int i = 0; i < CourseDetailActivity.courseDetailActivity.parent_list.size(); i++) {
			parent_list.add(CourseDetailActivity.courseDetailActivity.parent_list.get(i));
			ArrayList<Video> list = new ArrayList<VideoModel.Video>();
			for (int j = 0; j < copy_list.get(i).size(); j++) {
				Video video = model.new Video();
				video.setTitle(copy_list.get(i).get(j).getTitle());
				video.setId(copy_list.get(i).get(j).getId_2() + "");
				video.setFile(copy_list.get(i).get(j).getFile());
				video.setPoint(copy_list.get(i).get(j).getPoint());
				video.setPrice(copy_list.get(i).get(j).getPrice());
				video.setCommentCount(copy_list.get(i).get(j).getCommentCount());
				video.setLikeCount(copy_list.get(i).get(j).getLikeCount());
				video.setExpires("");
				if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
					video.setPlay(true);
					if (activity instanceof CoursePlayActivity) {
						CoursePlayActivity.videoUrl = video.getFile();
						((CoursePlayActivity) activity).courseTitle = video.getTitle();
					}
				}
				list.add(video);

				if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
					video.setPlay(true);
					groupPst = i; // 将当前正在播放的视频存储起来
					childPst = j;
				}
			}
			data_list.add(list);
		}
	}

	/**
	 * @Description 用课程详情的数据更新目录 余额未知时请求余额
	 */
	public void updateUiForDetail(ArrayList<ArrayList<Video>> listdata_list, ArrayList<String> parentList) {
		// Clearing and adding keeps the adapter's list references, while the Video objects
		// themselves are shared with the caller's lists. A balance of -1 triggers a request; the
		// flag is raised first so the reply goes to parseBalance.
		data_list.clear();
		parent_list.clear();
		data_list.addAll(listdata_list);
		parent_list.addAll(parentList);
		adapter.notifyDataSetChanged();
		expandListview();
		if (OverallSituation.meInformationActivity.balance == -1) {
			isRequestBalance = true;
			requestBalance();
		}
	}

	/**
	 * @Description 对数据进行逆序排列
	 */
	private void videosFlashback() {
		// Reverses chapter titles, the videos inside each chapter, and then the chapter list, so
		// [A:1,2],[B:3] becomes [B:3],[A:2,1].
		Collections.reverse(parent_list); // 章逆序
		for (int i = 0; i < data_list.size(); i++)    // 节逆序
			Collections.reverse(data_list.get(i));
		Collections.reverse(data_list); // 章逆序
		adapter.notifyDataSetChanged();
		expandListview();
	}

	private void childEvent(Video video) {
		// An already bought video plays at once. Otherwise, if no purchase dialog is showing, a
		// type 3 dialog opens with the price, the balance and this fragment as listener. A
		// one-item order is then staged in curriculumBean, with video_ids holding the video's
		// getId_2 and money its price.
		if (video.getHasbuy() == 1) { // 已经购买
			gotoPlay(video);
		} else {
			if (buyDlg != null && buyDlg.isShowing()) {
				return;
			}
			buyDlg = new BoutiquePromptDialog(activity, R.style.dialog, 3, video.getPrice() + "", OverallSituation.CAIBAOXUBI + "", this);
			buyDlg.setCanceledOnTouchOutside(true);
			buyDlg.show();
			OverallSituation.curriculumBean.clearList();
			VideoModelBean modelBean = new VideoModelBean();
			modelBean.setVtitle(video.getTitle());
			modelBean.setPrice(video.getPrice() + "");
			OverallSituation.curriculumBean.setVideo_ids(video.getId_2() + "");
			OverallSituation.curriculumBean.addOrderModelList(modelBean);
			OverallSituation.curriculumBean.setMoney(video.getPrice());
		}
	}

	/**
	 * @Description 去播放课程详情界面课程列表点击事件的收费课程
	 */
	private void gotoPlay(Video video) {
		// courseid is read again from the detail screen before the play screen is started with
		// getId_2 as vid and the file.
		if (activity instanceof CourseDetailActivity) {
			courseid = ((CourseDetailActivity) activity).courseid;
		}
		Log.e("yang", "childEvent file:" + video.getFile());
		Intent intent = new Intent(activity, CoursePlayActivity.class);
		intent.putExtra("courseid", courseid);
		intent.putExtra("vid", video.getId_2() + "");
		intent.putExtra("file", video.getFile());
		activity.startActivity(intent);
	}

	/**
	 * @Description 获取余额
	 */
	private void requestBalance() {
		// Same session guard as the catalog request; the reply comes back as mHandler code 1 while
		// isRequestBalance is set.
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybalance");
		if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 这是实际的请求 要提前登录
					OkhttpRequest.getInstance().boutiqueBuyList(url, mHandler);
				}
			}).start();
		}
	}

	/**
	 * @Description 解析余额数据
	 */
	protected void parseBalance(String response) {
		// A non-empty data string is parsed as an int into both balance holders. A non-numeric
		// value throws, which is caught and logged, so the old balance stays.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
			if (!TextUtils.isEmpty(data)) {
				OverallSituation.meInformationActivity.balance = Integer.parseInt(data);
				OverallSituation.CAIBAOXUBI = Integer.parseInt(data);
			}
		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
		}
	}

	private BoutiquePromptDialog buyDlg;

	@Override
	public void onItemClick(View view, int position, int type) {
		switch (type) {
		case 1: // 购买课程资料
			break;
		default: // 购买视频 结果交给 mHandler 的 4
			final Video video = data_list.get(groupPst).get(childPst);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "createBuyOrder");
					OkhttpRequest.getInstance().boutiqueRequest(url + "?source=1&course=" + courseid + "&video=" + video.getId_2(), mHandler, 4, 5);
				}
			}).start();
			break;
		}

	}

	/**
	 * When keys is true, a non-cancelable type 1 dialog appears, the video is marked bought, and
	 * hideDlg dismisses the dialog after 1500 ms and opens the play screen. When false, a
	 * cancelable type 4 dialog is dismissed after the same delay without playing.
	 */
	protected void parseBuySingleCourse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean code = jsonObject.getBoolean("keys");
			if (code) {
				BoutiquePromptDialog dialog = new BoutiquePromptDialog(activity, R.style.dialog, 1, "", "", this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				hideDlg(dialog, true);
				dialog.show();
				data_list.get(groupPst).get(childPst).setHasbuy(1);
				adapter.notifyDataSetChanged();
			} else {
				BoutiquePromptDialog dialog = new BoutiquePromptDialog(activity, R.style.dialog, 4, "", "", this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				hideDlg(dialog, false);
			}
		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
		}
	}

	/**
	 * @Description 延迟隐藏dlg
	 */
	private void hideDlg(final BoutiquePromptDialog dlg, final boolean bl) {
		// Runs on mHandler's thread as a posted Runnable, not through handleMessage, so
		// isRequestBalance is left alone.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dlg.dismiss();
				if (bl) {
					gotoPlay(data_list.get(groupPst).get(childPst));
				}
			}
		}, 1500);
	}

	/**
	 * 接收充值结果事件 支付成功后将对应视频标记为已购买
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo pojo) {
        // Only RechargeResultsActivity events with cmd 9000 count. video_ids is split on "-", so
        // "12-15" marks the videos whose getId_2 is 12 or 15 as bought.
        if (pojo.cls.equals(RechargeResultsActivity.class)) {
			Log.e("yang", "3 RechargeResultsActivity i dont know ");
			if (pojo.cmd == 9000) { // 支付成功
				Log.e("yang", "curriculumBean.getVideo_ids:" + OverallSituation.curriculumBean.getVideo_ids());
				for (int i = 0; i < data_list.size(); i++) {
					for (VideoModel.Video v : data_list.get(i)) {
						String[] ids = OverallSituation.curriculumBean.getVideo_ids().split("-");
						for (int j = 0; j < ids.length; j++) {
							if (ids[j].equals(String.valueOf(v.getId_2()))) {
								Log.e("yang", "11111111111111 video.getId_2():" + v.getId_2());
								v.setHasbuy(1);
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void buyFreeCourse(final Video video) {
		// Without a network a toast is shown and no order is made. Otherwise a type=free order for
		// the video is sent and its reply goes to rechargeHandler.
		if (Control.getSingleton().isNetworkAvailable(activity)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "createBuyOrder");
					String notify_url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "notify") + "/v1";
					OkhttpRequest.getInstance().createBuyOrder(url + "?type=free&source=1&course=" + courseid + "&video=" + video.getId_2(), rechargeHandler);
				}
			}).start();
		} else {
			Toast.makeText(activity, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reacts only to code 1; every other code is ignored.
	 */
	private Handler rechargeHandler = new Handler() { // 处理解析后消息的Handler

		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				parseRecharge(response);
			}

		}

	};

	/**
	 * Only a true keys value forwards the same body to parseBuySingleCourse, which reads keys
	 * again and runs its success path. A false value does nothing.
	 */
	private void parseRecharge(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean keys = jsonObject.getBoolean("keys");
			if (keys) { // 免费购买成功
				parseBuySingleCourse(response);

			}
		} catch (Exception e) {
			DeviceUtil.logMsg("parseRecharge error:" + e.getLocalizedMessage());
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false keeps the default expand and collapse on group taps.
		return false;
	}

}
