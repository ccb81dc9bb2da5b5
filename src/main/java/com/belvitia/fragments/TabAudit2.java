/*
 * Fragment that shows one audit item. It reads the 1-based "position" argument, shows that item's
 * name and description from two string arrays, and sets the button to open the matching system
 * settings screen.
 */
package com.belvitia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.R;
import com.gc.materialdesign.views.ButtonRectangle;

/**
 * One audit item ("position" 1..5, in TabAudit1's order): what it means and its settings screen
 */
public class TabAudit2 extends Fragment {

    /**
     * Indexed by position minus one. It must keep the same order and length as the audit_items and
     * audit_info arrays. Entries 0 and 2 both open the security settings.
     */
    private static final String[] ACTIONS = {
            Settings.ACTION_SECURITY_SETTINGS,
            Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
            Settings.ACTION_SECURITY_SETTINGS,
            Settings.ACTION_BLUETOOTH_SETTINGS,
            Settings.ACTION_DEVICE_INFO_SETTINGS
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audit2, container, false);
        // Turns the 1-based argument into an array index. A missing key reads as 0, which gives -1
        // and makes the array lookups throw.
        final int item = getArguments().getInt("position") - 1;

        ((TextView) rootView.findViewById(R.id.name)).setText(getResources().getStringArray(R.array.audit_items)[item]);
        ((TextView) rootView.findViewById(R.id.description)).setText(getResources().getStringArray(R.array.audit_info)[item]);

        ButtonRectangle button = (ButtonRectangle) rootView.findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ACTIONS[item]));
            }
        });

        return rootView;
    }
}
