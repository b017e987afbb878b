/*
 * Lists the videos of the current order held in OverallSituation.curriculumBean, with a header
 * title showing the count and a summary line with count and total money. onCreate first checks for
 * a logged-in user; without one it calls Control.programClear and builds no views. Otherwise it
 * sets the layout, wires the back button, and binds a WholeAdapter over the order's video list.
 * The adapter renders each row through a recycled Holder. onDestroy drops the header references,
 * unregisters from EventBus, and removes the screen from the shared list.
 */
package com.dalrilio.boutique;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.fenvavio.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RechargeWholeActivity extends BaseActivity {
	private RelativeLayout main_header;// 头布局
	private ImageView main_header_back;// 返回按钮
	private TextView main_header_name;// 标题名称
	
	private TextView whole_name;
	private ListView whole_list;
	
	private WholeAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in user no view below is set up, yet super.onCreate still runs at the
		// end.
		if (MarsControl.getSingleton().LoginRenlelin == null)
		{
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			// 去掉标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.orser_details_whole);
			
			CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
			
			main_header = findViewById(R.id.main_header);
			main_header_back = main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = main_header.findViewById(R.id.main_header_name);
			
			// Reads curriculumBean when the screen is created, so it must be non-null here. The
			// count is not refreshed later.
			main_header_name.setText("购买视频("+OverallSituation.curriculumBean.getOrderModelList().size()+")");
			
			main_header_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			initView();
		}
		
		super.onCreate(savedInstanceState);
	}
	
	private void initView()
	{
		whole_name = findViewById(R.id.whole_name);
		whole_name.setText(OverallSituation.curriculumBean.getOrderModelList().size()+"个视频，合计："+OverallSituation.curriculumBean.getMoney()+"元");
		
		whole_list = findViewById(R.id.whole_list);
		// The adapter holds this same list object, not a copy.
		adapter = new WholeAdapter(OverallSituation.curriculumBean.getOrderModelList());
		whole_list.setAdapter(adapter);
	}
	
	class WholeAdapter extends BaseAdapter
	{
		private ArrayList<VideoModelBean> orderModelList;

		public WholeAdapter(ArrayList<VideoModelBean> orderModelList)
		{
			this.orderModelList = orderModelList;
		}
		
		@Override
		public int getCount() {
			return orderModelList.size();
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
			VideoModelBean videomodelbean = orderModelList.get(position);
			Holder holder;
			
			// A row layout is inflated and its three views looked up only when no recycled view is
			// offered; otherwise the Holder stored in the tag is reused.
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(RechargeWholeActivity.this).inflate(R.layout.my_order_while,null);
				
				holder.order_item_name = convertView.findViewById(R.id.order_item_name);
				holder.order_item_xuebi = convertView.findViewById(R.id.order_item_xuebi);
				holder.order_item_free = convertView.findViewById(R.id.order_item_free);
				
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}
			
			holder.order_item_name.setText(videomodelbean.getVtitle());
			
			// Price is compared as a string, so only exactly "0" shows the free badge; "0.00"
			// would display as 0.00元. Both branches set both visibilities because a recycled row
			// keeps the previous row's state.
			if (videomodelbean.getPrice().equals("0"))
			{
				holder.order_item_free.setVisibility(View.VISIBLE);
				holder.order_item_xuebi.setVisibility(View.GONE);
			} else
			{
				holder.order_item_free.setVisibility(View.GONE);
				holder.order_item_xuebi.setVisibility(View.VISIBLE);
				holder.order_item_xuebi.setText(videomodelbean.getPrice()+"元");
			}
			
			return convertView;
		}
	} 
	
	class Holder
	{
		private TextView order_item_name;
		private TextView order_item_xuebi;
		private TextView order_item_free;
	}
	
	
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		EventBus.getDefault().unregister(this); //反注册
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
