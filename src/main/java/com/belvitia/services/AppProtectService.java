/*
 * Runs an app lock that polls every two seconds for the package in the foreground. When that
 * package is a locked app that has just come to the front, it kills the app's process and opens
 * PinActivity for it. Locked apps are rows in App_L, keyed by package in column p.
 * lastForegroundPackage remembers the previous poll's result, so an app already in front, or one
 * reached from this app itself, is not locked again. The timer is static, so stopAlarm can end
 * polling from outside the service.
 */
package com.belvitia.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.belvitia.database.AppL;
import com.belvitia.helpers.PinActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppProtectService extends Service {

    private ActivityManager am;
    private static String lastForegroundPackage = "";
    /**
     * Static, so the running schedule can be cancelled without a reference to the service;
     * startAlarm replaces it on each start.
     */
    private static Timer timer;

    public static void stopAlarm() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Finds a running instance by matching this class name among running services, with no limit
     * on how many are listed.
     */
    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AppProtectService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public AppProtectService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The timer task reads am, so startAlarm must come after this assignment.
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        startAlarm();
        // Sticky, so the system restarts the service after killing it; this method does not use
        // the intent.
        return START_STICKY;
    }

    public boolean willBeLockedApplication(String packagename) {
        // Example: the last poll saw another app, and now a locked app is in front, so it gets
        // locked. It passes if the same locked app was already in front at the last poll. It also
        // passes if the previous foreground was this app, as just after the PIN is entered.
        return isLockableApplication(packagename) &&
                !lastForegroundPackage.equals(getPackageName()) && !lastForegroundPackage.equals(packagename);
    }

    public boolean isLockableApplication(String packagename) {
        List<AppL> apps = AppL.findWithQuery(AppL.class, "Select * from App_L where p = ?", packagename);
        return apps.size() > 0;
    }

    public void startPinEntry(String packagename) {
        startActivity(new Intent(getApplicationContext(), PinActivity
                .class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("packageName", packagename));
    }

    public void startAlarm() {
        // Cancels any earlier timer, so repeated start commands leave a single poll running.
        stopAlarm();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                String foreGroundPackageName = getForegroundPackageName();
                if (willBeLockedApplication(foreGroundPackageName)) {
                    killPackageProcesses(foreGroundPackageName);
                    startPinEntry(foreGroundPackageName);
                }
                // Updated on every poll, even when the result is empty, so the next poll compares
                // against this one.
                lastForegroundPackage = foreGroundPackageName;

            }
        }, 2000, 2000);
    }

    public void killPackageProcesses(String packageName) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        int pid = 0;
        // If several processes match, the pid of the last one is used.
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equalsIgnoreCase(packageName)) {
                pid = procInfos.get(i).pid;
            }
        }

        // pid 0 would target the caller's own process group
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
    }

    private String getForegroundPackageName() {
        // Before Lollipop, the package comes from the top task's activity. From Lollipop on, it is
        // the first foreground process that owns exactly one package, or "" if there is none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
            return componentInfo.getPackageName();
        } else {
            for (ActivityManager.RunningAppProcessInfo currentInfo : am.getRunningAppProcesses()) {
                if (currentInfo.pkgList.length == 1 && currentInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return currentInfo.pkgList[0];
                }
            }
        }
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAlarm();
    }
}
