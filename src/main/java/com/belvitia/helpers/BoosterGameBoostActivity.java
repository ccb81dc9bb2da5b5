/*
 * Shows a speedometer animation and the icon of the app named by the package extra. Meanwhile a
 * background task kills running processes of installed games and waits about ten seconds. It then
 * launches that app and closes this screen. onCreate starts both the self-reposting runnable,
 * which steps meterValue through a fixed sequence once per second, and MyFirstTask; onDestroy
 * stops the runnable.
 */
package com.belvitia.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvitia.R;
import com.belvitia.classes.Utils;
import com.github.glomadrian.velocimeterlibrary.VelocimeterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoosterGameBoostActivity extends Activity {

    private VelocimeterView markView;
    private  ImageView imageView;

    private String packageName;

    private int meterValue = 70;
    private int iterations =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booster_games_z);
        markView = (VelocimeterView) findViewById(R.id.mark);
        markView.setValue(meterValue, true);
        imageView = (ImageView)findViewById(R.id.button11);

        // The package extra names the app shown and launched at the end; if the icon lookup throws
        // NameNotFoundException, the icon is left unset.
        packageName =  getIntent().getStringExtra("package");

         try
        {
            ApplicationInfo app =  getPackageManager().getApplicationInfo(packageName, 0);

            Drawable icon = getPackageManager().getApplicationIcon(app);
            imageView.setImageDrawable(icon);


        } catch (PackageManager.NameNotFoundException e) {}

        start();
        new MyFirstTask().execute();

    }
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {


        // Ticks 1 to 8 move the needle through 75, 90, 80, 92, 90, 88, 90, 92; tick 0 and every
        // tick after 8 keep the previous value, so the gauge shows 70 at one second, 75 at two,
        // and 92 from nine seconds on.
        if(iterations == 1)
        {
            meterValue = 75;
        }

        if(iterations == 2)
        {
            meterValue = 90;
        }

        if(iterations == 3)
        {
            meterValue = 80;
        }

        if(iterations == 4)
        {
            meterValue = 92;
        }
         if(iterations == 5)
        {
            meterValue = 90;
        }
        if(iterations == 6)
        {
            meterValue = 88;
        }
        if(iterations == 7)
        {
            meterValue = 90;
        }
        if(iterations == 8)
        {
            meterValue = 92;
        }

         markView.setValue(meterValue, true);

        iterations++;
        // The runnable reposts itself every second with no stop condition, which is why onDestroy
        // must remove it.
        handler.postDelayed(this, 1000);
        }
    };

    public void start() {
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks ends the reposting loop so the gauge is not updated after the
        // activity is gone.
        handler.removeCallbacks(runnable);
    }

    class MyFirstTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Void doInBackground(Void... params) {

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = getPackageManager();
            ArrayList<ResolveInfo> packages = (ArrayList<ResolveInfo>) pm.queryIntentActivities(intent, 0);
            ArrayList<String> gamePackages = new ArrayList<String>();

            for (ResolveInfo resolveInfo : packages) {
                if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    PackageInfo packageInfo = null;
                    try {
                        // GET_META_DATA is needed for metaData to be filled; a package counts as a
                        // game when its manifest metadata holds a string under the Play Games
                        // APP_ID key.
                        packageInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);

                        if (packageInfo.applicationInfo.metaData != null) {

                            if (packageInfo.applicationInfo.metaData.getString("com.google.android.gms.games.APP_ID") != null) {
                                gamePackages.add(resolveInfo.activityInfo.packageName);
                            }
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                    }

                }
            }

            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            // A process matches only when its name equals a game's package name exactly, so
            // processes named with a suffix are not passed on.
            for (int i = 0; i < procInfos.size(); i++) {
                if (gamePackages.contains(procInfos.get(i).processName)) {
                    Utils.killPackageProcesses(getApplicationContext(), procInfos.get(i).processName);
                }
            }

            // Ten one-second sleeps hold the task for about ten seconds; an interrupt only cuts
            // the current sleep short, and the loop continues.
            for(int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so it can start the target app's launch
            // intent and finish this screen.
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
            finish();


            Random rand = new Random();
            // nextInt(2) yields 0 or 1, so the toast reports 1 or 2 percent picked at random
            // rather than a measured value.
            int boost = rand.nextInt(2)+1;
            Toast.makeText(getApplicationContext(), "Boosted by ±"+ boost +"%", Toast.LENGTH_LONG).show();
        }
    }

}
