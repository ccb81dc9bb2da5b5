/*
 * Tabbed main screen with two pages, antivirus and booster, held by a ViewPager that
 * MainViewPagerAdapter fills and SlidingTabMainewLayout labels. onCreate also puts the number of
 * trial days left into the action bar subtitle, counted from the app's first install time. The
 * options menu leads to settings.
 */
package com.belvitia;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.belvitia.adapters.MainViewPagerAdapter;
import com.belvitia.classes.SlidingTabMainewLayout;

import java.util.concurrent.TimeUnit;

public class MainewActivity extends AppCompatActivity {

    private SlidingTabMainewLayout tabs;
    private ViewPager pager;
    private MainViewPagerAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainew);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        CharSequence titles[] = {getResources().getString(R.string.menu_m_antivirus),
                getResources().getString(R.string.menu_b_booster)};
        // Show the remaining days of the 14-day trial as subtitle
        try {
            // If the package lookup fails, the subtitle is left out and the rest of onCreate still
            // runs.
            PackageManager packageManager = getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            long timeInstall = info.firstInstallTime;
            long now = System.currentTimeMillis();
            long diff = now - timeInstall;
            // TimeUnit.convert truncates to whole days, so an install 3 days 20 hours ago gives 3
            // and a subtitle of 11 days left. From the fourteenth day on, the value is zero or
            // less and no subtitle is set.
            long daysTrial = 14 - Math.round(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            if (daysTrial > 0) {
                getSupportActionBar().setSubtitle(getResources().getString(R.string.days_trial, daysTrial));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        // Get the ViewPager and set its PagerAdapter so that it can display items
        adapter = new MainViewPagerAdapter(getSupportFragmentManager(), titles, titles.length);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        tabs = (SlidingTabMainewLayout) findViewById(R.id.tabs);
        // The two tabs share the width equally, and the colorizer returns the same indicator
        // colour for every position.
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabMainewLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsColor);
            }

        });
        // Attached last, once the pager already has its adapter with both titles.
        tabs.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the settings item is handled here; any other item falls through to the default
            // handling.
            case R.id.action_settings:
                startActivity(new Intent(MainewActivity.this, SettingsActivity.class));
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
