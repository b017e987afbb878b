/*
 * Shows a fixed grid of four office entries, each with an icon, a name and a count text. After the
 * login check, onCreate sets up the header with a back button and the grid. It then fills a list
 * of OfficialBean and binds it to the inner GridViewAdapter. The adapter sizes every cell from
 * TopActivity.topActivity.dm_width, so two columns fit beside the configured spacing.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.OfficialBean;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

public class OfficialActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private List<OfficialBean> beans;
	private GridViewAdapter adapter;
	private GridView gv_official;
	/**
	 * Assigned in onCreate and registered in OverallSituation.contextList; onDestroy removes it.
	 */
	public static OfficialActivity officialActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data only programClear runs; no view, grid or adapter is created.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			officialActivity = this;
			OverallSituation.contextList.add(officialActivity);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.official);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			initView();
			initData();
		}
	}
	
	private void initView() {
		ImageView main_header_back=(ImageView)findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
		main_header_name.setText("办公");
		main_header_back.setOnClickListener(this);

		gv_official = (GridView) findViewById(R.id.gv_official);
		gv_official.setOnItemClickListener(this);
	}
	
	private void initData(){
		beans = new ArrayList<OfficialBean>();
		OfficialBean officialBean_1 = new OfficialBean();
		officialBean_1.setImgId(R.drawable.icon_official_notice);
		officialBean_1.setName("通知消息");
		
		OfficialBean officialBean_2 = new OfficialBean();
		officialBean_2.setImgId(R.drawable.icon_official_task);
		officialBean_2.setName("我的任务");
		
		OfficialBean officialBean_3 = new OfficialBean();
		officialBean_3.setImgId(R.drawable.icon_official_approval);
		officialBean_3.setName("审批事项");
		
		OfficialBean officialBean_4 = new OfficialBean();
		officialBean_4.setImgId(R.drawable.icon_official_document);
		officialBean_4.setName("公文管理");
		
		// The order of adds sets each entry's position in the grid.
		beans.add(officialBean_1);
		beans.add(officialBean_2);
		beans.add(officialBean_3);
		beans.add(officialBean_4);
		adapter = new GridViewAdapter();
		// gridViewAdapter is a plain setter, not a constructor. It must run before setAdapter
		// because getCount reads beans directly.
		adapter.gridViewAdapter(beans);
		gv_official.setAdapter(adapter);
	}
	/**
	 * Cells are backed by the list set through gridViewAdapter, so the grid must not ask for rows
	 * before that list is given.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private List<OfficialBean> beans = null;
		private int itemWidth = 0;  
		private RelativeLayout.LayoutParams itemLayoutParams = null;  
		
		public void gridViewAdapter(List<OfficialBean> beans){
			this.beans = beans;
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
			// Each cell is inflated once and its child views are cached in a ViewHolder tag;
			// recycled cells skip findViewById.
			if (convertView == null) { 
				convertView = LayoutInflater.from(OfficialActivity.this).inflate(R.layout.official_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder); 
			} else { 
				holder = (ViewHolder) convertView.getTag();  
			} 
			OfficialBean item = getItem(position);
			holder.iv_function.setImageResource(item.getImgId());
			holder.txt_function.setText(item.getName());
			holder.txt_prompt.setText(item.getCount());
			// The layout params are rebuilt on every getView from the static
			// TopActivity.topActivity, which must already be set.
			setItemWidth(TopActivity.topActivity.dm_width);  
			convertView.setLayoutParams(itemLayoutParams); 
			return convertView;
		}
		
		
		/** 
		 * 给每个item设置大小 
		 * @param screenWidth
		 */  
		public void setItemWidth(int screenWidth) {
			//屏幕宽度  -  每个item的横向距离  
			itemWidth = (screenWidth - getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing)) / 2;
			// With a 1080-pixel screen and 20-pixel spacing, itemWidth = (1080 - 20) / 2 = 530,
			// and the cell is 530 by 430.
			itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth-100);
		}  
		/**
		 * Holds the three child views of one cell so each lookup happens only once per inflated
		 * cell.
		 */
		private class ViewHolder {
			/**功能图标*/
			private ImageView iv_function;
			/**未读数*/
			private TextView txt_prompt;
			/**功能名称*/
			private TextView txt_function;

			public ViewHolder(View convertView) {
				iv_function   = (ImageView) convertView.findViewById(R.id.iv_function);
				txt_prompt    = (TextView) convertView.findViewById(R.id.txt_prompt);
				txt_function  = (TextView) convertView.findViewById(R.id.txt_function);
			}
		}
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			OfficialActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OverallSituation.contextList.remove(officialActivity);
		// References are cleared after the list is torn down.
		beans = null;  
		adapter = null;  
		gv_official = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
}
