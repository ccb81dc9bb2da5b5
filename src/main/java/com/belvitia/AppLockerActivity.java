/*
 * Lists every launchable app except this one in a single expanded group of an ExpandableListView,
 * checking those already stored as AppL records. The itemChecked map is handed to
 * ApplicationExpListView as the same instance, so onPause reads whatever state the map holds at
 * that time. On pause, if any entry is true, the activity sets "isAppLockerRegistered" and starts
 * AppProtectService; otherwise it clears the flag and stops the service.
 */
package com.belvitia;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import com.belvitia.adapters.ApplicationExpListView;
import com.belvitia.classes.AppPrefs;
import com.belvitia.database.AppL;
import com.belvitia.services.AppProtectService;

import java.util.ArrayList;
import java.util.HashMap;

public class AppLockerActivity extends AppCompatActivity {

    /**
     * Package name mapped to its checked state, with one key per package.
     */
    private HashMap<String, Boolean> itemChecked = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_locker);

        ArrayList<String> locked = new ArrayList<>();
        // Packages found in AppL records start out checked.
        for (AppL app : AppL.listAll(AppL.class)) {
            locked.add(app.getPackage());
        }

        // One group: every launchable app but this one
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<String> apps = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(mainIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            // An app with several launcher activities is listed once; the contains check keeps its
            // first occurrence.
            if (!packageName.equals(getPackageName()) && !apps.contains(packageName)) {
                apps.add(packageName);
                itemChecked.put(packageName, locked.contains(packageName));
            }
        }

        HashMap<String, Object> group = new HashMap<>();
        // The "name" and "drawable" keys carry the header data of the single group passed to the
        // adapter.
        group.put("name", getResources().getString(R.string.text_locker_apps));
        group.put("drawable", R.mipmap.ic_launcher_transparent);
        ArrayList<HashMap<String, Object>> groupsNames = new ArrayList<>();
        groupsNames.add(group);
        ArrayList<ArrayList<String>> groups = new ArrayList<>();
        groups.add(apps);

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expListView);
        listView.setAdapter(new ApplicationExpListView(this, groupsNames, groups, itemChecked));
        // Opens the only group, index 0, so the apps show without a tap.
        listView.expandGroup(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPrefs prefs = new AppPrefs(this);
        Intent service = new Intent(this, AppProtectService.class);
        // Runs on every pause, so leaving the screen applies the current choice.
        if (itemChecked.containsValue(true)) {
            prefs.putBoolean("isAppLockerRegistered", true);
            startService(service);
        } else {
            prefs.putBoolean("isAppLockerRegistered", false);
            stopService(service);
        }
    }
}
