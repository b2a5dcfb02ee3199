/*
 * Robolectric tests of the main screen. Each test opens MainActivity through open(), which grants
 * the camera permission and installs a camera via Host before building the activity, then checks
 * one outcome. One test expects the settings button to start the stamp settings activity. The
 * other expects an opened camera to leave its aspect ratios and picture sizes in preferences as
 * JSON.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.MainActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity open() {
        Host.grant(RuntimeEnvironment.getApplication(), Manifest.permission.CAMERA);
        Host.installCamera();
        // Setup comes after the permission and camera, because setup() runs the activity from
        // create through resume, and it reads both then.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper runs whatever the activity posted during setup, so views and
        // preferences are settled before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void settingsButtonOpensStampSettings() {
        MainActivity main = open();
        main.findViewById(R.id.btnSettings).performClick();
        assertEquals(StampCamera_StampSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedCameraStoresRatiosAndSizesForCameraSettings() {
        MainActivity main = open();
        // TypeToken keeps the generic List type that a class literal would lose. A missing key
        // gives null JSON, which Gson returns as null, so the assertion fails.
        List<AspectRatio> ratios = new Gson().fromJson(StampCamera_PrefsUtils.getString(main, "support_asect_ratio", null),
                new TypeToken<List<AspectRatio>>() {}.getType());
        List<Size> sizes = new Gson().fromJson(StampCamera_PrefsUtils.getString(main, "support_resolutions", null),
                new TypeToken<List<Size>>() {}.getType());
        assertEquals(Arrays.asList(AspectRatio.of(4, 3)), ratios);
        // Sizes are compared as sets, so the stored order is free, while the ratios must be
        // exactly one 4:3 entry.
        assertEquals(new HashSet<>(Arrays.asList(new Size(320, 240), new Size(640, 480), new Size(800, 600))), new HashSet<>(sizes));
    }
}
