/*
 * Shows call-log style rows from maps holding "phoneContactName", "phoneNumber", "callDate" and
 * "callType". callType is a colour resource id used to tint the date line. Each row gets a round
 * letter tile coloured from its phone number.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.belvitia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PickContactAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, Object>> rowItems;

    public PickContactAdapter(Context context, ArrayList<HashMap<String, Object>> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal map, so this equals position unless an equal map appears
        // earlier, in which case both share the earlier index.
        return rowItems.indexOf(getItem(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a fresh row and fills every field from the map at this position.
        View rowView = inflater.inflate(R.layout.row_pick_contact,
                parent, false);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        TextView txtDesc = (TextView) rowView.findViewById(R.id.description);
        int callTypeColor = (Integer) rowItems.get(position).get("callType");
        txtDesc.setTextColor(context.getResources().getColor(callTypeColor));
        txtDesc.setText(rowItems.get(position).get("callDate").toString());
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        String name = rowItems.get(position).get("phoneContactName").toString();
        String tileSymbol = "?";
        // Example: the name "Anna" shows "Anna" with the tile "A", while an empty name shows the
        // phone number with the tile "?".
        if (name.length() > 0) {
            txtTitle.setText(name);
            tileSymbol = name.substring(0, 1);
        } else {
            txtTitle.setText(rowItems.get(position).get("phoneNumber").toString());
        }
        // Keying the colour by phone number gives the same number the same tile colour across rows
        // and redraws.
        int colorTile = ColorGenerator.MATERIAL.getColor(rowItems.get(position).get("phoneNumber").toString());
        TextDrawable drawable = TextDrawable.builder().buildRound(tileSymbol, colorTile);
        imageView.setImageDrawable(drawable);
        return rowView;
    }
}
