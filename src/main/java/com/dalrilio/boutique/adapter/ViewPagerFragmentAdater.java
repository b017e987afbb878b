package com.dalrilio.boutique.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments (the tabs of the personal shop and of the transaction record).
 */
public class ViewPagerFragmentAdater extends FragmentPagerAdapter {
    /**
     * The list is kept as given, not copied, so changes to it by the caller change the pages
     * shown.
     */
    private List<Fragment> fragmentList;

    public ViewPagerFragmentAdater(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages; the pager asks getItem only for positions below this
        // count.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
