/*
 * Feeds an expandable list where each group is a category of installed apps and each child is one
 * package name, shown with its label, icon and a checkbox. groupsNames supplies each group's title
 * and icon and must line up index for index with mGroups. The checkbox keeps two stores in step:
 * NotifM records whose p column holds the package, and the itemChecked map passed in by the
 * caller, which also sets each checkbox's starting state.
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
import com.belvitia.database.NotifM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifExpListView extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<ArrayList<String>> mGroups;

    /**
     * Each map needs a "name" value and a "drawable" value whose text form is a drawable resource
     * id.
     */
    private ArrayList<HashMap<String, Object>> groupsNames;
    /**
     * Keyed by package name. Every child's package needs an entry, because the Boolean is unboxed
     * when the checkbox state is set.
     */
    public HashMap<String, Boolean> itemChecked;
    PackageManager pm;

    public NotifExpListView(Context context,
                           ArrayList<HashMap<String, Object>> groupsNames,
                           ArrayList<ArrayList<String>> groups,
                           HashMap<String, Boolean> itemChecked) {

        this.mContext = context;
        this.mGroups = groups;
        this.itemChecked = itemChecked;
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
        // Positions serve as ids, so group ids equal their index.
        return groupPosition;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids start again at 0 in every group, so the same id appears in different groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        View v = convertView;
        // A recycled group view is reused, and only its label, icon and count are overwritten.
        if (v == null) {
            LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.row_app_locker_group_view, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.sectionitem_label);
        tv.setText(groupsNames.get(groupPosition).get("name")
                .toString());

        ImageView image = (ImageView) v.findViewById(R.id.sectionitem_icon);
        // The stored value is turned into text and parsed back into an int resource id, so both an
        // Integer and a numeric String work.
        image.setImageResource(Integer.parseInt(groupsNames.get(groupPosition)
                .get("drawable").toString()));

        TextView tvCount = (TextView) v.findViewById(R.id.appsCount);
        // The count is the number of packages in the group, for example "3" for three children.
        tvCount.setText(mGroups.get(groupPosition).size() + "");
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.row_locker_security, null);
        }

        TextView textView = (TextView) v.findViewById(R.id.text1);
        ApplicationInfo ai;
        // A package that cannot be found leaves ai null, and the label falls back to "(unknown)".
        try {
            ai = pm.getApplicationInfo(mGroups.get(groupPosition).get(
                    childPosition), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        final String applicationName = ai != null ? pm
                .getApplicationLabel(ai).toString() : "(unknown)";
        textView.setText(applicationName);

        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        imageView.setImageDrawable(ai != null ? ai.loadIcon(pm) : null);

        final String appPackage = mGroups.get(groupPosition).get(childPosition);
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.bcheck);
        // The listener is attached before setChecked. On a recycled row whose box changes state,
        // setChecked fires it for this row's package, which writes the stored state back to the
        // database.
        checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Looking up first prevents duplicates: a package already stored is not inserted
                // again, and unchecking deletes only the first matching record.
                List<NotifM> checkList =  NotifM.find(NotifM.class, "p = ?", appPackage);
                if (isChecked){
                    if (checkList.size() == 0){
                        // insert
                        NotifM record  = new NotifM(appPackage);
                        record.save();
                    }
                    itemChecked.put(appPackage, true);
                } else{
                    if (checkList.size() > 0){
                        checkList.get(0).delete();
                    }
                    itemChecked.put(appPackage, false);
                }
            }
        });
        checkBox.setChecked(itemChecked.get(appPackage));

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
