/*
 * Runs an EScannerTask in the background and mirrors its progress in one ongoing notification,
 * while collecting each app the task reports as malware. startScan reads a notification id from
 * AppPrefs and builds the notification. It then gives the task a listener whose three callbacks
 * share the builder, the manager and the threat list. On finish, the notification is cancelled if
 * nothing was found. Otherwise it becomes a non-ongoing alert that opens ThreatsActivity with the
 * list. After execute returns, the stored id is increased so the next scan posts under a new id.
 */
package com.belvitia.classes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.belvitia.R;
import com.belvitia.ThreatsActivity;
import com.belvitia.tasks.EScannerTask;

import java.util.ArrayList;

/**
 * App scan in the background with an ongoing progress notification
 */
public class OnGoingScan {

    private final Context context;
    private final AppPrefs appPrefs;

    public OnGoingScan(Context context, AppPrefs appPrefs) {
        this.context = context;
        this.appPrefs = appPrefs;
    }

    public void startScan() {
        // Each scan takes a fresh id from prefs, so it does not replace the notification of an
        // earlier scan. The same id also serves as the PendingIntent request code below.
        final int id = appPrefs.getInteger("notificationLastID", 0);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.text_scan_ongoing))
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_transparent)
                .setColor(context.getResources().getColor(R.color.active_scan_ok));
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Shared by the callbacks: onRefreshEvent fills it and onFinishEvent reads it. Only app
        // hits are added, each with type true and the package as p.
        final ArrayList<ThreatsFound> threatsArray = new ArrayList<>();

        EScannerTask task = new EScannerTask(context);
        task.setListener(new OnScanEventListener() {

            @Override
            public void onStartEvent() {
                notificationManager.notify(id, mBuilder.build());
            }

            @Override
            public void onRefreshEvent(String totalFiles, String totalThreats, String progress,
                                       boolean isMalware, String malwarePackage, String malwareName,
                                       Drawable appIcon) {
                // progress arrives as a decimal string and is shown against a maximum of 100. A
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                mBuilder.setProgress(100, Integer.valueOf(progress), false);
                notificationManager.notify(id, mBuilder.build());
                if (isMalware) {
                    ThreatsFound threat = new ThreatsFound();
                    threat.setName(malwareName);
                    threat.setType(true);
                    threat.setP(malwarePackage);
                    threatsArray.add(threat);
                }
            }

            @Override
            public void onFinishEvent() {
                if (threatsArray.isEmpty()) {
                    notificationManager.cancel(id);
                } else {
                    // A max and progress of 0 removes the bar. Turning ongoing off lets the user
                    // dismiss the finished alert.
                    mBuilder.setProgress(0, 0, false);
                    mBuilder.setOngoing(false);
                    Intent notificationIntent = new Intent(context, ThreatsActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // ThreatsFound is Serializable, so the whole ArrayList travels as one
                    // serializable extra, which ThreatsActivity reads under "packages".
                    notificationIntent.putExtra("packages", threatsArray);

                    PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);
                    // The count is appended to the resource text with nothing in between, so any
                    // separator has to come from the string resource itself.
                    mBuilder.setContentText(context.getResources().getString(R.string.text_threats_found) +
                            threatsArray.size()).setColor(context.getResources().getColor(R.color.active_scan_threat));
                    mBuilder.setContentIntent(pendingIntent);
                    notificationManager.notify(id, mBuilder.build());
                }
            }
        });
        task.execute();
        // This runs right after execute, not in onFinishEvent, so the next id is reserved even
        // while this scan is still going.
        appPrefs.putInteger("notificationLastID", id + 1);
    }
}
