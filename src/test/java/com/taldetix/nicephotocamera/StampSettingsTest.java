/*
 * Robolectric tests of the stamp settings screen. One test picks a colour on each of pages 1 to 3
 * of its ViewPager (time, location, signature). It checks where the colour is stored and where it
 * is shown. The other test checks the fine location permission round trip. Both build the activity
 * with setup() and then drain the main looper, so posted fragment and dialog work has finished
 * before views are read.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StampSettingsTest {

    private StampCamera_StampSettingsActivity open() {
        StampCamera_StampSettingsActivity settings = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void pickedColourIsStoredForShownPageAndShownOnItsSwatchAndNextPicker() {
        // Granted before open(), so the screen starts with location already allowed, unlike the
        // permission test below, where it has to ask.
        Host.grant(RuntimeEnvironment.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION);
        StampCamera_StampSettingsActivity settings = open();
        String[] keys = {"TimeStampColor", "LocationStampColor", "SignatureStampColor"};
        for (int page = 1; page <= 3; page++) {
            ((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(page);
            // Idling lets the pager create and resume the fragment for the new page before it is
            // searched for.
            shadowOf(Looper.getMainLooper()).idle();
            View view = null;
            // The last resumed fragment is taken as the page on screen. If none is resumed, view
            // stays null and the click below throws.
            for (Fragment shown : settings.getSupportFragmentManager().getFragments()) {
                if (shown.isResumed()) view = shown.getView();
            }
            view.findViewById(R.id.llStampColor).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            int color = 0xFF203040 + page;
            ((ColorPickerView) picker.findViewById(R.id.cpv_color_picker_view)).setColor(color, true);
            // The colour is 0xFF203040 + page, opaque and different per page (0xFF203041 on page
            // 1), so a value written under another page's key would be caught.
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(color, StampCamera_PrefsUtils.getInt(settings, keys[page - 1], 0));
            assertEquals(color, ((ColorDrawable) view.findViewById(R.id.imgSelectedColor).getBackground()).getColor());
            // The next page's key must still be absent, so each pick writes only its own key. On
            // page 3 the short-circuit skips the check because there is no next key.
            assertFalse(page < 3 && StampCamera_PrefsUtils.containsKey(settings, keys[page]));
            // Reopening the picker must start from the colour just stored, not a default.
            view.findViewById(R.id.llStampColor).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(color, ((ColorPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.cpv_color_picker_view)).getColor());
        }
    }

    @Test
    public void grantingLocationPermissionRequestsLocation() {
        StampCamera_StampSettingsActivity settings = open();
        // Opened without the permission, the screen sets isGPSSettingsChecked and asks for fine
        // location.
        assertTrue(settings.isGPSSettingsChecked);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Robolectric answers no permission request by itself, so the test grants it and then
        // calls the callback with the same request code and permissions.
        Host.grant(RuntimeEnvironment.getApplication(), request.requestedPermissions);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the flag must be cleared and a listener registered with LocationManager
        // for updates.
        assertFalse(settings.isGPSSettingsChecked);
        LocationManager locations = (LocationManager) settings.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
