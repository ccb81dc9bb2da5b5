/*
 * Shows a speed meter whose needle moves on a repeating handler runnable, lists running app
 * processes with their memory use, and on the boost button stops other launchable apps' processes
 * in a background task. The meter level lives in meterBase: 40 at start, 70 when the saved hour
 * matches the current one, and 60 after a boost until the runnable moves it to 70. setList fills
 * itemChecked and processList on a worker thread and hands the list to BoosterAdapter on the UI
 * thread. The runnable is posted in onCreateView and removed in onDestroyView.
 */
package com.belvitia.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvitia.R;
import com.belvitia.adapters.BoosterAdapter;
import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.Utils;
import com.gc.materialdesign.views.Button;
import com.github.glomadrian.velocimeterlibrary.VelocimeterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class TabMainew2 extends Fragment {

    /**
     * One false entry per listed process, appended in the same order as processList; setList
     * replaces it with a new list on each call.
     */
    private ArrayList<Boolean> itemChecked;

    private Button boost;
    private VelocimeterView meter;

    /**
     * Counts runnable ticks spent at meterBase 60, and reaching 10 moves the meter to 70. It is
     * never reset, so once it is 10, a later return to 60 lasts only until the next tick.
     */
    private int tickCount = 0;
    /**
     * Level the needle hovers just above: 40 at start, 60 after a boost, and 70 once settled or
     * when a boost already happened in the same hour.
     */
    private int meterBase=40;
    private Runnable runnable;
    private Handler handler;

    private PackageManager packageManager;
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    private ApplicationInfo appInfo;
    /**
     * Rows for BoosterAdapter, each a map with the keys package, memory (bytes as Integer) and
     * appInfo (a readable size string).
     */
    private List<HashMap<String, Object>> processList;

    public TabMainew2() {
        itemChecked = new ArrayList<>();
        handler = new Handler();
        // Each tick sets the needle to meterBase plus 1 to 9 and reposts itself 700 ms later, so
        // it keeps running until removeCallbacks in onDestroyView.
        runnable = new Runnable() {
            @Override
            public void run() {
                Random r=new Random();

                if(tickCount==10)
                {
                    meterBase=70;
                }
                // nextInt(9) yields 0 to 8, so jitter is 1 to 9; with meterBase 40 the needle
                // lands between 41 and 49.
                float jitter=1+r.nextInt(10-1);
                float value=meterBase+jitter;
                meter.setValue(value,true);
                // Ticks are counted only at 60. After a boost, runs one to ten raise tickCount to
                // 10, and the eleventh run switches meterBase to 70 before drawing.
                if(meterBase==60)
                {
                    tickCount++;
                }
                handler.postDelayed(this, 700);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mainew2, container, false);
        final AppPrefs prefs = new AppPrefs(getActivity());
        // -1 lies outside the 0 to 11 range produced below, so it never matches on a first launch.
        final int lastLaunched = prefs.getInteger("lastLaunched", -1);
        Date ts = new Date();

        // Pattern K is the hour within AM/PM, from 0 to 11. 3 PM and 3 AM both give 3, so a boost
        // at 3:50 PM also matches at 3:10 AM.
        SimpleDateFormat df = new SimpleDateFormat("K");

        final int formattedTime = Integer.parseInt(df.format(ts));
        // Same hour as the last boost, so the meter starts already at the boosted level 70.
        if (lastLaunched==formattedTime)
        {
            meterBase=70;
        }

        boost=(Button)rootView.findViewById(R.id.bt_1);
        meter= (VelocimeterView)rootView.findViewById(R.id.velocimeter);
        // Shows the starting level without jitter; the runnable adds jitter from its first tick
        // 500 ms later.
        meter.setValue(meterBase);



        boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the hour captured when the view was created, not the hour of the click.
                prefs.putInteger("lastLaunched", formattedTime);
                new Task().execute();
                // Drops the meter to 60 at once; the task sets 60 again when it finishes.
                refreshMeter();
            }
        });

        // The worker thread started here reads getView later, which may be null by then and is
        // checked there.
        setList();
        handler.postDelayed(runnable, 500);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(runnable);
    }

    public void refreshMeter()
    {
        meterBase=60;
    }

    class Task extends AsyncTask <Void, Void, Void>
    {
        /**
         * Captured when the task is constructed, so the fragment must be attached at that point.
         * The application context, unlike the activity, stays valid during the background work.
         */
        private final Context context = getActivity().getApplicationContext();

        public Task() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Intent i = new Intent(Intent.ACTION_MAIN,null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager pm = context.getPackageManager();
            List <ResolveInfo>launchers = pm.queryIntentActivities(i, 0);

            ArrayList<String> packages=new ArrayList<String>();
            for (ResolveInfo rInfo : launchers)
            {
                // FLAG_SYSTEM is bit value 1, so the masked result is 0 or 1 and only non-system
                // apps are kept. A package with several launcher activities is added more than
                // once.
                if ((rInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)
                {
                    packages.add(rInfo.activityInfo.packageName);
                }
            }

            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            for (int j = 0; j < procInfos.size(); j++)
            {
                // Matches only processes whose name equals a launchable package name, and never
                // this app's own package.
                if (packages.contains(procInfos.get(j).processName) && !procInfos.get(j).processName.equals(context.getPackageName()))
                {
                    Utils.killPackageProcesses(context, procInfos.get(j).processName);
                }
            }
            // The loop body runs once, giving a one-second pause before onPostExecute; an
            // interrupt is ignored.
            for (int k = 0; k < 1; k++)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {

            }
        }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the background work and leaves the meter at 60 until the
            // runnable's tick count reaches 10.
            refreshMeter();
        }

    }

    /**
     * Reads the running processes on the calling thread, measures each one on a worker thread, and
     * then sets the list adapter on the UI thread. It must be called while the fragment is
     * attached, because it calls getActivity() directly.
     */
    public void setList()
    {
        // Fresh lists on each call. The worker writes through these local references, so a later
        // call never adds rows to an earlier call's lists.
        final ArrayList<Boolean> itemChecked = this.itemChecked = new ArrayList<>();
        final Activity activity = getActivity();
        memoryInfo = new ActivityManager.MemoryInfo();
        packageManager = getActivity().getPackageManager();
        activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        Intent i = new Intent(Intent.ACTION_MAIN,null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List <ActivityManager.RunningAppProcessInfo>procInfos = activityManager.getRunningAppProcesses();
        // Keyed by pid in a TreeMap, so processes are measured in ascending pid order and each pid
        // appears once.
        final Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos)
        {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }

        //Get list of all running app
        final List<HashMap<String, Object>> processList = this.processList = new ArrayList<>();
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<Integer> iterator = pidMap.keySet().iterator();
                int counter = 0;
                while (iterator.hasNext()){
                    int pid = iterator.next();
                    int[] pids = new int[]{pid};
                    // One pid is passed per call, so the returned array holds one entry and the
                    // inner loop runs once per process.
                    android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
                    for(android.os.Debug.MemoryInfo pidMemoryInfo:  memoryInfoArray) {
                        ApplicationInfo appInfo;
                        try {
                            // Looks up the process name as a package name. Names that are not
                            // installed packages throw, and that process is skipped.
                            appInfo = packageManager.getApplicationInfo(pidMap.get(pids[0]),0);
                        } catch (PackageManager.NameNotFoundException e) {
                            appInfo = null;
                        }
                        if (appInfo!=null)
                        {
                            HashMap<String, Object> infoMap = new HashMap<>();
                            if(!appInfo.packageName.equals(activity.getPackageName()))
                            {
                                // counter always equals the list's current size, so this appends
                                // and keeps itemChecked aligned with processList.
                                itemChecked.add(counter, false);
                                infoMap.put("package", appInfo.packageName);
                                // getTotalPss is in kilobytes, so 2048 KB is stored as 2,097,152
                                // bytes.
                                infoMap.put("memory", pidMemoryInfo.getTotalPss() * 1024);
                                infoMap.put("appInfo", Utils.humanReadableByteCount(pidMemoryInfo.getTotalPss() * 1024, true));
                                processList.add(infoMap);
                                counter++;
                            }

                        }
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be destroyed before the worker finishes; in that case the
                        // list is dropped.
                        if (getView() != null) {
                            ((ListView) getView().findViewById(R.id.boosterList)).setAdapter(new BoosterAdapter(activity, processList));
                        }
                    }
                });
            }
        });

        thread.start();
    }

}
