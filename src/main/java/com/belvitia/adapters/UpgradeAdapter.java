/*
 * Lists products from three parallel arrays, all indexed by row position, with the row count taken
 * from subject. Each row shows the subject and the price, and a tap passes the matching desc entry
 * to Utils.openInMarket.
 */
package com.belvitia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.classes.Utils;

/**
 * Products to buy: a tap opens the product's store page
 */
public class UpgradeAdapter extends ArrayAdapter<String> {

    private final Context context;
    /**
     * desc and price must be at least as long as subject, which sets the row count.
     */
    private final String[] subject;
    private final String[] desc;
    private final String[] price;

    public UpgradeAdapter(Context context, String[] subject, String[] desc, String[] price) {
        super(context, R.layout.row_upgrade, subject);
        this.context = context;
        this.subject = subject;
        this.desc = desc;
        this.price = price;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // A new row is inflated on every call; the rowView passed in is not reused.
        rowView = LayoutInflater.from(context).inflate(R.layout.row_upgrade, parent, false);
        ((TextView) rowView.findViewById(R.id.uSubject)).setText(subject[position]);
        ((TextView) rowView.findViewById(R.id.uPrice)).setText(price[position]);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final, so each row's handler keeps its own index.
                Utils.openInMarket(context, desc[position]);
            }
        });
        return rowView;
    }
}
