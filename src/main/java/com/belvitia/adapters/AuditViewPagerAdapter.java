package com.belvitia.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvitia.fragments.TabAudit1;
import com.belvitia.fragments.TabAudit2;

import java.util.ArrayList;

/**
 * View pager tabs adapter
 */
public class AuditViewPagerAdapter extends FragmentStatePagerAdapter {

    int NumbOfTabs; //Number of Tabs
    ArrayList<String> Titles;

    //Constructor to the class
    public AuditViewPagerAdapter(FragmentManager fm,ArrayList<String> titles, int mNumbOftabs) {
        super(fm);
        this.Titles = titles;
        this.NumbOfTabs = mNumbOftabs;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        if(position==0){
            //First TAB
            return new TabAudit1();
        }else {
            //Second TAB
            TabAudit2 tab = new TabAudit2();
            Bundle bundle = new Bundle();
            //If exactly 5 tabs displayed
            if (Titles.size() == 5 && position > 2) {
                //Skip position 3
                bundle.putInt("position", position+1);
            }else {
                bundle.putInt("position", position);
            }
            tab.setArguments(bundle);

            return tab;
        }
    }

    //This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles.get(position);
    }

    //Return the number of tabs
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
