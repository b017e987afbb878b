/*
 * Serves a fixed list of ready-made RecyclerViews as ViewPager pages. instantiateItem adds the
 * page at that index to the container and returns the view itself as its key, destroyItem removes
 * it, and isViewFromObject matches by identity.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public  class ViewPagerAdapter extends PagerAdapter {

    private List<RecyclerView> listview;
    public ViewPagerAdapter(Context context,List<RecyclerView> listview) {
        this.listview = listview;
    }
    @Override
    public int getCount() {
        return listview.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view that still has a parent cannot be added, so destroyItem must run before the same
        // page is instantiated again.
        container.addView(listview.get(position));
        return listview.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
