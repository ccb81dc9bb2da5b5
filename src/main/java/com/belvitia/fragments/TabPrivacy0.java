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

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_1));
        map.put("appsCount",0);
        map.put("drawable",R.drawable.im_icon_videocam);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_2));
        map1.put("appsCount",0);
        map1.put("drawable",R.drawable.im_icon_location_on);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_3));
        map2.put("appsCount",0);
        map2.put("drawable",R.drawable.im_icon_perm_identity);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_4));
        map3.put("appsCount",0);
        map3.put("drawable",R.drawable.im_icon_textsms);

        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_5));
        map4.put("appsCount",0);
        map4.put("drawable",R.drawable.im_icon_account_circle);

        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_6));
        map5.put("appsCount",0);
        map5.put("drawable",R.drawable.im_icon_account_box);

        HashMap<String, Object> map6 = new HashMap<String, Object>();
        map6.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_7));
        map6.put("appsCount",0);
        map6.put("drawable",R.drawable.im_icon_settings_dark);

        HashMap<String, Object> map7 = new HashMap<String, Object>();
        map7.put("category",getActivity().getResources().getString(R.string.text_privacy_gr_8));
        map7.put("appsCount",0);
        map7.put("drawable",R.drawable.im_icon_web_dark);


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

        List <ResolveInfo> applist = packageManager.queryIntentActivities(i, 0);
        for (ResolveInfo resolveInfo : applist)
        {
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)
            {
                try
                {
                    PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                    String[] permissions = packageInfo.requestedPermissions;
                    if (permissions == null)
                    {
                        continue;
                    }
                    for (String p : permissions)
                    {
                        if (p.equals(android.Manifest.permission.CAMERA))
                        {
                            if (!camPack.contains(packageInfo.packageName))
                            {
                                camPack.add(packageInfo.packageName);
                                map.put("appsCount", Integer.parseInt(map.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.INTERNET)){
                            if (!internetPack.contains(packageInfo.packageName))
                            {
                                internetPack.add(packageInfo.packageName);
                                map7.put("appsCount", Integer.parseInt(map7.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.GET_ACCOUNTS)){
                            if (!accountsPack.contains(packageInfo.packageName))
                            {
                                accountsPack.add(packageInfo.packageName);
                                map5.put("appsCount", Integer.parseInt(map5.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.ACCESS_FINE_LOCATION) || p.equals(android.Manifest.permission.ACCESS_COARSE_LOCATION))
                        {
                            if (!locPack.contains(packageInfo.packageName))
                            {
                                locPack.add(packageInfo.packageName);
                                map1.put("appsCount", Integer.parseInt(map1.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.READ_SMS) || p.equals(android.Manifest.permission.RECEIVE_SMS))
                        {
                            if (!smsPack.contains(packageInfo.packageName))
                            {
                                smsPack.add(packageInfo.packageName);
                                map3.put("appsCount", Integer.parseInt(map3.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.WRITE_SETTINGS) || p.equals(android.Manifest.permission.WRITE_SECURE_SETTINGS))
                        {
                            if (!settingsPack.contains(packageInfo.packageName))
                            {
                                settingsPack.add(packageInfo.packageName);
                                map6.put("appsCount", Integer.parseInt(map6.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.READ_CONTACTS))
                        {
                            if (!contactsPack.contains(packageInfo.packageName))
                            {
                                contactsPack.add(packageInfo.packageName);
                                map4.put("appsCount", Integer.parseInt(map4.get("appsCount").toString()) + 1);
                            }
                        }
                        else if (p.equals(android.Manifest.permission.READ_PHONE_STATE))
                        {
                            if (!phoneStatePack.contains(packageInfo.packageName))
                            {
                                phoneStatePack.add(packageInfo.packageName);
                                map2.put("appsCount", Integer.parseInt(map2.get("appsCount").toString()) + 1);
                            }
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {

                }
            }
        }

        listOfChilds.add(camPack);
        listOfChilds.add(locPack);
        listOfChilds.add(phoneStatePack);
        listOfChilds.add(smsPack);
        listOfChilds.add(contactsPack);
        listOfChilds.add(accountsPack);
        listOfChilds.add(settingsPack);
        listOfChilds.add(internetPack);

        listOfGroups.add(map);
        listOfGroups.add(map1);
        listOfGroups.add(map2);
        listOfGroups.add(map3);
        listOfGroups.add(map4);
        listOfGroups.add(map5);
        listOfGroups.add(map6);
        listOfGroups.add(map7);

        exListView.setAdapter(new ExpListView(getActivity(), listOfGroups, listOfChilds));
        exListView.setGroupIndicator(null);
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), PrivacyInfoActivity.class);
                String packageName = "";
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
                intent.putExtra("package", packageName);
                startActivity(intent);
                return false;
            }
        });
        return rootView;
    }

}
