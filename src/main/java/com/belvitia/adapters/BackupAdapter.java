/*
 * Lists resolved apps for backup, each row with the app's icon, label and a check box. A Boolean
 * list at the same indexes as the items records which apps are picked, and it starts all false.
 * Each tick updates the entry for its row and hands the whole list to the OnCheckListListener. The
 * caller therefore always gets the full selection rather than a single change.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.classes.OnCheckListListener;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.views.CheckBox;

import java.util.ArrayList;

/**
 * Backup list adapter
 */
public class BackupAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ResolveInfo> list;
    private PackageManager pm;
    private OnCheckListListener listener;
    /**
     * Index i matches list index i; its size is fixed at construction from items.
     */
    private ArrayList<Boolean> valuesList;

    public BackupAdapter(Context context, ArrayList<ResolveInfo> items, PackageManager pm, OnCheckListListener listener) {
        this.context = context;
        this.list = items;
        this.pm = pm;
        this.listener = listener;

        //New array with what to backup and not to
        valuesList = new ArrayList<>();
        //By default - no to backup
        for (int i =0; i<items.size(); i++){
            valuesList.add(i, false);
        }
    }


    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call, so the check box starts unchecked and only needs
        // setting when the stored value is true.
        rowView = inflater.inflate(R.layout.row_backup_new, parent, false);

        TextView title = (TextView) rowView.findViewById(R.id.title);

        ButtonFloatSmall imageView = (ButtonFloatSmall)rowView.findViewById(R.id.imageView);

        imageView.setDrawableIcon(list.get(position).loadIcon(pm));
        title.setText(list.get(position).loadLabel(pm));

        final CheckBox checkBox = (CheckBox)rowView.findViewById(R.id.checkBox);

        //If item marked to be checked or not
        if(valuesList.get(position)){
            checkBox.post(new Runnable() {
                @Override
                public void run() {
                    checkBox.setChecked(true);
                }
            });
        }

        //Backup listener
        checkBox.setOncheckListener(new CheckBox.OnCheckListener() {
            // Uses the captured position: ticking row 2 sets entry 2 to true, then passes the
            // whole list on.
            @Override
            public void onCheck(boolean checked) {


                //Update system for this item
                valuesList.set(position, checked);

                //Update settings value
                listener.onUpdateList(valuesList);

            }
        });

        return rowView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
