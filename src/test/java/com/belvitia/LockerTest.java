/*
 * Checks the app locker from end to end. Ticking an app stores an AppL row, and pausing the screen
 * registers the locker and starts AppProtectService; unticking the last app reverses both. The
 * service, seeing a locked app in front, kills it and opens PinActivity for that package. The PIN
 * screen opens the app on the right code, clears its boxes on a wrong one, and goes home on exit.
 * Each test begins with one fake app, Bank, installed.
 */
package com.belvitia;

import android.app.Application;
import android.content.Intent;
import android.text.SpannedString;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.belvitia.classes.AppPrefs;
import com.belvitia.database.AppL;
import com.belvitia.helpers.PinActivity;
import com.belvitia.services.AppProtectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerTest {

    private static final String BANK = "com.example.bank";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A plain label gives the list row a readable name.
        TestSupport.installApp(BANK, "Bank", new byte[1]).applicationInfo.nonLocalizedLabel = new SpannedString("Bank");
    }

    private CheckBox bankBox(AppLockerActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.expListView);
        // With one app installed, child 1 of the expandable list is the Bank row, just after the
        // group row.
        return list.getChildAt(1).findViewById(R.id.bcheck);
    }

    @Test
    public void tickingAnAppLocksItAndRegistersTheLocker() {
        ActivityController<AppLockerActivity> first = Robolectric.buildActivity(AppLockerActivity.class).setup();
        bankBox(first.get()).performClick();
        assertEquals(1, AppL.find(AppL.class, "p = ?", BANK).size());
        // Registration and the service start happen on pause, not on the tick, so the test pauses
        // before checking. The default of false shows that true was actually written.
        first.pause();
        assertTrue(new AppPrefs(app).getBoolean("isAppLockerRegistered", false));
        assertEquals(AppProtectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A new activity reads the stored AppL, so the box starts ticked. Unticking it leaves no
        // locked apps, and the default of true shows that false was written on pause.
        ActivityController<AppLockerActivity> again = Robolectric.buildActivity(AppLockerActivity.class).setup();
        CheckBox box = bankBox(again.get());
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(0, AppL.find(AppL.class, "p = ?", BANK).size());
        again.pause();
        assertFalse(new AppPrefs(app).getBoolean("isAppLockerRegistered", true));
        assertEquals(AppProtectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceSendsALockedForegroundAppToThePin() throws Exception {
        // The lock is stored directly instead of going through the list.
        new AppL(BANK).save();
        BoosterTest.running(BoosterTest.proc("com.example.chat", 500), BoosterTest.foreground(BANK, 501));
        ServiceController<AppProtectService> service = Robolectric.buildService(AppProtectService.class).create().startCommand(0, 1);
        Intent pin = null;
        // The service checks the foreground app on its own schedule, so this polls up to 200 times
        // at 50 ms and stops at the first started activity.
        for (int i = 0; i < 200 && pin == null; i++) {
            Thread.sleep(50);
            pin = shadowOf(app).getNextStartedActivity();
        }
        service.destroy();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(BANK, pin.getStringExtra("packageName"));
        assertTrue(ShadowProcess.wasKilled(501));
    }

    private PinActivity pin() {
        // PinActivity reads the packageName extra to know which app to open on success.
        return Robolectric.buildActivity(PinActivity.class, new Intent().putExtra("packageName", BANK)).setup().get();
    }

    private static void tap(PinActivity pin, int... ids) {
        for (int id : ids) {
            pin.findViewById(id).performClick();
        }
    }

    @Test
    public void rightPinOpensTheAppAndAWrongOneClearsTheBoxes() {
        // A screen left after one digit must not affect the next screen.
        PinActivity left = pin();
        tap(left, R.id.button9);
        left.finish();

        PinActivity right = pin();
        // Delete removes the 9, so the entered code is 1, 2, 3, 4, which the screen accepts: it
        // finishes and launches Bank.
        tap(right, R.id.button1, R.id.button9, R.id.buttonDeleteBack, R.id.button2, R.id.button3, R.id.button4);
        assertTrue(right.isFinishing());
        assertEquals(BANK, shadowOf(right).getNextStartedActivity().getComponent().getPackageName());

        PinActivity wrong = pin();
        // Four 5s are rejected: the screen stays open, the first box is emptied and a
        // wrong-password toast appears.
        tap(wrong, R.id.button5, R.id.button5, R.id.button5, R.id.button5);
        assertFalse(wrong.isFinishing());
        assertEquals("", ((EditText) wrong.findViewById(R.id.pinBox0)).getText().toString());
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
        tap(wrong, R.id.buttonExit);
        // Exit starts an intent with CATEGORY_HOME.
        assertTrue(shadowOf(wrong).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
