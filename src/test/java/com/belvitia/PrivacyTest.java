/*
 * Checks the privacy screens built from the package manager. TabPrivacy0 groups apps by permission
 * category, TabPrivacy1 sorts them into risk levels by how many dangerous permissions they
 * request, TabPrivacy2 lists apps that contain an ad network activity, and PrivacyInfoActivity
 * shows one app's permissions. Apps are put into the shadow package manager through TestSupport
 * before each activity is built, because the screens read the package list while they are being
 * set up. Helpers find a tab's fragment by class and read its ExpandableListView children as sets,
 * so the assertions ignore child order.
 */
package com.belvitia;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannedString;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.fragments.TabPrivacy0;
import com.belvitia.fragments.TabPrivacy1;
import com.belvitia.fragments.TabPrivacy2;
import com.belvitia.helpers.PrivacyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first attached fragment of the given class; the AssertionError names the missing
     * tab, which is clearer than a null view further on.
     */
    private static <T> T tab(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static ExpandableListView groups(AppCompatActivity activity, Class<? extends Fragment> type) {
        // Reads the fragment's root view, so the fragment must already have created it; otherwise
        // getView gives null and this throws.
        return (ExpandableListView) tab(activity, type).getView().findViewById(R.id.exListView);
    }

    /**
     * Gathers a group's children into a set, so neither their order nor repeats affect the
     * comparisons.
     */
    private static Set<Object> children(ExpandableListAdapter adapter, int group) {
        Set<Object> set = new HashSet<Object>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            set.add(adapter.getChild(group, i));
        }
        return set;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void permissionGroupsCountAnAppInEveryGroupAndOpenItsDetails() throws Exception {
        // The app requests camera, internet and two location permissions. Its label is then set
        // again as a SpannedString rather than a String, and the check below shows it is still
        // displayed as the text Cam.
        TestSupport.installApp("com.example.cam", "Cam", new byte[1], Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION).applicationInfo.nonLocalizedLabel = new SpannedString("Cam");
        AppCompatActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ExpandableListView list = groups(activity, TabPrivacy0.class);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        Set<Object> cam = new HashSet<Object>(Arrays.asList("com.example.cam"));
        // The same app sits in groups 0, 1 and 7 while group 2 stays empty, so an app is listed in
        // each group its permissions match, not only the first.
        assertEquals(cam, children(adapter, 0));
        assertEquals(cam, children(adapter, 1));
        assertEquals(0, adapter.getChildrenCount(2));
        assertTrue(children(adapter, 7).contains("com.example.cam"));
        // The group header counts its children, so one app gives "1 apps", and its icon is the
        // location drawable.
        View group = adapter.getGroupView(1, false, null, list);
        assertEquals("1 apps", text(group, R.id.app_info));
        assertEquals(R.drawable.im_icon_location_on,
                shadowOf(((ImageView) group.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());

        // Expanding group 0 and idling lays out the child rows; position 0 is the group header, so
        // the app's row is at position 1.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cam", text(list.getChildAt(1), R.id.textChild));
        // Clicking the child opens PrivacyInfoActivity and passes the package name in the
        // "package" extra.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.cam", next.getStringExtra("package"));
    }

    @Test
    public void riskLevelsSplitAtSevenAndTenDangerousPermissions() throws Exception {
        // These are the eleven permissions the risk tab counts as dangerous; each test app
        // requests the first n of them.
        String[] dangerous = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INSTALL_PACKAGES",
                "android.permission.WRITE_SMS", "android.permission.READ_SMS", "android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.RECEIVE_MMS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO"};
        // The counts 7, 8, 10 and 11 sit on both sides of each bound: the assertions below place 7
        // in group 0, 8 and 10 in group 1, and 11 in group 2.
        for (int n : new int[] {7, 8, 10, 11}) {
            TestSupport.installApp("com.example.p" + n, "P" + n, new byte[1], Arrays.copyOf(dangerous, n));
        }
        AppCompatActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ExpandableListAdapter adapter = groups(activity, TabPrivacy1.class).getExpandableListAdapter();

        assertEquals(new HashSet<Object>(Arrays.asList("com.example.p7")), children(adapter, 0));
        assertEquals(new HashSet<Object>(Arrays.asList("com.example.p8", "com.example.p10")), children(adapter, 1));
        assertEquals(new HashSet<Object>(Arrays.asList("com.example.p11")), children(adapter, 2));

        // Removing the package after the list is built leaves its entry in the adapter; its child
        // view then shows "(unknown)" instead of failing.
        shadowOf(app.getPackageManager()).deletePackage("com.example.p11");
        View gone = adapter.getChildView(2, 0, true, null, groups(activity, TabPrivacy1.class));
        assertEquals("(unknown)", text(gone, R.id.textChild));
    }

    @Test
    public void appWithAnAdSdkActivityShowsUnderItsNetwork() throws Exception {
        TestSupport.installApp("com.example.ads", "Ads", new byte[1]);
        TestSupport.installApp("com.example.clean", "Clean", new byte[1]);
        // Only this added activity component sets the first app apart; the second app has none and
        // must not appear, which is why the list holds one row.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.ads", "com.facebook.ads.AudienceNetworkActivity"));
        AppCompatActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling after moving the pager to the third page lets that fragment be created and
        // attached, so tab() can find it.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = tab(activity, TabPrivacy2.class).getListView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ads", text(row, R.id.name));
        // The description names the ad network that the matched activity belongs to.
        assertEquals("Facebook Audience Network", text(row, R.id.description));
    }

    @Test
    public void appDetailsListItsPermissionsAndOpenTheSystemScreen() throws Exception {
        TestSupport.installApp("com.example.cam", "Cam", new byte[1], Manifest.permission.CAMERA,
                Manifest.permission.INTERNET);
        // Only camera gets a PermissionInfo, labelled with the platform's own string resource;
        // internet has none, so its card falls back to "(unknown permission)".
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.labelRes = Resources.getSystem().getIdentifier("permlab_camera", "string", "android");
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        Intent intent = new Intent(app, PrivacyInfoActivity.class).putExtra("package", "com.example.cam");
        // The package extra picks the app to show; the header shows its label and its versionName
        // wrapped as "(v.1.0)".
        PrivacyInfoActivity activity = Robolectric.buildActivity(PrivacyInfoActivity.class, intent).setup().get();

        assertEquals("Cam", text(activity.getWindow().getDecorView(), R.id.app_name));
        assertEquals("(v.1.0)", text(activity.getWindow().getDecorView(), R.id.app_version));
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.cardList);
        // There is one card per requested permission: card 0 is camera and card 1 is internet.
        assertEquals(2, cards.getChildCount());
        assertEquals("Take pictures and videos", text(cards.getChildAt(0), R.id.name));
        assertEquals("(unknown permission)", text(cards.getChildAt(1), R.id.name));

        // The settings menu item opens the system's app-details screen for this package, addressed
        // with a package: URI.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.example.cam", next.getDataString());
    }
}
