/*
 * Builds a three-group expandable list that sorts user-installed launcher apps into low, medium
 * and high privacy risk by counting how many entries of a fixed permission list each app requests.
 * onCreateView first inflates the layout. It then creates one header map per group, holding a
 * label, a running appsCount and a round letter badge. Next it walks the launcher activities,
 * scores each package and appends it to the matching package-name list while raising that group's
 * count. The lists and maps go to Privacy1Adapter in low, medium, high order, and the child click
 * listener relies on that order to turn a group and child position back into a package name for
 * PrivacyInfoActivity.
 */
package com.belvitia.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.belvitia.R;
import com.belvitia.adapters.Privacy1Adapter;
import com.belvitia.helpers.PrivacyInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TabPrivacy1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_privacy2, container, false);
        ExpandableListView expandableListView = (ExpandableListView)  rootView.findViewById(R.id.exListView);



        // childItems holds one list of package names per group and groupItems one header map per
        // group; both are filled in the same order at the end, so index 0, 1 and 2 mean low,
        // medium and high in each.
        ArrayList<ArrayList<String>> childItems = new ArrayList<ArrayList<String>>();
        ArrayList<HashMap<String, Object>> groupItems = new ArrayList<HashMap<String, Object>>();

        TextDrawable riskLow = TextDrawable.builder()
                .buildRound("L", getResources().getColor(R.color.risk_color1));
        HashMap<String, Object> mapG1 = new HashMap<String, Object>();
        mapG1.put("category", getActivity().getResources().getString(R.string.text_privacy_risk_low));
        // appsCount starts as the Integer 0 and is incremented in the scan loop by reading it back
        // through toString and parseInt, so it must stay a value whose string form is a plain
        // integer.
        mapG1.put("appsCount", 0);
        mapG1.put("drawable", riskLow);

        TextDrawable riskMedium = TextDrawable.builder()
                .buildRound("M",  getResources().getColor(R.color.risk_color2));
        HashMap<String, Object> mapG2 = new HashMap<String, Object>();
        mapG2.put("category", getActivity().getResources().getString(R.string.text_privacy_risk_medium));
        mapG2.put("appsCount", 0);
        mapG2.put("drawable", riskMedium);

        TextDrawable riskHigh = TextDrawable.builder()
                .buildRound("H", getResources().getColor(R.color.risk_color3));
        HashMap<String, Object> mapG3 = new HashMap<String, Object>();
        mapG3.put("category", getActivity().getResources().getString(R.string.text_privacy_risk_high));
        mapG3.put("appsCount", 0);
        mapG3.put("drawable", riskHigh);


    // These lists are final because the anonymous child click listener below reads them to resolve
    // the clicked package; they hold package names, not display labels.
    final ArrayList<String> lowRisk = new ArrayList<String>();
    final ArrayList<String> mediumRisk = new ArrayList<String>();
    final ArrayList<String> highRisk = new ArrayList<String>();

    PackageManager packageManager = getActivity().getPackageManager();

    // Querying MAIN plus LAUNCHER limits the scan to apps with a home-screen entry; a package with
    // several launcher activities yields several ResolveInfo entries, which the contains checks
    // below collapse to one row.
    Intent intent = new Intent(Intent.ACTION_MAIN, null);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    ArrayList<ResolveInfo> packages = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(intent, 0);
    for (ResolveInfo resolveInfo : packages) {
        // Apps with FLAG_SYSTEM set are skipped, so preinstalled system apps never appear in any
        // group.
        if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            PackageInfo packageInfo;
            int permissionCount=0;
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled; if the package
                // can no longer be found, the exception is swallowed and the app is left out of
                // every group.
                packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS);

                // An app that requests no permissions keeps permissionCount at 0 and so lands in
                // the low group.
                if(packageInfo.requestedPermissions!=null)
                {
                    List<String> permissions = Arrays.asList(packageInfo.requestedPermissions);

                    String[] dangerousPermissions = {

                    "android.permission.RECEIVE_SMS",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.RECEIVE_SMS",
                    "android.permission.CALL_PHONE",
                    "android.permission.INSTALL_PACKAGES",
                    "android.permission.WRITE_SMS",
                    "android.permission.READ_SMS",
                    "android.permission.CAMERA",
                    "android.permission.READ_CONTACTS",
                    "android.permission.RECEIVE_MMS",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.USE_SIP",
                    "android.permission.PROCESS_OUTGOING_CALLS",
                    "android.permission.SEND_SMS",
                    "android.permission.CALL_PRIVILEGED",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.INTERNET",
                    "android.permission.READ_HISTORY_BOOKMARKS",
                    "android.permission.DELETE_PACKAGES"
                    };

                    // Each array entry found among the app's requested permissions adds one, e.g.
                    // an app requesting CAMERA, INTERNET and READ_CONTACTS scores 3.
                    for (String  permission: dangerousPermissions) {
                        if(permissions.contains(permission))
                        {
                            permissionCount++;
                        }
                    }

                }

                // The app's own package is excluded so it never rates itself.
                if(!packageInfo.packageName.equals(getActivity().getPackageName())) {

                    // Thresholds: 0 to 7 matches is low, 8 to 10 is medium, and 11 or more is
                    // high; a score of 9 goes to the medium list and raises mapG2's appsCount by
                    // one.
                    if (permissionCount <= 7) {
                        // The contains check keeps a package with several launcher activities from
                        // being listed or counted twice.
                        if (!lowRisk.contains(packageInfo.packageName)) {
                            lowRisk.add(packageInfo.packageName);
                            mapG1.put("appsCount", Integer.parseInt(mapG1.get("appsCount").toString())+1);
                        }
                    }
                    else if (permissionCount > 7 && permissionCount <= 10) {
                        if (!mediumRisk.contains(packageInfo.packageName)) {
                            mediumRisk.add(packageInfo.packageName);
                            mapG2.put("appsCount", Integer.parseInt(mapG2.get("appsCount").toString()) + 1);
                        }
                    } else {
                        if (!highRisk.contains(packageInfo.packageName)) {
                            highRisk.add(packageInfo.packageName);
                            mapG3.put("appsCount", Integer.parseInt(mapG3.get("appsCount").toString()) + 1);
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {}
        }
    }

        // This order must match the switch in the click listener and the order of groupItems
        // below.
        childItems.add(lowRisk);
        childItems.add(mediumRisk);
        childItems.add(highRisk);

        groupItems.add(mapG1);
        groupItems.add(mapG2);
        groupItems.add(mapG3);

        expandableListView.setAdapter(new Privacy1Adapter(getActivity(),groupItems, childItems));

        // Passing null removes the default expand and collapse indicator from the group rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, int childPosition, long id) {

                String selectedPackage = "";

                // groupPosition 0, 1 and 2 select the low, medium and high lists, and
                // childPosition indexes into the chosen list.
                switch (groupPosition) {
                    case 0:
                        selectedPackage = lowRisk.get(childPosition);
                        break;
                    case 1:
                        selectedPackage = mediumRisk.get(childPosition);
                        break;
                    case 2:
                        selectedPackage = highRisk.get(childPosition);
                        break;
                }

                Intent intent = new Intent(getActivity(), PrivacyInfoActivity.class);
                intent.putExtra("package", selectedPackage);
                startActivity(intent);


                // Returning false reports the click as not consumed; the detail screen has already
                // been started above.
                return false;
            }
        });

       return rootView;
    }
}
