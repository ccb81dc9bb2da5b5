/*
 * Robolectric tests of AntivirusActivity and the signature database. They cover a manual scan over
 * installed apps and external-storage files, the threats screen that removes what was found, the
 * settings list, and database updates fetched by UpdateDBTask from a local HTTP stub. Setup runs
 * FirstInstallTask, installs one clean app and mounts external storage. idle and text are static
 * so AntivirusReceiverTest can reuse them. update runs the task and returns the code its listener
 * reported.
 */
package com.belvitia;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.classes.AppPrefs;
import com.belvitia.classes.ECodes;
import com.belvitia.classes.Encrypter;
import com.belvitia.classes.OnSimpleEventListener;
import com.belvitia.classes.ThreatsFound;
import com.belvitia.database.Signatures;
import com.belvitia.helpers.UpgradeActivity;
import com.belvitia.stubs.DbUpdateServer;
import com.belvitia.tasks.FirstInstallTask;
import com.belvitia.tasks.UpdateDBTask;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static com.belvitia.TestSupport.EICAR;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        TestSupport.runTasksInline();
        TestSupport.registerAlertSound();
        new FirstInstallTask(app, null).execute();
        idle();
        TestSupport.installApp("com.good", "Good", "clean".getBytes());
        // Marks external storage as mounted before any test writes to it through storageFile.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void idle() {
        // Runs every task on the main looper that is due now, so callbacks posted by the activity
        // and its tasks finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File storageFile(String name, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO-8859-1 writes one byte per char, so the file holds exactly the given string.
            out.write(content.getBytes("ISO-8859-1"));
        }
        return file;
    }

    private AntivirusActivity scan() {
        AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        // This button starts the scan. Once the scan has finished, the same button opens the
        // results, which is why the first test clicks it a second time.
        activity.findViewById(R.id.button).performClick();
        idle();
        return activity;
    }

    @Test
    public void scanFindsAppAndFileAndThreatsScreenRemovesThem() throws Exception {
        TestSupport.installApp("com.bad", "Bad", EICAR.getBytes("ISO-8859-1"));
        File bad = storageFile("bad.apk", EICAR);
        storageFile("ok.apk", "clean");
        // security1 turns on file scanning. The next test shows that without it, the EICAR file on
        // storage is not reported.
        prefs.putBoolean("security1", true);
        AntivirusActivity activity = scan();
        assertTrue(((ArcProgress) activity.findViewById(R.id.meter)).getProgress() > 0);
        // With threats found, the result text is hidden. A clean scan instead shows it with a
        // count of 0.
        assertEquals(View.GONE, activity.findViewById(R.id.text).getVisibility());

        activity.findViewById(R.id.button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreatsActivity.class.getName(), intent.getComponent().getClassName());
        List<ThreatsFound> threats = (ArrayList<ThreatsFound>) intent.getSerializableExtra("packages");
        // Apps come before files. Index 0 is the app hit (type true, p is the package) and index 1
        // is the file hit (type false, p is the path).
        assertEquals(2, threats.size());
        assertTrue(threats.get(0).getType());
        assertEquals("com.bad", threats.get(0).getP());
        assertFalse(threats.get(1).getType());
        assertEquals(bad.getPath(), threats.get(1).getP());

        ThreatsActivity screen = Robolectric.buildActivity(ThreatsActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        View appRow = adapter.getView(0, null, list);
        // The app row shows the threat name as name and the app label as description. The file row
        // shows the file path as description.
        assertEquals("EICAR-Test-File", text(appRow, R.id.name));
        assertEquals("Bad", text(appRow, R.id.description));
        View fileRow = adapter.getView(1, null, list);
        assertEquals(bad.getPath(), text(fileRow, R.id.description));

        // Each row's button drops its entry from the adapter, so the count goes 2 → 1 → 0. The app
        // is removed through an ACTION_DELETE request for its package, the file by deleting it
        // from storage.
        appRow.findViewById(R.id.button).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.bad", uninstall.getDataString());
        assertEquals(1, adapter.getCount());
        fileRow.findViewById(R.id.button).performClick();
        assertFalse(bad.exists());
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void cleanAppsGiveZeroAndFilesAreScannedOnlyWithSecurity1() throws Exception {
        // Without security1, only the clean app is scanned. The text shows the threats-found
        // string followed by 0, and the button then starts no activity.
        storageFile("bad.apk", EICAR);
        AntivirusActivity activity = scan();
        TextView text = (TextView) activity.findViewById(R.id.text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(app.getString(R.string.text_threats_found) + "0", text.getText().toString());
        activity.findViewById(R.id.button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsListHasThreeTitlesAndPremiumRowsOpenUpgrade() {
        AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        String[] titles = app.getResources().getStringArray(R.array.antivirus_titles);
        // Three rows titled from antivirus_titles. Row 0's checkbox is disabled, and clicking the
        // checkbox in rows 1 or 2 opens UpgradeActivity.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], text(row, R.id.title));
            if (i == 0) {
                assertFalse(row.findViewById(R.id.checkBox).isEnabled());
                continue;
            }
            row.findViewById(R.id.checkBox).performClick();
            assertEquals(UpgradeActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuUpdateAddsSignaturesOfANewerVersion() throws Exception {
        // The stub serves the content of stubs/server/signatures.xml. Its port is read back from
        // the server, so the test does not depend on a fixed one.
        HttpServer server = DbUpdateServer.start(0,
                new String(Files.readAllBytes(Paths.get("stubs/server/signatures.xml")), "UTF-8"));
        try {
            // The update task takes its endpoint from dbUpdateUrl, which sends it to the local
            // stub.
            prefs.putString("dbUpdateUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
            // The version label must change from 1.0 to 2.0 through the menu action, which also
            // shows the success toast.
            assertTrue(text(activity.getWindow().getDecorView(), R.id.textVersion).contains("1.0"));
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            idle();
            assertEquals(app.getString(R.string.text_update_ok), ShadowToast.getTextOfLatestToast());
            assertTrue(text(activity.getWindow().getDecorView(), R.id.textVersion).contains("2.0"));
            assertEquals(6, Signatures.listAll(Signatures.class).size());
            List<Signatures> added = Signatures.find(Signatures.class, "sign = ?",
                    "3E67661A1D2BBF4152E843C1E5F8B23628D3EE4FC9FDB1528ABCBDE0061D63B2");
            // The stored name of the added row is encrypted. Encrypter.decrypt must return the
            // plain signature name.
            assertEquals("Test.Sample.Delta", new String(Encrypter.decrypt(added.get(0).getName())));

            // With dbVersionCode at 3, the served version is not newer. update returns 0 and does
            // not re-add the deleted row, so 5 rows remain out of the 6.
            prefs.putInteger("dbVersionCode", 3);
            Signatures.deleteAll(Signatures.class, "sign = ?", added.get(0).sign);
            assertEquals(0, update());
            assertEquals(5, Signatures.listAll(Signatures.class).size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateWithoutServerOrWithABadVersionReportsError() throws Exception {
        // A non-numeric code makes the update end with ECodes.updateError.
        HttpServer server = DbUpdateServer.start(0, "<db><data><code>two</code><version>2.0</version></data></db>");
        try {
            prefs.putString("dbUpdateUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals(ECodes.updateError, update());
        } finally {
            server.stop(0);
        }
        // Nothing is expected to listen on port 1, so the connection fails and gives the same
        // error code.
        prefs.putString("dbUpdateUrl", "http://127.0.0.1:1/");
        assertEquals(ECodes.updateError, update());
        // The menu action runs the same update and shows the error toast for this failing URL.
        AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        assertEquals(app.getString(R.string.text_update_error), ShadowToast.getTextOfLatestToast());
    }

    private int update() {
        // A one-element array lets the anonymous listener write the result. The value stays -1 if
        // onFinishEvent never runs.
        final int[] result = {-1};
        UpdateDBTask task = new UpdateDBTask(app);
        task.setListener(new OnSimpleEventListener() {
            @Override
            public void onStartEvent() {
            }

            @Override
            public void onFinishEvent(int code) {
                result[0] = code;
            }
        });
        task.execute();
        // Drains the looper so the finish callback has stored its code before it is returned.
        idle();
        return result[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
