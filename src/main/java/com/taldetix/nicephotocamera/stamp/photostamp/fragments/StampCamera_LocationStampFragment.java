/*
 * Lets the user set up the location stamp: whether it is on, its colour, its text, its font size,
 * its typeface and its position. Each choice is saved to preferences through
 * StampCamera_PrefsUtils. The text is either typed by the user or built from a fix that
 * StampCamera_LocationProvider delivers to gotLocation; GetAddress then turns the latitude and
 * longitude into an address in the background, using the area, city, state and country flags. The
 * GPS format dialog and GetAddress share the fields txtCurrentLocation, pLocation, lat, lng and
 * those flags. Switch and click handling reads the host StampCamera_StampSettingsActivity, and an
 * interstitial ad is loaded when the view is created and destroyed in onDestroy.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.taldetix.nicephotocamera.R;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_AddFontFormat;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampPositionActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.FontSizeSelectListener;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.LocationResult;
import com.taldetix.nicephotocamera.stamp.photostamp.services.StampCamera_LocationProvider;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.DialogFactory;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.taldetix.nicephotocamera.stamp.photostamp.view.FontFormatSelectionDialog;
import com.taldetix.nicephotocamera.stamp.photostamp.view.FontSizeSelectionDialog;
import com.taldetix.nicephotocamera.stamp.photostamp.view.RateThisApp;

/**
 * Serves as the switch's change handler through a wrapper in initViews, as the click handler for
 * the setting rows, and as the LocationResult callback for the provider.
 */
public class StampCamera_LocationStampFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, LocationResult {

    SwitchCompat switchStamp;
    LinearLayout llStampColor;
    ImageView imgSelectedColor, imgGetMoreFont;
    LinearLayout llFontSize;
    TextView txtDateFormatLabel, txtDateFormat, txtFontSize, txtFontFormat;
    /**
     * The colour the picker opens with; it is loaded from preferences in initViews and replaced by
     * onColorSelected.
     */
    int locationStampColor;
    Activity activity;
    /**
     * Set in both onAttach overloads and set again in onCreateView and clickedView; it stays null
     * when the host is another activity.
     */
    StampCamera_StampSettingsActivity stampSettingsActivity;
    /**
     * Created in onCreateView, or in onRequestPermissionsResult when it is still null.
     */
    public StampCamera_LocationProvider locationProvider;
    /**
     * The four flags choose which address parts GetAddress includes; preferences fill them, and
     * the dialog's checkbox clicks overwrite them before anything is saved.
     */
    boolean isGpsStampEnbled, isArea, isCity, isState, isCountry;
    /**
     * The stamp text now on screen, read from CurrentLocation or CustomLocation depending on
     * CurrentLocationSelected.
     */
    String location;
    /**
     * Null until processGpsFormat first runs; GetAddress uses that null to decide whether a result
     * goes into the dialog or straight into the fragment.
     */
    TextView txtCurrentLocation;
    ProgressBar pLocation;
    /**
     * Saves the chosen typeface file name and previews it on txtFontFormat.
     */
    ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        @Override
        public void onSelect(int pos, Object item) {
            String strTypeFace = (String) item;
            StampCamera_PrefsUtils.putString(activity, "LocationFontFormat", strTypeFace);
            StampCamera_CommonUtilities.setTypeFace(activity, strTypeFace, txtFontFormat);
        }
    };
    /**
     * Saves the chosen size and shows it as a number.
     */
    FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener() {
        @Override
        public void onSelect(int pos, int size) {
            StampCamera_PrefsUtils.putInt(activity, "LocationFontSize", size);
            txtFontSize.setText(String.valueOf(size));
        }
    };
    /**
     * The last fix. The checks need both values to be non-zero, so a fix with either coordinate
     * exactly 0 counts as no fix.
     */
    double lat = 0, lng = 0;
    private InterstitialAd interstitialAd;
    /**
     * Rebuilt on each call to processGpsFormat, so it always reads the checkboxes of the dialog
     * that is open now.
     */
    private View.OnClickListener gpsFormatClickListener;

    private final String TAG = StampCamera_LocationStampFragment.class.getSimpleName();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public StampCamera_LocationStampFragment() {
    }


    /**
     * The order matters: preferences, the host and the provider must be ready before initViews,
     * because restoring a checked switch there runs onCheckedChanged at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stampcamera_fragment_date_time_settings, container, false);
        LOADINT();
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        if (getActivity() != null) {
            activity = getActivity();
        }

        // CurrentLocationSelected defaults to true, so on a first run the text comes from
        // CurrentLocation, which defaults to an empty string.
        if (StampCamera_PrefsUtils.getBoolean(activity, "CurrentLocationSelected", true)) {
            location = StampCamera_PrefsUtils.getString(activity, "CurrentLocation", "");
        } else {
            location = StampCamera_PrefsUtils.getString(activity, "CustomLocation", "");
        }
        isGpsStampEnbled = StampCamera_PrefsUtils.getBoolean(activity, "LocationStampEnabled", false);

        isArea = StampCamera_PrefsUtils.getBoolean(activity, "AreaSelected", false);

        isCity = StampCamera_PrefsUtils.getBoolean(activity, "CitySelected", true);
        isState = StampCamera_PrefsUtils.getBoolean(getActivity(), "StateSelected", false);
        isCountry = StampCamera_PrefsUtils.getBoolean(getActivity(), "CountrySelected", false);

        // Built before initViews so that restoring an enabled switch can request a fix.
        locationProvider = new StampCamera_LocationProvider(getActivity(), this);

        initViews(view);
        return view;
    }

    /**
     * Both overloads record the same host, so the fields are set whichever one the framework
     * calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) context;
        }

        if (context != null) {
            // The cast assumes the context given here is an Activity.
            activity = (Activity) context;
        }

    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        if (act instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) act;

        }
        if (act != null) {
            activity = act;
        }
    }

    /**
     * Destroys any previous ad before building a new one. It calls getActivity and getResources,
     * so the fragment must be attached.
     */
    public void LOADINT() {
        // Instantiate an InterstitialAd object.
        if (interstitialAd != null) interstitialAd.destroy();
        // The ad unit ID comes from a string resource.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.interstitial_fb6));

        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            // All callbacks only log. None of them reloads the ad, so after it is dismissed
            // nothing can be shown until LOADINT runs again.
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

        // Each onCreateView builds and loads a new ad object, in place of the previous one.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    /**
     * The ad is shown at once if it is loaded and not invalidated;
     * otherwise the call does nothing and triggers no reload.
     */
    private void showInterstitialAd() {

        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Do not show an ad that has been invalidated.
        if (interstitialAd.isAdInvalidated()) {

            return;
        }
        // Show the ad
        interstitialAd.show();
    }


    /**
     * Binds a layout that is shared with other stamp settings and gives it location labels. Each
     * row sends clicks to clickedView.
     */
    private void initViews(View view) {
        switchStamp = view.findViewById(R.id.switchStamp);

        // Every change is saved; only turning the switch on tries to show the ad.
        switchStamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Delegating first saves the new state and may request a fix before any ad covers
                // the screen.
                StampCamera_LocationStampFragment.this.onCheckedChanged(buttonView, isChecked);
                if (isChecked){
                    showInterstitialAd();
                }

            }
        });

        // The listener is already attached, so restoring a true state calls showInterstitialAd. It
        // shows nothing unless the ad has already finished loading.
        switchStamp.setChecked(isGpsStampEnbled);
        // The switch text and the format label are replaced because the layout carries other
        // labels by default.
        txtDateFormatLabel = view.findViewById(R.id.txtDateFormatLabel);
        switchStamp.setText(R.string.gps_stamp);
        txtDateFormatLabel.setText(R.string.gps_format);
        llStampColor = view.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);

        imgSelectedColor = view.findViewById(R.id.imgSelectedColor);
        // A yellow default is used when no colour has been saved.
        locationStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "LocationStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(locationStampColor);

        view.findViewById(R.id.llDateFormat).setOnClickListener(this);
        txtDateFormat = view.findViewById(R.id.txtDateFormat);

        // In this layout the "date format" row shows the location text.
        txtDateFormat.setText(location);

        llFontSize = view.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);
        txtFontSize = view.findViewById(R.id.txtFontSize);
        // The default of 14 matches the one clickedView passes to the size dialog.
        txtFontSize.setText(String.valueOf(StampCamera_PrefsUtils.getInt(getActivity(), "LocationFontSize", 14)));

        view.findViewById(R.id.llFontFormat).setOnClickListener(this);

        txtFontFormat = view.findViewById(R.id.txtFontFormat);
        // The same typeface default appears in clickedView, so both show the same face when
        // nothing is saved.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), StampCamera_PrefsUtils.getString(getActivity(), "LocationFontFormat", "OpenSans-Regular.ttf"), txtFontFormat);
        txtFontFormat.setText(location);


        imgGetMoreFont = view.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);
        view.findViewById(R.id.llStampPosition).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        clickedView(v);

    }

    /**
     * Refreshes the host reference and runs RateThisApp.onCreate on every click, then dispatches
     * by view ID.
     */
    private void clickedView(View v) {
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }

        RateThisApp.onCreate(getActivity());

        switch (v.getId()) {
            case R.id.llStampColor:

                // The colour dialog is added only while the host is not finishing.
                // commitAllowingStateLoss lets the transaction commit even after the state has
                // been saved, though the dialog may then not come back after recreation.
                if (!stampSettingsActivity.isFinishing()) {
                    ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                            .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                            .setAllowPresets(false)
                            .setColor(locationStampColor)
                            .setShowAlphaSlider(true)
                            .create();

                    // The platform fragment manager is used because ColorPickerDialog is added as
                    // a platform dialog fragment here.
                    FragmentTransaction fragTransaction = stampSettingsActivity.getFragmentManager().beginTransaction();
                    fragTransaction.add(dialog, null);
                    fragTransaction.commitAllowingStateLoss();
                }

                break;

            case R.id.llDateFormat:
                processGpsFormat();
                break;

            case R.id.llFontSize:
                // The dialog opens with the saved size already selected.
                new FontSizeSelectionDialog(activity, fontSizeSelectListener, StampCamera_PrefsUtils.getInt(activity, "LocationFontSize", 14)).show();
                break;

            case R.id.llFontFormat:
                // The location text is passed so the typeface choices can be previewed with it.
                new FontFormatSelectionDialog(activity, location, StampCamera_PrefsUtils.getString(activity, "LocationFontFormat", "OpenSans-Regular.ttf"), fontFormatSelectListener).show();
                break;

            case R.id.imgGetMoreFont:
                startActivity(new Intent(activity, StampCamera_AddFontFormat.class));
                break;

            case R.id.llStampPosition:
                Intent positionIntent = new Intent(activity, StampCamera_StampPositionActivity.class);
                positionIntent.putExtra("AdjustStampType", 2);
                startActivity(positionIntent);
                break;
        }

    }

    /**
     * Builds the GPS format dialog. When current location is selected it starts a fix, each
     * checkbox click geocodes again, and the positive button checks the chosen text and saves it.
     */
    private void processGpsFormat() {
        final View view = LayoutInflater.from(activity).inflate(R.layout.stampcamera_gps_format_dialog, null);

        txtCurrentLocation = view.findViewById(R.id.txtCurrentLocation);
        final RadioButton radioButton = view.findViewById(R.id.rbCurrentLocation);
        final CheckBox cbArea = view.findViewById(R.id.cbArea),
                cbCity = view.findViewById(R.id.cbCity),
                cbState = view.findViewById(R.id.cbState),
                cbCountry = view.findViewById(R.id.cbCountry);

        final RadioButton radioButtonCustom = view.findViewById(R.id.rbCustomLocation);
        final EditText edtCustomLocation = view.findViewById(R.id.edtCustomLocation);
        // Points the shared progress bar at this dialog; gotLocation and GetAddress hide it.
        pLocation = view.findViewById(R.id.pLocation);

        final boolean isCurrentLocSelected = StampCamera_PrefsUtils.getBoolean(activity, "CurrentLocationSelected", true);

        if (isCurrentLocSelected) {
            // The spinner shows only when the provider says it can get a location. The fix request
            // is skipped while the host's isGPSSettingsChecked flag is set.
            if (locationProvider.canGetLocation()) {
                if (pLocation != null) {
                    pLocation.setVisibility(View.VISIBLE);
                }
            }
            if (!stampSettingsActivity.isGPSSettingsChecked) {
                locationProvider.getCurrentLocation();
            }
        }

        // Reloading from preferences drops checkbox changes made in an earlier dialog that was
        // closed without the positive button.
        isArea = StampCamera_PrefsUtils.getBoolean(activity, "AreaSelected", false);

        isCity = StampCamera_PrefsUtils.getBoolean(activity, "CitySelected", true);
        isState = StampCamera_PrefsUtils.getBoolean(activity, "StateSelected", false);
        isCountry = StampCamera_PrefsUtils.getBoolean(activity, "CountrySelected", false);

        gpsFormatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are copied here, on the main thread, because GetAddress reads them
                // later in the background.
                isArea = cbArea.isChecked();
                isCity = cbCity.isChecked();
                isState = cbState.isChecked();
                isCountry = cbCountry.isChecked();

                // For example, with a stored fix, unticking City runs GetAddress with isCity false
                // and replaces the dialog's address text. Without a fix, a new one is requested.
                if (lat != 0 && lng != 0) {
                    new GetAddress().execute(lat, lng);
                } else {
                    if (locationProvider.canGetLocation() && pLocation != null) {
                        pLocation.setVisibility(View.VISIBLE);
                    }

                    locationProvider.getCurrentLocation();
                }

            }
        };

        cbArea.setOnClickListener(gpsFormatClickListener);
        cbCity.setOnClickListener(gpsFormatClickListener);
        cbState.setOnClickListener(gpsFormatClickListener);
        cbCountry.setOnClickListener(gpsFormatClickListener);
        // The current-location radio button also refreshes the address; the custom radio button
        // gets no listener here.
        radioButton.setOnClickListener(gpsFormatClickListener);


        // The saved address fills the text until a GetAddress result arrives. That result can only
        // be delivered after this method returns, since onPostExecute runs on the main thread.
        if (StampCamera_PrefsUtils.containsKey(activity, "CurrentLocation")) {
            txtCurrentLocation.setText(StampCamera_PrefsUtils.getString(activity, "CurrentLocation", ""));
        }

        if (StampCamera_PrefsUtils.containsKey(activity, "CustomLocation")) {
            edtCustomLocation.setText(StampCamera_PrefsUtils.getString(activity, "CustomLocation", ""));
            // Moves the cursor to the end of the restored custom text.
            edtCustomLocation.setSelection(edtCustomLocation.getText().length());
        }

        // setChecked does not fire OnClickListener, so restoring these states starts no geocoding.
        cbArea.setChecked(isArea);
        cbCity.setChecked(isCity);
        cbState.setChecked(isState);
        cbCountry.setChecked(isCountry);

        if (isCurrentLocSelected) {
            radioButton.setChecked(true);
            radioButtonCustom.setChecked(false);
        } else {
            radioButton.setChecked(false);
            radioButtonCustom.setChecked(true);
        }


        // On failed validation the listener returns without dismissing; it calls dismiss itself
        // only on success.
        DialogFactory.showCustomAlertDialog(activity, view, R.string.select_gps_format, -1, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The part flags are saved before validation, so they persist even when the text
                // check below fails.
                StampCamera_PrefsUtils.putBoolean(activity, "AreaSelected", cbArea.isChecked());
                StampCamera_PrefsUtils.putBoolean(activity, "CitySelected", cbCity.isChecked());
                StampCamera_PrefsUtils.putBoolean(activity, "StateSelected", cbState.isChecked());
                StampCamera_PrefsUtils.putBoolean(activity, "CountrySelected", cbCountry.isChecked());

                if (radioButton.isChecked()) {
                    String loc = "";
                    if (txtCurrentLocation.getText() != null)
                        loc = txtCurrentLocation.getText().toString();

                    // For example, with no fix yet and no saved address, this shows a toast, and
                    // only the flags above have been saved.
                    if (TextUtils.isEmpty(loc)) {
                        Toast.makeText(activity, R.string.current_location_not_found, Toast.LENGTH_LONG).show();
                        return;
                    }

                    dialog.dismiss();
                    StampCamera_PrefsUtils.putBoolean(activity, "CurrentLocationSelected", true);
                    txtDateFormat.setText(loc);
                    // Both views get the same text, as in initViews.
                    txtFontFormat.setText(loc);
                    location = loc;
                    // Only CurrentLocation is written, so the saved custom text stays ready if the
                    // user switches back.
                    StampCamera_PrefsUtils.putString(activity, "CurrentLocation", loc);
                } else {
                    String loc = "";
                    if (edtCustomLocation.getText() != null)
                        loc = edtCustomLocation.getText().toString();

                    if (TextUtils.isEmpty(loc)) {
                        // Marks the field with an error and leaves the saved location unchanged.
                        edtCustomLocation.setError(getString(R.string.please_enter_location));
                        return;
                    }

                    dialog.dismiss();
                    StampCamera_PrefsUtils.putBoolean(activity, "CurrentLocationSelected", false);
                    txtDateFormat.setText(loc);
                    txtFontFormat.setText(loc);
                    location = loc;
                    StampCamera_PrefsUtils.putString(activity, "CustomLocation", loc);
                }
            }
        });

    }


    /**
     * Saves the switch state. It requests a fix only when the switch is turned on, current
     * location is selected and the host has not set isGPSSettingsChecked. It reads
     * stampSettingsActivity without a null check, so it expects that host.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on every toggle, including the one caused by the restore in initViews.
        RateThisApp.onCreate(getActivity());

        StampCamera_PrefsUtils.putBoolean(getActivity(), "LocationStampEnabled", isChecked);
        if (!stampSettingsActivity.isGPSSettingsChecked) {
            if (isChecked && locationProvider != null && StampCamera_PrefsUtils.getBoolean(getActivity(), "CurrentLocationSelected", true)) {
                locationProvider.getCurrentLocation();
            }
        }
    }

    /**
     * The host has stored the picked colour; here it becomes the colour the picker opens with next
     * and refreshes the swatch, which is re-found when called before initViews has run.
     */
    public void onColorSelected(int dialogId, int color) {
        locationStampColor = color;
        if (imgSelectedColor == null) {
            if (getView() != null) {
                imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
            }
        }
        if (imgSelectedColor != null) {
            imgSelectedColor.setBackgroundColor(color);
        }

    }

    /**
     * A null fix leaves lat and lng as they were. The spinner is hidden either way, and GetAddress
     * hides it again when it finishes.
     */
    @Override
    public void gotLocation(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            new GetAddress().execute(lat, lng);
        }
        if (pLocation != null) {
            pLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the provider if it is missing and then always requests a fix, without checking the
     * switch or CurrentLocationSelected.
     */
    public void onRequestPermissionsResult() {
        if (locationProvider == null) {
            locationProvider = new StampCamera_LocationProvider(activity, this);
        }
        locationProvider.getCurrentLocation();
    }


    /**
     * Saves nothing; onCreateView rebuilds all state from preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes the latitude then the longitude. It reads the part flags only when it runs, so the
     * flags in force at that moment decide the address.
     */
    public class GetAddress extends AsyncTask<Double, Void, String> {

        @Override
        public String doInBackground(Double... params) {
            // Returns null when the fragment has no activity or there is no network; onPostExecute
            // then shows a toast.
            if (activity != null && StampCamera_CommonUtilities.isNetworkAvailable(activity)) {
                return StampCamera_CommonUtilities.getAddressFromLocation(activity, params[0], params[1], isArea, isCity, isState, isCountry);
            }
            return null;

        }

        @Override
        public void onPostExecute(String address) {
            super.onPostExecute(address);
            if (pLocation != null) {
                pLocation.setVisibility(View.GONE);
            }
            // Once the dialog has been opened, txtCurrentLocation stays set, and results only
            // update the dialog text, which is saved on the positive button. Before that, a result
            // is stored only when the location is empty: for example, on a first run with the
            // switch on, the first address becomes CurrentLocation and is shown.
            if (address != null) {
                if (txtCurrentLocation != null) {
                    txtCurrentLocation.setText(address);
                } else if (TextUtils.isEmpty(location)) {
                    location = address;
                    StampCamera_PrefsUtils.putString(activity, "CurrentLocation", location);
                    if (txtDateFormat != null && txtFontFormat != null) {
                        txtDateFormat.setText(address);
                        txtFontFormat.setText(address);
                    }
                }
            } else {
                if (activity != null) {
                    Toast.makeText(activity, "Please connect to internet to update your location", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Frees the last ad built by LOADINT.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }
}
