/*
 * Stamp camera settings screen: restores camera options from preferences, lets the user pick an
 * aspect ratio and a resolution through dialogs, and writes each change back. Supported ratios and
 * sizes are read as JSON strings from preferences. The resolution list is rebuilt from the
 * selected ratio, so choosing a new ratio can replace the stored resolution. Dialog picks return
 * through onSelect. An interstitial ad is requested when the view is created, shown when
 * volume-down capture is switched on, and destroyed with the fragment.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.taldetix.nicephotocamera.R;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.taldetix.nicephotocamera.stamp.photostamp.view.StampCamera_AspectRatioDialog;
import com.taldetix.nicephotocamera.stamp.photostamp.view.StampCamera_ResolutionsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StampCamera_CameraSettingsFragment extends Fragment implements View.OnClickListener,
        ItemSelectListener, CheckBox.OnCheckedChangeListener {

    private final String TAG = StampCamera_CameraSettingsFragment.class.getSimpleName();
    CheckBox cbHideStamps;
    TextView tvAspectRatio, tvResolutions;
    LinearLayout llAspectRatio, llResolution;

    List<Size> sizeList;
    List<AspectRatio> aspectRatioList;
    AspectRatio selectedAspectRatio;
    List<Size> resolutionList;
    Size selectedResolution;
    StampCamera_StampSettingsActivity stampSettingsActivity;
    SwitchCompat switchEnableCaptureWithVolumeDown;
    private InterstitialAd interstitialAd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stampcamera_fragment_camera_settings, container, false);
        // Runs on each view creation. LOADINT destroys any earlier ad first, so the fragment holds
        // one ad at a time.
        LOADINT();
        if(getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }

        tvAspectRatio = view.findViewById(R.id.tvAspectRatio);
        tvResolutions = view.findViewById(R.id.tvResolutions);
        llAspectRatio = view.findViewById(R.id.llAspectRatio);
        llAspectRatio.setOnClickListener(this);
        llResolution = view.findViewById(R.id.llResolution);
        llResolution.setOnClickListener(this);
        switchEnableCaptureWithVolumeDown = view.findViewById(R.id.switchEnableCaptureWithVolumeDown);
        switchEnableCaptureWithVolumeDown.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StampCamera_PrefsUtils.putBoolean(getActivity(), "capture_with_volume_down", isChecked);
                if(isChecked) {
                    showInterstitialAd();
                }
            }
        });
        // The listener is attached above, so restoring a stored true fires it. The same value is
        // written back and showInterstitialAd is called, which does nothing unless an ad has
        // already loaded. A missing preference counts as enabled.
        switchEnableCaptureWithVolumeDown.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "capture_with_volume_down", true));

        String aspectRatioString = StampCamera_PrefsUtils.getString(getActivity(), "support_asect_ratio", "");
        Type gsonType = new TypeToken<List<AspectRatio>>(){}.getType();

        selectedAspectRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(getActivity(), "selected_asect_ratio", AspectRatio.class);
        selectedResolution = StampCamera_PrefsUtils.getSavedObjectFromPreference(getActivity(), "selected_resolutions", Size.class);
        // A null or empty parse result skips the block below. It only logs to Crashlytics and
        // leaves aspectRatioList empty and the ratio label unset.
        List<AspectRatio> aspectRatioListTemp = new Gson().fromJson(aspectRatioString, gsonType);
        // 3:4, 9:16 and 1:1 go first, in that fixed order, when present. Every other ratio follows
        // in reversed natural order, so a parsed [1:1, 9:16, 3:4] becomes [3:4, 9:16, 1:1]. Each
        // parsed entry is added, so this list is non-empty whenever the parse result is.
        aspectRatioList = new ArrayList<>(3);
        if(aspectRatioListTemp != null && !aspectRatioListTemp.isEmpty()) {
            Collections.sort(aspectRatioListTemp);
            Collections.reverse(aspectRatioListTemp);
            if(aspectRatioListTemp.contains(AspectRatio.of(3, 4))) aspectRatioList.add(AspectRatio.of(3, 4));
            if(aspectRatioListTemp.contains(AspectRatio.of(9, 16))) aspectRatioList.add(AspectRatio.of(9, 16));
            if(aspectRatioListTemp.contains(AspectRatio.of(1, 1))) aspectRatioList.add(AspectRatio.of(1, 1));
            for (AspectRatio aspectRatio : aspectRatioListTemp) {
                if(aspectRatio.equals(AspectRatio.of(3, 4)) || aspectRatio.equals(AspectRatio.of(9, 16)) || aspectRatio.equals(AspectRatio.of(1, 1))) continue;
                aspectRatioList.add(aspectRatio);
            }

            // With no stored choice, the first entry becomes the default and is persisted at once.
            // 3:4 is therefore the default whenever it is in the parsed list.
            if(selectedAspectRatio == null) {
                selectedAspectRatio = aspectRatioList.get(0);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(getActivity(), "selected_asect_ratio", selectedAspectRatio);
            }
            tvAspectRatio.setText(selectedAspectRatio.toString());
        } else {
            Crashlytics.log("Aspect ratio list is null or empty @StampCamera_CameraSettingsFragment");
        }
        String resolutionsString = StampCamera_PrefsUtils.getString(getActivity(), "support_resolutions", "");
        Type gsonType2 = new TypeToken<List<Size>>(){}.getType();
        // Sorting then reversing puts sizes in descending natural order, so filterResolution's
        // first match becomes the default pick. This must run after the ratio block, because
        // filtering reads selectedAspectRatio.
        sizeList = new Gson().fromJson(resolutionsString, gsonType2);
        if(sizeList != null) {
            Collections.sort(sizeList);
            Collections.reverse(sizeList);
            filterResolution();
        } else {
            Crashlytics.log("Size list is null @StampCamera_CameraSettingsFragment");
        }

        cbHideStamps = view.findViewById(R.id.cbHideStamps);
        // The checkbox, unlike the switch, is restored before its listener is attached, so
        // restoring never rewrites the preference. The default is unchecked.
        cbHideStamps.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "hide_stamp_while_capture", false));
        cbHideStamps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StampCamera_PrefsUtils.putBoolean(getActivity(), "hide_stamp_while_capture", isChecked);
            }
        });

        return view;
    }


    /**
     * Destroys any earlier ad, creates one for the placement id in R.string.interstitial_fb5, then
     * starts an asynchronous load. The callbacks only log, so this code never requests a dismissed
     * or failed ad again.
     */
    public void LOADINT() {
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.interstitial_fb5));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Shows the ad only when it exists, has finished loading and is not invalidated. In every
     * other case the call returns without effect.
     */
    private void showInterstitialAd() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }

        // Do not show the ad if it has been invalidated
        if (interstitialAd.isAdInvalidated()) {
            return;
        }

        interstitialAd.show();
    }


    /**
     * Rebuilds resolutionList from sizeList, keeping the sizes that match selectedAspectRatio in
     * their descending order. With no selected ratio, the list stays empty. If matches exist and
     * no resolution is selected, the first match becomes the selection and is persisted. An empty
     * result leaves the label untouched.
     */
    private void filterResolution() {
        resolutionList = new ArrayList<>();
        for (Size size : sizeList) {
            if(selectedAspectRatio == null) continue;
            if(selectedAspectRatio.matches(size)) resolutionList.add(size);
        }
        if(!resolutionList.isEmpty()) {
            if(selectedResolution == null) {
                selectedResolution = resolutionList.get(0);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(getActivity(), "selected_resolutions", selectedResolution);
            }
            tvResolutions.setText(selectedResolution.toString());
        }
    }

    @Override
    public void onClick(View view) {
        // The activity is resolved again on each click. Each dialog gets the current list, the
        // current selection and this fragment, and reports the choice back through onSelect.
        if(getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        switch (view.getId()) {
            case R.id.llAspectRatio:
                if(!stampSettingsActivity.isFinishing()) {
                    StampCamera_AspectRatioDialog aspectRatioDialog = new StampCamera_AspectRatioDialog(stampSettingsActivity, aspectRatioList, selectedAspectRatio, this);
                    aspectRatioDialog.show();
                }
                break;
            case R.id.llResolution:
                if(!stampSettingsActivity.isFinishing()) {
                    StampCamera_ResolutionsDialog resolutionsDialog = new StampCamera_ResolutionsDialog(stampSettingsActivity, resolutionList, selectedResolution, this);
                    resolutionsDialog.show();
                }
                break;
        }
    }

    /**
     * index must point into the same list the dialog was given. The stored selection is taken from
     * aspectRatioList or resolutionList by index, while the label uses item. Picking the current
     * value does nothing.
     */
    @Override
    public void onSelect(int index, Object item) {
        if(item instanceof AspectRatio) {
            if(!selectedAspectRatio.equals(item)) {
                tvAspectRatio.setText(item.toString());
                selectedAspectRatio = aspectRatioList.get(index);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(stampSettingsActivity, "selected_asect_ratio", selectedAspectRatio);
                // A resolution that still fits the new ratio is kept. Otherwise it is cleared so
                // filterResolution picks and persists the first matching size. For example,
                // switching to 1:1 with 4000x3000 selected replaces it, since 4000x3000 is not
                // square.
                if(selectedResolution != null && !selectedAspectRatio.matches(selectedResolution)) {
                    selectedResolution = null;
                }
                filterResolution();
                StampCamera_CommonUtilities.resetStampPosition(stampSettingsActivity);
            }
        } else if(item instanceof Size) {
            if(!selectedResolution.equals(item)) {
                tvResolutions.setText(item.toString());
                selectedResolution = resolutionList.get(index);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(stampSettingsActivity, "selected_resolutions", selectedResolution);
                StampCamera_CommonUtilities.resetStampPosition(stampSettingsActivity);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        StampCamera_PrefsUtils.putBoolean(getActivity(), "capture_with_volume_down", isChecked);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the ad created by LOADINT when the fragment is destroyed.
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }
}
