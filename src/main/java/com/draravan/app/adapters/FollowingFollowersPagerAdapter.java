package com.draravan.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.draravan.app.fragments.FollowingOrFollowersFragment;

/**
 * Pages of the following/followers screen: 0 followers, 1 following. Both fragments exist from
 * the start, so getFragment never returns null; a page restored by the FragmentManager replaces
 * its slot when the pager instantiates it.
 */
public class FollowingFollowersPagerAdapter extends FragmentPagerAdapter {
    private final int tabCount;
    private final Fragment[] fragments = new Fragment[2];

    public FollowingFollowersPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
        fragments[0] = FollowingOrFollowersFragment.newInstance("followers");
        fragments[1] = FollowingOrFollowersFragment.newInstance("following");
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    public Fragment getFragment(int position) {
        return fragments[position];
    }
}
