/*
 * Binds a list of NotificationBean to rows that show the title in blue, plus an optional
 * attachment icon and white background. flag is fixed in the constructor, while noBackground
 * switches the background on afterwards. The list is kept by reference, so a caller that changes
 * it and then calls notifyDataSetChanged sees the rows update.
 */
package com.dalrilio.official.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilio.official.bean.NotificationBean;
import com.fenvavio.R;

import java.util.List;

public class FileAdapter extends BaseAdapter {

    private List<NotificationBean> fileList;
    private Context context;
    /**
     * Only the value 1 is checked; any other value leaves the image hidden as set when the row is
     * first inflated.
     */
    private int flag;// 1代表列表旁边显示回形针图片；
    /**
     * False until noBackground is called; nothing in this class sets it back.
     */
    private boolean isNoSelect;// true代表列表背景设为白色；

    public FileAdapter(Context context, List<NotificationBean> fileList, int flag) {
        this.context = context;
        this.fileList = fileList;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return fileList.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        FileHolder holder = null;
        if (view == null) {
            holder = new FileHolder();
            view = LayoutInflater.from(context).inflate(R.layout.mission_details_list_item, null);
            holder.details_name = (TextView) view.findViewById(R.id.mission_details_list_item_name);
            holder.details_image = (ImageView) view.findViewById(R.id.mission_details_list_item_image);
            // Hidden when the row is inflated; because flag cannot change after construction, a
            // recycled row already has the right visibility.
            holder.details_image.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (FileHolder) view.getTag();
        }
        NotificationBean notificationBean = fileList.get(position);
        holder.details_name.setTextColor(context.getResources().getColor(R.color.blue));
        holder.details_name.setText(notificationBean.getTitle());
        if (flag == 1) {
            holder.details_image.setVisibility(View.VISIBLE);
            holder.details_image.setImageResource(R.drawable.icon_attachment);
        }
        // 再添加个背景色
        if (isNoSelect) {
            view.setBackgroundResource(R.color.font_color_white);
        }
        return view;
    }

    /**
     * Affects only rows bound after the call, so call it before the list is drawn or call
     * notifyDataSetChanged afterwards.
     */
    public void noBackground() {
        isNoSelect = true;
    }

    class FileHolder {
        private TextView details_name;
        private ImageView details_image;
    }

}
