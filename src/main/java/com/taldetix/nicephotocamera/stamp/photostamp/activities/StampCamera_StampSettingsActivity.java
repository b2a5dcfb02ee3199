/*
 * Builds the stamp settings screen: a toolbar, then a layout inflated into content_frame that
 * holds a ViewPager of four pages in PAGE_TITLES order. On create it requests fine location when
 * that permission is missing and raises isGPSSettingsChecked. A granted result clears the flag and
 * notifies every created location page. Colour picker answers are stored under the resumed page's
 * key before that page is told.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.taldetix.nicephotocamera.R;
import com.taldetix.nicephotocamera.stamp.photostamp.fragments.StampCamera_CameraSettingsFragment;
import com.taldetix.nicephotocamera.stamp.photostamp.fragments.StampCamera_LocationStampFragment;
import com.taldetix.nicephotocamera.stamp.photostamp.fragments.StampCamera_SignatureStampFragment;
import com.taldetix.nicephotocamera.stamp.photostamp.fragments.StampCamera_TimeStampSettingsFragment;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

/**
 * Hosts the four settings pages in a ViewPager. The colour picker that a page opens answers here,
 * and so does the location permission request.
 */
public class StampCamera_StampSettingsActivity extends StampCamera_BaseActivity implements ColorPickerDialogListener {
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * The order must match the positions in getItem (0 camera, 1 date/time, 2 location, 3
     * signature); getCount and the offscreen limit both come from its length.
     */
    private static final int[] PAGE_TITLES = {R.string.camera_settings, R.string.date_time_stamp, R.string.gps_stamp, R.string.signature_stamp};

    /**
     * Set while the location permission request is open; the location page starts no fetch then.
     */
    public boolean isGPSSettingsChecked;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar and content_frame come from the layout already in place after
        // super.onCreate; this inflation must come before viewPager is looked up.
        getLayoutInflater().inflate(R.layout.stampcamera_activity_stamp_settings, findViewById(R.id.content_frame));
        viewPager = findViewById(R.id.viewPager);
        // All pages stay created, so the location page can hear the permission result.
        viewPager.setOffscreenPageLimit(PAGE_TITLES.length - 1);
        // This behaviour makes isResumed() in onColorSelected true for the displayed page alone,
        // while offscreen pages stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new StampCamera_CameraSettingsFragment();
                    case 1:
                        return new StampCamera_TimeStampSettingsFragment();
                    case 2:
                        return new StampCamera_LocationStampFragment();
                    default:
                        // Position 3, and anything past it, yields the signature page.
                        return new StampCamera_SignatureStampFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });

        // The request is made only when the permission is missing; when it is already granted the
        // flag stays false.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            isGPSSettingsChecked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission is acted on; any other result or request
        // code goes to super alone.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isGPSSettingsChecked = false;
            // getFragments lists the pages the adapter has created, and the offscreen limit keeps
            // the location page among them even while another page is shown.
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page instanceof StampCamera_LocationStampFragment) {
                    ((StampCamera_LocationStampFragment) page).onRequestPermissionsResult();
                }
            }
        }
    }

    /**
     * Only the shown page is resumed, and it is the one that opened the picker: the colour is
     * stored under its key and shown on its swatch.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        // Each preference is written before the page is told, so a page that reads its colour key
        // inside onColorSelected sees the new value, because apply() updates memory at once.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (!page.isResumed()) continue;
            if (page instanceof StampCamera_TimeStampSettingsFragment) {
                StampCamera_PrefsUtils.putInt(this, "TimeStampColor", color);
                ((StampCamera_TimeStampSettingsFragment) page).onColorSelected(dialogId, color);
            } else if (page instanceof StampCamera_LocationStampFragment) {
                StampCamera_PrefsUtils.putInt(this, "LocationStampColor", color);
                ((StampCamera_LocationStampFragment) page).onColorSelected(dialogId, color);
            } else if (page instanceof StampCamera_SignatureStampFragment) {
                StampCamera_PrefsUtils.putInt(this, "SignatureStampColor", color);
                ((StampCamera_SignatureStampFragment) page).onColorSelected(dialogId, color);
            }
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
