/*
 * Tests the location stamp page of the stamp settings screen with a Geocoder shadow, a shadowed
 * location manager and AsyncTasks run inline. Each test opens the screen and keeps the location
 * fragment's view. It then drives the page's switch and location dialog and checks what ends up in
 * preferences, on the page and in toasts.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.fragments.StampCamera_LocationStampFragment;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Applies the Geo shadow to every Geocoder in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationStampTest.Geo.class)
public class LocationStampTest {
    // The Geocoder of the device: every point is in Soho, London.
    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The arguments are ignored, so the one address is the same for any point and any max.
            Address a = new Address(Locale.UK);
            a.setSubLocality("Soho");
            a.setLocality("London");
            a.setAdminArea("England");
            a.setCountryName("United Kingdom");
            return Collections.singletonList(a);
        }
    }

    private Application app;
    private View page;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Host.grant(app, Manifest.permission.ACCESS_FINE_LOCATION);
        // AsyncTasks run on the calling thread, so address lookups finish before the call that
        // started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StampCamera_StampSettingsActivity a = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        // The location fragment is found by type, and its view serves every lookup below.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof StampCamera_LocationStampFragment) page = f.getView();
    }

    private void fix(String provider) {
        Location l = new Location(provider);
        // A point in central London, though the geocoder shadow answers the same for any point.
        l.setLatitude(51.51);
        l.setLongitude(-0.13);
        // Delivers the fix to listeners of the given provider, then idles so the app's handling of
        // it runs.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog openDialog() {
        page.findViewById(R.id.llDateFormat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown() {
        return ((TextView) page.findViewById(R.id.txtDateFormat)).getText().toString();
    }

    @Test
    public void stampOnFetchesAddressAndConfirmStoresCurrentLocation() {
        page.findViewById(R.id.switchStamp).performClick();
        // Turning the stamp on writes the flag at once.
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "LocationStampEnabled", false));
        fix(LocationManager.GPS_PROVIDER);
        AlertDialog d = openDialog();
        TextView current = d.findViewById(R.id.txtCurrentLocation);
        // By default the current location shows only the locality.
        assertEquals("London", current.getText().toString());
        d.findViewById(R.id.cbArea).performClick();
        d.findViewById(R.id.cbCountry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticking area and country adds the sub-locality in front and the country at the end,
        // giving Soho, London, United Kingdom.
        assertEquals("Soho, London, United Kingdom", current.getText().toString());
        ok(d);
        assertFalse(d.isShowing());
        // OK stores the composed text as the current location, closes the dialog and shows the
        // text on the page.
        assertEquals("Soho, London, United Kingdom", StampCamera_PrefsUtils.getString(app, "CurrentLocation", null));
        assertEquals("Soho, London, United Kingdom", shown());
    }

    @Test
    public void emptyLocationsRefusedAndCustomLocationStored() {
        AlertDialog d = openDialog();
        // No fix has been delivered, so OK on the current location is refused with a toast and the
        // dialog stays open.
        ok(d);
        assertEquals(app.getString(R.string.current_location_not_found), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.rbCustomLocation).performClick();
        ok(d);
        EditText custom = d.findViewById(R.id.edtCustomLocation);
        // Custom with empty text is refused through an error on the field.
        assertEquals(app.getString(R.string.please_enter_location), custom.getError().toString());
        custom.setText("Home");
        ok(d);
        assertFalse(d.isShowing());
        // Once non-empty, the custom location is stored and shown.
        assertEquals("Home", StampCamera_PrefsUtils.getString(app, "CustomLocation", null));
        assertEquals("Home", shown());
    }

    @Test
    public void networkFixWithoutInternetEndsInConnectToast() {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Only the network provider is on, and no active network is reported.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.switchStamp).performClick();
        fix(LocationManager.NETWORK_PROVIDER);
        // A network fix without a connection is expected to end in a toast asking the user to
        // connect.
        assertEquals("Please connect to internet to update your location", ShadowToast.getTextOfLatestToast());
    }
}
