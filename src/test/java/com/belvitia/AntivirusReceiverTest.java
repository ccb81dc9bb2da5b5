/*
 * Robolectric tests of the app's reactions to broadcasts. A package install triggers a scan that
 * opens an alert activity and posts a notification. The alarm receiver runs a scheduled scan only
 * on an enabled weekday. Boot starts services and the alarm according to their prefs switches.
 * Each test starts after FirstInstallTask has run, with tasks inline and two apps installed
 * through TestSupport: one carrying the EICAR bytes, one clean. Assertions read notifications,
 * started activities and started services from Robolectric shadows.
 */
package com.belvitia;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.ThreatsFound;
import com.belvitia.helpers.PrivacyInfoActivity;
import com.belvitia.helpers.TransparentUIActivity;
import com.belvitia.receivers.AlarmManagerReceiver;
import com.belvitia.services.AppProtectService;
import com.belvitia.services.BoosterService;
import com.belvitia.tasks.FirstInstallTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.belvitia.TestSupport.EICAR;
import static com.belvitia.AntivirusScanTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntivirusReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final AppPrefs prefs = new AppPrefs(app);
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void setUp() throws Exception {
        TestSupport.runTasksInline();
        TestSupport.registerAlertSound();
        // Each test first runs FirstInstallTask and drains the main looper, so the scans below
        // start from its finished state.
        new FirstInstallTask(app, null).execute();
        idle();
        // ISO-8859-1 turns each char of EICAR into exactly one byte, so the app content matches
        // the string as written.
        TestSupport.installApp("com.bad", "Bad", EICAR.getBytes("ISO-8859-1"));
        TestSupport.installApp("com.good", "Good", "clean".getBytes());
    }

    // Robolectric registers manifest receivers by action only: a package: broadcast would match none
    private Intent install(String pkg) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Delivers the intent directly to each receiver Robolectric matched. The next started
        // activity, or null, shows what the receiver chain opened.
        for (BroadcastReceiver receiver : shadowApp.getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
        idle();
        return shadowApp.getNextStartedActivity();
    }

    private static String title(Notification n) {
        // Reads the content title the builder set. A notification without a title throws
        // NullPointerException here.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private TransparentUIActivity open(Intent intent) {
        return Robolectric.buildActivity(TransparentUIActivity.class, intent).setup().get();
    }

    @Test
    public void installedThreatOpensAlertWhoseButtonsUninstallOrClose() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the alert creates. The first one must reach END, meaning
        // released, within one second of looper time.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = install("com.bad");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(TransparentUIActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("EICAR-Test-File", intent.getStringExtra("threatName"));
        // Notification id 1 is where the receiver posts its result, for both the threat case and
        // the clean case.
        assertEquals(app.getString(R.string.text_ui_detected_title), title(notifications.getNotification(1)));

        // The activity is first built with an empty threatName and then receives the real intent
        // through newIntent. This checks that a new intent refreshes the shown title.
        ActivityController<TransparentUIActivity> shown = Robolectric.buildActivity(TransparentUIActivity.class,
                new Intent(intent).putExtra("threatName", "")).setup();
        shown.newIntent(intent);
        TransparentUIActivity alert = shown.get();
        assertEquals(app.getString(R.string.text_ui_detected_title) + ": EICAR-Test-File",
                ((TextView) alert.findViewById(R.id.textViewName)).getText().toString());
        // On a threat alert, buttonRectangle2 requests uninstalling the detected package and
        // closes the alert. buttonRectangle1 only closes it.
        alert.findViewById(R.id.buttonRectangle2).performClick();
        Intent uninstall = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.bad", uninstall.getDataString());
        assertTrue(alert.isFinishing());
        alert = open(intent);
        alert.findViewById(R.id.buttonRectangle1).performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void cleanInstallNotifiesAndAlertOpensDetailsOrMutesForTwoHours() {
        Intent intent = install("com.good");
        // A clean app still opens the alert, marked by an empty threatName rather than a missing
        // extra.
        assertEquals("", intent.getStringExtra("threatName"));
        assertEquals("Good " + app.getString(R.string.text_ui_title_ok), title(notifications.getNotification(1)));

        TransparentUIActivity alert = open(intent);
        // On a clean alert, the same buttonRectangle2 opens PrivacyInfoActivity for the installed
        // package instead of uninstalling.
        alert.findViewById(R.id.buttonRectangle2).performClick();
        Intent details = shadowOf(alert).getNextStartedActivity();
        assertEquals(PrivacyInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.good", details.getStringExtra("package"));

        alert = open(intent);
        // buttonRectangle3 mutes alerts by storing in ui_time a time in millis about two hours
        // ahead.
        alert.findViewById(R.id.buttonRectangle3).performClick();
        assertTrue(alert.isFinishing());
        // ui_time minus now, divided by 3,600,000 ms per hour, should be 2. A float holding epoch
        // millis rounds in steps of about 131 seconds, well inside the ±0.1 h (6 minute) window,
        // which also absorbs the time since the click.
        float hours = (prefs.getFloat("ui_time", 0) - System.currentTimeMillis()) / 3600000f;
        assertTrue(hours > 1.9f && hours < 2.1f);

        // While muted, a clean install opens no alert but still posts exactly one notification.
        manager.cancelAll();
        assertNull(install("com.good"));
        assertEquals(1, notifications.size());

        // With onInstallScan off, even the threat app's install produces neither an alert nor a
        // notification.
        prefs.putBoolean("onInstallScan", false);
        manager.cancelAll();
        assertNull(install("com.bad"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void scheduledScanRunsOnlyOnAChosenDay() {
        // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7. Monday 2 gives (2+5)%7+1 =
        // 1, Sunday 1 gives (1+5)%7+1 = 7, and Saturday 7 gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        for (int day = 1; day <= 7; day++) {
            // Every day except today is enabled, so the alarm must do nothing: no notification,
            // and scanTotal stays 0.
            prefs.putBoolean("frequencyDay" + day, day != today);
        }
        new AlarmManagerReceiver().onReceive(app, new Intent());
        idle();
        assertEquals(0, notifications.size());
        assertEquals(0, prefs.getInteger("scanTotal", 0));

        prefs.putBoolean("frequencyDay" + today, true);
        new AlarmManagerReceiver().onReceive(app, new Intent());
        idle();
        // Only com.bad carries the EICAR bytes, so the finished scan reports one threat. Its
        // content intent opens ThreatsActivity with that package.
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.text_threats_found) + " 1",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ThreatsActivity.class.getName(), open.getComponent().getClassName());
        List<ThreatsFound> threats = (ArrayList<ThreatsFound>) open.getSerializableExtra("packages");
        assertEquals("com.bad", threats.get(0).getP());
    }

    @Test
    public void bootStartsEachPartOnlyWhenItsSwitchIsOn() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With the switches as FirstInstallTask leaves them, boot starts no service and schedules
        // no alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowApp.getNextStartedService());
        assertNull(alarms.getNextScheduledAlarm());

        // With these three prefs on, boot starts AppProtectService, then BoosterService, and
        // schedules an alarm firing AlarmManagerReceiver. getNextStartedService pops services in
        // start order.
        prefs.putBoolean("isAppLockerRegistered", true);
        prefs.putBoolean("show_icon", true);
        prefs.putBoolean("security2", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(AppProtectService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(BoosterService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(AlarmManagerReceiver.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
