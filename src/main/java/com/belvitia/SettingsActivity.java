/*
 * Shows the preferences from R.xml.settings and starts or stops BoosterService as soon as the
 * "show_icon" preference changes.
 */
package com.belvitia;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.belvitia.services.BoosterService;

/**
 * Settings, kept in the default SharedPreferences
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference("show_icon").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Intent service = new Intent(SettingsActivity.this, BoosterService.class);
                // newValue is cast to Boolean, so "show_icon" must be a boolean preference.
                // Returning true lets the new value be saved.
                if ((Boolean) newValue) {
                    startService(service);
                } else {
                    stopService(service);
                }
                return true;
            }
        });
    }
}
