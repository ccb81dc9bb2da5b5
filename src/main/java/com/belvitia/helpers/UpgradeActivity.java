/*
 * Lists three purchase options in a ListView under a toolbar whose up arrow closes the screen. The
 * three arrays are parallel: the entries at the same index in subject, desc and price reach
 * UpgradeAdapter together as one row.
 */
package com.belvitia.helpers;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.belvitia.R;
import com.belvitia.adapters.UpgradeAdapter;

public class UpgradeActivity extends AppCompatActivity {

    //////////////////////////////////////
    /////////////// METHODS ///////////////
    //////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        // Shows the up arrow; tapping it arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        ListView lw = (ListView) findViewById(R.id.listView);
        // Index i of subject, desc and price describes row i, so all three arrays must keep the
        // same length and order. For example, row 1 pairs the second "Pro Version" with
        // "com.belvitia.p1y.v2" and "18.50".
        String[] subject= {"Pro Version", "Pro Version", "Life License"};
        String[] desc = {"com.belvitia.p6m", "com.belvitia.p1y.v2", "com.belvitia.ll"};
        String[] price = {"9.50", "18.50", "101.60"};

        UpgradeAdapter upgradeAdapter = new UpgradeAdapter(getApplicationContext(), subject, desc, price);
        lw.setAdapter(upgradeAdapter);
    }

    /*
    Handler for back button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow and still passes every item on to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
