/*
 * Lists records from Control's shared data_SeatWorkInfos list in a ListView and loads them page by
 * page from the network through NConnGetSeatWorks. onCreate asks for the first page at offset 0.
 * getNoticeAdapter is then called with the total count, which the adapter compares with the list
 * size to ask for further pages. Tapping or long-pressing a row opens a DialogSure or DeleteDialog
 * chosen by the user's identity and the row's status. The dialogs and other screens call back
 * through the static homeworkListActivity reference into successMsg, errorMsg and deleteMsg, which
 * update the same shared list.
 */
package com.dalrilio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

public class HomeworkListActivity extends BaseActivity {
	private ListView friend_group_list;// 作业列表
	private LayoutInflater inflater;// 加载者
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private TextView achievement;
	private String schoolid;
	public MyAdapter adapter;
	/**
	 * Total count reported by getNoticeAdapter; the adapter requests further pages only while the
	 * list is shorter than this.
	 */
	private long noticeSize = 0;
	/**
	 * Static handle to the live instance; set in onCreate and cleared in onDestroy, so callers
	 * must handle null.
	 */
	public static HomeworkListActivity homeworkListActivity;
	private PullPraser praser;
	public int homePosition;
	/**
	 * Bitmap cache keyed by teacherid, so each face is decoded once and shared by every row from
	 * the same teacher.
	 */
	private Map<Long, Bitmap> faceMap = new HashMap<Long, Bitmap>();
	/**
	 * Row index saved by the long-click handler; deleteMsg later removes the list entry at this
	 * index.
	 */
	private int deleteMsg;
	/**
	 * List size at which the last page request was sent; it stops repeated requests while the last
	 * row is rebound before the page arrives.
	 */
	private int requestedSize = -1;// 已请求下一页时的列表长度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login, the setup is skipped and only programClear runs; super.onCreate is
		// still called at the end in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(HomeworkListActivity.this);
		} else {
			OverallSituation.contextList.add(HomeworkListActivity.this);
			// Must run before setContentView, or the window feature request fails.
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.setContentView(R.layout.friend_group);
			CommonUtil.getInstance().setColor(HomeworkListActivity.this,
					getResources().getColor(R.color.font_color_white));
			praser = OverallSituation.praser;
			homeworkListActivity = HomeworkListActivity.this;
			praser.getData(homeworkListActivity);
			inflater = LayoutInflater.from(homeworkListActivity);
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText(getResources().getString(R.string.homewor));
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			achievement = (TextView) HomeworkListActivity.this
					.findViewById(R.id.achievement);
			achievement.setVisibility(View.VISIBLE);
			achievement.setOnClickListener(achievementListener);
			friend_group_list = (ListView) HomeworkListActivity.this
					.findViewById(R.id.friend_group_list);
			adapter = new MyAdapter();
			friend_group_list.setAdapter(adapter);
			schoolid = Control.getSingleton().lnet.data_UserCardInfo.schoolid;
			friend_group_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, // The
																		// AdapterView
																		// where
																		// the
																		// click
																		// happened
								View view, // The view within the AdapterView
											// that was clicked
								int position, // The position of the view in the
											// adapter
								long rowId // The row id of the item that was
											// clicked
						) {
							// The row index maps straight into the shared list, because getItemId
							// returns the position.
							ClsNet.TNConnEventData_SeatWorkInfo item = Control
									.getSingleton().data_SeatWorkInfos.get(position);
							if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
								OverallSituation.dialogSure = new DialogSure(
										homeworkListActivity, R.style.dialog,
										"请选择要进行的操作。", "", 13, position,
										item.id + "");
								OverallSituation.dialogSure
										.setCanceledOnTouchOutside(false);
								OverallSituation.dialogSure.show();
							} else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
								// This must stay the same as the test in getView: status 3, or
								// status 2 whose my_left_second has run down to zero or below,
								// gets the DialogSure. Any other row gets the answer prompt and
								// saves homePosition. An identity other than 1 or 2 does nothing.
								if (item.my_status == 3
										|| (item.my_status == 2 && item.my_left_second <= 0)) {
									OverallSituation.dialogSure = new DialogSure(
											homeworkListActivity, R.style.dialog,
											"请选择要进行的操作。", "", 13, position,
											item.id + "");
									OverallSituation.dialogSure
											.setCanceledOnTouchOutside(false);
									OverallSituation.dialogSure.show();
								} else {
									homePosition = position;
									OverallSituation.deleteDialog = new DeleteDialog(
											homeworkListActivity, R.style.dialog,
											"是否现在答题？", 4, item.id);
									OverallSituation.deleteDialog
											.setCanceledOnTouchOutside(false);
									OverallSituation.deleteDialog.show();
								}
							}
						}
					});
			friend_group_list
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long rowId) {
							if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
								deleteMsg = position;
								OverallSituation.deleteDialog = new DeleteDialog(
										homeworkListActivity, R.style.dialog,
										"删除该条课后诊断?", 3, Control.getSingleton().data_SeatWorkInfos
												.get(position).id);
								OverallSituation.deleteDialog
										.setCanceledOnTouchOutside(false);
								OverallSituation.deleteDialog.show();
							}
							// Returning true consumes the long press for every identity, so no
							// item click follows it.
							return true;
						}
					});
			// Clears the badge and flag before loading; getView sets them again for any bound row
			// that is not yet finished.
			OverallSituation.new_task = false;
			OverallSituation.friendActivity.msgViews.get(2).setVisibility(
					View.GONE);
			// The progress dialog is dismissed in getNoticeAdapter.
			LoadProgressDialog.createDialog(HomeworkListActivity.this);
			Control.getSingleton().lnet
					.NConnGetSeatWorks(Control.getSingleton().m_handle,
							schoolid, false, 0);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Keeps a row's child views in its tag, so findViewById runs only when a row is inflated, not
	 * when it is recycled.
	 */
	class Holder {
		private ImageView homework_item_head;
		private TextView homework_item_date;
		private TextView homework_item_name;
		private TextView homework_item_content;
		private TextView homework_item_topic;
		private TextView homework_item_topic_num;
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Control.getSingleton().data_SeatWorkInfos.size();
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
			Holder holder = null;
			final ClsNet.TNConnEventData_SeatWorkInfo item = Control
					.getSingleton().data_SeatWorkInfos.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.homework_item, null);
				holder.homework_item_head = (ImageView) convertView
						.findViewById(R.id.homework_item_head);
				holder.homework_item_date = (TextView) convertView
						.findViewById(R.id.homework_item_date);
				holder.homework_item_name = (TextView) convertView
						.findViewById(R.id.homework_item_name);
				holder.homework_item_content = (TextView) convertView
						.findViewById(R.id.homework_item_content);
				holder.homework_item_topic = (TextView) convertView
						.findViewById(R.id.homework_item_topic);
				holder.homework_item_topic_num = (TextView) convertView
						.findViewById(R.id.homework_item_topic_num);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Caches the decoded face on first sight of a teacherid; later rows with that id reuse
			// the bitmap.
			if (faceMap.get(item.teacherid) == null) {
				faceMap.put(item.teacherid,
						CommonUtil.getInstance().getFace(item.userface));
			}
			holder.homework_item_head.setImageBitmap(faceMap.get(item.teacherid));
			holder.homework_item_name.setText(item.username);
			// Appending "000" scales the number by 1000 as text, e.g. 1234 becomes "1234000",
			// before it is formatted with the pattern.
			holder.homework_item_date.setText(CommonUtil.getInstance()
					.getStringTimestamp("yyyy-MM-dd HH:mm", item.sendtime
							+ "000"));
			if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
				holder.homework_item_topic.setText("检测题详情");
				holder.homework_item_topic.setTextColor(getResources()
						.getColor(R.color.Green));
				holder.homework_item_topic_num.setVisibility(View.VISIBLE);
				holder.homework_item_topic_num.setText("答题人数："
						+ item.finish_studentnum + "/" + item.all_studentnum
						+ "人");
			} else {
				if (item.my_status == 3
						|| (item.my_status == 2 && item.my_left_second <= 0)) {
					holder.homework_item_topic.setText("答题详情");
					holder.homework_item_topic.setTextColor(getResources()
							.getColor(R.color.Green));
				} else {
					holder.homework_item_topic.setText("检测题");
					holder.homework_item_topic.setTextColor(getResources()
							.getColor(R.color.blue));
					OverallSituation.friendActivity.msgViews.get(2)
							.setVisibility(View.VISIBLE);
					OverallSituation.new_task = true;
				}
			}
			// When the knowledge point id has a name in the parser's map, the text reads
			// "subject:name"; otherwise it shows the subject alone.
			if (praser.getIdName.get(item.knowledgepoint_id) != null) {
				holder.homework_item_content.setText(item.subject_name
						+ ":"
						+ praser.getIdName.get(item.knowledgepoint_id));
			} else {
				holder.homework_item_content.setText(item.subject_name);
			}
			// 滚动到最后一项且还有未加载的数据时，继续请求下一页
			if (position == Control.getSingleton().data_SeatWorkInfos.size() - 1
					&& Control.getSingleton().data_SeatWorkInfos.size() < noticeSize
					&& Control.getSingleton().data_SeatWorkInfos.size() != requestedSize) {
				requestedSize = Control.getSingleton().data_SeatWorkInfos.size();
				Control.getSingleton().lnet
						.NConnGetSeatWorks(Control.getSingleton().m_handle,
								schoolid, false,
								Control.getSingleton().data_SeatWorkInfos.size());
			}
			return convertView;
		}
	}

	public void deleteMsg() {
		// Relies on the index stored by the long-click handler.
		Control.getSingleton().data_SeatWorkInfos.remove(deleteMsg);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Called with the total count after a page request. A count above zero is stored and the list
	 * is redrawn; zero or less shows a toast and leaves noticeSize unchanged.
	 */
	public void getNoticeAdapter(long notice_size) {
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
		if (notice_size > 0) {
			noticeSize = notice_size;
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(homeworkListActivity, "当前无数据!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void successMsg(int position) {
		Intent intent = new Intent(homeworkListActivity,
				HomeworkActivity.class);
		intent.putExtra("state", 1);
		intent.putExtra("position", position);
		// Started from TopActivity's static instance rather than from this activity.
		TopActivity.topActivity.startActivity(intent);
	}

	public void errorMsg(String errorMsg, long id) {
		Toast.makeText(homeworkListActivity, errorMsg, Toast.LENGTH_SHORT)
				.show();
		if (HomeworkActivity.homeworkActivity != null) {
			HomeworkActivity.homeworkActivity.finish();
		}
		// Removes only the first entry with a matching id, and lowers noticeSize by one so the
		// paging check still compares against the reduced total.
		for (int i = 0; i < Control.getSingleton().data_SeatWorkInfos.size(); i++) {
			if (Control.getSingleton().data_SeatWorkInfos.get(i).id == id) {
				Control.getSingleton().data_SeatWorkInfos.remove(i);
				noticeSize = noticeSize - 1;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private View.OnClickListener achievementListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(homeworkListActivity,
					InterspaceActivity.class);
			intent.putExtra("sign", 3);
			TopActivity.topActivity.startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		inflater = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		friend_group_list = null;
		adapter = null;
		// Clearing the static handle and the contextList entry stops callbacks from reaching this
		// destroyed instance.
		OverallSituation.contextList.remove(HomeworkListActivity.this);
		HomeworkListActivity.homeworkListActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
