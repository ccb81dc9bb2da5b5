/*
 * Shows a list of ContactInfo records as RecyclerView cards inflated from card_permission, each
 * with a name and a description. CardHolder finds both text views once when it is created, so
 * binding only sets their text.
 */
package com.belvitia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.R;

import java.util.List;

/**
 * Permission cards of PrivacyInfoActivity
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.CardHolder> {

    /**
     * The list reference is kept as given, so getItemCount follows its current size.
     */
    private List<ContactInfo> contactList;

    public ContactAdapter(List<ContactInfo> contactList) {
        this.contactList = contactList;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1.
        ContactInfo ci = contactList.get(position);
        holder.name.setText(ci.name);
        holder.description.setText(ci.description);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * A plain holder whose public fields are read directly in onBindViewHolder.
     */
    public static class ContactInfo {
        public String name;
        public String description;
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;

        CardHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            description = (TextView) v.findViewById(R.id.description);
        }
    }
}
