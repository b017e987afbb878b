/*
 * Lists locally stored evaluation messages page by page in a sliding list where each row can be
 * deleted. Data comes from TopActivity.topActivity.adapter: initView reads the total count and the
 * first page, pull-down reloads page 0, and pull-up fetches the next page while fewer rows than
 * the total are loaded. Tapping a row while the network is up marks it read, both in the store and
 * in memory, and opens EvaluationDetailsActivity with the message's fields as extras. On destroy,
 * if no messages remain, the 评课消息 entry is removed from the recent list.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnRefreshListener {
	private ImageView main_header_back;
	private RelativeLayout main_header;
	private TextView main_header_name;
	private TextView about_version;
	private SilderListView2 sliderLv;
	private MyAdater adater;
	/**
	 * Used as the Context for inflation and toasts; nulled in onDestroy.
	 */
	public static EvaluationListActivity evaluationListActivity;

	/**
	 * Read only once, in initView; it is not updated after deletes or a pull-down refresh, and it
	 * bounds onLoadingMore.
	 */
	private int messageSize = 0; // 信息总数量
	/**
	 * Zero-based page index passed to selectPKMessage.
	 */
	private int page = 0; // 当前页
	private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();

	@Override
	protected void onCreate(Bundle arg0) {
	
		// With no login, programClear runs and no views are set up; the other methods assume the
		// else branch ran.
		if (MarsControl.getSingleton().LoginRenlelin == null) {

			Control.getSingleton().programClear(EvaluationListActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.evaluation);
			CommonUtil
					.getInstance()
					.setColor(
							this,
							EvaluationListActivity.this.getResources().getColor(
									R.color.font_color_white));
			evaluationListActivity = this;
			main_header = (RelativeLayout) this.findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("评课消息");

			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			initView();
		}
		super.onCreate(arg0);
	}

	private void initView() {
		// Requires TopActivity.topActivity and its adapter to exist when this activity is created.
		messageSize = TopActivity.topActivity.adapter.selectPKMessageCount();
		messageInfoList = TopActivity.topActivity.adapter.selectPKMessage(page,
				messageInfoList);
		sliderLv = (SilderListView2) this.findViewById(R.id.sliderLv);
		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(this);
		adater = new MyAdater();
		sliderLv.setAdapter(adater);
	}

	@Override
	protected void onDestroy() {
		// Runs only when the list is empty, and removes each recent entry whose sayname is 评课消息,
		// refreshing the recent adapter after each removal.
		if (messageInfoList.size() == 0) {
			for (int i = 0; i < OverallSituation.recentlyActivity1.recentlyList
					.size(); i++) {
				if (OverallSituation.recentlyActivity1.recentlyList.get(i)
						.getSayname().equals("评课消息")) {
					OverallSituation.recentlyActivity1.recentlyList.remove(i);
					OverallSituation.recentlyActivity1.updateRecentlyAdapter();
				}
			}
		}

		main_header = null;
		main_header_back = null;
		main_header_name = null;
		evaluationListActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class MyAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return messageInfoList.size();
		}

		@Override
		public MessageInfo getItem(int position) {
			return messageInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MessageInfo info = messageInfoList.get(position);
			// Rows are always built as SliderView below, so a recycled convertView can be cast
			// back.
			SliderView slideView = (SliderView) convertView;
			Holder holder = null;
			if (slideView == null) {
				View topView = LayoutInflater.from(
						EvaluationListActivity.evaluationListActivity).inflate(
						R.layout.evaluation_item, parent, false);
				slideView = new SliderView(
						EvaluationListActivity.evaluationListActivity);
				slideView.setContentView(topView);
				holder = new Holder(slideView);

				slideView.setTag(holder);
			} else {
				holder = (Holder) slideView.getTag();
			}
			slideView.shrink();
			// Read value 0 shows the unread marker; any other value hides it.
			if (info.getRead() == 0) {
				holder.notice_name_wei.setVisibility(View.VISIBLE);
			} else {
				holder.notice_name_wei.setVisibility(View.GONE);
			}
			// A nonzero status shows notice_xiugai and prefixes the title with " - ".
			if (info.getStatus() == 0) {
				holder.notice_xiugai.setVisibility(View.GONE);
				holder.notice_title.setText(info.getTitle());
			} else {
				holder.notice_xiugai.setVisibility(View.VISIBLE);
				holder.notice_title.setText(" - " + info.getTitle());
			}

			holder.notice_name_date.setText("发布人：" + info.getSenderName());
			String ssString = CommonUtil.getInstance().setFormatDate2(
					info.getSendtime());
			// A formatted result of six characters or fewer gets the 今天 ("today") prefix; longer
			// results are shown as returned.
			if (ssString.length() <= 6) {
				ssString = "今天 " + ssString;
			}
			holder.notice_date.setText(ssString);

			// Captures the position and info at bind time, removes the message from the store by
			// m_id and then from the list; notifyDataSetChanged rebinds the rows, so the listeners
			// pick up the shifted positions. messageSize is not reduced.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TopActivity.topActivity.adapter
							.deletePKMessageRecently(info.getM_id() + "");

					// 删除 ，更新
					messageInfoList.remove(position);
					adater.notifyDataSetChanged();
				}
			});

			return slideView;
		}

	}

	class Holder {
		private TextView notice_title, notice_name_date, notice_xiugai,
				notice_name_wei, notice_date;
		public ViewGroup deleteHolder;

		/**
		 * The view passed in is the SliderView; deleteHolder is the R.id.holder group, which
		 * receives the delete click.
		 */
		Holder(View view) {
			notice_title = (TextView) view.findViewById(R.id.notice_title);

			notice_name_date = (TextView) view
					.findViewById(R.id.notice_name_date);
			notice_xiugai = (TextView) view.findViewById(R.id.notice_xiugai);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			notice_name_wei = (TextView) view.findViewById(R.id.notice_name_wei);
			notice_date = (TextView) view.findViewById(R.id.notice_date);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The network is checked first because details types 1 and 2 load from the server.
		if (Control.getSingleton().isNetworkAvailable(
				EvaluationListActivity.evaluationListActivity)) {
			// 标记为已读
			MessageInfo messageInfo = (MessageInfo) adapter.getAdapter()
					.getItem(position);
			TopActivity.topActivity.adapter
					.readPKMessageRecently(messageInfo.getM_id() + "");
			// Marking the item read in memory lets the notifyDataSetChanged below hide its unread
			// marker without reloading from the store.
			messageInfo.setRead(1);
			// msgid and type drive the request in the details screen; name, time, title and
			// content are read there only for type 3.
			Intent intent = new Intent(this, EvaluationDetailsActivity.class);
			intent.putExtra("msgid", messageInfo.getMsgid());
			intent.putExtra("type", messageInfo.getType());
			intent.putExtra("name", messageInfo.getSenderName());
			intent.putExtra("time", messageInfo.getSendtime());
			intent.putExtra("title", messageInfo.getTitle());
			intent.putExtra("content", messageInfo.getContent());

			startActivity(intent);
			adater.notifyDataSetChanged();
		} else {
			Toast.makeText(EvaluationListActivity.evaluationListActivity,
					"当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDownPullRefresh() {
		// 下拉刷新
		page = 0;
		// The store receives the cleared list, and its return value replaces the field.
		messageInfoList.clear();
		messageInfoList = TopActivity.topActivity.adapter.selectPKMessage(page,
				messageInfoList);
		adater.notifyDataSetChanged();

		hideHeader();

	}

	@Override
	public void onLoadingMore() {
		// 上拉加载
		if (messageInfoList.size() < messageSize) {
			page++;

			messageInfoList = TopActivity.topActivity.adapter.selectPKMessage(
					page, messageInfoList);
			adater.notifyDataSetChanged();
		}
		hideFooter();

	}

	private void hideHeader() {
		// The header is hidden only if the list reports header views.
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}

	}

	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}

	}
}
