/*
 * Shows a two-column grid of six office tiles, each with an icon, a label and a count badge, and
 * opens a different screen for each tile. onCreate calls control.programClear when there is no
 * login data; otherwise it builds the views and reads the user's first organisation id. onResume
 * stores a fresh session key on the HttpRequestURL singleton, then initData rebuilds the tiles
 * with empty counts and requests the pending counts. urlData and docTypeData parse JSON count
 * replies into the tile beans and redraw the grid on the UI thread, so they rely on initData
 * having created bean1 to bean6 first.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.official.bean.OfficialBean;
import com.dalrilio.official.bean.UserOrgInfo;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialActivity extends BaseActivity implements View.OnClickListener, 
		AdapterView.OnItemClickListener {

	/**
	 * Static handle to the running instance, assigned in onCreate only on the logged-in path and
	 * also added to OverallSituation.contextList.
	 */
	public static OfficialActivity officialActivity = null;
	
	private GridViewAdapter adapter;
	private List<OfficialBean> beans;
	private GridView gv_official;
	private Intent intent;
	
	JSONObject jsonObject;
	/**
	 * Public so the reply handlers can set counts; their order in beans gives grid positions 0 to
	 * 5, which onItemClick switches on.
	 */
	public OfficialBean bean1;
	public OfficialBean bean2;
	public OfficialBean bean3;
	public OfficialBean bean4;
	public OfficialBean bean5;
	public OfficialBean bean6;
	
	/**
	 * Filled by initMyOrgInfo; orgid stays 0 when the user has no organisation.
	 */
	public int _userid;
	public int orgid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Control control = Control.getSingleton();
		// Without login data only programClear runs here, so no layout is set and initView and
		// initMyOrgInfo are skipped.
		if (control.lnet.data_LoginRenlelin == null) {
			control.programClear(this);
		} else {
			officialActivity=this;
			OverallSituation.contextList.add(officialActivity);
			// requestWindowFeature has to come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);	
			setContentView(R.layout.official);
			
			CommonUtil.getInstance().setColor(OfficialActivity.this,
					getResources().getColor(R.color.font_color_white));
			initView();
			initMyOrgInfo();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The session key is stored before initData issues the count request below.
		HttpRequestURL.getInstance().sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
		// Runs on every resume, so the tiles are rebuilt with blank counts and the badges stay
		// hidden until a reply sets them again.
		initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;

		default:
			break;
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tiles 0, 2, 3 and 4 all open DocManagerActivity with a "position" extra one higher than
		// the grid position (0 gives 1, 4 gives 5); tile 1 opens MyTaskActivity and tile 5 opens
		// SystemNotificationActivity.
		switch (position) {
		case 0:
			intent = new Intent(this, DocManagerActivity.class);
			intent.putExtra("position", 1);
			startActivity(intent);
			break;

		case 1: 
			intent = new Intent(this, MyTaskActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, DocManagerActivity.class);
			intent.putExtra("position", 3);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(this, DocManagerActivity.class);
			intent.putExtra("position", 4);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(this, DocManagerActivity.class);
			intent.putExtra("position", 5);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(this, SystemNotificationActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the instance out of the shared context list and drops the adapter and grid
		// references.
		OverallSituation.contextList.remove(officialActivity);
		beans = null;
		adapter = null;
		gv_official = null;
	}

	private void initView(){
		ImageView backImage= (ImageView) findViewById(R.id.main_header_back);
		backImage.setVisibility(View.VISIBLE);
		TextView title = (TextView)findViewById(R.id.main_header_name);
		title.setText("办公");
		backImage.setOnClickListener(this);
		gv_official = (GridView)findViewById(R.id.gv_official);
		gv_official.setOnItemClickListener(this);
	}
	
	/**
	 * Expects a JSON object with the six count keys in tile order; getString throws on the first
	 * missing key, so counts set before it stay set, the grid is not redrawn and a re-login toast
	 * is shown instead.
	 */
	public void urlData(final String result){
		try {
			jsonObject=new JSONObject(result);
			bean1.setCount(jsonObject.getString("oa_inform"));
			bean2.setCount(jsonObject.getString("oa_task_rcv"));
			bean3.setCount(jsonObject.getString("oa_affaire"));
			bean4.setCount(jsonObject.getString("oa_upfile"));
			bean5.setCount(jsonObject.getString("oa_downfile"));
			bean6.setCount(jsonObject.getString("sys_inform"));
			
			//通知界面显示
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					gv_official.setAdapter(adapter);
				}
			});
			} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(OfficialActivity.this, "OA当前会话信息可能过期，请尝试重新登录！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initData(){
		// The add order below fixes which tile sits at each grid position.
		beans = new ArrayList<OfficialBean>();
		
		bean1 = new OfficialBean();
		bean1.setImgId(R.drawable.icon_official_notice);
		bean1.setName("通知消息");
		
		bean2 = new OfficialBean();
		bean2.setImgId(R.drawable.icon_official_task);
		bean2.setName("我的任务");
		
		bean3 = new OfficialBean();
		bean3.setImgId(R.drawable.icon_official_approval);
		bean3.setName("审批事项");
		
		bean4 = new OfficialBean();
		bean4.setImgId(R.drawable.icon_official_document);
		bean4.setName("上行公文");
		
		bean5 = new OfficialBean();
		bean5.setImgId(R.drawable.icon_official_document);
		bean5.setName("下行公文");
		
		bean6 = new OfficialBean();
		bean6.setImgId(R.drawable.icon_official_system_notice);
		bean6.setName("系统通知");
		
		beans.add(bean1);
		beans.add(bean2);
		beans.add(bean3);
		beans.add(bean4);
		beans.add(bean5);
		beans.add(bean6);
		
		adapter = new GridViewAdapter();
		// gridViewAdapter is a plain setter that hands the list to the adapter.
		adapter.gridViewAdapter(beans);
		// The grid is shown with hidden badges before the count request is sent.
		gv_official.setAdapter(adapter);
		//请求待办的数量
		HttpRequestURL.getInstance().getGet_daiban_count();
		
	}
	
	/**
	 * Renders the beans as grid cells sized from TopActivity.topActivity.dm_width.
	 */
	private class GridViewAdapter extends BaseAdapter{
		
		private List<OfficialBean> beans = null;
		private AbsListView.LayoutParams itemLayoutParams = null;
		private int itemWidth = 0;
		
		public void gridViewAdapter(List<OfficialBean> be){
			this.beans = be;
		}
		
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public OfficialBean getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses a recycled cell and its cached ViewHolder when one is given, and inflates a
			// new one only otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(OfficialActivity.this).inflate(
						R.layout.official_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OfficialBean bean = getItem(position);
			holder.iv_function.setImageResource(bean.getImgId());
			holder.txt_function.setText(bean.getName());
			
			// The badge shows only for a non-empty, all-digit count above zero: "3" shows 3, while
			// "", "0" or "-1" hide it. isDigitsOnly rejects the sign, so parseInt never sees "-1".
			if (!TextUtils.isEmpty(bean.getCount()) && TextUtils.isDigitsOnly(bean.getCount()) && Integer.parseInt(bean.getCount()) > 0) {
				holder.txt_prompt.setVisibility(View.VISIBLE);
				holder.txt_prompt.setText(bean.getCount());
			} 
			else {
				holder.txt_prompt.setVisibility(View.GONE);
			}
			
			// Each cell is half the screen width wide and 100 pixels less tall; for example a
			// width of 1080 gives 540 by 440.
			setItemWidth(TopActivity.topActivity.dm_width);
			convertView.setLayoutParams(itemLayoutParams);
			itemWidth = TopActivity.topActivity.dm_width/2;

			return convertView;
		}
		
		public void setItemWidth(int screenWidth) {
			itemWidth = screenWidth/2;
			
			itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth-100);
		}
	}
	
	/**
	 * Caches the three child views of a cell so rebinding skips findViewById.
	 */
	private class ViewHolder{
		private ImageView iv_function;
		private TextView txt_prompt;
		private TextView txt_function;
		
		public ViewHolder(View convertView) {
			iv_function = (ImageView)convertView.findViewById(R.id.iv_function);
			txt_prompt = (TextView)convertView.findViewById(R.id.txt_prompt);
			txt_function = (TextView)convertView.findViewById(R.id.txt_function);
		}
	}
	
	/**
	 * Updates only the first tile, from "totalcount"; a parse failure is logged with no toast and
	 * no redraw.
	 */
	public void docTypeData(final String result){
		try {
			JSONObject object=new JSONObject(result);
			bean1.setCount(object.getString("totalcount"));
			
			//通知界面显示
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					gv_official.setAdapter(adapter);
				}
			});
			} catch (JSONException e) {
				Log.e("Rubin", "JSONException:" + e.getMessage());
				e.printStackTrace();
		}
	}
	
	//得到我的部门信息
	public void initMyOrgInfo() {
		// Reads from the orgMyInfo held by the CommonUtil singleton and uses only the first
		// organisation listed.
		_userid = CommonUtil.getInstance().orgMyInfo.getUserid();
		if (!CommonUtil.getInstance().orgMyInfo.getOrganizations().isEmpty()) {
			orgid = ((UserOrgInfo) CommonUtil.getInstance().orgMyInfo.getOrganizations().get(0)).getOrgid();
		}
		Log.e("yang", "我的第一个部门id:"+orgid);
	}
}
