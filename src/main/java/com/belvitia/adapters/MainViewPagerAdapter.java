/*
 * Supplies a fixed number of pages to a ViewPager. Page 0 is a new TabMainew1, every other index a
 * new TabMainew2, and titles come from the array passed in. As a FragmentStatePagerAdapter it may
 * destroy pages and later call getItem again to recreate them.
 */
package com.belvitia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvitia.fragments.TabMainew1;
import com.belvitia.fragments.TabMainew2;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;
    CharSequence[] slideTitles;

    public MainViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int numbOfTabs) {
        super(fm);
        slideTitles = titles;
        this.NumbOfTabs = numbOfTabs;

    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new TabMainew1();
        } else {
            return new TabMainew2();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // slideTitles must hold at least NumbOfTabs entries, or this lookup throws for the last
        // positions.
        return slideTitles[position];
    }


    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
