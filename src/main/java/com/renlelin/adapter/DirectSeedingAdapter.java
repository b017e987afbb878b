/*
 * Backs an AdapterView list of live course entries. upData swaps in the list, and getView fills
 * each recycled row with the title, user name, a status label, a cover image loaded through Glide,
 * and a line built from start date, grade and subject id. The list must be supplied through upData
 * before the adapter is queried, because getCount reads it directly.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.fenvavio.R;

import java.util.ArrayList;

public class DirectSeedingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LiveCourseBean> liveLists;

	public DirectSeedingAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return liveLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		LiveCourseBean liveCourseBean = liveLists.get(position);
		if(convertView==null){
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.direct_seeding_item,null);
			holder.direct_seeding_item_name = (ImageView) view.findViewById(R.id.direct_seeding_item_name);
			holder.seeding_title = (TextView) view.findViewById(R.id.seeding_title);
			holder.seeding_msg = (TextView) view.findViewById(R.id.seeding_msg);
			holder.seeding_status = (TextView) view.findViewById(R.id.seeding_status);
			holder.seeding_begintime = (TextView) view.findViewById(R.id.seeding_begintime);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (Holder) view.getTag(); 
		}
		holder.seeding_title.setText(liveCourseBean.getTitle());
		holder.seeding_msg.setText(liveCourseBean.getUsername());
		// Status arrives as a string and is parsed; values other than 1, 2 or 3 leave the label as
		// the row's previous binding set it.
		switch (Integer.parseInt(liveCourseBean.getStatus())) {
		case 1:
			holder.seeding_status.setText("尚未开始");
			break;
		case 2:
			holder.seeding_status.setText("正在直播");
			break;
		case 3:
			holder.seeding_status.setText("直播历史");
			break;
		}
		// The [resourceid] placeholder in the URL template from NetQueryWebApi is replaced by the
		// logo id, and the cover drawable shows until the image loads.
		Glide.with(holder.direct_seeding_item_name.getContext())
		.load(ClientConnImp.getSingleton().NetQueryWebApi("download","getresource").replace("[resourceid]", liveCourseBean.getLogo_img()))
		.placeholder(R.drawable.zbcover_img)
		.into(holder.direct_seeding_item_name);
		// substring(0, 10) keeps the first ten characters of the begin time, so that string needs
		// at least ten characters or substring throws.
		holder.seeding_begintime.setText(liveCourseBean.getBegintime().substring(0, 10) + "   " + liveCourseBean.getGrade() + " · "  + liveCourseBean.getSubjectid());
		return view;
	}
	
	public void upData(ArrayList<LiveCourseBean> liveLists){
		// Only replaces the reference and does not call notifyDataSetChanged, so a list already on
		// screen refreshes only when the caller asks for it.
		this.liveLists = liveLists;
	}
	
	class Holder{
		private ImageView direct_seeding_item_name;
		private TextView seeding_title;
		private TextView seeding_msg;
		private TextView seeding_status;
		private TextView seeding_begintime;
	}
}
