/*
 * Backs the app locker's expandable list of app groups. Each group header shows a name, an icon
 * resource and how many packages the group holds. Each child row shows one installed app with a
 * check box. The box's state is read from and written to the shared itemChecked map, keyed by
 * package name. Each change also adds or removes an AppL record whose p column matches that
 * package. Views are reused through convertView, so a successful bind resets the label, icon and
 * listener.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.database.AppL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Apps locker exp list view
 */
public class ApplicationExpListView extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<ArrayList<String>> mGroups;
    /**
     * Public and shared with the caller, which sees every toggle. Each package shown as a child
     * needs an entry here before its row is bound.
     */
    public HashMap<String, Boolean> itemChecked;
    /**
     * One map per group, at the same index as mGroups. "name" is the label, and "drawable" holds a
     * resource id whose string form parses as an int.
     */
    private ArrayList<HashMap<String, Object>> groupsNames;
    PackageManager pm;


    public ApplicationExpListView(Context context, ArrayList<HashMap<String, Object>> groupsNames, ArrayList<ArrayList<String>> groups, HashMap<String, Boolean> itemChecked) {
        mContext = context;
        mGroups = groups;
        this.itemChecked = itemChecked;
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
            v = inflater.inflate(R.layout.row_app_locker_group_view, null);
        }

        TextView sectionItemLabel = (TextView) v.findViewById(R.id.sectionitem_label);
        sectionItemLabel.setText(groupsNames.get(groupPosition).get("name").toString());
        ImageView drawable = (ImageView) v.findViewById(R.id.sectionitem_icon);
        drawable.setImageResource(Integer.parseInt(groupsNames.get(groupPosition).get("drawable").toString()));

        TextView appsCount = (TextView) v.findViewById(R.id.appsCount);
        // The count is the size of the group's package list, so a group of four packages shows
        // "4".
        appsCount.setText(mGroups.get(groupPosition).size() + "");

        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_locker_security, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.text1);

        try {

            // The child string is a package name. If that app is not installed,
            // NameNotFoundException skips the rest and leaves the reused view as it was.
            ApplicationInfo info = pm.getApplicationInfo( mGroups.get(groupPosition).get(childPosition), 0);

            String title = info != null ? pm.getApplicationLabel(info).toString() : "(unknown)";

            tv.setText(title);

            ImageView imageView = (ImageView) v.findViewById(R.id.image);

            imageView.setImageDrawable(info.loadIcon(pm));

            final String appPackage = info.packageName;
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.bcheck);

            // The listener is attached before setChecked below, so applying the stored state also
            // runs it and brings the AppL table in line with itemChecked for this package.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // At most one record is made per package. On check, a record is saved only if
                    // the query found none; on uncheck, only the first match is deleted.
                    List<AppL> stored = AppL.find(AppL.class, "p = ?", appPackage);
                    if(isChecked) {
                        //Initial appl object
                        if(stored.size()==0){
                            AppL app = new AppL(appPackage);
                            app.save();
                        }
                        itemChecked.put(appPackage, true);
                    }else{
                        if(stored.size()>0) {
                            stored.get(0).delete();
                        }
                        itemChecked.put(appPackage, false);
                    }
                }
            });

            checkBox.setChecked(itemChecked.get(appPackage));

        } catch (PackageManager.NameNotFoundException e) {}

        return v;
    }

    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
