/*
 * Restores background features when this broadcast arrives: the app-lock service, the floating
 * booster service and the daily scan alarm. Each one is started only when its own preference flag
 * is set.
 */
package com.belvitia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvitia.classes.AppPrefs;
import com.belvitia.services.AppProtectService;
import com.belvitia.services.BoosterService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final AppPrefs appPrefs = new AppPrefs(context);
        if (appPrefs.getBoolean("isAppLockerRegistered", false)) {
            context.startService(new Intent(context, AppProtectService.class));
        }
        // The icon flag lives in the default shared preferences, unlike the other two flags, which
        // are read through AppPrefs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("show_icon", false)) {
            context.startService(new Intent(context, BoosterService.class));
        }
        if (appPrefs.getBoolean("security2", false)) {
            AlarmManagerReceiver.setAlarm(context);
        }
    }


}
