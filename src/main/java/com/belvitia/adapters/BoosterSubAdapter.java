/*
 * Shows one row per entry using the same row layout as the games list. Here the icon view is a
 * GifImageView, and each map holds a "name" text and a drawable resource id under "drawable".
 */
package com.belvitia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitia.R;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * Booster sub adapter
 */
public class BoosterSubAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HashMap<String, Object>> values;

    public BoosterSubAdapter(Context context, ArrayList<HashMap<String, Object>> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.row_booster_games, parent, false);

        TextView name = (TextView)rowView.findViewById(R.id.tvName);
        GifImageView icon = (GifImageView)rowView.findViewById(R.id.ivIcon);

        name.setText(values.get(position).get("name").toString());

        // The value must be an Integer resource id; a Drawable fails the cast and a null fails the
        // unboxing. The GifImageView loads the id through setImageResource, so a GIF resource is
        // shown animated.
        int drawable = (Integer) values.get(position).get("drawable");

        //Set internal drawable
        icon.setImageResource(drawable);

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


}
