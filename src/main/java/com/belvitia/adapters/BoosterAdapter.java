/*
 * Shows one row per booster entry, where each entry is a map with a "package" name and an
 * "appInfo" text. The description always comes from "appInfo". The app name and icon come from the
 * PackageManager and are filled in only when that package is installed.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.classes.OnCheckedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Booster adapter
 */
public class BoosterAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Each map needs non-null "appInfo" and "package" values, since toString() is called on both.
     */
    private final List<HashMap<String, Object>> values;

    OnCheckedListener listener;

    public BoosterAdapter(Context context, List<HashMap<String, Object>> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated anew each time, so a row whose package is not installed keeps the layout's own
        // title and icon.
        rowView = inflater.inflate(R.layout.row_booster, parent, false);

        TextView title = (TextView) rowView.findViewById(R.id.app_name);
        TextView description = (TextView)rowView.findViewById(R.id.app_info);

        //Set description
        description.setText(values.get(position).get("appInfo").toString());

        ApplicationInfo info = null;

        PackageManager pm = context.getPackageManager();

        try {
            //Get app info
            info = pm.getApplicationInfo(values.get(position).get("package").toString(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {}


        if(info!=null) {
            String applicationName = pm.getApplicationLabel(info).toString();

            // An installed app with an empty label is shown as "(unknown)".
            title.setText(applicationName.length() > 0 ? applicationName : "(unknown)");
            ImageView imageView = (ImageView) rowView.findViewById(R.id.app_icon);
            imageView.setImageDrawable(info.loadIcon(pm));
        }

        return rowView;
    }


    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        new ArrayList<>();
    }
}
