/*
 * Covers the main and Mainew screens. Every AsyncTask is captured in a list instead of being run,
 * and runTasks executes them one by one with the main looper drained after each, so results and
 * any follow-up tasks are delivered. The tests check the first-run shortcut and scan
 * notifications, where each menu and drawer row leads, the rate dialog on repeated starts, double
 * back to exit, and Mainew's trial behaviour, which depends on the app's first install time.
 * Started activities are compared by class name, or by data string through target.
 */
package com.belvitia;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.OnGoingScan;
import com.belvitia.classes.ThreatsFound;
import com.belvitia.fragments.TabMainew1;
import com.belvitia.helpers.TransparentBoosterActivity;
import com.belvitia.helpers.UpgradeActivity;
import com.belvitia.tasks.FirstInstallTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belvitia.TestSupport.EICAR;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall h1000dp screen lays out every list row, so findViewHolderForAdapterPosition finds a
 * holder for each position clicked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainScreensTest {

    private static final String UPGRADE = UpgradeActivity.class.getName();
    private final List<Runnable> tasks = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // Installed before each test, so every task executed from then on is queued in tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void runTasks() {
        // Loops until the list is empty, because delivering one task's result while idling can
        // queue another task.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            shadowOf(getMainLooper()).idle();
        }
    }

    private static String target(Intent intent) {
        // Explicit intents are identified by class name; implicit ones, such as web and market
        // links, by their data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private String click(RecyclerView list, int position) {
        // Each call takes the next started activity, so successive clicks are read in the order
        // they were made.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return target(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void firstStartAddsShortcutAndScanNotifiesThreats() throws Exception {
        TestSupport.installApp("com.example.eicar", "Eicar", EICAR.getBytes("US-ASCII"));
        // The install task is queued and run before MainActivity starts.
        new FirstInstallTask(app, null).execute();
        runTasks();
        Robolectric.setupActivity(MainActivity.class);

        // The first broadcast installs a launcher shortcut that opens TransparentBoosterActivity,
        // with the rocket icon named by resource.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(TransparentBoosterActivity.class.getName(),
                target((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.mipmap.ic_rocket), icon.resourceName);

        // After MainActivity starts, the scan notification is ongoing while its task is still
        // queued. Running the task replaces it with a non-ongoing notification that opens
        // ThreatsActivity listing com.example.eicar.
        assertTrue((notifications.getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        runTasks();
        Notification done = notifications.getAllNotifications().get(0);
        assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(ThreatsActivity.class.getName(), target(open));
        ArrayList<ThreatsFound> threats = (ArrayList<ThreatsFound>) open.getSerializableExtra("packages");
        assertEquals("com.example.eicar", threats.get(0).getP());

        // A second start sends no new broadcast and queues no task, so the shortcut and the first
        // scan happen only once.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void cleanScanRemovesItsNotification() {
        // A scan that finds nothing shows a notification while running and removes it when done.
        new OnGoingScan(app, new AppPrefs(app)).startScan();
        assertEquals(1, notifications.size());
        runTasks();
        assertEquals(0, notifications.size());
    }

    @Test
    public void menuRowsOpenTheirScreensAndPaidRowsUpgrade() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Seven menu rows; the last two are paid rows and lead to the upgrade screen.
        String[] expected = {"com.belvitia.AntivirusActivity", "com.belvitia.PrivacyActivity", "com.belvitia.AuditActivity",
                TransparentBoosterActivity.class.getName(), "com.belvitia.NetworkStatsActivity", UPGRADE, UPGRADE};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], click((RecyclerView) activity.findViewById(R.id.listView), i));
        }
        activity.findViewById(R.id.buttonSelector).performClick();
        assertEquals(SettingsActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void drawerRowsRunTheirActions() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Drawer position 0 is a header reading Register at; actions start at position 1, hence i
        // + 1.
        TextView name = (TextView) drawer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rowText);
        assertEquals("Register at", name.getText().toString());
        // Row 2 opens a web page and the last three rows open market pages, all compared by data
        // string.
        String[] expected = {UPGRADE, "http://vendor-site.example", SettingsActivity.class.getName(),
                AboutActivity.class.getName(), "market://details?id=com.belvitia.p6m",
                "market://details?id=com.belvitia.p1y.v2", "market://details?id=com.belvitia.ll"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], click(drawer, i + 1));
        }
    }

    @Test
    public void rateDialogOnSecondAndThirdStartOnly() {
        // Shown dialogs accumulate within the test: none on the first start, one more on each of
        // the second and third, and none on the fourth.
        for (int shown : new int[]{0, 1, 2, 2}) {
            Robolectric.setupActivity(MainActivity.class);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first back press only shows the press-again toast; the second finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.text_press_again), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private MainewActivity startMainew(long installedAgo) {
        // The first install time is set on the package info before the activity starts, so the
        // trial is computed from it: 0 ms ago is inside the trial, 15 days ago is past it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - installedAgo;
        return Robolectric.setupActivity(MainewActivity.class);
    }

    private RecyclerView mainewList(MainewActivity activity) {
        // The tab fragment is found by type because its index in the fragment manager is not
        // fixed.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabMainew1) {
                return (RecyclerView) ((TabMainew1) fragment).getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    @Test
    public void mainewInTrialOpensPaidRowsAndScansFromItsHeader() {
        MainewActivity activity = startMainew(0);
        // On install day the subtitle reports 14 trial days left.
        assertEquals(app.getString(R.string.days_trial, 14L), activity.getSupportActionBar().getSubtitle());
        RecyclerView list = mainewList(activity);
        // Position 0 is the header with the scan button, so rows 1, 6 and 7 are real screens, and
        // during the trial the paid rows open directly.
        assertEquals("com.belvitia.AntivirusActivity", click(list, 1));
        assertEquals("com.belvitia.AppLockerActivity", click(list, 6));
        assertEquals("com.belvitia.BackupActivity", click(list, 7));

        // Pending tasks are cleared so that only the header scan runs; with nothing to find, the
        // text ends in 0.
        tasks.clear();
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.button).performClick();
        runTasks();
        assertEquals(app.getString(R.string.text_threats_found) + 0,
                ((TextView) header.findViewById(R.id.textView)).getText().toString());

        // Settings is reached through the toolbar menu item instead of a click.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void mainewAfterTrialSendsPaidRowsToUpgrade() {
        // Fifteen days after install the trial is over: there is no subtitle, and paid rows 6 and
        // 7 lead to the upgrade screen.
        MainewActivity activity = startMainew(TimeUnit.DAYS.toMillis(15));
        assertNull(activity.getSupportActionBar().getSubtitle());
        RecyclerView list = mainewList(activity);
        assertEquals(UPGRADE, click(list, 6));
        assertEquals(UPGRADE, click(list, 7));
    }

    @Test
    public void tappingATabChangesThePage() {
        MainewActivity activity = startMainew(0);
        // The tab strip is the first child of the tabs view, and its child 1 is the booster tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(app.getString(R.string.menu_b_booster), ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        strip.getChildAt(0).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }
}
