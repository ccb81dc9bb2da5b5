package com.belvitia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvitia.fragments.TabBooster1;

/**
 * View pager tabs adapter
 */
public class BoosterViewPagerAdapter extends FragmentStatePagerAdapter {

    private int tabs; //Number of Tabs
    private CharSequence[] slideTitles;

    //Constructor to the class
    public BoosterViewPagerAdapter(FragmentManager fm, CharSequence[] slideTitles, int tabs) {
        super(fm);
        this.slideTitles = slideTitles;
        this.tabs = tabs;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {

        //Returning the current tabs
        if(position==0) {

            return new TabBooster1();

        }else {

            return new TabBooster1();
        }
    }

    //This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return slideTitles[position];
    }

    //Return the number of tabs
    @Override
    public int getCount() {
        return tabs;
    }
}
