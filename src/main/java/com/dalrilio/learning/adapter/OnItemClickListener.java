package com.dalrilio.learning.adapter;

import android.view.View;

public interface OnItemClickListener {
    /**
     * Type tells the caller which adapter sent the click: 0 for the leaderboard and home page, 1
     * for the all-levels list, 2 for the current level list.
     */
    void onItemClick(View view, final int position, final int type);

}
