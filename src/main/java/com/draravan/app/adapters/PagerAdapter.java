/*
 * Serves tab fragments to a ViewPager from a position map filled by addFrag. addFrag must register
 * a fragment for each position below tabCount before the pager asks for it, because getItem and
 * getFragment both read that same map.
 */
package com.draravan.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;
    private HashMap<Integer, Fragment> mPageReferenceMap;

    public PagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.mPageReferenceMap = new HashMap<Integer, Fragment>();
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        return mPageReferenceMap.get(position);
    }

    @Override
    public int getCount() {

        return tabCount;
    }

    public void addFrag(Fragment fragment, int position) {
        mPageReferenceMap.put(position, fragment);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }
}
