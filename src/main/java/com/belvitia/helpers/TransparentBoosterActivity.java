/*
 * Activity that the booster shortcut opens. It shows the booster layout with a ViewPager holding a
 * single page, titled from the booster menu string.
 */
package com.belvitia.helpers;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.belvitia.R;
import com.belvitia.adapters.BoosterViewPagerAdapter;

public class TransparentBoosterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster);

        CharSequence titles[] = {getResources().getString(R.string.menu_b_booster)};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The page count 1 matches the one-element titles array.
        pager.setAdapter(new BoosterViewPagerAdapter(getSupportFragmentManager(), titles, 1));
    }
}
