/*
 * Lists Licenses entries as rows showing a name, an optional version, an author and the license
 * text. The license and website views open their URLs in a viewer when clicked. The list is also
 * given to ArrayAdapter, which supplies the count and item lookup.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.classes.Licenses;

import java.util.ArrayList;

/**
 * Licenses adapter
 */
public class LicensesAdapter extends ArrayAdapter<Licenses> {

    private final Context context;
    private final ArrayList<Licenses> values;

    public LicensesAdapter(Context context, ArrayList<Licenses> values) {
        super(context, R.layout.row_license, values);
        this.context = context;
        this.values = values;

    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, so the version field stays empty unless it is set below.
        rowView = inflater.inflate(R.layout.row_license, parent, false);

        TextView title = (TextView) rowView.findViewById(R.id.lTitle);
        title.setText(values.get(position).getName());

        TextView version = (TextView) rowView.findViewById(R.id.lVersion);

        if(values.get(position).getVersion().length() > 0){
            // A version of "1.2" shows as "(v.1.2)", and an empty version leaves the field blank;
            // getVersion must not return null.
            version.setText("(v."+values.get(position).getVersion()+")");
        }

        TextView author = (TextView) rowView.findViewById(R.id.lAuthor);
        author.setText("by "+values.get(position).getAuthor());

        TextView license = (TextView) rowView.findViewById(R.id.lLicense);
        license.setText(values.get(position).getLicense());

        license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at click time through the captured position and opened with
                // ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not
                // an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(values.get(position).getLicenseUrl()));
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        TextView website = (TextView) rowView.findViewById(R.id.lWebsite);

        // The website view only gets a click handler here; this adapter sets no text on it.
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(values.get(position).getUrl()));
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        return rowView;
    }
}
