/*
 * Lists group system notices, which are class join requests, for the logged-in user. Rows are
 * paged from a store reached through TopActivity.topActivity.adapter, and the user can approve a
 * request, open its details or delete it. onCreate stores a static self-reference and registers
 * with EventBus, then initView loads the total count and the first page. Pull-down reloads page 0,
 * and pull-up appends the next page while fewer rows than the total are loaded. Approving records
 * the row index and sends an ApproveStudentApplyRequest; the response arrives in Event on the main
 * thread, which updates both the store and the row at that index.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.FileUtils;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlySystomActivity extends BaseActivity implements OnRefreshListener  {

	/**
	 * Static handle set in onCreate and cleared in onDestroy, so other code can reach the open
	 * instance; it is null when none is open.
	 */
	public static RecentlySystomActivity recentlySystomActivity;
	
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private SilderListView2 silderListView;
	private SystomAdapter systomAdapter;
	
	/**
	 * Total number of notices in the store, compared against the loaded list size to decide
	 * whether another page exists; deletions decrement it so the comparison stays in step.
	 */
	private int messageSize = 0;
	/**
	 * Zero-based page index passed to selectGroupAll.
	 */
	private int page = 0 ;
	/**
	 * selectGroupAll receives this list and returns the list to use, so each call's result is
	 * assigned back here; the adapter always reads whatever this field currently holds.
	 */
	List<NewGroupBean> messageInfoList = new ArrayList<>();
	
	/**
	 * Index of the row whose approve button was tapped last; Event reads it to find the bean the
	 * response belongs to, so only the most recent request is tracked.
	 */
	private int positionOnclick = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if(MarsControl.getSingleton().LoginRenlelin==null) Control.getSingleton().programClear(this);
		else {
			recentlySystomActivity = this;
			
			OverallSituation.contextList.add(recentlySystomActivity);//添加本窗口
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.recently_systom);
			CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.font_color_white));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("群系统通知");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// EventBus registration happens only on the logged-in path, alongside the rest of the
			// setup.
			EventBus.getDefault().register(RecentlySystomActivity.this);
			// USER_DATA holds this marker string while the screen is open and is reset to null in
			// onDestroy.
			OverallSituation.USER_DATA = "RecentlySystomActivity_face";
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		
		// TopActivity.topActivity must already exist, since both the count and the first page come
		// from its adapter.
		messageSize = TopActivity.topActivity.adapter.selectGroupCount();
		
		messageInfoList = TopActivity.topActivity.adapter.selectGroupAll(page , messageInfoList);
		
		silderListView = (SilderListView2) findViewById(R.id.sliderLv);
		silderListView.setOnRefreshListener(this);
		systomAdapter = new SystomAdapter();
		silderListView.setAdapter(systomAdapter);
	}
	
	@Override
	public void onDownPullRefresh() {
		// A refresh resets to page 0 and clears the list before reloading, so rows are not
		// duplicated on top of earlier pages.
		page = 0;
		messageInfoList.clear();
		messageInfoList = TopActivity.topActivity.adapter.selectGroupAll(page , messageInfoList);
		systomAdapter.notifyDataSetChanged();
		hideHeader();
	}

	@Override
	public void onLoadingMore() {
		
		// Another page is requested only while fewer rows are loaded than messageSize; for
		// example, with 25 in the store and 25 loaded, the page stays put and only the footer is
		// hidden.
		if(messageInfoList.size() < messageSize ){
			page ++ ;
			messageInfoList = TopActivity.topActivity.adapter.selectGroupAll(page , messageInfoList);
			systomAdapter.notifyDataSetChanged();
		}
		hideFooter();
	}
	
	/**
	 * 隐藏顶部的下拉刷新栏
	 */
	private void hideHeader() {
		// The header is hidden only if the list has one, so calling this with no header is
		// harmless.
		if (silderListView.getHeaderViewsCount() != 0) {
			silderListView.hideHeaderView();
		}
	}

	/**
	 * 隐藏底部的上拉刷新栏
	 */
	private void hideFooter() {
		if (silderListView.getFooterViewsCount() != 0) {
			silderListView.hideFooterView();
		}
	}
	
	/**
	 * ThreadMode.MAIN delivers events on the UI thread, so the toasts and adapter updates below
	 * are allowed; events whose cls is another class are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventBusPojo EventBusExampleUser) {
		
		Log.e("dahui","value***********111111111111111*****");
		
		if (EventBusExampleUser.cls.equals(RecentlySystomActivity.class))
		{
			Log.e("dahui","value***********222222222222*****");
			switch (EventBusExampleUser.cmd) {
			case 7: /** 处理入班申请的结果 **/

				Log.e("dahui","value***********333333333333333*****");
				// For cmd 7 the event's obj is cast to the approve response; the bean is then
				// taken at positionOnclick, the last row approved.
				ClientConnSchool.ApproveStudentApplyResponse response = (ClientConnSchool.ApproveStudentApplyResponse) EventBusExampleUser.obj;

				NewGroupBean bean = messageInfoList.get(positionOnclick);
				
				// Success sets the store and the row to status 1, shown as 已同意. A service error
				// sets them to 3, which hides both the button and the label. The none and
				// input-error results only show a toast, so the row stays pending.
				switch (response.getResult())
				{
				case kCmdResultNone: /** 未知错误(比如: 连接服务器失败, 无法发送 网络请求) **/
					Toast.makeText(this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
					break;
				case kCmdResultSuccess: /** 成功 **/

					Toast.makeText(this, "处理成功", Toast.LENGTH_SHORT).show();
					Log.e("dahui","value***********44444444444*****");
					// The store update is keyed by the sender id and the current user id, and the
					// bean is changed in memory too, so the list shows the new state without
					// reloading.
					TopActivity.topActivity.adapter.updateGroupAdd(1, bean.getNew_sendid(), MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					bean.setNew_isadd(1);
					systomAdapter.notifyDataSetChanged();
					
					break;
				case kCmdResultServiceError: /** 服务器错误**/ 
					Toast.makeText(this, "申请已失效", Toast.LENGTH_SHORT).show();
					TopActivity.topActivity.adapter.updateGroupAdd(3, bean.getNew_sendid(), MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					bean.setNew_isadd(3);
					systomAdapter.notifyDataSetChanged();
					
					break;
				case kCmdResultInputError: /**传入数据格式错误或不合法**/
					Toast.makeText(this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
					break;
				}

				break;
			
				
			// cmd 105 only redraws the list from messageInfoList as it already is.
			case 105:
				
				
				systomAdapter.notifyDataSetChanged();
				
				break;

			}
		}
	}
	
	
	/**
	 * Reads messageInfoList directly, so reassignments and removals made elsewhere show up after
	 * notifyDataSetChanged.
	 */
	public class SystomAdapter extends BaseAdapter 
	{

		@Override
		public int getCount() {
			return messageInfoList.size();
		}
		
		@Override
		public NewGroupBean getItem(int arg0) {
			return messageInfoList.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final NewGroupBean info = messageInfoList.get(position);
			 
			Holder holder = null;
			// Recycled rows are SliderView wrappers built here with their Holder stored as the
			// tag; a new row inflates the item layout and wraps it.
			SliderView slideView = (SliderView) convertView;
			if (slideView == null) {
				View itemView = LayoutInflater.from(RecentlySystomActivity.this).inflate(R.layout.recently_systom_item,
						parent, false);

				slideView = new SliderView(RecentlySystomActivity.this);
				slideView.setContentView(itemView);

				holder = new Holder(slideView);
				slideView.setTag(holder);
			} else
			{
				holder = (Holder) slideView.getTag();
			}
			
			slideView.shrink();

			holder.listview_item_name.setText(info.getNew_sendname());

			Log.e("yang", "info.getNew_sendface():" + info.getNew_sendface());
			// A non-empty face path is loaded through FileUtils; a null or empty one falls back to
			// the first default system face drawn through the Glide helper.
			if (!TextUtils.isEmpty(info.getNew_sendface())) {
				FileUtils.getInstance().getFace(info.getNew_sendface(), 0, holder.listview_item_head, "face");

			} else {

				CommonUtil.getInstance().initGlideForRes(DrawableArray.SYS_FACE_DEFAULT[0], holder.listview_item_head,
						1);
			}

			holder.listview_item_classtype.setText(info.getNew_sendclasstype());
			holder.listview_item_class.setText(info.getNew_sendclassname());

			// The details screen receives only the row position as an extra.
			holder.listview_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(RecentlySystomActivity.this,
							RecentlySystomDetailsActivity.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});

			int new_isadd = info.getNew_isadd();
			// new_isadd chooses the row's controls: 0 (pending) shows the approve button; 1 and 2
			// show a status label; 3 hides both.
			switch (new_isadd) {
			case 0: /** 待处理 **/
				holder.listview_item_left.setVisibility(View.VISIBLE);
				holder.listview_item_add.setVisibility(View.GONE);
				holder.listview_item_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						// Stored before sending, so Event can map the asynchronous response back
						// to this row.
						positionOnclick = position ;

						ClientConnSchool.ApproveStudentApplyRequest.Builder request = ClientConnSchool.ApproveStudentApplyRequest.newBuilder();
								request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()); // 当前用户id
								request.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid()); // 学校id
								request.setClassid(info.getSchool()); // 申请班级id
								request.setStudentid(info.getNew_sendid()); // 注册学生id
								// Only agreement is sent from this screen, and the result comes
								// back through Event rather than here.
								request.setIsAgree(true);

						Log.e("dahui","value*********** request.toString()*****"+request.toString());
								
						// The protobuf request is serialized to bytes, and those bytes and their
						// length are handed to marsSend.
						byte[] requestBuffer = request.build().toByteArray();
						MarsWrapple.marsSend(2, 7, requestBuffer, requestBuffer.length,
								"ApproveStudentApply");
					}
				});

				break;
			case 1: /** 已同意 **/
				holder.listview_item_left.setVisibility(View.GONE);
				holder.listview_item_add.setVisibility(View.VISIBLE);
				holder.listview_item_add.setText("已同意");
				
				break;
			case 2: /** 已拒绝 **/
				holder.listview_item_left.setVisibility(View.GONE);
				holder.listview_item_add.setVisibility(View.VISIBLE);
				holder.listview_item_add.setText("已拒绝");
				break;
			case 3: /** 申请已失效 **/
				holder.listview_item_left.setVisibility(View.GONE);
				holder.listview_item_add.setVisibility(View.GONE);
				break;
			}

			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Deleting removes the notice from the store by its new_id, decrements
					// messageSize to keep paging in step, and drops the row at the position
					// captured when this view was bound.
					TopActivity.topActivity.adapter.deleteGroupRecently(info.getNew_id()+"");
					messageSize = messageSize - 1;
					messageInfoList.remove(position);
					systomAdapter.notifyDataSetChanged();
				}
			});
			
			return slideView;
		}
	}

		/**
		 * Caches the child views of one row, looked up once when the SliderView is created and
		 * reused on every bind.
		 */
		class Holder {
			private LinearLayout listview_item;
			private ImageView listview_item_head;
			private Button listview_item_left;
			private TextView listview_item_name, listview_item_add, listview_item_class,listview_item_m,listview_item_classtype;
			public ViewGroup deleteHolder;
			Holder(View view) {
				listview_item = (LinearLayout) view.findViewById(R.id.listview_item);
				listview_item_head = (ImageView) view.findViewById(R.id.listview_item_head);
				listview_item_left = (Button) view.findViewById(R.id.listview_item_left);
				listview_item_name = (TextView) view.findViewById(R.id.listview_item_name);
				listview_item_add = (TextView) view.findViewById(R.id.listview_item_add);
				listview_item_class = (TextView) view.findViewById(R.id.listview_item_class);
				listview_item_m = (TextView) view.findViewById(R.id.listview_item_m);
				listview_item_classtype = (TextView) view.findViewById(R.id.listview_item_classtype);
				deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			}
		}
	
	@Override
	protected void onDestroy() {

		// When no notices remain in the list, the entry named "群系统通知" is removed from
		// recentlyActivity1's recent list and that adapter is refreshed.
		if (messageInfoList.size() == 0) {
			for (int i = 0; i < OverallSituation.recentlyActivity1.recentlyList.size(); i++) {
				if (OverallSituation.recentlyActivity1.recentlyList.get(i).getSayname().equals("群系统通知")) {
					OverallSituation.recentlyActivity1.recentlyList.remove(i);
					OverallSituation.recentlyActivity1.updateRecentlyAdapter();
				}
			}
		}
		
		// Unregistering stops EventBus from delivering further events to this destroyed instance.
		EventBus.getDefault().unregister(RecentlySystomActivity.this);
		OverallSituation.USER_DATA = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		// The static handle is cleared so other code no longer reaches a destroyed activity.
		recentlySystomActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
