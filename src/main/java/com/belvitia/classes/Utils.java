/*
 * Static helpers shared by the app's screens. They launch other activities (upgrade screen, store
 * page, website), play a raw sound, format byte counts, copy files, check connectivity and show a
 * rating dialog. They also query the ActivityManager for foreground packages and running services,
 * and end other apps' processes. Each method is independent and takes the Context it needs, so no
 * state is shared between calls.
 */
package com.belvitia.classes;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.belvitia.R;
import com.belvitia.helpers.UpgradeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Utils {
    /**
     * Start specific intent
     */

    public static void startBuyIntentList(Context context, boolean apps) {
        // The boolean argument is not read; every call opens UpgradeActivity.
        // FLAG_ACTIVITY_NEW_TASK lets this run from a non-activity Context such as a service or
        // the application context.
        Intent mainIntent = new Intent(context, UpgradeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    public static String getRunningPackageName(Context c) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Before Lollipop the top task's top activity gives the package. From Lollipop on, this
        // reads the running process list instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            return cn.getPackageName();
        } else {
             for (ActivityManager.RunningAppProcessInfo ps : am.getRunningAppProcesses()) {
                // Only a foreground process with exactly one package counts, so shared-process
                // entries are skipped. If none matches, the empty string is returned.
                if (ps.pkgList.length == 1 && ps.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                     return ps.pkgList[0];
             }
             return "";
        }
    }

    public static void openInMarket(Context context, String packageName) {
        try {
            // Tries the store app's market: scheme first. If no activity handles it, the catch
            // opens the same details page over https in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openAppWebSite(Context context, boolean newTask) {
        // The URL comes from the DEV_SITE_URL string resource. Callers outside an activity must
        // pass newTask as true.
        Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.DEV_SITE_URL)));
        if(newTask) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Play sound from Raw resources
     */
    public static void playSoundFromRaw(Context context, int id) {
        // The player releases itself in the completion listener. A caller cannot stop or reuse it,
        // and each call creates a new player.
        final MediaPlayer mp = MediaPlayer.create(context, id);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // The exponent is the floor of log base unit of bytes. For example, 1536 bytes with si
        // false gives exp 1 and prefix "Ki", so the result is "1.5 KiB". With si true, 1500 gives
        // exp 1 and prefix "k", so "1.5 kB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static double humanReadableByteCountValueOnly(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Same scaling as humanReadableByteCount but without the unit. Values below one unit come
        // back unscaled, so 1536 binary gives 1.5 and 900 gives 900.0.
        if (bytes < unit) return bytes;
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return bytes / Math.pow(unit, exp);
    }


    /**
     * Copy file
     */
    public static void copyFile(File src, File dst) throws IOException {
        // Try-with-resources closes both streams even if a read or write throws. The IOException
        // still reaches the caller. An existing dst is overwritten.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and the loop stops on any value not above zero.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static boolean CheckInternet(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi is checked first. Mobile data is only consulted when Wi-Fi is absent or
        // disconnected. A null NetworkInfo for either type counts as not connected.
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        } else if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return mobileNetwork.isConnected();
        }else {
            return false;
        }
    }

    public static void killPackageProcesses(Context context, String packageName) {
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityMgr.getRunningAppProcesses();
        int pid=0;
        // Only the pid of the last process whose name matches packageName, ignoring case, is kept.
        // A pid of 0 means no match was found.
        for (int i = 0; i < procInfos.size(); i++) {
            ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
            if (procInfo.processName.equalsIgnoreCase(packageName)) {
                pid = procInfo.pid;
            }
        }
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
        try {
            // Any exception from killBackgroundProcesses is swallowed, so the method never throws
            // from this step.
            activityMgr.killBackgroundProcesses(packageName);
        }catch (Exception err){}
    }

    public static void showRateDialog(final Context context) {
        // The dialog uses the MyAlertDialogStyle theme. "Rate now" sends the user to this app's
        // own store page via openInMarket. "Later" only dismisses.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle("Rate this app");
        builder.setMessage("If you like this app, please take a moment to rate it.\nThank you for your support.");
        builder.setPositiveButton("Rate now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        openInMarket(context, context.getPackageName());
                    }
                });
        builder.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        builder.show();
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name, so a service class with the same
        // name in another package would also match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
