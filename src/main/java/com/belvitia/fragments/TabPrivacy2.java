/*
 * Lists user-installed launcher apps that declare an activity whose class name appears in the
 * ad_activities resource array. Each row is labelled with the ad network name from the same
 * position in ad_activities_networks. refreshMenu builds one map per matching launch entry with
 * name, package and subtitle keys. It wraps that list in a SimpleAdapter whose getView binds those
 * keys itself, and a tapped row opens PrivacyInfoActivity with its package.
 */
package com.belvitia.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.helpers.PrivacyInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TabPrivacy2 extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshMenu runs here because getListView needs the fragment's view to exist, which it
        // does by onActivityCreated.
        refreshMenu();
        setHasOptionsMenu(true);
    }

    public void refreshMenu() {
        final PackageManager pm = this.getActivity().getPackageManager();
        final List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

        getListView().setDivider(null);

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ResolveInfo> packages = (ArrayList<ResolveInfo>) pm.queryIntentActivities(intent, 0);
        // The two arrays are read as parallel lists: the network at index i names the ad activity
        // at index i, so they must keep the same order and length.
        List<String> adActivities = Arrays.asList(getResources().getStringArray(R.array.ad_activities));
        List<String> adActivitiesNetworks = Arrays.asList(getResources().getStringArray(R.array.ad_activities_networks));

        for (ResolveInfo resolveInfo : packages) {
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                PackageInfo packageInfo = null;
                try {
                    // GET_ACTIVITIES is required for packageInfo.activities to be populated;
                    // without it the array is null and nothing matches.
                    packageInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_ACTIVITIES);
                    if(packageInfo.activities!=null) {
                        // adIndex stays -1 unless a declared activity matches; when several match,
                        // the last one in the package's declaration order wins, e.g. matches at
                        // array positions 2 then 5 leave adIndex at 5.
                        int adIndex=-1;
                        for (ActivityInfo component : packageInfo.activities) {
                            if(adActivities.contains(component.name)) {
                                for (int i=0; i<adActivities.size(); i ++) {
                                    if(component.name.equals(adActivities.get(i))) {
                                        adIndex=i;
                                    }
                                }
                            }
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        String appName = pm.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();

                        // Only packages with a match are added, so apps without a listed ad
                        // activity never appear.
                        if(adIndex!=-1) {
                            map.put("name", appName);
                            map.put("package", resolveInfo.activityInfo.packageName);

                            map.put("subtitle", adActivitiesNetworks.get(adIndex));
                            fillMaps.add(map);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {}
            }
        }


        // from and to are null, so SimpleAdapter's own binding does nothing and the overridden
        // getView fills each row from fillMaps.
        SimpleAdapter adapter = new SimpleAdapter(this.getActivity().getApplicationContext(), fillMaps, R.layout.row_privacy, null, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A row view offered for reuse is kept; a new one is inflated only when none is
                // offered.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_privacy, parent, false);
                }

                String itemName = fillMaps.get(position).get("name").toString();
                TextView nameView = (TextView) convertView.findViewById(R.id.name);
                nameView.setText(itemName);

                TextView descriptionView = (TextView) convertView.findViewById(R.id.description);
                String description = fillMaps.get(position).get("subtitle").toString();
                descriptionView.setText(description);

                // If the icon lookup fails, e.g. because the package was removed after the scan,
                // the icon is cleared so a reused row does not keep another app's icon.
                try {
                    ApplicationInfo app = pm.getApplicationInfo(fillMaps.get(position).get("package").toString(), 0);
                    ImageView iconView = (ImageView) convertView.findViewById(R.id.list_image);
                    iconView.setImageDrawable(app.loadIcon(pm));

                } catch (final Exception e) {
                    ((ImageView) convertView.findViewById(R.id.list_image)).setImageDrawable(null);
                }
                return convertView;
            }
        };

        setListAdapter(adapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PrivacyInfoActivity.class);
                // position indexes fillMaps directly because the adapter was built over that same
                // list.
                intent.putExtra("package", fillMaps.get(position).get("package"));
                startActivity(intent);
            }
        });

    }
}
