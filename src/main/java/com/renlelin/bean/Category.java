/*
 * Groups a category name with a list of school channel entries, which addItem appends and callers
 * read back by 1-based position. getItemCount reports one more than the list size, so 3 channels
 * give a count of 4, with positions 1 to 3 mapping to the entries.
 */
package com.renlelin.bean;

import cn.renlelin.ClsNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category implements Serializable {
    private String mCategoryName;

    public Category(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public List<ClsNet.TNConnEventData_SchoolChannelInfo> mCategoryItem = new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>();

    public void addItem(ClsNet.TNConnEventData_SchoolChannelInfo tnConnEventData_schoolChannelInfo) {
        mCategoryItem.add(tnConnEventData_schoolChannelInfo);
    }

    public String getItem() {
        return mCategoryName;
    }

    public ClsNet.TNConnEventData_SchoolChannelInfo getSchoolChannelInfo(int position) {
        // Position 1 maps to list index 0; position 0 gives index -1, and the list throws
        // IndexOutOfBoundsException.
        return mCategoryItem.get(position-1);
    }

    public int getItemCount() {
        return mCategoryItem.size()+1; //count from 1
    }

}
