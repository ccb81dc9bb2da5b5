/*
 * Drives the app screen by screen. Each round builds the activity named by the current intent,
 * waits to see whether it starts another, prints its visible texts and saves a PNG. It then may
 * tap one view and follows the next intent that stays in the app. The loop ends after twelve
 * screens or when no next in-app activity was started. waitForNext does the looper polling and
 * collectTexts gathers the texts.
 */
package com.belvitia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (not part of the test run; see README):
 * -Dstart=activity class (default LogoActivity), -Dextras=key=value,..., -Dtaps=id,id,... (one view
 * id name to tap on each screen reached, in turn; "-" taps nothing). Each screen reached is printed
 * with its visible texts and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.runTasksInline();
        TestSupport.registerAlertSound();
        // The start class name is combined with the app's own package by setClassName, and
        // Class.forName loads it below.
        Intent intent = new Intent().setClassName(app, System.getProperty("start", LogoActivity.class.getName()));
        // Pairs are split at the first '=', so a=b=c gives key a and value b=c. Entries without
        // '=', such as the empty string from an unset property, are ignored. All values are
        // strings.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // An unset property gives one empty entry, which the tap step treats like "-".
        String[] taps = System.getProperty("taps", "").split(",");
        File dir = new File("target/screens");
        dir.mkdirs();
        // At most twelve screens, so activities that keep starting each other cannot loop forever.
        for (int screen = 0; intent != null && screen < 12; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // An activity that starts another by itself is followed without any tap.
            Intent next = waitForNext(app);
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("SCREEN " + screen + ": " + activity.getClass().getName() + " " + texts);
            // A window that was never laid out has zero size, and createBitmap throws for that, so
            // drawing is skipped.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Named by two-digit screen index and class name, for example
                // 03-AntivirusActivity.png, so the files sort in visit order.
                File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  written " + png);
            }
            // A tap happens only when the screen did not move on by itself. getIdentifier returns
            // 0 for an unknown id name, and findViewById then finds nothing.
            if (next == null && screen < taps.length && !taps[screen].isEmpty() && !taps[screen].equals("-")) {
                View view = activity.findViewById(app.getResources().getIdentifier(taps[screen], "id", app.getPackageName()));
                System.out.println("  tap " + taps[screen] + (view == null ? ": no such view" : ""));
                if (view != null) {
                    view.performClick();
                    next = waitForNext(app);
                }
            }
            // Intents without a component, or for another package, are printed and skipped in
            // favour of the next one queued.
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("  leaves the app: " + next);
                next = shadowOf(app).getNextStartedActivity();
            }
            intent = next;
        }
    }

    /** Idles the main looper for up to three seconds, until an activity is started. */
    private static Intent waitForNext(Application app) throws InterruptedException {
        // Sleeping between idles gives work on other threads time to post results back to the main
        // looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks depth-first, so texts are listed in child order. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
