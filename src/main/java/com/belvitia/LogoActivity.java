/*
 * Splash screen that decides where the user goes next. Users who have not finished the start flow
 * are sent to StartinitActivity. Everyone else sees the app version, then one of two paths runs
 * before changeActivity opens the main screen: a short wait, or a single run of FirstInstallTask.
 * The "logoInit" preference picks the path, and it is set only once the install task reports
 * completion.
 */
package com.belvitia;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.OnSimpleEventListener;
import com.belvitia.tasks.FirstInstallTask;

import java.text.DateFormat;
import java.util.Calendar;

public class LogoActivity extends AppCompatActivity {

    private AppPrefs prefs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        prefs = new AppPrefs(getApplicationContext());

        // Until "startinit" is set, control passes to StartinitActivity and this screen finishes;
        // the return stops the rest of onCreate, including the install task, from running.
        if (!prefs.getBoolean("startinit", false)) {
            startActivity(new Intent(LogoActivity.this, StartinitActivity.class));
            finish();
            return;
        }

        final boolean logoInitialised = prefs.getBoolean("logoInit", false);
        TextView versionLabel = (TextView) findViewById(R.id.textView8);
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Shows, for example, "2.1 (35)"; if the lookup fails, the label keeps its layout
            // text.
            versionLabel.setText(info.versionName + " (" + info.versionCode + ")");
        } catch (Exception e) {
        }

        if (logoInitialised) {

            Thread timer = new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            // Nothing notifies this thread object's monitor, so the wait just
                            // times out after 900 ms; an interrupt ends it early and still reaches
                            // changeActivity.
                            wait(900);
                        }
                    } catch (InterruptedException ex) {
                    }
                    changeActivity();
                }
            };

            timer.start();

        } else {

            new FirstInstallTask(getApplicationContext(), new OnSimpleEventListener() {
                @Override
                public void onStartEvent() {

                }

                @Override
                public void onFinishEvent(int result) {

                    // Written only after the task finishes, so a process killed mid-task repeats
                    // it on the next launch; the result code is not looked at.
                    prefs.putBoolean("logoInit", true);
                    String now = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                    prefs.putString("dbVersionDate", now);
                    prefs.putInteger("dbVersionCode", 1);
                    prefs.putString("dbVersion", "1.0");

                    changeActivity();

                }
            }).execute();

        }
    }

    private void changeActivity() {
        // Start home activity
        Class mainClass = MainActivity.class;
        // Builds installed under the "com.belvitia.sec" package open the tabbed MainewActivity,
        // all others MainActivity; finish() keeps the splash out of the back stack.
        if (getPackageName().equals("com.belvitia.sec")) {
            mainClass = MainewActivity.class;
        }
        startActivity(new Intent(LogoActivity.this, mainClass));
        // close splash activity
        finish();
    }


}
