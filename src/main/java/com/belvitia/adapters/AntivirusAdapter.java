/*
 * Builds one row per title for the antivirus settings list, each with a label and a check box. Row
 * 0 is shown disabled and always checked. Every other row shows the boolean stored in AppPrefs
 * under "security" plus its position. Ticking one of those rows does not write that value here; it
 * opens the purchase list through Utils and then clears the box again.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.OnEventListener;
import com.belvitia.classes.Utils;
import com.gc.materialdesign.views.CheckBox;

/**
 * Antivirus settings adapter
 */
public class AntivirusAdapter extends BaseAdapter {

    private final Context context;
    private final String[] titles;
    private final OnEventListener listener;
    private final AppPrefs prefs;


    public AntivirusAdapter(Context context, String[] titles, OnEventListener listener) {
        prefs = new AppPrefs(context);
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        // A new row is inflated on every call and the passed rowView is ignored, so no check state
        // or listener from an earlier row carries over.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.row_antivirus, parent, false);

        final TextView text = (TextView)rowView.findViewById(R.id.title);
        final CheckBox checkBox = (CheckBox)rowView.findViewById(R.id.checkBox);

        //Main item is checked by default
        if(position==0){
            //Disable this item
            checkBox.setEnabled(false);

            // The check is posted to the view's queue rather than set at once, so it runs later on
            // the UI thread instead of during getView.
            checkBox.post(new Runnable() {
                @Override
                public void run() {
                    checkBox.setChecked(true);
                }
            });
        }else {
            checkBox.post(new Runnable() {
                @Override
                public void run() {
                    // For position 3 this reads the key "security3"; a missing key gives false.
                    checkBox.setChecked(prefs.getBoolean("security"+position,false));
                }
            });
            checkBox.setOncheckListener(new CheckBox.OnCheckListener() {
                @Override
                public void onCheck(boolean b) {
                    //Promo Packages

                    Utils.startBuyIntentList(context,true);

                    // Unticks the box after the purchase list is opened, so the row shows
                    // unchecked again even though the user ticked it.
                    checkBox.post(new Runnable() {
                        @Override
                        public void run() {
                            checkBox.setChecked(false);
                        }
                    });
                }
            });
        }

        text.setText(titles[position]);

        return rowView;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
