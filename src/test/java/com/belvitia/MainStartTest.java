/*
 * Drives the app's start-up flow and several screens under Robolectric, checking stored
 * preferences and the intents each screen starts. AsyncTask work is caught in the tasks list
 * instead of running, so a test decides when background work happens and can also check that none
 * was queued. runTasks then drains that list and idles the main looper after each task so
 * post-execute callbacks fire. The next helper pops the next recorded activity launch from the
 * application's shadow, so the assertions read launches in the order they were made. Preferences
 * are read through an AppPrefs built on the same application the activities use.
 */
package com.belvitia;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.classes.AppPrefs;
import com.belvitia.database.Signatures;
import com.belvitia.helpers.UpgradeActivity;
import com.belvitia.services.BoosterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    /**
     * Holds AsyncTask runnables handed over by the overridden executor; they wait here until
     * runTasks runs them.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = new AppPrefs(app);

    @Before
    public void setUp() {
        // Installed before each test so any AsyncTask an activity executes is queued rather than
        // run, which is what lets a test assert that the queue stays empty.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    /**
     * Runs queued tasks oldest first; the loop rechecks emptiness on each pass, so a task that
     * queues another is drained in the same call.
     */
    private void runTasks() {
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            // Idling after each task delivers the callbacks it posted to the main thread before
            // the next task starts.
            shadowOf(getMainLooper()).idle();
        }
    }

    private String next() {
        // If nothing was started the intent is null and the next line throws, so each call must
        // match exactly one expected launch.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Explicit intents yield their target class name and implicit ones, such as store or web
        // links, yield their data URI, so one helper checks both kinds.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void firstRunAsksConsentThenLoadsSignaturesAndOpensMain() {
        // On a first launch, with no startinit flag stored, the logo screen finishes at once and
        // opens the consent screen.
        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        assertTrue(logo.isFinishing());
        assertEquals(StartinitActivity.class.getName(), next());

        StartinitActivity init = Robolectric.setupActivity(StartinitActivity.class);
        // Accepting stores both consent_pers and startinit and sends the user back to the logo
        // screen.
        init.findViewById(R.id.buttonYes).performClick();
        assertTrue(prefs.getBoolean("consent_pers", false));
        assertTrue(prefs.getBoolean("startinit", false));
        assertTrue(init.isFinishing());
        assertEquals(LogoActivity.class.getName(), next());

        // With startinit now set, the logo screen shows the version label and queues signature
        // loading instead of going to consent.
        logo = Robolectric.setupActivity(LogoActivity.class);
        assertEquals("1.0 (1)", ((TextView) logo.findViewById(R.id.textView8)).getText().toString());
        // After the queued work runs, every entry of strings1 must be stored with the name at the
        // same index in strings2, so the two arrays must have equal length.
        runTasks();
        String[] signs = app.getResources().getStringArray(R.array.strings1);
        String[] names = app.getResources().getStringArray(R.array.strings2);
        assertEquals(signs.length, Signatures.listAll(Signatures.class).size());
        for (int i = 0; i < signs.length; i++) {
            assertEquals(names[i], Signatures.find(Signatures.class, "sign = ?", signs[i]).get(0).getName());
        }
        // logoInit is written once loading is done, and only then is MainActivity started.
        assertTrue(prefs.getBoolean("logoInit", false));
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void declinedConsentIsStored() {
        StartinitActivity init = Robolectric.setupActivity(StartinitActivity.class);
        init.findViewById(R.id.buttonNo).performClick();
        // Using true as the default makes this pass only if false was actually written.
        assertFalse(prefs.getBoolean("consent_pers", true));
        assertTrue(prefs.getBoolean("startinit", false));
        assertEquals(LogoActivity.class.getName(), next());
    }

    @Test
    public void laterStartShowsSplashThenMain() throws InterruptedException {
        // With both flags already set, the logo screen skips consent and loading, so no task may
        // be queued.
        prefs.putBoolean("startinit", true);
        prefs.putBoolean("logoInit", true);
        long start = System.nanoTime();
        Robolectric.setupActivity(LogoActivity.class);
        assertTrue(tasks.isEmpty());
        Intent main = null;
        // The launch comes after a delay rather than from a task, so the test polls in real time
        // for up to 50 × 100 ms = 5 s and then requires at least 900000000 ns, that is 0.9 s, to
        // have passed.
        for (int i = 0; i < 50 && main == null; i++) {
            Thread.sleep(100);
            main = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(System.nanoTime() - start >= 900000000L);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void upgradeRowOpensItsStorePage() {
        UpgradeActivity activity = Robolectric.setupActivity(UpgradeActivity.class);
        // Index 2 is the third row of the upgrade list, the lifetime tier.
        View row = ((ListView) activity.findViewById(R.id.listView)).getChildAt(2);
        assertEquals("Life License", ((TextView) row.findViewById(R.id.uSubject)).getText().toString());
        assertEquals("101.60", ((TextView) row.findViewById(R.id.uPrice)).getText().toString());
        row.performClick();
        // Clicking the row opens a store link for that tier rather than an activity.
        assertEquals("market://details?id=com.belvitia.ll", next());
    }

    /**
     * Clicks each adapter item whose preference key matches; an absent key clicks nothing and
     * fails nothing here, so the assertions that follow catch it.
     */
    private void clickPreference(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void settingsStoreTheirKeysAndToggleTheBoosterIcon() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // These defaults are written just by opening the settings screen.
        assertTrue(prefs.getBoolean("onInstallScan", false));
        assertEquals("1234", prefs.getString("appLockerPassword", null));

        // The first click turns show_icon on and starts BoosterService; the second click turns it
        // off and stops that service.
        clickPreference(activity, "show_icon");
        assertTrue(prefs.getBoolean("show_icon", false));
        assertEquals(BoosterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        clickPreference(activity, "show_icon");
        assertFalse(prefs.getBoolean("show_icon", true));
        assertEquals(BoosterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Picking frequencyDay7 also clears frequencyDay1, so the frequency keys act as one
        // exclusive choice.
        clickPreference(activity, "frequencyDay7");
        assertTrue(prefs.getBoolean("frequencyDay7", false));
        assertFalse(prefs.getBoolean("frequencyDay1", true));
    }

    @Test
    public void aboutShowsVersionAndLibraryLinks() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.textVersion)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Six library rows are listed; row 1 is Sugar ORM, whose license and website buttons each
        // open a link.
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("Sugar ORM", ((TextView) row.findViewById(R.id.lTitle)).getText().toString());
        row.findViewById(R.id.lLicense).performClick();
        assertEquals("http://www.apache.org/licenses/LICENSE-2.0", next());
        row.findViewById(R.id.lWebsite).performClick();
        assertEquals("https://github.com/satyan/sugar", next());
    }
}
