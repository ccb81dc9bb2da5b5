/*
 * Lists installed apps grouped by privacy category in an expandable list. Each group row shows its
 * category, an app count and a ready-made TextDrawable. Each child row shows one app's label and
 * icon plus a button that opens PrivacyInfoActivity for that package. groupsNames holds the
 * display data per group and mGroups the package names, and both must share the same indexing.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.belvitia.R;
import com.belvitia.helpers.PrivacyInfoActivity;
import com.gc.materialdesign.views.ButtonRectangle;

import java.util.ArrayList;
import java.util.HashMap;

public class Privacy1Adapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<ArrayList<String>> mGroups;
    /**
     * Each map needs "category", "appsCount" and a TextDrawable under "drawable"; any other
     * drawable type fails the cast in getGroupView.
     */
    private ArrayList<HashMap<String, Object>> groupsNames;
    private PackageManager pm;

    public Privacy1Adapter(Context context,
                          ArrayList<HashMap<String, Object>> groupsNames,
                          ArrayList<ArrayList<String>> groups) {
        this.mContext = context;
        this.mGroups = groups;
        this.groupsNames = groupsNames;
        pm = mContext.getPackageManager();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are simply their positions.
        return groupPosition;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within a group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled group view is reused, and its name, count and icon are overwritten on every
        // call.
        if (v == null) {
            LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.row_privacy_group_view, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.app_name);
        tv.setText(groupsNames.get(groupPosition).get("category")
                .toString());

        TextView tvtext = (TextView) v.findViewById(R.id.app_info);
        // The count comes from the map, not from the group's size, so it shows whatever the caller
        // stored, for example "4" followed by a space and the resource text.
        tvtext.setText(
                groupsNames.get(groupPosition).get("appsCount")
                + " "
                + mContext.getResources().getString(R.string.text_privacy_apps));
        ImageView image = (ImageView) v.findViewById(R.id.app_icon);
        image.setImageDrawable((TextDrawable) groupsNames.get(groupPosition).get("drawable"));
        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.row_privacy_child_view, null);
        }

        TextView textView = (TextView) v.findViewById(R.id.textChild);
        ApplicationInfo ai;
        // If the package is not found, ai becomes null and the label shows "(unknown)".
        try {
            ai = pm.getApplicationInfo(mGroups.get(groupPosition).get(childPosition), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        final String applicationName = ai != null ? pm.getApplicationLabel(ai).toString() : "(unknown)";
        textView.setText(applicationName);
        ImageView imageView = (ImageView) v.findViewById(R.id.sectionitem_icon);
        imageView.setImageDrawable(ai != null ? ai.loadIcon(pm) : null);
        ButtonRectangle button = (ButtonRectangle) v.findViewById(R.id.button);
        // The listener is replaced on every bind and captures this call's positions, so a recycled
        // child view opens info for the app it now shows. The package name is passed under the
        // "package" extra.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivacyInfoActivity.class);
                intent.putExtra("package", mGroups.get(groupPosition).get(childPosition));
                mContext.startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, in addition to its button being clickable.
        return true;
    }
}
