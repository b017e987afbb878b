/*
 * Shows the users offered for the next step of a document process and returns who was chosen.
 * initView reads "sign", "doctype" and "docprocess" from the intent and requests the user list
 * with doctype and docprocess. userUrlData fills parallel user id/name lists and refreshes the
 * list. With sign 0 the list acts as a single choice held in userid; any other sign allows several
 * picks held as user ids in userArrayList. On confirm, the result goes back under the key "data".
 */
package com.dalrilio.official;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员选择单人界面
 * 
 **/
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PersonnelSelectionSingleActivity extends BaseActivity implements OnClickListener {
	// Static handle to the live instance, set in onCreate and cleared in onDestroy.
	public static PersonnelSelectionSingleActivity personnelSelectionSingleActivity;
	private ListView selection_lv;
	private MyAdapter myAdapter;
	private TextView task_release;
	JSONObject jsonObject;
	int doctype=0;
	int docprocess=0;
	// 0 selects single-choice mode; any other value selects multi-choice mode.
	int sign = 0;
	
	private ArrayList<String> useridArrayList = new ArrayList<String>();
	private ArrayList<String> usernameArrayList = new ArrayList<String>();
	
	// Chosen user id in single-choice mode; "" means none is chosen.
	private String userid="";
	// In multi-choice mode, holds user ids, not row positions, so a pick stays tied to the same
	// user.
	private ArrayList<String> userArrayList = new ArrayList<String>();
	
	// CheckBox of the row last picked in single-choice mode, unticked when another row is picked.
	private CheckBox cView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the app state is cleared and setup stops before any layout or request
		// is made.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		personnelSelectionSingleActivity = PersonnelSelectionSingleActivity.this;
		OverallSituation.contextList.add(personnelSelectionSingleActivity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selection_single);
		CommonUtil.getInstance().setColor(PersonnelSelectionSingleActivity.this, getResources().getColor(R.color.work));
		initView();
	}

	private void initView(){
		ImageView backImg = (ImageView) findViewById(R.id.main_header_back);
		backImg.setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.main_header_name);
		textView.setText("选择人员");
		backImg.setOnClickListener(this);
		task_release = (TextView) findViewById(R.id.task_release);
		task_release.setOnClickListener(this);

		selection_lv = (ListView) findViewById(R.id.selection_lv);
		myAdapter = new MyAdapter();
		selection_lv.setAdapter(myAdapter);
		
		sign = getIntent().getIntExtra("sign", 0);
		doctype = getIntent().getIntExtra("doctype", 0);
		docprocess = getIntent().getIntExtra("docprocess", 0);
		Log.e("Marlow", "sign:"+sign+" doctype:"+doctype+" docprocess:"+docprocess);
		HttpRequestURL.getInstance().get_next_doc_process_user(doctype, docprocess, 0);
	}
	
	// data[1] is a JSON array whose entries carry "_userid" and "_username". Entries are appended
	// to the current lists.
	public void userUrlData(String[] data) {
		try {
			JSONArray array = new JSONArray(data[1]);
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				useridArrayList.add(jsonObject.getString("_userid"));
				usernameArrayList.add(jsonObject.getString("_username"));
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.task_release:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Single mode returns the one id, or "" if nothing is picked. Multi mode joins ids
			// with a trailing comma, for example "7,9,"; with no picks it returns "".
			if(sign == 0){
				bundle.putString("data", userid);
			} else {
				StringBuffer stringBuffer = new StringBuffer();
				for (int j = 0; j < userArrayList.size(); j++) {
					stringBuffer.append(userArrayList.get(j)+",");
				}
				bundle.putString("data",stringBuffer.toString());
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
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
			Holder holder;
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(PersonnelSelectionSingleActivity.this).inflate(R.layout.selection_people_bumen_item, null);
				holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
				holder.selection_check = (CheckBox) convertView.findViewById(R.id.selection_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.selection_name.setText(usernameArrayList.get(position));
			// Tick state is recomputed from userid or userArrayList on each bind, so recycled rows
			// show the right state.
			if(sign == 0){
				if(userid.equals(useridArrayList.get(position))){
					holder.selection_check.setChecked(true);
				}else{
					holder.selection_check.setChecked(false);
				}
			}else{
				if(userArrayList.contains(useridArrayList.get(position))){
					holder.selection_check.setChecked(true);
				}else{
					holder.selection_check.setChecked(false);
				}
			}
			
			final Holder holder1 = holder;
			holder.selection_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the picked row again clears the choice. Clicking another row
					// unticks the previous CheckBox, then records the new id and box, so at most
					// one box stays ticked on screen.
					if(sign == 0){
						if(userid.equals(useridArrayList.get(position))){
							userid=""; 
							cView = null;
						} else {
							if(cView != null){
								cView.setChecked(false);
							}
							userid=useridArrayList.get(position); 
							cView = holder1.selection_check;
						}
					} else {
						// Toggles this row's user id in or out of userArrayList.
						if(userArrayList.contains(useridArrayList.get(position))){
							userArrayList.remove(useridArrayList.get(position));
						} else {
							userArrayList.add(useridArrayList.get(position));	
						}
					}
				}
			});
			return convertView;
		}
	}
	class Holder {
		private CheckBox selection_check;
		private ImageView selection_face;
		private TextView selection_name;
	}
	
	// Undoes the registration made in onCreate so the static handle and the context list no longer
	// hold this activity.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(personnelSelectionSingleActivity);
		personnelSelectionSingleActivity = null;
		Control.getSingleton().gc();
	}

}
