/*
 * Tests the memory booster by faking running processes through the ActivityManager shadow and
 * checking which pids end up killed. It covers the main boost list, the games grid and game boost,
 * boosts whose AsyncTasks finish after their screens are destroyed, the internet check on the
 * boost grid, and the floating home icon service. The helpers build process records, poll for
 * background results while draining the main looper, and swap the AsyncTask executor so tasks run
 * at once on a real thread. proc, foreground and running are package-visible statics so LockerTest
 * can reuse them.
 */
package com.belvitia;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;

import com.belvitia.fragments.TabMainew2;
import com.belvitia.helpers.BoosterGameBoostActivity;
import com.belvitia.helpers.TransparentBoosterActivity;
import com.belvitia.services.BoosterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a process record whose single package has the same name as the process, with the
     * default importance, so it counts as a background process.
     */
    static ActivityManager.RunningAppProcessInfo proc(String name, int pid) {
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
    }

    /**
     * Sets IMPORTANCE_FOREGROUND, which the home icon and locker tests use to mark which app is in
     * front.
     */
    static ActivityManager.RunningAppProcessInfo foreground(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = proc(name, pid);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return info;
    }

    /**
     * Replaces the whole process list on every call, so a later call drops earlier processes; the
     * floating icon test relies on this to bring home to the front.
     */
    static void running(ActivityManager.RunningAppProcessInfo... procs) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<>(Arrays.asList(procs)));
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds in all, idling the main looper
     * each round so results posted from background threads are delivered; fails if the condition
     * still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs AsyncTasks at once, cutting short the sleeps they wait through. */
    static void fastTasks() {
        // Each task gets its own thread, but the executor busy-waits until that thread ends, so
        // execute returns only after the task body has finished. Whenever the thread is in a timed
        // wait it is interrupted, so a sleep inside the task ends at once instead of slowing the
        // test.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.start();
            while (t.isAlive()) {
                if (t.getState() == Thread.State.TIMED_WAITING) t.interrupt();
            }
        });
    }

    @Test
    public void boostKillsOtherUserAppsAndTheProcessListShows() throws Exception {
        // The plain label lets the row be found by the text Chat.
        TestSupport.installApp("com.example.chat", "Chat", new byte[1]).applicationInfo.nonLocalizedLabel =
                new SpannedString("Chat");
        PackageInfo sys = TestSupport.installApp("com.example.sys", "Sys", new byte[1]);
        // FLAG_SYSTEM marks this app as a system app, which the boost is expected to spare.
        sys.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // Three processes: a user app (101), a system app (102) and this app's own package (103);
        // only 101 should be killed.
        running(proc("com.example.chat", 101), proc("com.example.sys", 102), proc(app.getPackageName(), 103));
        fastTasks();

        MainewActivity activity = Robolectric.buildActivity(MainewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.boosterList);
        // The adapter appears only after the background load finishes, so the test polls for it.
        await(() -> list.getAdapter() != null);
        // Three processes are running, but the list is expected to show two entries, including
        // Chat.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shadowOf(list).findItemContainingText("Chat") != null);

        // bt_1 starts the boost, and idling delivers its result before the killed pids are
        // checked.
        activity.findViewById(R.id.bt_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(101));
        assertFalse(ShadowProcess.wasKilled(102));
        assertFalse(ShadowProcess.wasKilled(103));
    }

    @Test
    public void gamesGridShowsGamesAndGameBoostLaunchesTheGame() throws Exception {
        PackageInfo game = TestSupport.installApp("com.example.game", "Game", new byte[1]);
        // The game is marked by the games APP_ID meta-data; Notes has none and stays out of the
        // grid, leaving a single tile.
        game.applicationInfo.metaData = new Bundle();
        game.applicationInfo.metaData.putString("com.google.android.gms.games.APP_ID", "42");
        TestSupport.installApp("com.example.notes", "Notes", new byte[1]);
        running(proc("com.example.game", 201));

        TransparentBoosterActivity activity = Robolectric.buildActivity(TransparentBoosterActivity.class).setup().get();
        GridView games = activity.findViewById(R.id.gridView);
        assertEquals(1, games.getAdapter().getCount());
        assertTrue(shadowOf(games).findItemContainingText("Game") != null);
        shadowOf(games).performItemClick(0);
        // The intent the grid started is reused to build BoosterGameBoostActivity, so the activity
        // gets whatever extras the grid put in.
        Intent boost = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoosterGameBoostActivity.class.getName(), boost.getComponent().getClassName());

        // fastTasks is installed just before the game boost so its task runs to completion during
        // setup.
        fastTasks();
        ActivityController<BoosterGameBoostActivity> boosting = Robolectric.buildActivity(BoosterGameBoostActivity.class, boost).setup();
        BoosterGameBoostActivity booster = boosting.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(201));
        // After the boost, the activity launches the game's package, finishes itself and toasts a
        // text starting with Boosted by.
        assertEquals("com.example.game", shadowOf(booster).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(booster.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Boosted by"));
        // Destroying the activity must remove its pending runnable from its handler, which the
        // test checks by reading both private fields through reflection.
        boosting.destroy();
        assertFalse(ReflectionHelpers.<Handler>getField(booster, "handler").hasCallbacks(
                ReflectionHelpers.<Runnable>getField(booster, "runnable")));
    }

    @Test
    public void boostsStartedBeforeTheirScreenIsLeftStillFinish() throws Exception {
        TestSupport.installApp("com.example.chat", "Chat", new byte[1]);
        running(proc("com.example.chat", 501));
        List<Runnable> held = new ArrayList<>();
        // This executor only collects tasks, so both boosts stay pending until after their screens
        // are destroyed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);

        ActivityController<MainewActivity> mainew = Robolectric.buildActivity(MainewActivity.class).setup();
        mainew.get().findViewById(R.id.bt_1).performClick();
        ActivityController<TransparentBoosterActivity> boosts = Robolectric.buildActivity(TransparentBoosterActivity.class).setup();
        // Tile 1 of gridView1 is the all-apps boost also used in the internet test.
        shadowOf((GridView) boosts.get().findViewById(R.id.gridView1)).performItemClick(1);
        // The tab fragment is captured before destroy so its handler can still be inspected after
        // teardown.
        Fragment tab = mainew.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabMainew2).findFirst().get();
        mainew.destroy();
        boosts.destroy();
        // Two tasks were held: one from the bt_1 boost and one from the grid tile.
        assertEquals(2, held.size());
        for (Runnable task : held) {
            // Running them on the test thread after both screens are gone must still kill pid 501
            // and leave no runnable queued on the destroyed tab.
            task.run();
        }
        assertTrue(ShadowProcess.wasKilled(501));
        assertFalse(ReflectionHelpers.<Handler>getField(tab, "handler").hasCallbacks(
                ReflectionHelpers.<Runnable>getField(tab, "runnable")));
    }

    @Test
    public void boostGridNeedsInternetForItsFirstTileAndBoostsAllAppsWithTheSecond() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as disconnected and the mobile network is removed, so the device
        // appears offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        TestSupport.installApp("com.example.chat", "Chat", new byte[1], "android.permission.INTERNET");
        running(proc("com.example.chat", 301));
        fastTasks();

        TransparentBoosterActivity activity = Robolectric.buildActivity(TransparentBoosterActivity.class).setup().get();
        GridView boosts = activity.findViewById(R.id.gridView1);
        View progress = activity.findViewById(R.id.progressBarIndeterminate);
        // The boost grid is expected to have three tiles.
        assertEquals(3, boosts.getAdapter().getCount());
        shadowOf(boosts).performItemClick(0);
        // Tile 0 needs internet; while offline it only shows the no-internet toast and kills
        // nothing.
        assertEquals(app.getString(R.string.text_no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(301));

        shadowOf(boosts).performItemClick(1);
        // The progress bar is visible while the boost runs and becomes invisible once idling
        // delivers the task's result.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertTrue(ShadowProcess.wasKilled(301));
    }

    @Test
    public void floatingIconShowsOnHomeOnlyAndItsTapOpensTheBooster() throws Exception {
        // Registering a resolver entry for the HOME intent makes com.example.home the launcher
        // that the service compares the foreground app against.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // At first Chat is in front and home is in the background, so the icon is expected to
        // hide.
        running(proc("com.example.home", 401), foreground("com.example.chat", 402));

        ServiceController<BoosterService> service = Robolectric.buildService(BoosterService.class).create();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Creating the service adds its icon to the window manager, and the first added view is
        // taken as that icon.
        View icon = Shadow.<ShadowWindowManagerImpl>extract(wm).getViews().get(0);
        // The finally block destroys the service even if an assertion fails, so its timer thread
        // does not outlive the test.
        try {
            await(() -> icon.getVisibility() == View.GONE);
            // Replacing the list puts home in front; polling waits for the service's timer to
            // notice and show the icon.
            running(foreground("com.example.home", 401));
            await(() -> icon.getVisibility() == View.VISIBLE);

            // A down and an up at the same point 50 ms apart make one tap. Idling past the
            // double-tap timeout lets a tap handler that waits to rule out a second tap fire.
            long t = SystemClock.uptimeMillis();
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(TransparentBoosterActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            service.destroy();
        }
        // Scheduling on a cancelled Timer throws IllegalStateException, which proves destroy
        // cancelled mTimer.
        Timer timer = ReflectionHelpers.getField(service.get(), "mTimer");
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
