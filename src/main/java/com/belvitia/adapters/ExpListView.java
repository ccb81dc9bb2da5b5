/*
 * Backs the privacy screen's expandable list, where each group is a category of apps and each
 * child is one installed package. Group headers take their text, app count and icon resource from
 * the groupsNames map at the same index. Child rows look up the package through the PackageManager
 * for its label and icon. Each child row also has a button that opens PrivacyInfoActivity for that
 * package. Views are reused through convertView.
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

import com.belvitia.R;
import com.belvitia.helpers.PrivacyInfoActivity;
import com.gc.materialdesign.views.ButtonRectangle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Privacy exp list view
 */
public class ExpListView extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<ArrayList<String>> mGroups;
    /**
     * Each map here matches the group at the same index in mGroups. It needs "category",
     * "appsCount" and "drawable" keys, where "drawable" is a resource id whose string form parses
     * as an int.
     */
    private ArrayList<HashMap<String, Object>> groupsNames;
    private PackageManager pm;


    public ExpListView(Context context, ArrayList<HashMap<String, Object>> groupsNames, ArrayList<ArrayList<String>> groups) {
        mContext = context;
        mGroups = groups;
        this.groupsNames = groupsNames;
        pm = context.getPackageManager();
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public int getChildrenCount(int i) {
        return mGroups.get(i).size();
    }

    public Object getGroup(int i) {
        return mGroups.get(i);
    }

    public Object getChild(int i, int i1) {
        return mGroups.get(i).get(i1);
    }

    public long getGroupId(int i) {
        return i;
    }

    public long getChildId(int i, int i1) {
        return i1;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_privacy_group_view, null);
        }

        TextView sectionItemLabel = (TextView) v.findViewById(R.id.app_name);
        sectionItemLabel.setText(groupsNames.get(groupPosition).get("category").toString());

        TextView app_info = (TextView) v.findViewById(R.id.app_info);
        // With "appsCount" 5, this shows 5, a space, then the text_privacy_apps string.
        app_info.setText(groupsNames.get(groupPosition).get("appsCount")+" "+mContext.getResources().getString(R.string.text_privacy_apps));

        ImageView imageView = (ImageView)v.findViewById(R.id.app_icon);
        imageView.setImageResource(Integer.parseInt(groupsNames.get(groupPosition).get("drawable").toString()));

        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        ApplicationInfo info = null;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_privacy_child_view, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.textChild);

        try{
            // A package that is not installed leaves info null, so the row shows "(unknown)" and
            // its icon is not set.
            info = pm.getApplicationInfo( mGroups.get(groupPosition).get(childPosition), 0);
        } catch (PackageManager.NameNotFoundException e) {}

        String title = info != null ? pm.getApplicationLabel(info).toString() : "(unknown)";
        tv.setText(title);

        ImageView child = (ImageView) v.findViewById(R.id.sectionitem_icon);
        if (info != null) {
            child.setImageDrawable(info.loadIcon(pm));
        }

        ButtonRectangle rectButton = (ButtonRectangle) v.findViewById(R.id.button);

        // A new listener is attached on every bind, replacing the one left from the reused view's
        // previous row.
        rectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivacyInfoActivity.class);
                // The package is looked up again at click time from the captured positions and
                // passed under the "package" extra.
                intent.putExtra("package", mGroups.get(groupPosition).get(childPosition));
                // FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity, since
                // starting an activity from another context without it throws.
                mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        return v;
    }

    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
