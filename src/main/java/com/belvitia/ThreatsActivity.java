/*
 * Lists the threats passed in the "packages" extra, one row per ThreatsFound, each with a button
 * that removes it. For an app threat (type true), the row shows the app's label and icon, and the
 * button opens the system uninstall. For a file threat, the row shows the path, and the button
 * deletes the file. In both cases the row is then removed from the list.
 */
package com.belvitia;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.classes.Encrypter;
import com.belvitia.classes.ThreatsFound;

import java.io.File;
import java.util.ArrayList;

public class ThreatsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threats);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        final PackageManager pm = getPackageManager();
        // An unchecked cast; the extra is the ArrayList that AntivirusActivity.finishScan puts.
        ArrayList<ThreatsFound> threats = (ArrayList<ThreatsFound>) getIntent().getSerializableExtra("packages");

        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<ThreatsFound>(this, R.layout.row_threat, threats) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated for every position; convertView is not reused.
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_threat, parent, false);
                final ThreatsFound threat = getItem(position);
                ((TextView) rowView.findViewById(R.id.name)).setText(new String(Encrypter.decrypt(threat.getName())));
                TextView description = (TextView) rowView.findViewById(R.id.description);
                // The description defaults to the raw value, a package name or a file path. For an
                // installed app it is replaced by the label and icon; on NameNotFoundException the
                // raw value and the layout's icon stay.
                description.setText(threat.getP());
                if (threat.getType()) {
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(threat.getP(), 0);
                        description.setText(ai.loadLabel(pm));
                        ((ImageView) rowView.findViewById(R.id.icon)).setImageDrawable(ai.loadIcon(pm));
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                rowView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (threat.getType()) {
                            // ACTION_DELETE with a "package:" URI asks the system to uninstall.
                            // startActivity returns at once, so the row is removed before the user
                            // answers. For a file, the result of delete is ignored.
                            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + threat.getP())));
                        } else {
                            new File(threat.getP()).delete();
                        }
                        // ArrayAdapter.remove also tells the list to redraw.
                        remove(threat);
                    }
                });
                return rowView;
            }
        });
    }
}
