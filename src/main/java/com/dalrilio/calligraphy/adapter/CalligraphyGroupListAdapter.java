package com.dalrilio.calligraphy.adapter;

import android.widget.BaseAdapter;

public class CalligraphyGroupListAdapter extends BaseAdapter {
}
