package com.dalrilio.calligraphy.adapter;

import android.support.v7.widget.RecyclerView;

public class CalligraphyRecyAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
