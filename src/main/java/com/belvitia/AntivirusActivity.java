/*
 * Scans installed apps and, when the "security1" preference is on, also scans files, then shows
 * the threats it found. A button tap starts EScannerTask, whose ScanListener moves the arc meter
 * and collects threats into threatsArray. When that task finishes, it either chains into
 * scanFiles, which starts one FScannerTask per file, or calls finishScan directly. pendingFiles
 * counts the file tasks still running, so that finishScan runs after the last one. The options
 * menu runs UpdateDBTask and then refreshes the database version line.
 */
package com.belvitia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapters.AntivirusAdapter;
import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.OnScanEventListener;
import com.belvitia.classes.OnSimpleEventListener;
import com.belvitia.classes.ThreatsFound;
import com.belvitia.classes.Utils;
import com.belvitia.tasks.EScannerTask;
import com.belvitia.tasks.FScannerTask;
import com.belvitia.tasks.FilesScanTask;
import com.belvitia.tasks.UpdateDBTask;
import com.gc.materialdesign.views.ButtonFlat;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.io.File;
import java.util.ArrayList;

public class AntivirusActivity extends AppCompatActivity {
    private ArcProgress meter;
    private TextView text;
    private TextView textVersion;
    private ButtonFlat button;
    private AppPrefs prefs;
    /**
     * Threats from the current scan. A new list is made at each scan start, and finishScan passes
     * it to ThreatsActivity as the "packages" extra.
     */
    private ArrayList<ThreatsFound> threatsArray;
    /**
     * Number of FScannerTask runs still outstanding. scanFiles sets it and each file listener's
     * onFinishEvent decrements it.
     */
    private int pendingFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new AppPrefs(this);
        meter = (ArcProgress) findViewById(R.id.meter);
        text = (TextView) findViewById(R.id.text);
        textVersion = (TextView) findViewById(R.id.textVersion);
        button = (ButtonFlat) findViewById(R.id.button);
        ((ListView) findViewById(R.id.listView)).setAdapter(new AntivirusAdapter(this,
                getResources().getStringArray(R.array.antivirus_titles), null));
        refreshVersion();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list on each tap keeps earlier results out of a rescan. The button stays
                // disabled until finishScan enables it again, so two scans cannot overlap.
                threatsArray = new ArrayList<ThreatsFound>();
                button.setEnabled(false);
                text.setVisibility(View.GONE);
                EScannerTask task = new EScannerTask(AntivirusActivity.this);
                task.setListener(new ScanListener(true));
                task.execute();
            }
        });
    }

    private void refreshVersion() {
        // The defaults "1.0" and "" apply until an update has stored the dbVersion keys.
        textVersion.setText(getString(R.string.text_db_version, prefs.getString("dbVersion", "1.0"),
                prefs.getString("dbVersionDate", "")));
    }

    private void scanFiles() {
        new FilesScanTask() {
            @Override
            protected void onPostExecute(Result result) {
                // The count is set before any task starts, so it is in place when the first
                // onFinishEvent arrives. With zero files no listener would ever fire, so
                // finishScan is called here and the loop below does nothing.
                pendingFiles = result.files.size();
                if (pendingFiles == 0) {
                    finishScan();
                }
                for (File file : result.files) {
                    FScannerTask task = new FScannerTask(AntivirusActivity.this, file.getPath());
                    task.setListener(new ScanListener(false));
                    task.execute();
                }
            }
        }.execute("apk");
    }

    private void finishScan() {
        button.setEnabled(true);
        // With threats, the alert plays and the click listener is replaced, so the next tap opens
        // ThreatsActivity instead of scanning again. Without threats, the label is followed by the
        // count, which here is always 0.
        if (threatsArray.size() > 0) {
            Utils.playSoundFromRaw(this, R.raw.alert);
            button.setText(getString(R.string.button_view_threats));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AntivirusActivity.this, ThreatsActivity.class)
                            .putExtra("packages", threatsArray));
                }
            });
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(getString(R.string.text_threats_found) + threatsArray.size());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_antivirus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_settings:
                UpdateDBTask task = new UpdateDBTask(this);
                task.setListener(new OnSimpleEventListener() {
                    @Override
                    public void onStartEvent() {
                    }

                    @Override
                    public void onFinishEvent(int result) {
                        // A result of 0 shows the success toast and any other value shows the
                        // error toast; the version line is refreshed in both cases.
                        Toast.makeText(AntivirusActivity.this, result == 0 ? R.string.text_update_ok
                                : R.string.text_update_error, Toast.LENGTH_SHORT).show();
                        refreshVersion();
                    }
                });
                task.execute();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One listener per task: apps is true for the app scan and false for each file task.
     */
    private class ScanListener implements OnScanEventListener {
        private final boolean apps;

        ScanListener(boolean apps) {
            this.apps = apps;
        }

        @Override
        public void onStartEvent() {
        }

        @Override
        public void onRefreshEvent(String totalFiles, String totalThreats, String progress, boolean isMalware,
                                   String malwarePackage, String malwareName, Drawable appIcon) {
            if (apps) {
                // Only the app scan moves the meter. progress arrives as a string, and
                // Integer.parseInt throws unless it is a decimal integer.
                meter.setProgress(Integer.parseInt(progress));
            }
            if (isMalware) {
                ThreatsFound threat = new ThreatsFound();
                threat.setName(malwareName);
                // The flag records which scan found the threat; ThreatsActivity uses it to choose
                // between uninstalling (true) and deleting a file (false).
                threat.setType(apps);
                threat.setP(malwarePackage);
                threatsArray.add(threat);
            }
        }

        @Override
        public void onFinishEvent() {
            // After the app scan with "security1" on, the file scan starts instead of finishing.
            // Otherwise the app scan finishes at once, and the short-circuit || skips the
            // decrement. A file listener predecrements pendingFiles and finishes only at zero:
            // with 3 files the count goes 3, 2, 1, 0, and only the third finish calls finishScan.
            if (apps && prefs.getBoolean("security1", false)) {
                scanFiles();
            } else if (apps || --pendingFiles == 0) {
                finishScan();
            }
        }
    }
}
