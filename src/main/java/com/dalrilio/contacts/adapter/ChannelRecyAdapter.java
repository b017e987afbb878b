package com.dalrilio.contacts.adapter;

import android.support.v7.widget.RecyclerView;

public class ChannelRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
