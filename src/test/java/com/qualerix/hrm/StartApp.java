/*
 * Starts the manifest's launcher activity through the base class's start, then repeatedly polls
 * the current activity for an activity it started and starts that one in its place, so each screen
 * is created the same way. Only after no new screen appears does it idle the main looper and draw
 * the final screen.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the server stand-in, then the launcher activity from the manifest,
 * as Android starts it; it follows the screens the app opens by itself, saves a screenshot of the
 * one it rests on (target/screenshots/start.png) and prints its title.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        while (true) {
            Intent next = null;
            // Each screen gets at most 60 polls, each after a waitFor whose condition is always
            // true; if no intent has appeared by the 60th poll, that screen is treated as the
            // resting one.
            for (int i = 0; i < 60 && next == null; i++) {
                waitFor("a moment", () -> true);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        // Runs pending main-looper work so that layout has run before the view is measured and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        // A root view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Started: " + activity.getClass().getName() + " - title: " + activity.getTitle()
                + " - screenshot: " + out.getAbsolutePath());
        // Checks only that some PNG bytes were written, not what the screen shows.
        assertTrue(out.length() > 0);
    }
}
