/*
 * Lets the user pick several people or several departments and returns the choice to the calling
 * screen. After the login check, initView reads "doctype" and requests either the managed-member
 * list (doctype 1, people only) or the organisation tree plus the users of the current org.
 * Replies come back through urlData, which flattens the tree into the parallel
 * idArrayList/nameArrayList, and userUrlData, which fills the parallel user id/name lists. Ticked
 * rows are stored as position strings in userArrayList or buArrayList. On confirm, onClick turns
 * those positions back into ids and names for the active tab and finishes with RESULT_OK.
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员选择多人界面
 * 
 **/
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PersonnelSelectionManyActivity extends BaseActivity implements OnClickListener {
	// Static handle to the live instance, set in onCreate and cleared in onDestroy, so code
	// outside the activity can reach it.
	public static PersonnelSelectionManyActivity personnelSelectionManyActivity;
	private ListView selection_lv,selection_lv_bu;
	private MyAdapter myAdapter;
	private MyAdapter2 myAdapter2;
	private TextView task_release;
	private TextView many_user, many_bumen;
	JSONObject jsonObject;
	private RelativeLayout my_task_layout;
	private TextView bumen_name;
	private LinearLayout many_Layout;
	// 1 means choose among managed members only; any other value shows the department tab and the
	// department picker.
	private int doctype = 0;
	// idArrayList and nameArrayList are parallel: index i in both is the same department, and that
	// index is also its row in the department list.
	private ArrayList<String> idArrayList = new ArrayList<String>();
	public ArrayList<String> nameArrayList = new ArrayList<String>();
	private Button btn_search;
	
	// Parallel user id/name lists; a row position in the people list indexes both.
	private ArrayList<String> useridArrayList = new ArrayList<String>();
	private ArrayList<String> usernameArrayList = new ArrayList<String>();
	// 0 while the people tab is active, 1 for departments; it decides which selection the confirm
	// button returns.
	private int type = 0;
	// Selected row positions, stored as strings such as "3", for the people list (userArrayList)
	// and the department list (buArrayList).
	private ArrayList<String> userArrayList = new ArrayList<String>();
	private ArrayList<String> buArrayList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the app state is cleared and setup stops before any layout or request
		// is made.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		personnelSelectionManyActivity = PersonnelSelectionManyActivity.this;
		OverallSituation.contextList.add(personnelSelectionManyActivity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selection_many);
		CommonUtil.getInstance().setColor(PersonnelSelectionManyActivity.this, getResources().getColor(R.color.work));
		initView();
	}

	private void initView() {
		ImageView backImg = (ImageView) findViewById(R.id.main_header_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		task_release = (TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);

		selection_lv = (ListView) findViewById(R.id.selection_lv);
		myAdapter = new MyAdapter();
		selection_lv.setAdapter(myAdapter);
		
		selection_lv_bu = (ListView) findViewById(R.id.selection_lv_bu);
		myAdapter2 = new MyAdapter2();
		selection_lv_bu.setAdapter(myAdapter2);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		many_user = (TextView) findViewById(R.id.many_user);
		many_bumen = (TextView) findViewById(R.id.many_bumen);
		many_user.setOnClickListener(this);
		many_bumen.setOnClickListener(this);
		my_task_layout = (RelativeLayout) findViewById(R.id.my_task_layout);
		my_task_layout.setOnClickListener(this);
		bumen_name=(TextView) findViewById(R.id.bumen_name);
		
		// With doctype 1 the department tab and picker are hidden, so type stays 0 and only people
		// can be returned.
		doctype = getIntent().getIntExtra("doctype", 0);
		if(doctype == 1){
			HttpRequestURL.getInstance().get_my_manage_members();//选管理人
			my_task_layout.setVisibility(View.GONE);
			many_Layout = (LinearLayout) findViewById(R.id.many_Layout);
			many_Layout.setVisibility(View.GONE);
			TextView textView = (TextView) findViewById(R.id.main_header_name);
			textView.setText("选择人员");
		} else {
			HttpRequestURL.getInstance().get_org_tree();
			// Loads the users of the official screen's org, so the people tab has content before
			// any department is picked.
			HttpRequestURL.getInstance().get_org_userlist(OfficialActivity.officialActivity.orgid+"");
		}
	}

	
	// Expects one JSON object for the tree root, with "id", "name" and "children". The root is
	// added first, then getChildren appends descendants depth-first. For a root A with child B,
	// and B with child C, the lists become A, B, C.
	public void urlData(String data) {
		try {
			jsonObject = new JSONObject(data);		
				idArrayList.add(jsonObject.getString("id"));
				nameArrayList.add(jsonObject.getString("name"));
				JSONArray  array = jsonObject.getJSONArray("children");
				getChildren(array);
				// Adapters must be notified on the UI thread, so the refresh is posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myAdapter2.notifyDataSetChanged();
					}
				});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	// data[1] holds a JSON array of users. Managed-member replies (doctype 1) use
	// "_userid"/"_username"; org user lists use "userid"/"username".
	public void userUrlData(String[] data) {
		useridArrayList.clear();
		usernameArrayList.clear();
		// Selections are positions into the user lists, so they are cleared with them; otherwise
		// old positions would point at different users after a reload.
		userArrayList.clear();
		try {
			JSONArray  array=new JSONArray(data[1]);
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				
				if(doctype == 1){
					useridArrayList.add(jsonObject.getString("_userid"));
					usernameArrayList.add(jsonObject.getString("_username"));
				}else{
					useridArrayList.add(jsonObject.getString("userid"));
					usernameArrayList.add(jsonObject.getString("username"));
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Recurses into each node's "children" array. A node without that key throws inside the loop's
	// try, so it is still added but its subtree is skipped.
	private void getChildren(JSONArray array) {
		// 循环数组

		for (int i = 0; i < array.length(); i++) {
			try {
				jsonObject = array.getJSONObject(i);
				idArrayList.add(jsonObject.getString("id"));
				nameArrayList.add(jsonObject.getString("name"));
				JSONArray  childArray = jsonObject.getJSONArray("children");
				getChildren(childArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		
		// Switches to the people tab: shows the department picker and the user list, and swaps the
		// highlight between the two tab labels.
		case R.id.many_user://人员
			my_task_layout.setVisibility(View.VISIBLE);
			type = 0;
			selection_lv.setVisibility(View.VISIBLE);
			selection_lv_bu.setVisibility(View.GONE);
			many_bumen.setBackgroundResource(R.drawable.send_edit);
			many_bumen.setTextColor(getResources().getColor(R.color.font_color_white));
			many_user.setBackgroundColor(getResources().getColor(R.color.font_color_white));
			many_user.setTextColor(getResources().getColor(R.color.work));
			break;
		// Switches to the department tab and hides the department picker, since departments are
		// chosen from the flattened tree directly.
		case R.id.many_bumen://部门
			my_task_layout.setVisibility(View.GONE);
			type = 1;
			selection_lv.setVisibility(View.GONE);
			selection_lv_bu.setVisibility(View.VISIBLE);
			many_user.setBackgroundResource(R.drawable.send_edit);
			many_user.setTextColor(getResources().getColor(R.color.font_color_white));
			many_bumen.setBackgroundColor(getResources().getColor(R.color.font_color_white));
			many_bumen.setTextColor(getResources().getColor(R.color.work));
			break;
		
		case R.id.my_task_layout:
			//跳转到部门页面
			Intent intent = new Intent(personnelSelectionManyActivity, TypeSelectActivity.class);
			intent.putExtra("type", 1);
			// Request code 110 is matched in onActivityResult to reload the people list for the
			// chosen department.
			startActivityForResult(intent, 110);
			break;
		case R.id.task_release:
			StringBuffer stringBuffer = new StringBuffer();
			StringBuffer stringBuffer1 = new StringBuffer();
			Intent intent1 = new Intent();
			Bundle bundle=new Bundle();
			if(type == 0){//人员
				for (int j = 0; j < userArrayList.size(); j++) {
					// Maps each stored position back to its id and name. Each entry is followed by
					// a comma, so positions "0" and "2" with ids u0 and u2 give "u0,u2,".
					stringBuffer.append(useridArrayList.get(Integer.parseInt(userArrayList.get(j)))+",");
					stringBuffer1.append(usernameArrayList.get(Integer.parseInt(userArrayList.get(j)))+",");
				}
				// Only the people tab requires at least one pick; the department branch can return
				// empty strings.
				if(TextUtils.isEmpty(stringBuffer1)){
					Toast.makeText(PersonnelSelectionManyActivity.this, "请选择人员！", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{//部门
				for (int j = 0; j < buArrayList.size(); j++) {
					stringBuffer.append(idArrayList.get(Integer.parseInt(buArrayList.get(j)))+",");
					stringBuffer1.append(nameArrayList.get(Integer.parseInt(buArrayList.get(j)))+",");
				}
			}
			bundle.putString("id",stringBuffer.toString());
			bundle.putString("name", stringBuffer1.toString());
			bundle.putInt("type", type);
			intent1.putExtras(bundle);
			// The caller receives the comma-joined "id" and "name" strings and
			// the "type": 0 for people, 1 for departments.
			setResult(RESULT_OK, intent1);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 110://部门结果
			// The picker returns the department name in "officeType". Its index in nameArrayList
			// gives the id at the same index in idArrayList, whose users are then requested.
			if (requestCode == 110 && resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					String officesss = data.getStringExtra("officeType");
					bumen_name.setText(officesss);
					int m = nameArrayList.indexOf(officesss);
					HttpRequestURL.getInstance().get_org_userlist(idArrayList.get(m));
				}
			}
			break;

		default:
			break;
		}
	}
	
	// Backs the people list from usernameArrayList. getItem and getItemId both return the
	// position.
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return usernameArrayList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			UrseHolder holder;
			if (null == convertView) {
				holder = new UrseHolder();
				convertView = LayoutInflater.from(PersonnelSelectionManyActivity.this).inflate(R.layout.selection_people_bumen_item, null);
				holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
				holder.selection_check = (CheckBox) convertView.findViewById(R.id.selection_check);
				convertView.setTag(holder);
			} else {
				holder = (UrseHolder) convertView.getTag();
			}
			
			holder.selection_name.setText(usernameArrayList.get(position));
			// Rows are recycled, so the tick is reset from userArrayList on every bind rather than
			// kept in the view.
			if(userArrayList.contains(position+"")){
				holder.selection_check.setChecked(true);
			} else {
				holder.selection_check.setChecked(false);
			}
			// The listener is replaced on each bind so it toggles the position this row now shows,
			// not the one it was first inflated for.
			holder.selection_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(userArrayList.contains(position+"")){
						userArrayList.remove(position+"");
					} else {
						userArrayList.add(position+"");	
					}
				}
			});
			return convertView;
		}
	}
	
	// Backs the department list from the flattened nameArrayList, using the same row layout and
	// position-string selection as the people list, kept in buArrayList.
	private class MyAdapter2 extends BaseAdapter{
		@Override
		public int getCount() {
			return nameArrayList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			BuHolder holder;
			if (null == convertView) {
				holder = new BuHolder();
				convertView = LayoutInflater.from(PersonnelSelectionManyActivity.this).inflate(R.layout.selection_people_bumen_item, null);
				holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
				holder.selection_num = (TextView) convertView.findViewById(R.id.selection_num);
				holder.selection_check = (CheckBox) convertView.findViewById(R.id.selection_check);
				convertView.setTag(holder);
			} else {
				holder = (BuHolder) convertView.getTag();
			}
			holder.selection_name.setText((String) nameArrayList.get(position));
			
			if(buArrayList.contains(position+"")){
				holder.selection_check.setChecked(true);
			} else {
				holder.selection_check.setChecked(false);
			}
			
			holder.selection_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(buArrayList.contains(position+"")){
						buArrayList.remove(position+"");
					} else {
						buArrayList.add(position+"");	
					}
				}
			});	
			
			return convertView;
		}
	}
	class UrseHolder {
		private CheckBox selection_check;
		private ImageView selection_face;
		private TextView selection_name;
	}
	
	class BuHolder {
		private CheckBox selection_check;
		private TextView selection_name;
		private TextView selection_num;
	}
	
	// Undoes the registration made in onCreate so the static handle and the context list no longer
	// hold this activity.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(personnelSelectionManyActivity);
		personnelSelectionManyActivity = null;
		Control.getSingleton().gc();
	}

}
