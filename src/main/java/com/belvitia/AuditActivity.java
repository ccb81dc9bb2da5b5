/*
 * Shows an audit as swipeable tabs under a sliding tab strip, with pages supplied by
 * AuditViewPagerAdapter. Both the titles and the page count come from one list: the checklist
 * title followed by the audit_items array. getView exposes the pager to code that holds this
 * activity.
 */
package com.belvitia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belvitia.adapters.AuditViewPagerAdapter;
import com.belvitia.classes.SlidingTabMainewLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class AuditActivity extends AppCompatActivity {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        // The checklist, then one tab per item TabAudit1 shows
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.audit_checklist));
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.audit_items)));

        pager = (ViewPager) findViewById(R.id.pager);
        // The page count is titles.size(), which is the audit_items length plus one; for example,
        // 5 items give 6 pages.
        pager.setAdapter(new AuditViewPagerAdapter(getSupportFragmentManager(), titles, titles.size()));

        SlidingTabMainewLayout tabs = (SlidingTabMainewLayout) findViewById(R.id.tabs);
        tabs.setCustomTabColorizer(new SlidingTabMainewLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same indicator colour; the position is ignored.
                return getResources().getColor(R.color.tabsColor);
            }

        });
        tabs.setViewPager(pager);
    }

    public ViewPager getView() {
        return pager;
    }
}
