/*
 * Main dashboard: a menu list, a navigation drawer with settings, help, about and purchase
 * entries, and a floating button to settings. onCreate also runs one-time setup guarded by
 * preference flags (home-screen shortcut, first scan). It counts launches to decide when to show
 * the rating dialog, and it requests an interstitial ad that is shown as soon as it loads, if the
 * activity is still visible. Back presses close the drawer first; otherwise a second press within
 * two seconds leaves.
 */
package com.belvitia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.belvitia.adapters.MainMenuAdapter;
import com.belvitia.adapters.SlideAdapter;
import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.MainMenu;
import com.belvitia.classes.OnGoingScan;
import com.belvitia.classes.Utils;
import com.belvitia.helpers.OtherHelper;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList<Object> menuArrayList;
    private AppPrefs preferences;
    /**
     * Static, so the time survives recreation of the activity; it holds the wall-clock
     * milliseconds of the last back press handled while the drawer was closed.
     */
    private static long backPressedTime;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private DrawerLayout drawer;
    private String name;
    private String email;
    private RecyclerView mRecyclerView;
    /**
     * Starts true and is cleared in onStop and onDestroy, so an interstitial that finishes loading
     * after the screen has gone is not shown.
     */
    private boolean activityShowing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = new AppPrefs(getApplicationContext());
        name = preferences.getString("nameId", "Register at");
        email = preferences.getString("emailId", "http://vendor-site.example");
         /* Drawer */
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ButtonFloatSmall buttonFloatSmall = (ButtonFloatSmall) findViewById(R.id.buttonSelector);
        buttonFloatSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The main list content comes from MainMenu, built from the app resources.
        menuArrayList = new MainMenu(getResources()).getMenu();

        MainMenuAdapter adapter = new MainMenuAdapter(this, menuArrayList);
        recyclerView.setAdapter(adapter);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // titles, icons and onClickListeners are written in matching order, seven entries each,
        // and passed together to SlideAdapter. Adding or removing a drawer entry means editing all
        // three arrays at the same position.
        String titles[] = {
                getResources().getString(R.string.text_buy_pro),
                getResources().getString(R.string.settings_help_site),
                getResources().getString(R.string.menu_settings),
                getResources().getString(R.string.text_about),
                "Pro Version 9.50$",
                "Pro Version 18.50$",
                "Pro Version Life License"
        };

        int icons[] = {
                R.drawable.im_icon_pro,
                R.drawable.im_icon_web_dark,
                R.drawable.im_icon_settings_dark,
                R.drawable.im_icon_help_dark,
                R.mipmap.ic_launcher_transparent,
                R.mipmap.ic_launcher_transparent,
                R.mipmap.ic_launcher_transparent
        };

        View.OnClickListener[] onClickListeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Utils.startBuyIntentList(getApplicationContext(), true);
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Utils.openAppWebSite(getApplicationContext(), true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
            }
        }
                , new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each of the last three entries hands a different package name to
                // Utils.openInMarket, in the same order as the three price titles.
                Utils.openInMarket(getApplicationContext(), "com.belvitia.p6m");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Utils.openInMarket(getApplicationContext(), "com.belvitia.p1y.v2");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Utils.openInMarket(getApplicationContext(), "com.belvitia.ll");
            }
        },
        };

        mAdapter = new SlideAdapter(titles, icons, name, email, onClickListeners);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        drawer = (DrawerLayout) findViewById(R.id.my_drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawer.setDrawerListener(mDrawerToggle);

        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state, after the toggle has been registered as listener.
        mDrawerToggle.syncState();

        // Each flag is written right after its action, so the shortcut is added and the first scan
        // started only on the first launch that reaches this code.
        if (!preferences.getBoolean("addShortcut", false)) {
            OtherHelper.addBoosterShortcut(this.getApplicationContext());
            preferences.putBoolean("addShortcut", true);
        }
        if (!preferences.getBoolean("startFirstScan", false)) {
            new OnGoingScan(getApplicationContext(), preferences).startScan();
            preferences.putBoolean("startFirstScan", true);
        }
        // The counter is read, checked, then stored incremented. On the first launch it is 0 and
        // no dialog appears. On the second and third (values 1 and 2) the dialog is shown. From
        // the fourth launch on it is skipped while the counter keeps rising.
        int rate_dialog = preferences.getInteger("rate_dialog", 0);
        if (rate_dialog == 1 || rate_dialog == 2) {
            Utils.showRateDialog(this);
        }
        preferences.putInteger("rate_dialog", rate_dialog + 1);

        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.un_ints));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown from its load callback, not on a user action, and only while
                // activityShowing is still true.
                if (activityShowing)
                    mInterstitialAd.show();
            }
        });
        Bundle extras = new Bundle();
        // Without stored consent for personalised ads, the "npa" extra set to "1" asks for
        // non-personalised ads.
        if (!preferences.getBoolean("consent_pers", false))
            extras.putString("npa", "1");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        activityShowing = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        activityShowing = false;
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar has no option items of its own.
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it. Otherwise a press within 2000 ms of the
        // previous one exits. For example, presses at t=0 and t=1500 exit on the second, while t=0
        // and t=2500 just show the toast again, since the timestamp is refreshed on every such
        // press.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(getBaseContext(), R.string.text_press_again, Toast.LENGTH_SHORT).show();
            }
            backPressedTime = System.currentTimeMillis();
        } else {
            drawer.closeDrawer(GravityCompat.START);
        }
    }
}
