/*
 * Shows privacy information as swipeable tabs under a sliding tab strip whose tabs are spread
 * evenly. The number of pages and their titles come from the privacy_tabs array. getItem maps
 * position 0 to TabPrivacy0, position 1 to TabPrivacy1 and every other position to TabPrivacy2.
 */
package com.belvitia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belvitia.classes.SlidingTabMainewLayout;
import com.belvitia.fragments.TabPrivacy0;
import com.belvitia.fragments.TabPrivacy1;
import com.belvitia.fragments.TabPrivacy2;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PrivacyPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.privacy_tabs)));

        SlidingTabMainewLayout tabs = (SlidingTabMainewLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabMainewLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsColor);
            }

        });
        tabs.setViewPager(pager);
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    static class PrivacyPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles;

        PrivacyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // For a four-entry privacy_tabs array, positions 2 and 3 would both show a
            // TabPrivacy2.
            return position == 0 ? new TabPrivacy0() : position == 1 ? new TabPrivacy1() : new TabPrivacy2();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position stays within titles, because getCount returns its length.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
