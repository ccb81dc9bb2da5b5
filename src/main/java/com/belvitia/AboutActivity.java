/*
 * Shows the About screen: this app's installed version name, read from the package manager, and a
 * list of the third-party libraries it uses with their licences, handed to LicensesAdapter for
 * display. All of the work happens once in onCreate, and nothing is kept in fields afterwards.
 */
package com.belvitia;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapters.LicensesAdapter;
import com.belvitia.classes.Licenses;

import java.util.ArrayList;

public class AboutActivity extends AppCompatActivity {

    /**
     * Licence names and URLs shared by several entries below, so each licence's text is written
     * only once.
     */
    private static final String APACHE = "Apache License 2.0";
    private static final String APACHE_URL = "http://www.apache.org/licenses/LICENSE-2.0";
    private static final String MIT = "MIT License";
    private static final String MIT_URL = "https://opensource.org/licenses/MIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        TextView version = (TextView) findViewById(R.id.textVersion);
        // getPackageInfo with flags 0 looks up this app's own package; on NameNotFoundException
        // the view keeps whatever text the layout gave it.
        try {
            version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The order of the adds is the order of the rows. Each entry takes name, version, author,
        // licence name, licence URL and project URL in that order, and all six are strings, so
        // swapping two arguments still compiles.
        ArrayList<Licenses> licenses = new ArrayList<>();
        licenses.add(new Licenses("Android Support Library", "28.0.0", "The Android Open Source Project", APACHE, APACHE_URL, "https://developer.android.com/topic/libraries/support-library"));
        licenses.add(new Licenses("Sugar ORM", "1.3", "Satya Narayan", APACHE, APACHE_URL, "https://github.com/satyan/sugar"));
        licenses.add(new Licenses("CircleProgress", "1.1.0", "Bruce Lee", MIT, MIT_URL, "https://github.com/lzyzsd/CircleProgress"));
        licenses.add(new Licenses("NineOldAndroids", "2.4.0", "Jake Wharton", APACHE, APACHE_URL, "https://github.com/JakeWharton/NineOldAndroids"));
        licenses.add(new Licenses("android-gif-drawable", "1.2.1", "Karol Wr\u00f3tniak", MIT, MIT_URL, "https://github.com/koral--/android-gif-drawable"));
        licenses.add(new Licenses("Apache Commons IO", "2.16.1", "The Apache Software Foundation", APACHE, APACHE_URL, "https://commons.apache.org/proper/commons-io/"));

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new LicensesAdapter(this, licenses));
    }
}
