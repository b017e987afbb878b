/*
 * ListView adapter that shows up to five of an order's videos, each with its title and its price
 * or a free label. setContext and setData must both be called before the list asks for a count or
 * a view.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrilio.boutique.bean.VideoModelBean;
import com.fenvavio.R;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;

    ArrayList<VideoModelBean> orderModelList;

    //设置上下文
    public void setContext(Context context) {
        this.context = context;
    }

    //设置数据源
    public void setData(ArrayList<VideoModelBean> orderModelList) {
        this.orderModelList = orderModelList;
    }

    @Override
    public int getCount() {
        // For example, 3 videos show 3 rows, and 9 videos show only 5.
        if (orderModelList.size() <= 5) {
            return orderModelList.size();
        } else {
            return 5;
        }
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
        Holder holder = null;
        final VideoModelBean videoModel = orderModelList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item_item, null);
            holder = new Holder();
            holder.order_item_name = (TextView) convertView.findViewById(R.id.order_item_name);
            holder.order_item_xuebi = (TextView) convertView.findViewById(R.id.order_item_xuebi);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.order_item_name.setText(videoModel.getVtitle());
        // Only free items are tinted with the mian color.
        if(videoModel.getPrice().equals("0")){
            holder.order_item_xuebi.setText("免费");
            holder.order_item_xuebi.setTextColor(context.getResources().getColor(R.color.mian));
        }else{
            holder.order_item_xuebi.setText(videoModel.getPrice()+"元");
        }

        return convertView;
    }

    class Holder{
        private TextView order_item_name;
        private TextView order_item_xuebi;

    }
}
