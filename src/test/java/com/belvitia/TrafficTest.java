/*
 * Checks the network statistics screen against faked traffic totals and the shadow package list.
 * The expected row count comes from a query for launcher activities, so the screen must show one
 * row per launchable app, and header views are left out of the comparison. The adapter is not
 * necessarily set when setup returns, so the test waits for it before counting rows.
 */
package com.belvitia;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    @Test
    public void trafficShowsTotalsAndOneRowPerApp() throws Exception {
        TestSupport.installApp("com.example.a", "Alpha", new byte[1]);
        TestSupport.installApp("com.example.b", "Beta", new byte[1]);
        // Sent 1500 B should show as "1.5 kB", received 500 B as "500 B", and their 2000 B sum as
        // "2.0 kB", so the formatter uses 1000-byte units.
        ShadowTrafficStats.setTotalTxBytes(1500);
        ShadowTrafficStats.setTotalRxBytes(500);
        // Counting here instead of assuming two also covers any other launchable activities the
        // environment registers.
        int apps = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).size();

        NetworkStatsActivity activity = Robolectric.buildActivity(NetworkStatsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Blocks until the list has an adapter, since reading the count before then would throw.
        BoosterTest.await(() -> list.getAdapter() != null);
        assertEquals(apps, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertNotNull(org.robolectric.Shadows.shadowOf(list).findItemContainingText("Beta"));
        assertEquals("1.5 kB", ((TextView) activity.findViewById(R.id.CELL1)).getText().toString());
        assertEquals("500 B", ((TextView) activity.findViewById(R.id.CELL2)).getText().toString());
        assertEquals("2.0 kB", ((TextView) activity.findViewById(R.id.CELL3)).getText().toString());
    }
}
