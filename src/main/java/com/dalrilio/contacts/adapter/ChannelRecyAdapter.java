/*
 * Binds each chat group to one row and shows a unit header only above the first group in a run
 * with the same unit id, so the list must arrive grouped by unit. Row taps go through the
 * adapter's single onClick, which reads the bound position from the row's tag and reports it to
 * the listener.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnIM;
import com.renlelin.util.CommonUtil;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.util.List;
import java.util.Map;

/**
 * The user's chat groups (ClientConnIM.GroupInfo), already ordered unit by unit; the first group
 * of each unit carries the unit's name (unitNames, by unit id) above it. A grade-teacher group
 * (type 12) is named after its grade. A tap reports the position to the listener.
 */
public class ChannelRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Every element is cast to ClientConnIM.GroupInfo when it is bound.
     */
    private List<Object> list;
    private Map<Long, String> unitNames;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public ChannelRecyAdapter(List<Object> list, Map<Long, String> unitNames, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        this.unitNames = unitNames;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_channel_group_row, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupHolder groupHolder = (GroupHolder) holder;
        ClientConnIM.GroupInfo info = (ClientConnIM.GroupInfo) list.get(position);
        // E.g. unit ids [5, 5, 7] give headers at positions 0 and 2 only.
        boolean firstOfUnit = position == 0
                || ((ClientConnIM.GroupInfo) list.get(position - 1)).getUnitid() != info.getUnitid();
        String unitName = unitNames.get(info.getUnitid());
        // A unit with no entry in unitNames gets no header.
        if (firstOfUnit && unitName != null) {
            groupHolder.txt_group_unit.setVisibility(View.VISIBLE);
            groupHolder.txt_group_unit.setText(unitName);
        } else {
            // Hiding is needed because a recycled holder may still show an earlier header.
            groupHolder.txt_group_unit.setVisibility(View.GONE);
        }
        String name = info.getName();
        // Type 12 groups take their name from targetid through gradeYearChange and then
        // gradeChange, with 教师群 appended; other groups keep info.getName().
        if (info.getGroupTypeValue() == 12) {
            name = CommonUtil.getInstance().gradeChange(CommonUtil.getInstance().gradeYearChange(info.getTargetid())) + "教师群";
        }
        groupHolder.txt_group_name.setText(name);
        groupHolder.iv_group_face.setImageResource(R.drawable.headimg_group_cycle);
        // The tag is rewritten on every bind, so a recycled row reports its current position.
        groupHolder.ly_group_item.setTag(position);
        groupHolder.ly_group_item.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // The third argument is always 0.
        itemClickListener.onItemClick(v, (int) v.getTag(), 0);
    }

    /**
     * Holds the four views of contact_channel_group_row, found once for each inflated row.
     */
    private class GroupHolder extends RecyclerView.ViewHolder {
        TextView txt_group_unit, txt_group_name;
        ImageView iv_group_face;
        View ly_group_item;

        GroupHolder(View view) {
            super(view);
            txt_group_unit = (TextView) view.findViewById(R.id.txt_group_unit);
            txt_group_name = (TextView) view.findViewById(R.id.txt_group_name);
            iv_group_face = (ImageView) view.findViewById(R.id.iv_group_face);
            ly_group_item = view.findViewById(R.id.ly_group_item);
        }
    }
}
