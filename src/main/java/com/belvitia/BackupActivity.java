/*
 * Lists launchable apps with checkboxes through BackupAdapter and, when the backup button is
 * tapped, copies the chosen apps' files. The adapter reports its checked flags through
 * onUpdateList, which replaces checked. backup pairs those flags with list by index and reports
 * the number of files copied in a toast.
 */
package com.belvitia;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belvitia.adapters.BackupAdapter;
import com.belvitia.classes.OnCheckListListener;
import com.belvitia.classes.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackupActivity extends AppCompatActivity implements OnCheckListListener {

    /**
     * Activities resolved for the launcher intent; index i here matches index i of checked.
     */
    private ArrayList<ResolveInfo> list;
    private ArrayList<Boolean> checked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        list = new ArrayList<>(pm.queryIntentActivities(mainIntent, 0));
        ((ListView) findViewById(R.id.listView)).setAdapter(new BackupAdapter(this, list, pm, this));

        findViewById(R.id.backupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backup();
            }
        });
    }

    @Override
    public void onUpdateList(ArrayList<Boolean> list) {
        checked = list;
    }

    /**
     * Copies the APK of each ticked app to Backup/ on external storage
     */
    private void backup() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Backup");
        // The result of mkdirs is ignored; if the folder cannot be made, each copy fails with an
        // IOException and is not counted.
        dir.mkdirs();
        int count = 0;
        // Bounded by both sizes, so a flags list shorter than list cannot be read past its end.
        for (int i = 0; i < list.size() && i < checked.size(); i++) {
            if (checked.get(i)) {
                ApplicationInfo info = list.get(i).activityInfo.applicationInfo;
                try {
                    // The file name is the package name plus ".apk", so backing up the same app
                    // again writes to the same name.
                    Utils.copyFile(new File(info.sourceDir), new File(dir, info.packageName + ".apk"));
                    // count rises only after copyFile returns without an exception, so the toast
                    // reports successful copies only.
                    count++;
                } catch (IOException e) {
                }
            }
        }
        Toast.makeText(this, getResources().getString(R.string.text_backup_done, count), Toast.LENGTH_LONG).show();
    }
}
