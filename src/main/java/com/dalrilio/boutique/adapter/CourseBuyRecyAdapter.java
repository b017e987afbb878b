/*
 * Lists the videos of a course with their price and a selection icon for buying, and reports each
 * selection change to an OnItemClickListener. Selection lives in each VideoModel.Video through
 * isSelect and setSelect, so onBindViewHolder redraws the icon from it and onClick flips it in
 * place. Videos already bought hide the icon and show a bought label instead.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.util.BitmapUtil;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.List;

public class CourseBuyRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<VideoModel.Video> list;


    private OnItemClickListener itemClickListener;

    public CourseBuyRecyAdapter(List<VideoModel.Video> list, Context context, OnItemClickListener itemClickListener){
        this.list = list;

        this.mContext = context;
        this.itemClickListener = itemClickListener;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.boutique_course_catalog_child_item, parent, false);

        ChildHolder childHolder = new ChildHolder(itemView);
        itemView.setOnClickListener(this);

        return childHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {


        ChildHolder holder = (ChildHolder) holder1;
        // The buy icon gets its position tag and the adapter as listener on each bind, because
        // holders are reused across positions.
        holder.iv_buy.setTag(position);
        holder.iv_buy.setOnClickListener(this);
        final VideoModel.Video course = list.get(position);

        // Only a hasbuy of exactly 1 counts as bought; any other value keeps the selectable icon.
        if(course.getHasbuy()==1){
            holder.iv_buy.setVisibility(View.GONE);
            holder.txt_hasBuy.setVisibility(View.VISIBLE);

        }else{
            holder.iv_buy.setVisibility(View.VISIBLE);
            holder.txt_hasBuy.setVisibility(View.GONE);
        }
        if(course.isSelect()){
            holder.iv_buy.setImageResource(R.drawable.icon_right2_on);
        }else{

            holder.iv_buy.setImageResource(R.drawable.icon_right2_nor);
        }

        holder.txt_title.setText(course.getTitle());

        holder.txt_coins.setText(course.getPrice() + "");

        // A price of 0 shows a free label in green. Any other price shows the number followed by a
        // currency unit, which replaces the text set just above.
        if(course.getPrice()==0){
            holder.txt_coins.setText("免费");
            holder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.green_title));


        }else{

            holder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.boutique_not_free));
            holder.txt_coins.setText(course.getPrice()+"元");

        }



    }


    @Override
    public int getItemCount() {
        return list.size();
    }


   class ChildHolder extends RecyclerView.ViewHolder {

       private ImageView iv_play,iv_buy;
       private TextView txt_title,txt_coins,txt_konwledge,txt_hasBuy;

        public ChildHolder(View view) {
            super(view);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_coins = (TextView) view.findViewById(R.id.txt_coins);
            txt_konwledge = (TextView) view.findViewById(R.id.txt_konwledge);
            txt_hasBuy = (TextView) view.findViewById(R.id.txt_hasBuy);
            iv_buy = (ImageView) view.findViewById(R.id.iv_buy);

            // Padding of 10dp on the left and 40dp on the right is set once per holder, converted
            // to pixels for the device density.
            txt_title.setPadding(BitmapUtil.dip2px(mContext,10),0,BitmapUtil.dip2px(mContext,40),0);
        }
    }



    @Override
    public void onClick(View v) {

         // The row view also uses this listener, but only clicks from a view with the iv_buy id
         // are handled; any other id falls through and nothing happens.
         if (v.getId() == R.id.iv_buy) {
            int position = (int) v.getTag();
            ImageView buy = (ImageView) v;

             // The model and the tapped icon are changed directly, without a notify call, and the
             // listener then gets the position with code 0. The model flag keeps the icon correct
             // when the row is rebound.
             if(list.get(position).isSelect()){

                 list.get(position).setSelect(false);
                 buy.setImageResource(R.drawable.icon_right2_nor);
             }else{
                 list.get(position).setSelect(true);
                 buy.setImageResource(R.drawable.icon_right2_on);
             }
             itemClickListener.onItemClick(v, position, 0);
        }



    }


}
