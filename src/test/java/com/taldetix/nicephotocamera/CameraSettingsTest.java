/*
 * Checks the camera settings page of the stamp settings screen: the aspect-ratio and resolution
 * pickers, plus a switch and a checkbox bound to preferences. Each test seeds preferences before
 * starting the screen, so the page reads them when it is created. Rows are opened by click and
 * answered through the list of the latest dialog.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Fragment page;

    private void start() {
        Host.grant(app, Manifest.permission.ACCESS_FINE_LOCATION);
        StampCamera_StampSettingsActivity activity = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment is taken to be the camera settings page.
        page = activity.getSupportFragmentManager().getFragments().get(0);
    }

    private String text(int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    private ListView open(int row) {
        page.requireView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's click opens a single-choice dialog, whose ListView holds the labels.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i).toString());
        return items;
    }

    private static void pick(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing an item must also close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void choosingRatioStoresItAndOffersOnlyItsResolutions() {
        Gson gson = new Gson();
        // The supported ratios and sizes are stored as Gson JSON under the keys the page reads.
        StampCamera_PrefsUtils.putString(app, "support_asect_ratio", gson.toJson(Arrays.asList(AspectRatio.of(1, 1),
                AspectRatio.of(9, 16), AspectRatio.of(3, 5), AspectRatio.of(3, 4), AspectRatio.of(4, 5))));
        StampCamera_PrefsUtils.putString(app, "support_resolutions", gson.toJson(Arrays.asList(new Size(720, 960),
                new Size(720, 1280), new Size(1536, 2048), new Size(1080, 1920), new Size(1080, 1440))));
        // A stored stamp position, which a ratio change is expected to clear.
        StampCamera_PrefsUtils.putInt(app, "StampPositionX1", 5);
        start();
        // With no ratio chosen yet, the page shows 3:4 and the largest stored 3:4 size, 1536x2048,
        // ahead of 1080x1440 and 720x960.
        assertEquals("3:4", text(R.id.tvAspectRatio));
        assertEquals("1536x2048", text(R.id.tvResolutions));

        ListView list = open(R.id.llAspectRatio);
        // Ratios are listed in a fixed order instead of the stored one, and 3:4, at index 0, is
        // checked.
        assertEquals(Arrays.asList("3:4", "9:16", "1:1", "4:5", "3:5"), items(list));
        assertEquals(0, list.getCheckedItemPosition());
        pick(list, 1);
        assertEquals("9:16", text(R.id.tvAspectRatio));
        assertEquals(AspectRatio.of(9, 16), StampCamera_PrefsUtils.getSavedObjectFromPreference(app, "selected_asect_ratio", AspectRatio.class));
        // Only 720x1280 and 1080x1920 are 9:16, and the larger becomes the new resolution.
        assertEquals("1080x1920", text(R.id.tvResolutions));
        // Changing the ratio removes the saved stamp position.
        assertFalse(StampCamera_PrefsUtils.containsKey(app, "StampPositionX1"));

        list = open(R.id.llResolution);
        // The resolution list holds only sizes of the chosen ratio, largest first, and checks the
        // current one.
        assertEquals(Arrays.asList("1080x1920", "720x1280"), items(list));
        assertEquals(0, list.getCheckedItemPosition());
        pick(list, 1);
        assertEquals("720x1280", text(R.id.tvResolutions));
        assertEquals(new Size(720, 1280), StampCamera_PrefsUtils.getSavedObjectFromPreference(app, "selected_resolutions", Size.class));
    }

    @Test
    public void switchAndCheckboxRestoreAndStoreTheirPreferences() {
        // Seeded so the switch starts off and the checkbox starts on.
        StampCamera_PrefsUtils.putBoolean(app, "capture_with_volume_down", false);
        StampCamera_PrefsUtils.putBoolean(app, "hide_stamp_while_capture", true);
        start();
        CompoundButton volume = page.requireView().findViewById(R.id.switchEnableCaptureWithVolumeDown);
        CompoundButton hide = page.requireView().findViewById(R.id.cbHideStamps);
        assertFalse(volume.isChecked());
        assertTrue(hide.isChecked());
        // Each click flips its control, which writes the new state to preferences straight away.
        volume.performClick();
        hide.performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "capture_with_volume_down", false));
        assertFalse(StampCamera_PrefsUtils.getBoolean(app, "hide_stamp_while_capture", true));
    }

    @Test
    public void missingListsLeaveThePageWorking() {
        start();
        // With nothing stored, no ratio is shown.
        assertEquals("", text(R.id.tvAspectRatio));
        // Both dialogs still open, with zero rows, and picking nothing saves nothing.
        assertEquals(0, open(R.id.llAspectRatio).getCount());
        assertEquals(0, open(R.id.llResolution).getCount());
        assertFalse(StampCamera_PrefsUtils.containsKey(app, "selected_asect_ratio"));
    }
}
