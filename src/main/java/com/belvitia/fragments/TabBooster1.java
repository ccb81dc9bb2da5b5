/*
 * Booster page with two grids. The first lists installed non-system launcher apps that declare a
 * Play Games APP_ID in their metadata; tapping one opens BoosterGameBoostActivity for that
 * package. The second has three fixed tiles. Tapping a tile starts MyFirstTask with the tile's
 * index, which picks a set of non-system apps and ends their running processes through
 * Utils.killPackageProcesses. A shared progress bar is shown around each run.
 */
package com.belvitia.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.belvitia.R;
import com.belvitia.adapters.BoosterGamesAdapter;
import com.belvitia.adapters.BoosterSubAdapter;
import com.belvitia.classes.Utils;
import com.belvitia.helpers.BoosterGameBoostActivity;
import com.gc.materialdesign.views.ProgressBarIndeterminate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TabBooster1 extends Fragment {

    ProgressBarIndeterminate progressBarIndeterminate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_booster_transparent, container, false);

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = getActivity().getPackageManager();
        // Queries every activity a launcher can start, so an app with several launcher activities
        // appears more than once.
        List<ResolveInfo> packages = pm.queryIntentActivities(mainIntent, 0);
        final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        ArrayList<String> apps = new ArrayList<String>();
        for (ResolveInfo resolveInfo : packages) {
            // System apps are skipped by checking the FLAG_SYSTEM bit.
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String label = pm.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();
                try {
                    PackageInfo pi = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                    // An app counts as a game only if its application metadata has a Play Games
                    // APP_ID string.
                    if (pi.applicationInfo.metaData != null &&
                            pi.applicationInfo.metaData.getString("com.google.android.gms.games.APP_ID") != null) {
                        HashMap<String, Object> gameItem = new HashMap<String, Object>();

                        apps.add(resolveInfo.activityInfo.packageName);

                        gameItem.put("name", label);
                        gameItem.put("package", resolveInfo.activityInfo.packageName);
                        gameItem.put("drawable", resolveInfo.loadIcon(pm));

                        items.add(gameItem);
                    }
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
        }

        BoosterGamesAdapter boosterGamesAdapter = new BoosterGamesAdapter(getActivity(), items);
        GridView gameGrid = (GridView) rootView.findViewById(R.id.gridView);
        gameGrid.setAdapter(boosterGamesAdapter);
        gameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The grid position indexes items directly, and the "package" value is passed as
                // an extra of the same name.
                Intent intent = new Intent(getActivity(), BoosterGameBoostActivity.class).putExtra("package", items.get(position).get("package").toString());
                startActivity(intent);
            }
        });

        // The tile order matters: positions 0, 1 and 2 become actionToPerform values 0, 1 and 2 in
        // MyFirstTask.
        ArrayList<HashMap<String, Object>> items2 = new ArrayList<HashMap<String, Object>>();
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView1);

        HashMap<String, Object> wifiTile = new HashMap<String, Object>();
        wifiTile.put("name", "Boost");
        wifiTile.put("drawable", R.drawable.src_anim_wifi);
        items2.add(wifiTile);

        HashMap<String, Object> velocityTile = new HashMap<String, Object>();
        velocityTile.put("name", "Boost");
        velocityTile.put("drawable", R.drawable.src_anim_velo);
        items2.add(velocityTile);

        HashMap<String, Object> coolerTile = new HashMap<String, Object>();
        coolerTile.put("name", "Cooler");
        coolerTile.put("drawable", R.drawable.src_anim);
        items2.add(coolerTile);

        gridView.setAdapter(new BoosterSubAdapter(getActivity(), items2));

        progressBarIndeterminate = (ProgressBarIndeterminate) rootView.findViewById(R.id.progressBarIndeterminate);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // A new task is built on every tap because an AsyncTask instance can be executed
                // only once.
                final MyFirstTask mMyTask = new MyFirstTask(position);

                if (position == 0) {
                    // Only the first tile needs connectivity. Without it a toast is shown and the
                    // task is never run.
                    if(Utils.CheckInternet(getActivity())) {
                        mMyTask.execute();
                    }else{
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_no_internet), Toast.LENGTH_LONG).show();
                    }
                } else {
                    mMyTask.execute();
                }
            }
        });

        return rootView;
    }

    /**
     * Runs one boost. doInBackground picks packages by action and ends their processes.
     * onPreExecute and onPostExecute show and hide the fragment's progress bar on the main thread.
     */
    class MyFirstTask extends AsyncTask<Void, Void, Void> {

        int actionToPerform = 0;
        /**
         * The application context is taken when the task is built, so the fragment must be
         * attached at that moment. The background work then holds no reference to the activity.
         */
        private final Context context = getActivity().getApplicationContext();

        public MyFirstTask(int action) {
            this.actionToPerform = action;
        }

        @Override
        protected Void doInBackground(Void... params) {

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager pm = context.getPackageManager();
            List<ResolveInfo> packages = pm.queryIntentActivities(mainIntent, 0);
            ArrayList<String> apps = new ArrayList<String>();
            for (ResolveInfo resolveInfo : packages) {
                if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // Action 0 picks apps that request the INTERNET permission. Action 1 picks
                    // every non-system launcher app. Action 2 picks Play Games apps, using the
                    // same metadata test as the grid.
                    if (actionToPerform == 0) {
                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                            if (packageInfo.requestedPermissions != null &&
                                    Arrays.asList(packageInfo.requestedPermissions).contains("android.permission.INTERNET")) {
                                apps.add(resolveInfo.activityInfo.packageName);
                            }
                        } catch (Exception r) { }
                    }else if (actionToPerform == 1) {
                        apps.add(resolveInfo.activityInfo.packageName);
                    }else if (actionToPerform == 2) {
                        try {
                            PackageInfo pi = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                            if (pi.applicationInfo.metaData != null &&
                                    pi.applicationInfo.metaData.getString("com.google.android.gms.games.APP_ID") != null) {
                                apps.add(resolveInfo.activityInfo.packageName);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                    }
                }
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            for (int i = 0; i < procInfos.size(); i++) {
                // A running process matches only when its process name equals a chosen package
                // name. This app's own package is skipped so it does not end itself.
                if(apps.contains(procInfos.get(i).processName) && !procInfos.get(i).processName.equals(context.getPackageName())) {
                    Utils.killPackageProcesses(context, procInfos.get(i).processName);
                }
            }

            // Runs once, sleeping one second, so the progress bar stays visible for at least about
            // a second after the kills.
            for (int i = 0; i < 1; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {}
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBarIndeterminate.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarIndeterminate.setVisibility(View.VISIBLE);
        }
    }

}
