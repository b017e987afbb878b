/*
 * Flattens a list of Category groups into one list sequence. Each category takes getItemCount()
 * positions: the first is its heading, the rest are its SchoolChannelInfo entries. getCount sums
 * those counts. getItem and getItemViewType walk the categories, moving a running start past each
 * group until the position falls inside one. Heading rows use school_dialog_item and are disabled;
 * other rows use friend_group_item with a cached Holder and show the school name joined to the
 * class name.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.renlelin.bean.Category;
import com.fenvavio.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter{

	  private final int TYPE_CATEGORY_ITEM = 0;  
	  private final int TYPE_ITEM = 1;  

	  private LayoutInflater mInflater;  
	  private ArrayList<Category> mListData;  
	  
	  public CategoryAdapter(Context context , ArrayList<Category> list){
		  this.mListData = list;
		  
		  this.mInflater = LayoutInflater.from(context);
	  }
	  
	  @Override
	  public int getCount() {
		  
		  // A null list yields zero rows, and a category whose count is 0 adds nothing.
		  int count=0;
		  if(mListData != null){
			  for (Category category : mListData) {
				  
				 int listSize = category.getItemCount();
				 count += listSize;
			  }
		  }
		  return count;
	  }

	  @Override
	  public Object getItem(int position) {
		  // The check admits position equal to getCount; no group then contains it, so the loop
		  // ends and null is returned.
		  if (mListData != null && position >= 0 && position <= getCount()) {
			  
			  int start=0;
			  for (Category category : mListData) {
				  
				  int listSize = category.getItemCount();
				  // With counts 3 and 2, position 4 gives index 4 in the first group, then start
				  // becomes 3 and index 1 in the second, which returns getSchoolChannelInfo(1);
				  // position 3 gives index 0 there and returns that category's heading.
				  int index = position - start;
				  if(index < listSize){
					  
					  if(index == 0){
						  return category.getItem();
					  }else{
						  return category.getSchoolChannelInfo(index);
					  }
				  }else{
					  start += listSize;
				  }
				  
			  }
		  }
		  return null;
	  }

	  @Override
	  public int getViewTypeCount() {
	    // Declaring two view types makes ListView recycle heading and entry views separately, so
	    // each convertView in getView already has the matching layout.
	    return 2;  
	  }

	  @Override
	  public int getItemViewType(int position) {
		  
		  if(mListData != null && position >= 0 && position <= getCount()){
			  
			  int start=0;
			  for (Category category : mListData) {
				  
				  int listSize = category.getItemCount();
				  int index = position - start;
				  // Only index 0 of a group counts as a heading; with counts 3 and 2, position 3
				  // matches at start 3, while position 1 passes both groups and falls through to
				  // TYPE_ITEM.
				  if(index == 0){
					  return TYPE_CATEGORY_ITEM;
				  }else{
					  start += listSize;
				  }
			  }
			  return TYPE_ITEM;
		  }
		  return TYPE_ITEM;
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;  
	  }

	  /**
	   * Returning false makes ListView consult isEnabled per row, which disables headings only.
	   */
	  public boolean areAllItemsEnabled() {
	    return false;  
	  }

	  public boolean isEnabled(int position) {
	    return getItemViewType(position)!=TYPE_CATEGORY_ITEM;  
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  
	    int type = getItemViewType(position);
	    switch (type) {
	    case TYPE_CATEGORY_ITEM:
	      if(convertView==null){
	        convertView = mInflater.inflate(R.layout.school_dialog_item, null);
	      }
	      //位置0的数据，代表的是group数据
	      TextView textView = (TextView) convertView.findViewById(R.id.school_dialog_text);
	      // Heading rows assume Category.getItem() returns a String; any other type fails this
	      // cast.
	      textView.setText((String)getItem(position));
	      convertView.findViewById(R.id.school_dialog_up).setVisibility(View.VISIBLE);
	      convertView.findViewById(R.id.school_dialog_down).setVisibility(View.VISIBLE);
	      break;
	    case TYPE_ITEM:
	      Holder holder = null;
	      if(convertView==null){
	        holder = new Holder();
	        convertView = mInflater.inflate(R.layout.friend_group_item, null);
	        holder.group_item_name = (TextView) convertView.findViewById(R.id.group_item_name);//名字
	        holder.group_item_name_num = (TextView) convertView.findViewById(R.id.group_item_name_num);//人数
	        holder.group_item_name_layout = (RelativeLayout) convertView.findViewById(R.id.group_item_name_layout);
	        convertView.setTag(holder);
	      }else{
	        holder = (Holder)convertView.getTag();
	      }

	      // Entry rows assume getItem returns a TNConnEventData_SchoolChannelInfo for every
	      // non-heading position.
	      final ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo)getItem(position);
	      holder.group_item_name.setText(schoolChannelInfo.schoolname+schoolChannelInfo.classname);
	      
	      break;
	    }

	    return convertView;  
	  }

	  private class Holder{
	    private TextView group_item_name;//组别名称
	    private TextView group_item_name_num;//组别数目
	    private RelativeLayout group_item_name_layout;
	  }
	  
}
