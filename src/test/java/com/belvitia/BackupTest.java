/*
 * Installs two fake apps, ticks only one of them in the backup list and presses backup. It then
 * expects only that app's bytes in a Backup folder on external storage and a toast reporting one
 * copied app.
 */
package com.belvitia;

import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void backupCopiesTheTickedApks() throws Exception {
        TestSupport.installApp("com.example.a", "Alpha", "AAA".getBytes());
        TestSupport.installApp("com.example.b", "Beta", "BBB".getBytes());

        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Rows are matched by package name because the list order is not fixed; getChildAt(i)
        // relies on the ticked row being laid out at that same index.
        for (int i = 0; i < list.getCount(); i++) {
            if ("com.example.a".equals(((ResolveInfo) list.getItemAtPosition(i)).activityInfo.packageName)) {
                list.getChildAt(i).findViewById(R.id.checkBox).performClick();
            }
        }
        activity.findViewById(R.id.backupButton).performClick();

        File dir = new File(Environment.getExternalStorageDirectory(), "Backup");
        assertArrayEquals("AAA".getBytes(), Files.readAllBytes(new File(dir, "com.example.a.apk").toPath()));
        // The unticked app must not be copied, and the done text is formatted with a count of 1.
        assertFalse(new File(dir, "com.example.b.apk").exists());
        assertEquals(activity.getString(R.string.text_backup_done, 1), ShadowToast.getTextOfLatestToast());
    }
}
