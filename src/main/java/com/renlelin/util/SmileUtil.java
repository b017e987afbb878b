/*
 * Builds the pages and page indicator dots for a paged smiley picker. Init_viewPager splits the
 * faces into fixed-size pages via getData, makes one GridView per page and wraps them in blank
 * first and last views. Init_Point then adds one dot per view in that list, hiding the two blank
 * ones, and draw_Point moves the highlight when the page changes. Index 0 is a blank view, so real
 * pages start at 1 in both the view and dot lists.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.renlelin.adapter.FaceAdapter;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

public class SmileUtil {

	/**
	 * Set by Init_viewPager to the number of face pages.
	 */
	int pageCount=0;  
	  
	//进行表情View的初始化  
	public ArrayList<View> Init_viewPager(Context context ,List faces, List<List> listViews,	int pager,List<FaceAdapter> adapter_Grids) {  
	           //装表情View的集合
	        ArrayList<View> views=new ArrayList<View>();   
	        
	         //第一页为“空”，目的是为了其他页数占满屏幕中间位置  
	        View view=new View(context);  
	        view.setBackgroundColor(Color.TRANSPARENT);             
	        views.add(view);  
	        // Ceiling division: 23 faces with pager 20 give 2 pages; pager must be positive.
	        if(faces.size()%pager==0){  
	            pageCount=faces.size()/pager;  
	        }else{  
	            pageCount=faces.size()/pager+1;  
	        }
	  
	        for(int i=0;i<pageCount;i++){  
	            listViews.add(getData(i,pager,faces));  
	        }  
	        // Iterates the whole passed list, so entries already in listViews also get grids; the
	        // caller's listViews and adapter_Grids are filled in place.
	        for(int j=0;j<listViews.size();j++){  
	        	GridView gridView =new GridView(context);   
	            FaceAdapter  adapter=new FaceAdapter(context,listViews.get(j));  
	            gridView.setAdapter(adapter);  
	            adapter_Grids.add(adapter); //添加到数组 后面用来更新数据  
	            // The context must implement OnItemClickListener, since it is cast to receive taps
	            // from every grid.
	            gridView.setOnItemClickListener((OnItemClickListener) context);  
	            gridView.setNumColumns(5);  
	            gridView.setBackgroundColor(Color.TRANSPARENT);
	            gridView.setHorizontalSpacing(1);
	            gridView.setVerticalSpacing(1);
	            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	            gridView.setCacheColorHint(0);
	            gridView.setPadding(5,0, 5, 0);
	            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));  
	            gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,  
	                LayoutParams.WRAP_CONTENT));  
	            gridView.setGravity(Gravity.CENTER);  
	            views.add(gridView);  
	        }  
	  
	        //最后一页为“空”，目的是为了其他页数占满屏幕中间位置  
	        View view2=new View(context);  
	        view2.setBackgroundColor(Color.TRANSPARENT);             
	        views.add(view2);  
	        return views;  
	    }  
	  
	// 初始化点的图标
	public ArrayList<ImageView> Init_Point(Context context, List<View> viewPagerList,LinearLayout group) {  
		ArrayList<ImageView> imageViews=new ArrayList<ImageView>();
		for (int i = 0; i < viewPagerList.size(); i++)
		{
			ImageView imagePoint=new ImageView(context);
			imagePoint.setBackgroundResource(R.drawable.d1);
			
			LayoutParams layoutParams=new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin=10;
			layoutParams.rightMargin=10;
			// Fixed 8-pixel dots with 10-pixel side margins.
			layoutParams.width=8;
			layoutParams.height=8;
			group.addView(imagePoint, layoutParams);
			// The blank edge pages get no visible dot, and the first real page starts highlighted.
			if (i==0  || i==viewPagerList.size()-1)
			{
				imagePoint.setVisibility(View.GONE);
			}
			if (i==1)
			{
				imagePoint.setBackgroundResource(R.drawable.d2);
			}
			imageViews.add(imagePoint);
		
		}
		return imageViews;
	}
	  
	//给特定的GridView填充数据  
	private List getData(int i,int pageSize,List list){  
	            int startIndex=i*pageSize;  
	            int endIndex=startIndex+pageSize;  
	            
	            if(endIndex>list.size()){  
	                endIndex=list.size();  
	            }  
	            List mlistData =new ArrayList<Integer>();  
	            mlistData.addAll(list.subList(startIndex, endIndex));  
	            // A short last page is padded with 0 to a full page, e.g. 3 faces and pageSize 20
	            // get 17 zeros.
	            if(mlistData.size()<pageSize){  
	                for(int i2=mlistData.size();i2<pageSize;i2++){  
	                    mlistData.add(0);  
	                }  
	            }  
	            return mlistData;  
	    }  

	//填充点
	public void draw_Point(int index, ArrayList<ImageView> imageViews) {
		// Starts at 1 to skip the blank first page; the dot at the shown page's index gets d2 and
		// every other dot gets d1.
		for (int i = 1; i < imageViews.size(); i++) {
			if (index == i) {
				 imageViews.get(i).setBackgroundResource(R.drawable.d2); 
			} else {
				imageViews.get(i).setBackgroundResource(R.drawable.d1); 
			}
		}
	}
		  
}
