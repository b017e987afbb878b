/*
 * Loads the students who have not submitted a homework item and shows them in a grid; tapping a
 * student opens a contact details screen for that user. The views come from a view passed to
 * initView, which must run before a response arrives. The item and class ids are read from the
 * static AssignmentClassDetailsActivity instance. initData posts the request on a background
 * thread with code 2, mHandler hands the body to get_data, and get_data stores the parsed array in
 * jsonArray, which both the adapter and the click listener read by position.
 */
package com.dalrilio.assignment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentNoSubmissionActivity extends BaseActivity {

	private MyGridView grade_user;
	LayoutInflater inflater;
	/**
	 * Last parsed response and its Data array; the adapter and the click listener index into
	 * jsonArray by grid position.
	 */
	JSONObject json;
	JSONArray jsonArray;
	TextView set_name;
	private UserAdapter userAdapter;
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Only code 2 is handled; code 1 is accepted and ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				break;
			case 2:
				get_data((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		Control.getSingleton().gc();
		super.onDestroy();
	};

	public void initView(View view, LayoutInflater inflater) {
		this.inflater = inflater;
		grade_user = (MyGridView) view.findViewById(R.id.grade_user);

		set_name = (TextView) view.findViewById(R.id.set_name);
		grade_user.setOnItemClickListener(new UserOnItem());

	}

	/**
	 * Clearing first drops keys left by an earlier call before the new values go in.
	 */
	public void initData() {
		map.clear();
		map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid()
				+ "");
		map.put("SessionKey", MarsControl.getSingleton().sessionKey);
		map.put("OS", 2 + "");

		map.put("ItemId",
				AssignmentClassDetailsActivity.assignmentClassDetailsActivity.workid
						+ "");
		map.put("ClassId",
				AssignmentClassDetailsActivity.assignmentClassDetailsActivity.classid
						+ "");
		// the request's own copy: a quick second call clears the map while this one is sent
		final Map<String, String> map = new HashMap<String, String>(this.map);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi(
						"schoolhomework", "getHomeworkNotSubmitUsers");
				Log.e("dahui", "getHomeworkNotSubmitUsers==url===" + url);
				// The result arrives at mHandler under code 2, which routes it to get_data.
				OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
			}
		}).start();
	}

	private void get_data(final String data) {
		Log.e("dahui", "getUndoStudent==data===" + data);
		// Parsing and view updates run on the UI thread. The not-submitted count goes to the
		// details screen even when it is 0, and only a non-empty array gets a new adapter.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					json = new JSONObject(data);
					jsonArray = json.getJSONArray("Data");
					int noSubmissionNum = jsonArray.length();
					AssignmentClassDetailsActivity.assignmentClassDetailsActivity
							.setNotSubmissionNum(noSubmissionNum);
					if (jsonArray.length() > 0) {
						userAdapter = new UserAdapter();
						grade_user.setAdapter(userAdapter);
					} else {
						set_name.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					Toast.makeText(AssignmentActivity.assignmentActivity, "网络超时！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 跳转到个人详情
	 * 
	 */
	class UserOnItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The grid position is used directly as the array index, matching UserAdapter,
				// whose item order is the array's order.
				JSONObject student = jsonArray.getJSONObject(position);
				int userID = student.getInt("UserId");
				Intent intent = new Intent(
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						ContactFriendInfoActivity.class);
				intent.putExtra("userid", userID);
				AssignmentClassDetailsActivity.assignmentClassDetailsActivity
						.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getCount returns 0 until a response has set jsonArray.
	 */
	public class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (jsonArray == null) {
				return 0;
			}
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.assignment_nosub_item,
						null);
				holder.members_item_face = (ImageView) convertView
						.findViewById(R.id.members_item_face);
				holder.members_item_name = (TextView) convertView
						.findViewById(R.id.members_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// If an entry lacks FacePath or UserName, the exception is only logged, and a recycled
			// cell keeps its old content.
			try {
				JSONObject student = jsonArray.getJSONObject(position);
				CommonUtil.getInstance().setFaceImage(
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						student.getString("FacePath"),
						holder.members_item_face);
				holder.members_item_name.setText(student
						.getString("UserName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Cached child views of one grid cell, stored as the cell's tag.
	 */
	class Holder {
		private ImageView members_item_face;
		private TextView members_item_name;
	}
}
