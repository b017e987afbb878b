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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级空间的班级列表：老师任教多个班级时由 LiveActivity 打开，点选班级进入 ClassSpaceH5Activity。
 * 有新班级动态的班级带红点（TopActivity 的 adapter 记录的班级id）；TopActivity 收到新动态时
 * 发 EventBusPojo(ClassSpaceClassListActivity.class, -1, null, "unreadCount") 刷新。
 */
public class ClassSpaceClassListActivity extends BaseActivity {

	private List<ClientConnSchool.TeachInfo> classes = new ArrayList<ClientConnSchool.TeachInfo>();
	private List<Long> unreadIds = new ArrayList<Long>();
	private ClassAdapter classAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set, so this stays
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			// Returning here skips the adapter and the EventBus registration. updateUnread and
			// onDestroy test classAdapter for null to tell that this happened.
			return;
		}
		setContentView(R.layout.class_space_class_list);
		OverallSituation.contextList.add(this);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("班级空间");

		classes = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
		ListView class_list = (ListView) findViewById(R.id.class_list);
		classAdapter = new ClassAdapter();
		class_list.setAdapter(classAdapter);
		class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long classId = classes.get(position).getClassid();
				// 进入后该班级的动态视为已读
				TopActivity.topActivity.adapter.delSomesonClassNum(classId);
				// Long.valueOf makes this call remove(Object), so the id itself is removed rather
				// than an entry at a position.
				MarsControl.getSingleton().unreadClassActivityIds.remove(Long.valueOf(classId));
				// The class-space badge on TopActivity is cleared only once no class is left
				// unread.
				if (MarsControl.getSingleton().unreadClassActivityIds.isEmpty()) {
					TopActivity.topActivity.foundClassSpaceUnreadEvent(false);
				}
				Intent intent = new Intent(ClassSpaceClassListActivity.this, ClassSpaceH5Activity.class);
				// ClassSpaceH5Activity reads "classId" with getIntExtra, so the extra has to be
				// put as an int.
				intent.putExtra("classId", (int) classId);
				startActivity(intent);
			}
		});
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume updates the red dots after returning from a class page.
		updateUnread();
	}

	private void updateUnread() {
		if (classAdapter == null) {
			return;
		}
		unreadIds = TopActivity.topActivity.adapter.selectClassNum();
		classAdapter.notifyDataSetChanged();
	}

	/**
	 * MAIN thread mode is needed because updateUnread touches the adapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo pojo) {
		if (pojo.cls.equals(ClassSpaceClassListActivity.class) && "unreadCount".equals(pojo.userData)) {
			updateUnread();
		}
	}

	private class ClassAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classes.size();
		}

		@Override
		public Object getItem(int position) {
			return classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ClassSpaceClassListActivity.this)
						.inflate(R.layout.class_space_class_item, parent, false);
			}
			ClientConnSchool.TeachInfo info = classes.get(position);
			((TextView) convertView.findViewById(R.id.txt_class_name)).setText(
					CommonUtil.getInstance().getGradeName(info.getGrade() + "").getName()
							+ " " + info.getClassNo() + "班");
			convertView.findViewById(R.id.iv_unread).setVisibility(
					unreadIds.contains(info.getClassid()) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering uses the same guard, because an early return in onCreate means register
		// never ran.
		if (classAdapter != null) {
			EventBus.getDefault().unregister(this);
		}
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
