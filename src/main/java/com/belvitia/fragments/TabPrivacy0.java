/*
 * Sorts the device's non-system launchable apps into eight permission categories, shows them in an
 * expandable list, and opens PrivacyInfoActivity for a tapped app. Each group is a map holding a
 * category label, an appsCount and an icon resource, and each has a matching list of package
 * names. The scan adds to the list and the count at the same time, so appsCount always equals the
 * list size. Group maps and child lists are added in the same order, and the click listener
 * depends on that order through positions 0 to 7. All scanning runs on the UI thread inside
 * onCreateView.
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

import com.belvitia.R;
import com.belvitia.adapters.ExpListView;
import com.belvitia.helpers.PrivacyInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPrivacy0 extends Fragment {

    public TabPrivacy0() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_privacy2, container, false);
        final ExpandableListView exListView = (ExpandableListView)rootView.findViewById(R.id.exListView);
        ArrayList<ArrayList<String>> listOfChilds = new ArrayList<ArrayList<String>>();

        ArrayList<HashMap<String,Object>> listOfGroups = new ArrayList<HashMap<String,Object>>();

        // appsCount starts as Integer 0, and the map entry is replaced by a larger value each time
        // a package joins this group.
        HashMap<String, Object> cameraGroup = new HashMap<String, Object>();
        cameraGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_1));
        cameraGroup.put("appsCount",0);
        cameraGroup.put("drawable",R.drawable.im_icon_videocam);

        HashMap<String, Object> locationGroup = new HashMap<String, Object>();
        locationGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_2));
        locationGroup.put("appsCount",0);
        locationGroup.put("drawable",R.drawable.im_icon_location_on);

        HashMap<String, Object> phoneStateGroup = new HashMap<String, Object>();
        phoneStateGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_3));
        phoneStateGroup.put("appsCount",0);
        phoneStateGroup.put("drawable",R.drawable.im_icon_perm_identity);

        HashMap<String, Object> smsGroup = new HashMap<String, Object>();
        smsGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_4));
        smsGroup.put("appsCount",0);
        smsGroup.put("drawable",R.drawable.im_icon_textsms);

        HashMap<String, Object> contactsGroup = new HashMap<String, Object>();
        contactsGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_5));
        contactsGroup.put("appsCount",0);
        contactsGroup.put("drawable",R.drawable.im_icon_account_circle);

        HashMap<String, Object> accountsGroup = new HashMap<String, Object>();
        accountsGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_6));
        accountsGroup.put("appsCount",0);
        accountsGroup.put("drawable",R.drawable.im_icon_account_box);

        HashMap<String, Object> settingsGroup = new HashMap<String, Object>();
        settingsGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_7));
        settingsGroup.put("appsCount",0);
        settingsGroup.put("drawable",R.drawable.im_icon_settings_dark);

        HashMap<String, Object> internetGroup = new HashMap<String, Object>();
        internetGroup.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_8));
        internetGroup.put("appsCount",0);
        internetGroup.put("drawable",R.drawable.im_icon_web_dark);


        // Package names per group, in the child order the adapter shows. They are final so the
        // click listener can read them.
        final ArrayList<String> camPack = new ArrayList<String>();
        final ArrayList<String> locPack = new ArrayList<String>();
        final ArrayList<String> phoneStatePack = new ArrayList<String>();
        final ArrayList<String> smsPack = new ArrayList<String>();
        final ArrayList<String> contactsPack = new ArrayList<String>();
        final ArrayList<String> accountsPack = new ArrayList<String>();
        final ArrayList<String> settingsPack = new ArrayList<String>();
        final ArrayList<String> internetPack = new ArrayList<String>();



        PackageManager packageManager;
        packageManager = getActivity().getPackageManager();

        Intent i = new Intent(Intent.ACTION_MAIN,null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        // Only apps with a launcher activity are scanned. An app with several launcher activities
        // comes back once per activity, and the contains checks below absorb the repeats.
        List <ResolveInfo> applist = packageManager.queryIntentActivities(i, 0);
        for (ResolveInfo resolveInfo : applist)
        {
            // FLAG_SYSTEM is bit value 1, so the masked result is 0 or 1, and this keeps apps
            // without the system flag.
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)
            {
                try
                {
                    // GET_PERMISSIONS fills requestedPermissions with the permissions the app's
                    // manifest asks for, whether granted or not.
                    PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                    String[] permissions = packageInfo.requestedPermissions;
                    // An app that requests no permissions has a null array and joins no group.
                    if (permissions == null)
                    {
                        continue;
                    }
                    // The else-if chain puts each permission into at most one group, but one app
                    // can reach several groups through different permissions.
                    for (String p : permissions)
                    {
                        if (p.equals(android.Manifest.permission.CAMERA))
                        {
                            // A package already listed is skipped, so it counts once per group
                            // even when it is seen again.
                            if (!camPack.contains(packageInfo.packageName))
                            {
                                camPack.add(packageInfo.packageName);
                                // The count is read back through toString and parseInt, increased
                                // by one, and stored again as an Integer.
                                cameraGroup.put("appsCount", Integer.parseInt(cameraGroup.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.INTERNET)){
                            if (!internetPack.contains(packageInfo.packageName))
                            {
                                internetPack.add(packageInfo.packageName);
                                internetGroup.put("appsCount", Integer.parseInt(internetGroup.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.GET_ACCOUNTS)){
                            if (!accountsPack.contains(packageInfo.packageName))
                            {
                                accountsPack.add(packageInfo.packageName);
                                accountsGroup.put("appsCount", Integer.parseInt(accountsGroup.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.ACCESS_FINE_LOCATION) || p.equals(android.Manifest.permission.ACCESS_COARSE_LOCATION))
                        {
                            if (!locPack.contains(packageInfo.packageName))
                            {
                                locPack.add(packageInfo.packageName);
                                locationGroup.put("appsCount", Integer.parseInt(locationGroup.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.READ_SMS) || p.equals(android.Manifest.permission.RECEIVE_SMS))
                        {
                            if (!smsPack.contains(packageInfo.packageName))
                            {
                                smsPack.add(packageInfo.packageName);
                                smsGroup.put("appsCount", Integer.parseInt(smsGroup.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.WRITE_SETTINGS) || p.equals(android.Manifest.permission.WRITE_SECURE_SETTINGS))
                        {
                            if (!settingsPack.contains(packageInfo.packageName))
                            {
                                settingsPack.add(packageInfo.packageName);
                                settingsGroup.put("appsCount", Integer.parseInt(settingsGroup.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.READ_CONTACTS))
                        {
                            if (!contactsPack.contains(packageInfo.packageName))
                            {
                                contactsPack.add(packageInfo.packageName);
                                contactsGroup.put("appsCount", Integer.parseInt(contactsGroup.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.READ_PHONE_STATE))
                        {
                            if (!phoneStatePack.contains(packageInfo.packageName))
                            {
                                phoneStatePack.add(packageInfo.packageName);
                                phoneStateGroup.put("appsCount", Integer.parseInt(phoneStateGroup.get("appsCount").toString()) + 1);
                            }
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {

                }
            }
        }

        // These lists and the group maps below must keep the same order as the switch cases in the
        // click listener.
        listOfChilds.add(camPack);
        listOfChilds.add(locPack);
        listOfChilds.add(phoneStatePack);
        listOfChilds.add(smsPack);
        listOfChilds.add(contactsPack);
        listOfChilds.add(accountsPack);
        listOfChilds.add(settingsPack);
        listOfChilds.add(internetPack);

        listOfGroups.add(cameraGroup);
        listOfGroups.add(locationGroup);
        listOfGroups.add(phoneStateGroup);
        listOfGroups.add(smsGroup);
        listOfGroups.add(contactsGroup);
        listOfGroups.add(accountsGroup);
        listOfGroups.add(settingsGroup);
        listOfGroups.add(internetGroup);

        exListView.setAdapter(new ExpListView(getActivity(), listOfGroups, listOfChilds));
        // Null removes the default expand arrow from the group rows.
        exListView.setGroupIndicator(null);
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), PrivacyInfoActivity.class);
                String packageName = "";
                // groupPosition picks the list in the order the lists were added above, and
                // childPosition indexes into it. For example, the third row of the camera group
                // maps to camPack.get(2).
                switch (groupPosition) {
                    case 0:
                        packageName = camPack.get(childPosition);
                        break;
                    case 1:
                        packageName = locPack.get(childPosition);
                        break;
                    case 2:
                        packageName = phoneStatePack.get(childPosition);
                        break;
                    case 3:
                        packageName = smsPack.get(childPosition);
                        break;
                    case 4:
                        packageName = contactsPack.get(childPosition);
                        break;
                    case 5:
                        packageName = accountsPack.get(childPosition);
                        break;
                    case 6:
                        packageName = settingsPack.get(childPosition);
                        break;
                    case 7:
                        packageName = internetPack.get(childPosition);
                        break;
                }
                // The tapped package name goes to PrivacyInfoActivity under the key package.
                intent.putExtra("package", packageName);
                startActivity(intent);
                // Returning false reports the click as not handled, so the list's default click
                // handling still runs.
                return false;
            }
        });
        return rootView;
    }

}
