/*
 * Schedules a roughly daily repeating broadcast back to this receiver. Each time it arrives, a
 * scan runs only if today's weekday is enabled in the preferences. setAlarm and cancelAlarm build
 * the same PendingIntent (request code 0, no extras), so either one replaces or removes the alarm
 * the other made. During a scan, an EScannerTask reports progress through an OnScanEventListener.
 * The listener updates one ongoing notification and collects detected threats into a list. At the
 * end it either removes the notification or turns it into a tappable summary that opens
 * ThreatsActivity with that list.
 */
package com.belvitia.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.belvitia.R;
import com.belvitia.ThreatsActivity;
import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.OnScanEventListener;
import com.belvitia.classes.ThreatsFound;
import com.belvitia.tasks.EScannerTask;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmManagerReceiver extends BroadcastReceiver {

    /**
     * Set by the scan listener when any refresh reports malware. onFinishEvent reads it to choose
     * between cancelling the notification and showing the threat summary.
     */
    private boolean threatsFound = false;

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerReceiver.class);
        // cancelAlarm uses the same intent and request code, which yields a matching
        // PendingIntent; that is what lets cancel find this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Cancelling first means repeated calls leave one alarm rather than stacking several.
        alarmManager.cancel(pi);
        // The first alarm fires one day from now and then about once a day. The alarm is inexact,
        // so the system may shift or batch it. Alarms are cleared on reboot, which is why
        // BootReceiver calls this method again.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
    }

    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        final AppPrefs appPrefs = new AppPrefs(context);

        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK numbers Sunday as 1, so the keys are matched one by one: frequencyDay1 is
        // Monday and frequencyDay7 is Sunday. For example, on a Wednesday only frequencyDay3 is
        // checked. Days that were never set count as off.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        boolean isToday = (
                (dayOfWeek == Calendar.MONDAY && appPrefs.getBoolean("frequencyDay1", false)) ||
                        (dayOfWeek == Calendar.TUESDAY && appPrefs.getBoolean("frequencyDay2", false)) ||
                        (dayOfWeek == Calendar.WEDNESDAY && appPrefs.getBoolean("frequencyDay3", false)) ||
                        (dayOfWeek == Calendar.THURSDAY && appPrefs.getBoolean("frequencyDay4", false)) ||
                        (dayOfWeek == Calendar.FRIDAY && appPrefs.getBoolean("frequencyDay5", false)) ||
                        (dayOfWeek == Calendar.SATURDAY && appPrefs.getBoolean("frequencyDay6", false)) ||
                        (dayOfWeek == Calendar.SUNDAY && appPrefs.getBoolean("frequencyDay7", false))
        );

        if (isToday) {
            // Each scheduled scan takes a fresh notification id, and the incremented id is stored
            // after the task starts, so earlier scan summaries are not overwritten.
            final int id = appPrefs.getInteger("notificationLastID", 0);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle("Baboon Antivirus")
                    .setContentText(context.getResources().getString(R.string.text_scheduled_scan))
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher_transparent)
                    .setColor(context.getResources().getColor(R.color.active_scan_ok));
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final ArrayList<ThreatsFound> threatsArray = new ArrayList<>();

            EScannerTask task = new EScannerTask(context);
            task.setListener(new OnScanEventListener() {

                @Override
                public void onStartEvent() {
                }

                @Override
                public void onRefreshEvent(String totalFiles, String totalThreats, String progress,
                                           boolean isMalware, String malwarePackage, String malwareName,
                                           Drawable appIcon) {
                    // progress must parse as a whole number from 0 to 100; a non-numeric string
                    // throws NumberFormatException here. Each refresh re-posts the notification
                    // under the same id.
                    mBuilder.setProgress(100, Integer.valueOf(progress), false);
                    notificationManager.notify(id, mBuilder.build());
                    // Only malware refreshes add an entry, built from the name and package passed
                    // to this callback.
                    if (isMalware) {
                        ThreatsFound threat = new ThreatsFound();
                        threat.setName(malwareName);
                        threat.setType(true);
                        threat.setP(malwarePackage);
                        threatsArray.add(threat);
                        threatsFound = true;
                    }
                }

                @Override
                public void onFinishEvent() {
                    // When nothing was found, the progress notification is removed entirely.
                    if (!threatsFound) {
                        notificationManager.cancel(id);
                    } else {
                        // A zero maximum hides the progress bar, and clearing ongoing lets the
                        // user dismiss the finished summary.
                        mBuilder.setProgress(0, 0, false);
                        mBuilder.setOngoing(false);
                        final Intent notificationIntent = new Intent(context, ThreatsActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The ArrayList is passed through the Serializable overload of putExtra.
                        notificationIntent.putExtra("packages", threatsArray);

                        // Using the notification id as the request code keeps each scan's
                        // PendingIntent distinct, so a later summary does not reuse an earlier
                        // one's extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);
                        // For example, three detections produce the threats-found text followed by
                        // " 3".
                        mBuilder.setContentText(context.getResources().getString(R.string.text_threats_found) +
                                " " + threatsArray.size()).setColor(context.getResources().getColor(R.color.active_scan_threat));
                        mBuilder.setContentIntent(pendingIntent);
                        notificationManager.notify(id, mBuilder.build());
                    }
                }
            });
            task.execute();
            // The id is advanced right after the task is started, without waiting for the scan's
            // callbacks.
            appPrefs.putInteger("notificationLastID", id + 1);
        }
    }
}
