/*
 * Reacts to package install and replace broadcasts by checking the new app against a signature
 * table and telling the user the result. The check runs only while onInstallScan is on, which it
 * is by default, and it skips this app and system packages. The APK's MD5 is upper-cased,
 * encrypted, hex-encoded, cut to 64 characters and then looked up in Signatures. A match raises a
 * threat notification, opens TransparentUIActivity with the decrypted threat name and plays an
 * alert. No match raises an all-clear notification and opens the same activity only once the
 * ui_time mark has passed.
 */
package com.belvitia.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.belvitia.R;
import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.Encrypter;
import com.belvitia.classes.Utils;
import com.belvitia.database.Signatures;
import com.belvitia.helpers.TransparentUIActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UIReceiver extends BroadcastReceiver {

    public UIReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppPrefs appPrefs = new AppPrefs(context);
        if (appPrefs.getBoolean("onInstallScan", true)) {
            NotificationCompat.Builder mBuilder = null;

            String action = intent.getAction();
            // Other actions do nothing.
            if (action.equals("android.intent.action.PACKAGE_ADDED") ||
                    action.equals("android.intent.action.PACKAGE_REPLACED")) {
                String packageName = "";
                if (intent.getData() != null) {
                    // The data string has the form package:<name>, so removing the scheme prefix
                    // leaves the package name.
                    packageName = intent.getDataString().replace("package:", "");
                } else return;
                try {
                    String applicationName;
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        // If the package cannot be found, applicationInfo stays null and the check
                        // below ends handling.
                        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // Handling continues only for a found package with non-zero flags that is not
                    // a system package and is not this app. Anything else returns without a
                    // notification.
                    if (applicationInfo != null && applicationInfo.flags != 0 &&
                            !applicationInfo.packageName.equals(context.getPackageName()) &&
                            (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                        applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
                    else return;

                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    Encrypter encrypter = new Encrypter();
                    encrypter.init();
                    String apkPath = packageInfo.applicationInfo.sourceDir;
                    // The hash covers the installed APK file at sourceDir, so identical APKs give
                    // identical lookup keys.
                    String sourceMD5 = Encrypter.getMD5Checksum(apkPath).toUpperCase();
                    byte[] encSignature = encrypter.encrypt(sourceMD5);
                    String signatureEncrypt = encrypter.bytesToHex(encSignature);
                    // Signature rows are matched on only the first 64 hex characters, which are
                    // the first 32 encrypted bytes. Shorter output would throw here and be caught
                    // by the outer catch.
                    String signatureShort = signatureEncrypt.substring(0, 64);
                    List<Signatures> results = Signatures.find(Signatures.class, "sign = ?", signatureShort);

                    // ui_time is a moment in milliseconds; until then, the all-clear screen is not
                    // opened. It defaults to 0, so the screen shows.
                    float hiddenUntil = appPrefs.getFloat("ui_time", 0);
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    Long now = c.getTimeInMillis();

                    // Only the first matching row supplies the threat name.
                    if (results.size() > 0) {
                        mBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher_transparent)
                                .setContentTitle(context.getString(R.string.text_ui_detected_title))
                                .setContentText(context.getString(R.string.text_ui_detected_message))
                                .setColor(context.getResources().getColor(R.color.active_scan_threat));
                        Encrypter encrypterName = new Encrypter();
                        encrypterName.init();
                        // If decrypting the name or starting the activity throws, the alert sound
                        // and the notification still go ahead.
                        try {
                            context.startActivity(new Intent(context, TransparentUIActivity.class)
                                    .putExtra("package", packageName)
                                    .putExtra("threatName", new String(Encrypter.decrypt(results.get(0).name)))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception e) {
                        }
                        Utils.playSoundFromRaw(context, R.raw.alert);
                    } else {
                        mBuilder = new NotificationCompat.Builder(context)
                                .setContentTitle(applicationName + " " + context.getString(R.string.text_ui_title_ok))
                                .setContentText(applicationName + " " + context.getString(R.string.text_ui_message_ok))
                                .setSmallIcon(R.mipmap.ic_launcher_transparent)
                                .setColor(context.getResources().getColor(R.color.active_scan_ok));
                        // For example, with ui_time set ten minutes ahead, installs during those
                        // ten minutes get only the notification.
                        if (hiddenUntil < now) {
                            context.startActivity(new Intent(context, TransparentUIActivity.class)
                                    .putExtra("package", packageName)
                                    .putExtra("threatName", "")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        }
                    }
                    if (mBuilder != null) {
                        NotificationManager mNotifyMgr =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The fixed id 1 means each install result replaces the previous one.
                        mNotifyMgr.notify(1, mBuilder.build());
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
