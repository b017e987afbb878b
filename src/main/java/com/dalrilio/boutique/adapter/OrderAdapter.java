/*
 * ListView adapter for orders. setContext must run before any getView, because inflation, intents
 * and dialogs all use that context. Each row shows widgets based on the order's status and a
 * nested list of at most five videos through MyAdapter. It also wires clicks: the teacher name
 * opens PersonalShopActivity with the user id, and the row or any nested item opens
 * OrderDetailsActivity. Delete and pay open an OrderDialogSure in mode 1, 2 or 3, carrying the
 * type from setContext.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyListView;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OrderDialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.PersonalShopActivity;
import com.dalrilio.boutique.bean.OrderModel;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.fenvavio.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty, so getCount is 0 until setData supplies a list. setData keeps the caller's
     * list rather than copying it.
     */
    ArrayList<OrderModel> orderModelList = new ArrayList<OrderModel>();

    /**
     * Passed unchanged to every OrderDialogSure this adapter opens.
     */
    int type = 0;

    //设置上下文和类型
    public void setContext(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    //设置数据源
    public void setData(ArrayList<OrderModel> orderModelList) {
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
        // On first use the child views are looked up once and kept in the row's tag. Recycled rows
        // reuse them.
        Holder holder = null;
        // Final so every listener below captures this row's order. All listeners are reassigned on
        // each bind, so a recycled row never fires for the order it showed before.
        final OrderModel orderModel = orderModelList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item, null);
            holder = new Holder();
            holder.order_itemclick = (RelativeLayout) convertView.findViewById(R.id.order_itemclick);
            holder.order_del = (TextView) convertView.findViewById(R.id.order_del);
            holder.order_payment = (TextView) convertView.findViewById(R.id.order_payment);
            holder.order_teacher = (TextView) convertView.findViewById(R.id.order_teacher);
            holder.order_tobepaid = (TextView) convertView.findViewById(R.id.order_tobepaid);
            holder.order_ok = (TextView) convertView.findViewById(R.id.order_ok);
            holder.order_title = (TextView) convertView.findViewById(R.id.order_title);
            holder.order_summary = (TextView) convertView.findViewById(R.id.order_summary);
            holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
            holder.order_xuebi = (TextView) convertView.findViewById(R.id.order_xuebi);
            holder.order_image = (ImageView) convertView.findViewById(R.id.order_image);
            holder.search_list = (MyListView) convertView.findViewById(R.id.search_list);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.order_teacher.setText(orderModel.getUsername());

        holder.order_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalShopActivity.class);
                intent.putExtra("userid", orderModel.getUserid());
                context.startActivity(intent);

            }
        });

        //根据订单状态显示   (0-未支付，1-已完成，2-已关闭)
        switch (orderModel.getStatus()) {
            case 0:
                holder.order_tobepaid.setVisibility(View.VISIBLE);
                holder.order_ok.setVisibility(View.GONE);
                holder.order_payment.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.order_tobepaid.setVisibility(View.GONE);
                holder.order_ok.setVisibility(View.VISIBLE);
                holder.order_payment.setVisibility(View.GONE);
                holder.order_ok.setText("已完成");
                break;
            case 2:
                holder.order_tobepaid.setVisibility(View.GONE);
                holder.order_payment.setVisibility(View.GONE);
                holder.order_ok.setVisibility(View.VISIBLE);
                holder.order_ok.setText("已关闭");
                break;
        }
        //设置图标
        CommonUtil.getInstance().setHttpImage(context, orderModel.getFace(), holder.order_image);
        holder.order_title.setText(orderModel.getCtitle());
        holder.order_summary.setText(orderModel.getType() + " > " + orderModel.getGrade() + " > " + orderModel.getSubject());
        //此处根据视频数量设置总计
        if (orderModel.getVdeonum() < 6) {
            holder.order_num.setText(orderModel.getVdeonum() + "个视频");
        } else {
            holder.order_num.setText("..." + orderModel.getVdeonum() + "个视频");
        }
        holder.order_xuebi.setText("合计：" + orderModel.getFee() + "元");
        holder.order_payment.setSelected(true);

        // A new nested adapter is built on each bind from this order's video list.
        holder.search_list.setAdapter(new MyAdapter(orderModel.getVideoModelList()));

        holder.order_itemclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到订单详情
                startDetails(orderModel.getId());
            }
        });
        holder.search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到订单详情
                startDetails(orderModel.getId());
            }
        });

        holder.order_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除订单
                OrderDialogSure orderDialogSure = new OrderDialogSure(context, R.style.dialog, 1, type, orderModel.getId());
                orderDialogSure.show();
            }
        });

        holder.order_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用支付代码
                if (Integer.parseInt(orderModel.getFee()) < OverallSituation.CAIBAOXUBI) {
                    OrderDialogSure orderDialogSure = new OrderDialogSure(context, R.style.dialog, 2, type, orderModel.getFee(), orderModel.getTrade());
                    orderDialogSure.show();
                } else {
                    OrderDialogSure orderDialogSure = new OrderDialogSure(context, R.style.dialog, 3, type, orderModel.getFee(), orderModel.getTrade());
                    orderDialogSure.show();
                }
            }
        });

        return convertView;
    }

    //跳转详情
    private void startDetails(int id) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("id", id + "");
        context.startActivity(intent);
    }

    class Holder {
        private RelativeLayout order_itemclick;
        private TextView order_teacher;
        private TextView order_tobepaid;
        private TextView order_ok;
        private ImageView order_image;
        private TextView order_title;
        private TextView order_summary;
        private TextView order_payment;
        private TextView order_del;
        private MyListView search_list;
        private TextView order_num;
        private TextView order_xuebi;

    }

    /**
     * Nested adapter for an order's videos. It inflates a new view on every call and ignores
     * convertView.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<VideoModelBean> videoModels;

        public MyAdapter(ArrayList<VideoModelBean> videoModels) {
            this.videoModels = videoModels;
        }

        @Override
        public int getCount() {
            // The row count is capped at five. For example, 8 videos show 5 rows.
            if (videoModels.size() <= 5) {
                return videoModels.size();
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
            VideoModelBean videoModel = videoModels.get(position);
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item_item, null);
            TextView order_item_name = (TextView) convertView.findViewById(R.id.order_item_name);
            TextView order_item_xuebi = (TextView) convertView.findViewById(R.id.order_item_xuebi);
            order_item_name.setText(videoModel.getVtitle());
            // A price of exactly "0" shows 免费; any other value is shown followed by 元. A null
            // price throws here.
            if (videoModel.getPrice().equals("0")) {
                order_item_xuebi.setText("免费");
            } else {
                order_item_xuebi.setText(videoModel.getPrice() + "元");
            }
            return convertView;
        }
    }
}
