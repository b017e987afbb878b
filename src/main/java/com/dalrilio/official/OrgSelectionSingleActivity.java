/*
 * Lets the user pick exactly one organisation from a flattened tree and returns it to the calling
 * screen. initView hides the unused parts of the shared selection layout, binds the adapter to
 * orgList and requests the organisation tree. urlData parses the reply, adding the root and then
 * every descendant depth-first to orgList, and refreshes the list on the UI thread. Each checkbox
 * tap clears all other checks. The task_release button returns the chosen id and name with
 * RESULT_OK, or shows a toast when nothing is chosen.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.bean.OrgAcceptInfo;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgSelectionSingleActivity extends BaseActivity implements
		View.OnClickListener {

	public static OrgSelectionSingleActivity orgSelectionSingleActivity = null;
	/**
	 * Shared by urlData and getChildren and overwritten at each node while the tree is walked.
	 */
	JSONObject jsonObject;

	/**
	 * Pre-order flat list: a root A with children B (holding C) and D becomes A, B, C, D. urlData
	 * only appends to it and never clears it.
	 */
	private ArrayList<OrgAcceptInfo> orgList = new ArrayList<OrgAcceptInfo>();
	private MyAdapter myAdapter = new MyAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orgSelectionSingleActivity = this;
		OverallSituation.contextList.add(orgSelectionSingleActivity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selection_many);
		CommonUtil.getInstance().setColor(OrgSelectionSingleActivity.this,
				getResources().getColor(R.color.work));
		initView();
	}

	private void initView() {
		findViewById(R.id.many_Layout).setVisibility(View.GONE);
		TextView title= (TextView) findViewById(R.id.main_header_name);
		ImageView backImage= (ImageView) findViewById(R.id.main_header_back);
		ListView listView = (ListView) OrgSelectionSingleActivity.this.findViewById(R.id.selection_lv_bu);
		findViewById(R.id.selection_lv).setVisibility(View.GONE);
		findViewById(R.id.my_task_layout).setVisibility(View.GONE);
		findViewById(R.id.task_release).setOnClickListener(this);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(myAdapter);
		title.setText("选择发出单位");
		
		HttpRequestURL.getInstance().get_org_tree();//返回所有单位部门树形图
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(orgSelectionSingleActivity);
		orgSelectionSingleActivity = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.task_release:

			// Takes the last checked entry; the tap handler keeps at most one entry checked.
			int acceptOrgId = 0;
			String acceptOrgName = "";
			boolean isCheck = false;
			for (OrgAcceptInfo info : orgList) {
					if (info.isCheck()) {
						acceptOrgId = info.getOrgid();
						acceptOrgName = info.getOrgname();
						isCheck = true;
						}
					}
			// With nothing checked the screen stays open and only the toast appears.
			if(!isCheck){
				Toast.makeText(orgSelectionSingleActivity, "您尚未选择发送单位！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The caller reads the result under the keys "fld_doc_orgid" and "orgName".
				bundle.putInt("fld_doc_orgid", acceptOrgId);
				bundle.putString("orgName", acceptOrgName);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		
			break;
		}
	}

	// 自定义adapter
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orgList.size();
		}

		@Override
		public Object getItem(int position) {
			return orgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BuHolder bu_holder = null;
			if (convertView == null) {//初始化
				bu_holder = new BuHolder();
				convertView = LayoutInflater.from(OrgSelectionSingleActivity.this)
						.inflate(R.layout.selection_people_bumen_item, null);
				bu_holder.selection_name = (TextView) convertView
						.findViewById(R.id.selection_name);
				bu_holder.selection_check = (CheckBox) convertView
						.findViewById(R.id.selection_check);
				convertView.setTag(bu_holder);
			} else {
				bu_holder = (BuHolder) convertView.getTag();
			}

			bu_holder.selection_name.setText(orgList.get(position).getOrgname());
			// 判断是否选中
			if (orgList.get(position).isCheck()) {
				bu_holder.selection_check.setChecked(true);
			} else {
				bu_holder.selection_check.setChecked(false);
			}
			// The listener is set again at every bind, so a recycled checkbox acts on the position
			// it currently shows.
			bu_holder.selection_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every flag, marks this row, then redraws all rows so only one box
					// appears checked.
					if (!((CheckBox) v).isSelected()) {// 只保留当前项为选中
						for(OrgAcceptInfo info : orgList){
							info.setCheck(false);
						}
						orgList.get(position).setCheck(true);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}

	class BuHolder {
		private TextView selection_name;
		private CheckBox selection_check;
	}
	
	//递归组织架构
	private void getChildren(JSONArray arr) {
		// Each element needs "id", "name" and a "children" array. A missing key throws inside the
		// try, skipping that element's remaining steps while the loop goes on to the next element;
		// a node without "children" is still added, because it is added first.
		for (int i = 0; i < arr.length(); i++) {
			try {
				jsonObject = arr.getJSONObject(i);

				OrgAcceptInfo bean = new OrgAcceptInfo();
				bean.setOrgid(Integer.parseInt(jsonObject.getString("id")));
				bean.setOrgname(jsonObject.getString("name"));
				orgList.add(bean);
				
				JSONArray children = jsonObject.getJSONArray("children");
				// Recursion depth equals the depth of the tree.
				getChildren(children);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//返回部门树形图
	public void urlData(final String result){
		// Logs the raw tree reply.
		Log.e("yang", "获取部门树："+result);
		try {
			// The root has the same fields as its children and comes first in orgList.
			jsonObject=new JSONObject(result);
			OrgAcceptInfo bean = new OrgAcceptInfo();
			bean.setOrgid(Integer.parseInt(jsonObject.getString("id")));
			bean.setOrgname(jsonObject.getString("name"));
			orgList.add(bean);
			
			JSONArray children = jsonObject.getJSONArray("children");
			getChildren(children);

		    // Adapter changes are announced on the UI thread, since this reply may arrive on
		    // another thread.
		    this.runOnUiThread(new Runnable() {
				public void run() {// 通知界面显示
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
