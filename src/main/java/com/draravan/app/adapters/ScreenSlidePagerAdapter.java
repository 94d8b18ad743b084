/*
 * Creates AdminDBScreenSlidePageFragment pages on demand and keeps a map from position to the live
 * fragment. getItem builds and records a new fragment for its position, and destroyItem drops that
 * entry. As a result, getFragment returns null for a page the pager has not created or has already
 * destroyed.
 */
package com.draravan.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.draravan.app.fragments.AdminDBScreenSlidePageFragment;

import java.util.HashMap;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    private int slidingPagesCount;
    private HashMap<Integer, AdminDBScreenSlidePageFragment> mPageReferenceMap;

    public ScreenSlidePagerAdapter(FragmentManager fm, int pagesCount) {
        super(fm);
        this.slidingPagesCount = pagesCount;
        mPageReferenceMap = new HashMap<Integer, AdminDBScreenSlidePageFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        AdminDBScreenSlidePageFragment sliderFragment = AdminDBScreenSlidePageFragment.create(position);
        mPageReferenceMap.put(position, sliderFragment);
        return sliderFragment;
    }

    @Override
    public int getCount() {
        return slidingPagesCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The entry is removed after the superclass has torn the page down, so the map holds only
        // pages the pager still keeps.
        mPageReferenceMap.remove(position);
    }

    public AdminDBScreenSlidePageFragment getFragment(int key) {

        return mPageReferenceMap.get(key);
    }
}
