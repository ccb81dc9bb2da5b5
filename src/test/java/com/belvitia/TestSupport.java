package com.belvitia;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: installed apps and the alert sound, as the Android host would give them.
 */
public final class TestSupport {

    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private TestSupport() {
    }

    /**
     * Runs AsyncTask work on the calling thread at execute(); onProgressUpdate and onPostExecute
     * follow on the next idle of the main looper (shadowOf(getMainLooper()).idle()).
     */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets MediaPlayer.create(context, R.raw.alert) give a player, as a device does. */
    public static void registerAlertSound() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alert),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Installs a launchable user app whose APK file holds the given bytes, with the given
     * requested permissions. Its launcher activity is packageName + ".Main".
     */
    public static PackageInfo installApp(String packageName, String label, byte[] apk, String... permissions)
            throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        appInfo.sourceDir = file.getPath();
        appInfo.publicSourceDir = file.getPath();
        appInfo.flags = ApplicationInfo.FLAG_INSTALLED | ApplicationInfo.FLAG_HAS_CODE;
        appInfo.enabled = true;

        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = appInfo;
        info.requestedPermissions = permissions.length > 0 ? permissions : null;
        ShadowPackageManager shadowPm = shadowOf(app.getPackageManager());
        shadowPm.installPackage(info);

        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowPm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowPm.addIntentFilterForActivity(main, launcher);
        return info;
    }
}
