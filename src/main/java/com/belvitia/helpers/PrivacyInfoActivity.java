/*
 * Shows one installed app's name, icon, version and package name, a card list of the permissions
 * it requests, and a banner ad. The package name comes from the "package" extra. onCreate fills
 * the header from the package manager and builds the list through createList, which turns each
 * requested permission into a label and description read from the system resources. A menu item
 * opens the system app-details settings for that package. The ad view is paused, resumed and
 * destroyed along with the activity.
 */
package com.belvitia.helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.adapters.ContactAdapter;
import com.belvitia.classes.AppPrefs;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class PrivacyInfoActivity extends AppCompatActivity {
    // Fields
    private ListView listview;
    /**
     * Set in onCreate and read again by createList, so createList must run after it is assigned.
     */
    private PackageInfo packageInfo;
    private Toolbar toolbar;
    private String packageName;
    private RecyclerView recList;

    /**
     * Banner ad; it is hidden if loading fails.
     */
    private AdView mAdView;

    ////////////////////////////////
    /////////// METHODS ////////////
    ////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_app);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppPrefs prefs = new AppPrefs(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept for the settings menu action; onCreate reads the same extra again for the lookup
        // below.
        packageName = getIntent().getExtras().getString("package");

        listview = (ListView) findViewById(R.id.listView);
        TextView packname = (TextView) findViewById(R.id.app_package);
        ImageView icon = (ImageView) findViewById(R.id.app_icon);
        TextView title = (TextView) findViewById(R.id.app_name);
        TextView version = (TextView) findViewById(R.id.app_version);

        PackageManager packageManager = getPackageManager();

        // Any failure here, such as getPackageInfo throwing NameNotFoundException for a package
        // that is not installed, is swallowed. The header then stays as laid out and no permission
        // list is set, while the ad still loads.
        try {
            packageInfo = getPackageManager().getPackageInfo(getIntent().getExtras().getString("package"), 0);

            String packagename = packageInfo.packageName;
            String name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();

            Drawable ic = packageInfo.applicationInfo.loadIcon(packageManager);
            icon.setImageDrawable(ic);
            title.setText(name);
            // Shown as "(v." + versionName + ")"; for example, versionName 2.1 gives "(v.2.1)".
            version.setText("(v." + packageInfo.versionName + ")");

            packname.setText(packagename);

            // Requested permissions list
            recList = (RecyclerView) findViewById(R.id.cardList);
            // Vertical list; a fixed size lets the RecyclerView skip re-measuring itself when the
            // adapter contents change.
            recList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recList.setLayoutManager(llm);

            // createList depends on packageInfo, which is assigned above.
            ContactAdapter ca = new ContactAdapter(createList(30));
            recList.setAdapter(ca);

        } catch (Exception e) {
        }

        mAdView = (AdView) findViewById(R.id.adView);
        Bundle extras = new Bundle();

        // Unless the "consent_pers" preference is true, the request carries the AdMob "npa" extra
        // set to "1", which asks for non-personalized ads.
        if (!prefs.getBoolean("consent_pers", false))
        {
            extras.putString("npa", "1");
        }

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On a failed load the banner is removed from the layout instead of being left as
                // an empty space.
                mAdView.setVisibility(View.GONE);
            }
        });

        mAdView.loadAd(adRequest);

	}

    /**
     * Builds one card entry per permission the app requests, in the order returned, from a fresh
     * lookup with GET_PERMISSIONS. An app that requests no permissions has a null array, which
     * throws at the length check and is caught, giving an empty list. Any exception outside the
     * per-permission blocks returns the entries added so far.
     */
    private List<ContactAdapter.ContactInfo> createList(int i) {
        List<ContactAdapter.ContactInfo> result = new ArrayList<ContactAdapter.ContactInfo>();
        try {
            PackageManager mPackageManager = getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageInfo requestedInfo = mPackageManager.getPackageInfo(packageInfo.applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
            String[] requested = requestedInfo.requestedPermissions;
            if (requested.length > 0) {
                for (String p : requested) {
                    // Stays null when the permission is not defined on this device; the lookups
                    // below then throw and are caught, so the fallbacks apply.
                    PermissionInfo pi = null;
                    try {
                        pi = getPackageManager().getPermissionInfo(p, 0);
                    } catch (Exception e) {

                    }

                    // Fallback label used when pi is null or its label cannot be read.
                    String name = "(unknown permission)";
                    try {
                        // The label is read from the system resources and its first letter
                        // upper-cased; for example, "read your contacts" becomes "Read your
                        // contacts".
                        String tmp = Resources.getSystem().getString(pi.labelRes);
                        String first = Character.toString(tmp.charAt(0)).toUpperCase();
                        name = first + tmp.substring(1);
                    } catch (Exception e) {

                    }
                    ContactAdapter.ContactInfo ci = new ContactAdapter.ContactInfo();
                    ci.name = name;
                    try {
                        // The description is left unset if it cannot be read, and the entry is
                        // still added.
                        ci.description = Resources.getSystem().getString(pi.descriptionRes);
                    } catch (Exception e) {

                    }
                    result.add(ci);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_privacy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow in the toolbar closes the screen.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.action_settings:

                // Opens the system details page for this package; if no activity handles that
                // request, it falls back to the general list of installed apps.
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses and resumed after it resumes, so it does not
        // run while the screen is in the background.
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy so the ad is torn down together with the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }
}
