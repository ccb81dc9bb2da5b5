/*
 * Drives the audit screen under Robolectric. It sets secure settings before each activity build
 * and reads the checklist icons. It follows a row button to its pager tab and from there to the
 * system settings screen. It also checks how the pager adapter maps page indices to tab positions
 * when given five titles. The helpers reach rows through the list adapter, so a row need not be
 * laid out on screen to be inspected.
 */
package com.belvitia;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapters.AuditViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuditTest {

    /**
     * Asks the adapter for a new view instead of taking a child of the list, and adds the header
     * count so item 0 is the first checklist entry rather than a header.
     */
    private static View row(AuditActivity activity, int item) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Returns the resource id that the row's image drawable was created from, so icons can be
     * compared directly with R.drawable constants.
     */
    private static int icon(AuditActivity activity, int item) {
        return shadowOf(((ImageView) row(activity, item).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void checklistMarksUnknownSourcesAndUsbDebuggingWhenOn() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Settings are written before the activity is built because the checklist is filled during
        // setup. Here unknown sources is on and ADB is off, so row 0 expects the cancel icon and
        // row 1 the ok icon; the second build swaps both values and both icons.
        Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        Settings.Secure.putInt(resolver, Settings.Secure.ADB_ENABLED, 0);
        AuditActivity activity = Robolectric.buildActivity(AuditActivity.class).setup().get();
        assertEquals(6, activity.getView().getAdapter().getCount());
        assertEquals(R.drawable.im_icon_cancel, icon(activity, 0));
        assertEquals(R.drawable.im_icon_ok, icon(activity, 1));

        Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        Settings.Secure.putInt(resolver, Settings.Secure.ADB_ENABLED, 1);
        activity = Robolectric.buildActivity(AuditActivity.class).setup().get();
        assertEquals(R.drawable.im_icon_ok, icon(activity, 0));
        assertEquals(R.drawable.im_icon_cancel, icon(activity, 1));
    }

    @Test
    public void rowButtonMovesToItsTabWhoseButtonOpensTheSettingsScreen() {
        AuditActivity activity = Robolectric.buildActivity(AuditActivity.class).setup().get();
        row(activity, 3).findViewById(R.id.button1).performClick();
        // Draining the main looper lets any work queued by the click run before the pager's page
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.getView();
        // Checklist row 3 leads to pager page 4, so row index and page index are not the same.
        assertEquals(4, pager.getCurrentItem());

        // instantiateItem yields the fragment for page 4, whose view holds the tab's name and its
        // own button.
        View tab = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView();
        assertEquals("Bluetooth", ((TextView) tab.findViewById(R.id.name)).getText().toString());
        tab.findViewById(R.id.button1).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void adapterSkipsTheEncryptionTabWhenThereAreFiveTitles() {
        AuditActivity activity = Robolectric.buildActivity(AuditActivity.class).setup().get();
        // With five titles and a count of 5, index 2 keeps position 2 but index 3 gets position 4,
        // so position 3 is the one passed over; the titles spell out those positions.
        AuditViewPagerAdapter adapter = new AuditViewPagerAdapter(activity.getSupportFragmentManager(),
                new ArrayList<String>(Arrays.asList("0", "1", "2", "4", "5")), 5);
        assertEquals(2, adapter.getItem(2).getArguments().getInt("position"));
        assertEquals(4, adapter.getItem(3).getArguments().getInt("position"));
    }
}
