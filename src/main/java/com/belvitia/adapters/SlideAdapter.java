/*
 * Feeds a drawer RecyclerView. Position 0 is a header showing name and email. Each later position
 * is a row whose title, icon and click listener come from the arrays at index position - 1.
 * getItemViewType marks the header, so onCreateViewHolder inflates row_slide_header for it and
 * row_slide for the rest, and a single ViewHolder class serves both.
 */
package com.belvitia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.R;

/**
 * Navigation drawer: a header with name and email, then one row per title
 */
public class SlideAdapter extends RecyclerView.Adapter<SlideAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final String[] titles;
    /**
     * icons and listeners must be at least as long as titles, because the row count comes from
     * titles alone.
     */
    private final int[] icons;
    private final String name;
    private final String email;
    private final View.OnClickListener[] listeners;

    public SlideAdapter(String[] titles, int[] icons, String name, String email, View.OnClickListener[] listeners) {
        this.titles = titles;
        this.icons = icons;
        this.name = name;
        this.email = email;
        this.listeners = listeners;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.row_slide_header : R.layout.row_slide;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.text.setText(name);
            holder.email.setText(email);
        } else {
            // Offset by one for the header; for example, position 3 shows titles[2], icons[2] and
            // listeners[2].
            holder.text.setText(titles[position - 1]);
            holder.icon.setImageResource(icons[position - 1]);
            holder.itemView.setOnClickListener(listeners[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so three titles give four rows.
        return titles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        private final TextView email;
        private final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            // The same lookups run for both layouts, and findViewById returns null for an id that
            // a layout lacks. onBindViewHolder touches only text and email for the header, and
            // only text and icon for the other rows.
            text = (TextView) itemView.findViewById(R.id.rowText);
            email = (TextView) itemView.findViewById(R.id.email);
            icon = (ImageView) itemView.findViewById(R.id.rowIcon);
        }
    }
}
