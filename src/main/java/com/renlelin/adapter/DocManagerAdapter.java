/*
 * Fills rcy_item rows for a list of DocBean documents or tasks, with the row content chosen by the
 * mode passed to the constructor. Modes 1, 3, 4 and 5 go through initNotice, which shows sender
 * and receiver and maps a numeric state string to a colored label through setState; modes 3 and 4
 * then hide the receiver line. Mode 2 goes through myTask, which shows the content text and maps
 * the integer status through taskState, whose wording depends on typeDetail. Any other mode leaves
 * the recycled row as it was.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrilio.official.bean.DocBean;
import com.fenvavio.R;

import java.util.ArrayList;

public class DocManagerAdapter extends BaseAdapter {
	private ArrayList<DocBean> list;
	private Context context;
	/**
	 * Display mode taken from the constructor's type argument and fixed for the adapter's life.
	 */
	private int functionPos;
	/**
	 * Sub-type for task rows, read only by taskState.
	 */
	private int typeDetail;

	public DocManagerAdapter(ArrayList<DocBean> list, Context context, int type,int typeDetail){
		this.list = list;
		this.context = context;
		this.functionPos = type;
		this.typeDetail = typeDetail;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DocBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the root layout params from the XML are not
			// applied to the row.
			v = LayoutInflater.from(context).inflate(R.layout.rcy_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		}else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		//2 为任务列表，3、4 不显示接收单位
		switch (functionPos) {
		case 1:
			initNotice(holder, position);
			break;
		case 2:
			myTask(holder, position);
			break;
		case 3:case 4:
			initNotice(holder, position);
			// Hides the receiver line that initNotice just made visible.
			holder.txt_doc_content.setVisibility(View.GONE);
			break;
		case 5:
			initNotice(holder, position);
			break;

		default:
			break;
		}
		return v;
	}
	
	private void initNotice(ViewHolder holder,int position){
		// Visibility is set on each bind so a recycled row shows the same fields whatever it
		// displayed before.
		holder.txt_approve_title.setVisibility(View.VISIBLE);
		holder.txt_doc_content.setVisibility(View.VISIBLE);
		holder.txt_doc_title.setText(list.get(position).getTitle());
		holder.txt_doc_date.setText(list.get(position).getSendtime());
		holder.txt_approve_title.setText("发文单位："+list.get(position).getSender());
		holder.txt_doc_content.setText("接收单位："+list.get(position).getReceiver());
		String state = list.get(position).getState();
		// Empty or non-digit states clear the label, which keeps Integer.parseInt in setState from
		// seeing them; a digit string too long for an int would still throw.
		if (TextUtils.isEmpty(state)||!TextUtils.isDigitsOnly(state)) {
			holder.txt_doc_state.setText("");
		}else {
			setState(state, holder);
		}
		
	}
	private void myTask(ViewHolder holder,int position){
		holder.txt_approve_title.setVisibility(View.GONE);
		holder.txt_doc_content.setVisibility(View.VISIBLE);
		holder.txt_doc_content.setText(list.get(position).getContent());
		holder.txt_doc_title.setText(list.get(position).getTitle());
		holder.txt_doc_date.setText(list.get(position).getSendtime());
		taskState(list.get(position).getStatus(),holder);
	}

	private void setState(String state,ViewHolder holder){
		// Only 11, 12, 13, 14 and 18 set a label and color; any other number, such as 15, leaves
		// the text and color from the row's previous binding.
		switch(Integer.parseInt(state)){
		case 11:
			holder.txt_doc_state.setText("起草");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.Green));
			break;
		case 12:
			holder.txt_doc_state.setText("校对");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 13:
			holder.txt_doc_state.setText("审阅");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.OaYellow));
			break;
		case 14:
			holder.txt_doc_state.setText("批准");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.work));
			break;
		case 18:
			holder.txt_doc_state.setText("已发出");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.Grey));
			break;

		}
	}

	private void taskState(int state,ViewHolder holder){
		// typeDetail 7 has five status labels, 6 and 8 share two, and 5 or any other value shows
		// nothing; status values without a label clear the text.
		switch (typeDetail) {
		case 7:
			switch(state){
			case 0:
				holder.txt_doc_state.setText("待接收");
				break;
			case 1:
				holder.txt_doc_state.setText("已接受");
				break;
			case 2:
				holder.txt_doc_state.setText("已拒绝");
				break;
			case 3:
				holder.txt_doc_state.setText("已汇报");
				break;
			case 9:
				holder.txt_doc_state.setText("已关闭");
				break;
			default:
				holder.txt_doc_state.setText("");
				break;
			}
			break;

		case 8:
		case 6:
			switch(state){
			case 1:
				holder.txt_doc_state.setText("已汇报");
				break;
			case 2:
				holder.txt_doc_state.setText("已打分");
				break;
			default:
				holder.txt_doc_state.setText("");
				break;				
			}
			break;
		case 5:
			holder.txt_doc_state.setText("");
			break;
		default:
			holder.txt_doc_state.setText("");
			break;				
		}
	}


	/**
	 * Looks up the five text views once per inflated row, so getView can reuse them through the
	 * view's tag.
	 */
	class ViewHolder {
		private TextView txt_doc_title;
		private TextView txt_approve_title;
		private TextView txt_doc_state;
		private TextView txt_doc_date;
		private TextView txt_doc_content;

		public ViewHolder(View v) {
			txt_doc_title = (TextView) v.findViewById(R.id.txt_doc_title);
			txt_approve_title = (TextView) v.findViewById(R.id.txt_approve_title);
			txt_doc_state = (TextView) v.findViewById(R.id.txt_doc_state);
			txt_doc_date = (TextView) v.findViewById(R.id.txt_doc_date);
			txt_doc_content = (TextView) v.findViewById(R.id.txt_doc_content);
		}
	}

}
