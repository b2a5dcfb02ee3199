/*
 * Follows the real launch path under Robolectric with native graphics. It looks up the launcher
 * intent, starts the splash activity, moves the main looper's clock past its delay and then starts
 * the activity the splash asked for. The host is set up first with permissions, a camera and the
 * font provider. The resulting window is walked for visible text and rendered to a bitmap.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Android opens the launcher activity; after the splash's 3 s the user lands on the
 * camera screen. Prints that screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenAfterSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so checks made during start-up already see them.
        Host.grant(app, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Host.installCamera();
        Host.installFontProvider(app);

        // The launcher intent names the activity Android opens from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        // Moves the paused main looper's clock forward 3 s, which runs the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        // Robolectric records the started intent instead of opening the activity, so it is started
        // by hand below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals("com.taldetix.nicephotocamera.stamp.photostamp.activities.MainActivity", next.getComponent().getClassName());
        Activity main = start(next);

        View screen = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen: " + main.getClass().getName() + " " + texts);
        // Sized to the laid-out decor view, 720x1280 px for a 360x640 dp screen at xhdpi's density
        // of 2.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the directory the tests run from.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, and the quality argument of 100 is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Starts the activity that the intent names, as Android would.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so whichever activity the launcher or
        // splash names can be started.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the activity posted during start-up before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree, so only text a user could see is
        // collected, in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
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
