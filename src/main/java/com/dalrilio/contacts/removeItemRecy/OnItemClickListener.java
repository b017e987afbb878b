package com.dalrilio.contacts.removeItemRecy;

import android.view.View;

/**
 * 点击监听
 */
public interface OnItemClickListener {
    //添加按钮点击
    void onItemClick(View view, int position);
    //删除
    void onDeleteClick(int position);
}
