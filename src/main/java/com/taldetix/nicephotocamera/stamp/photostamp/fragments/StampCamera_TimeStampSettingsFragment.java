/*
 * Lets the user edit the date/time stamp settings, reading and writing each one through
 * StampCamera_PrefsUtils under keys that begin with Time. onCreateView loads an interstitial ad
 * and reads the stored date pattern, then hands off to initViews, which fills every control from
 * the stored values and sends row clicks to clickedView. clickedView opens one picker per row.
 * Each picker reports back through a listener (onSelect, fontFormatSelectListener or
 * fontSizeSelectListener) that saves the new value and updates the matching text. The picked color
 * arrives from the host through onColorSelected. Turning the stamp switch on can also show the ad,
 * but only once it has loaded.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.fragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.taldetix.nicephotocamera.stamp.photostamp.utils.DateUtil;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.taldetix.nicephotocamera.stamp.photostamp.view.FontFormatSelectionDialog;
import com.taldetix.nicephotocamera.stamp.photostamp.view.FontSizeSelectionDialog;
import com.taldetix.nicephotocamera.stamp.photostamp.view.StampCamera_SingleChoiceDialog;

/**
 * The fragment is its own ItemSelectListener for the date-format dialog. It also implements the
 * checked-change interface, but the switch is registered through a wrapper that calls
 * onCheckedChanged and then may show the ad.
 */
public class StampCamera_TimeStampSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
    ItemSelectListener {
  LinearLayout llFontSize;
  TextView txtFontSize;
  LinearLayout llFontFormat;
  TextView txtFontFormat;
  /**
   * Holds the stored TimeFormat pattern after it has passed through DateUtil.format. It is set in
   * onCreateView before initViews reads it, and it is shown in both txtDateFormat and
   * txtFontFormat.
   */
  String currentDateFormat;
  TextView txtDateFormat;
  public ImageView imgSelectedColor;
  LinearLayout llStampPosition;
  LinearLayout llStampColor;
  /**
   * This is the color the picker opens with. It is loaded from TimeStampColor in initViews and
   * replaced in onColorSelected.
   */
  int timeStampColor;
  SwitchCompat switchStamp;
  TextView txtDateFormatLabel;
  /**
   * Set only when the host is a StampCamera_StampSettingsActivity. The listeners and the click
   * handling pass it as the Context for preferences, dialogs and intents, and clickedView
   * refreshes it on every click.
   */
  StampCamera_StampSettingsActivity stampSettingsActivity;
  ImageView imgGetMoreFont;
  /**
   * The font-format dialog hands back a font file name as a String. The name is saved as
   * TimeFontFormat and applied as the typeface of txtFontFormat, so the sample text shows the new
   * font at once.
   */
  ItemSelectListener fontFormatSelectListener =
      new ItemSelectListener() {
        public void onSelect(int index, Object item) {
          String fontFormat = (String) item;
          StampCamera_PrefsUtils.putString(
              stampSettingsActivity, "TimeFontFormat", fontFormat);
          StampCamera_CommonUtilities.setTypeFace(stampSettingsActivity, fontFormat, txtFontFormat);
        }
      };
  /**
   * Only the size is used, not the index. It is saved as TimeFontSize and shown as plain digits,
   * the same form initViews reads on start.
   */
  FontSizeSelectListener fontSizeSelectListener =
      new FontSizeSelectListener() {
        public void onSelect(int index, int fontSize) {
          StampCamera_PrefsUtils.putInt(
              stampSettingsActivity, "TimeFontSize", fontSize);
          txtFontSize.setText(String.valueOf(fontSize));
        }
      };

  /**
   * Nothing is added to the bundle, because onCreateView and initViews re-read every shown value
   * from preferences.
   */
  public void onSaveInstanceState(Bundle bundle) {}

  public View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View view =
        layoutInflater.inflate(
            R.layout.stampcamera_fragment_date_time_settings, viewGroup, false);
    // The ad load comes first and takes its Context from getActivity(), so it does not depend on
    // stampSettingsActivity being set.
    LOADINT();
    if (getActivity() instanceof StampCamera_StampSettingsActivity) {
      this.stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
    }
    // If no pattern is stored, the default "MMM dd,yyyy hh:mm:ss a" is formatted instead. This
    // must run before initViews, which puts the result into two text views.
    this.currentDateFormat =
        DateUtil.format(
            StampCamera_PrefsUtils.getString(
                getActivity(), "TimeFormat", "MMM dd,yyyy hh:mm:ss a"));
    initViews(view);
    return view;
  }

  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof StampCamera_StampSettingsActivity) {
      this.stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
    }
  }

  private InterstitialAd interstitialAd;
  private final String TAG = StampCamera_TimeStampSettingsFragment.class.getSimpleName();

  /**
   * Builds and loads a new interstitial on every onCreateView, destroying the previous one;
   * onDestroy destroys the last. The listener only logs, so an ad that failed or was shown is not
   * reloaded until the view is recreated.
   */
  public void LOADINT() {
    // Create the interstitial ad
    if (interstitialAd != null) interstitialAd.destroy();
    interstitialAd =
        new InterstitialAd(
            getActivity(),
            getResources().getString(R.string.interstitial_fb8));

    // Define the interstitial ad load callback
    InterstitialAdListener interstitialAdListener =
        new InterstitialAdListener() {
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
            // Ad loaded callback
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

    // request a new ad
    interstitialAd.loadAd(
        interstitialAd
            .buildLoadAdConfig()
            .withAdListener(interstitialAdListener)
            .build());
  }

  /**
   * The ad is shown at once, and only when it has loaded and is not invalidated. Otherwise the
   * call does nothing.
   */
  private void showInterstitialAd() {
      if (interstitialAd == null || !interstitialAd.isAdLoaded()) return;

      if (interstitialAd.isAdInvalidated()) {
          return;
      } else {
          interstitialAd.show();
      }
  }

  private void initViews(View view) {
    this.switchStamp = view.findViewById(R.id.switchStamp);
    // The wrapper lets the switch both save its state and, when turned on, try to show the
    // interstitial.
    switchStamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StampCamera_TimeStampSettingsFragment.this.onCheckedChanged(buttonView, isChecked);
        if (isChecked) {
          showInterstitialAd();
        }
      }
    });
    // The listener is already attached here, so this fires it whenever the stored value differs
    // from the switch's current state. That writes the same value back and, when true, reaches
    // showInterstitialAd, which returns unless the ad has already loaded.
    this.switchStamp.setChecked(
            StampCamera_PrefsUtils.getBoolean(getActivity(), "TimeStampEnabled", true));
    this.txtDateFormatLabel = view.findViewById(R.id.txtDateFormatLabel);
    this.switchStamp.setText(R.string.date_time_stamp);
    this.txtDateFormatLabel.setText(R.string.date_format);
    this.llStampColor = view.findViewById(R.id.llStampColor);
    this.llStampColor.setOnClickListener(this);
    this.imgSelectedColor = view.findViewById(R.id.imgSelectedColor);
    // The fallback color is used only when no TimeStampColor has been stored.
    this.timeStampColor =
            StampCamera_PrefsUtils.getInt(
                    getActivity(),
                    "TimeStampColor",
                    Color.parseColor("#FADC4F"));
    this.imgSelectedColor.setBackgroundColor(this.timeStampColor);
    this.llStampPosition = view.findViewById(R.id.llStampPosition);
    this.llStampPosition.setOnClickListener(this);
    view.findViewById(R.id.llDateFormat).setOnClickListener(this);
    this.txtDateFormat = view.findViewById(R.id.txtDateFormat);
    this.txtDateFormat.setText(this.currentDateFormat);
    this.llFontSize = view.findViewById(R.id.llFontSize);
    this.llFontSize.setOnClickListener(this);
    this.txtFontSize = view.findViewById(R.id.txtFontSize);
    // If TimeFontSize was never stored, 14 is shown. It is the same fallback the font-size dialog
    // gets in clickedView.
    this.txtFontSize.setText(
            String.valueOf(
                    StampCamera_PrefsUtils.getInt(getActivity(), "TimeFontSize", 14)));
    this.llFontFormat = view.findViewById(R.id.llFontFormat);
    this.llFontFormat.setOnClickListener(this);
    this.txtFontFormat = view.findViewById(R.id.txtFontFormat);
    // The typeface comes from the stored font file name, falling back to OpenSans-Regular.ttf. The
    // text set just after it is the current date output, so the row previews the font on real
    // stamp text.
    StampCamera_CommonUtilities.setTypeFace(
            getActivity(),
            StampCamera_PrefsUtils.getString(
                    getActivity(), "TimeFontFormat", "OpenSans-Regular.ttf"),
            this.txtFontFormat);
    // set initial font format text to current date
    this.txtFontFormat.setText(this.currentDateFormat);
    imgGetMoreFont = view.findViewById(R.id.imgGetMoreFont);
    imgGetMoreFont.setOnClickListener(this);
  }

  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    StampCamera_PrefsUtils.putBoolean(
        getActivity(), "TimeStampEnabled", isChecked);
  }

  public void onClick(final View view) {
      clickedView(view);
  }

    private void clickedView(View view) {
        FragmentTransaction transaction;
        // The host is looked up again on each click, so the dialogs below get the current activity
        // even if onAttach found a different host.
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            this.stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        switch (view.getId()) {

            case R.id.imgGetMoreFont:
                startActivity(new Intent(stampSettingsActivity, StampCamera_AddFontFormat.class));
                break;
            case R.id.llDateFormat:
                // The dialog lists the entries from DateUtil and reports the choice to this
                // fragment's onSelect.
                new StampCamera_SingleChoiceDialog(
                        this.stampSettingsActivity, new DateUtil().getDateFormatList(), this)
                        .show();
                return;
            case R.id.llFontFormat:
                // The dialog gets the formatted stored date text as its sample and the stored font
                // name as its current choice. It re-reads both from preferences instead of using
                // currentDateFormat, so it reflects any save made since the view was built.
                new FontFormatSelectionDialog(
                        this.stampSettingsActivity,
                        DateUtil.format(
                                StampCamera_PrefsUtils.getString(
                                        this.stampSettingsActivity,
                                        "TimeFormat",
                                        "MMM dd,yyyy hh:mm:ss a")),
                        StampCamera_PrefsUtils.getString(
                                this.stampSettingsActivity,
                                "TimeFontFormat",
                                "OpenSans-Regular.ttf"),
                        this.fontFormatSelectListener)
                        .show();
                return;
            case R.id.llFontSize:
                // The dialog opens on the stored size, with 14 when none is stored, and reports
                // back through fontSizeSelectListener.
                new FontSizeSelectionDialog(
                        this.stampSettingsActivity,
                        this.fontSizeSelectListener,
                        StampCamera_PrefsUtils.getInt(
                                this.stampSettingsActivity, "TimeFontSize", 14))
                        .show();
                return;
            case R.id.llStampColor:
                // No picker is opened while the host is finishing. The picker opens on
                // timeStampColor, allows alpha and hides presets.
                if (!this.stampSettingsActivity.isFinishing()) {
                    ColorPickerDialog colorPickerDialog =
                            ColorPickerDialog.newBuilder()
                                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                                    .setAllowPresets(false)
                                    .setColor(this.timeStampColor)
                                    .setShowAlphaSlider(true)
                                    .create();

                    // The picker is added through the host's platform FragmentManager with no tag.
                    // commitAllowingStateLoss lets the commit go ahead even after the host has
                    // saved its state, rather than throwing.
                    transaction = this.stampSettingsActivity.getFragmentManager().beginTransaction();
                    transaction.add(colorPickerDialog, null);
                    transaction.commitAllowingStateLoss();
                }
                return;
            case R.id.llStampPosition:
                Intent intent =
                        new Intent(
                                this.stampSettingsActivity, StampCamera_StampPositionActivity.class);
                intent.putExtra(
                        "AdjustStampType", 0);
                startActivity(intent);
                return;

            default:
                return;
        }
    }

  /**
   * The host has stored the picked color; here it becomes the color the picker opens with next and
   * reaches the swatch. If the swatch field is null it is looked up again from the view.
   */
  public void onColorSelected(int dialogId, int color) {
    this.timeStampColor = color;
    if (this.imgSelectedColor == null) {
      if (getView() != null) {
        this.imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
      }
    }
    if (this.imgSelectedColor != null) {
      this.imgSelectedColor.setBackgroundColor(color);
    }
  }

  /**
   * Each entry arrives as two lines, a display line and then the pattern. For example, "X\nMMM
   * dd,yyyy" splits into ["X", "MMM dd,yyyy"]. The second part is stored as TimeFormat, and its
   * formatted form replaces the text in both date and font-format views. Entries that are not
   * Strings, or that split into any count other than two parts, are ignored and nothing is saved.
   */
  public void onSelect(int index, Object item) {
    if (item instanceof String) {
      String[] split = ((String) item).split("\n");
      if (split.length == 2) {
        this.txtDateFormat.setText(DateUtil.format(split[1]));
        this.txtFontFormat.setText(DateUtil.format(split[1]));
        StampCamera_PrefsUtils.putString(this.stampSettingsActivity, "TimeFormat", split[1]);
      }

    }
  }

  public void onPause() {
    super.onPause();
  }

  public void onResume() {
    super.onResume();
  }

  public void onDestroy() {
    // The null check covers a fragment destroyed before onCreateView ever ran LOADINT. Otherwise
    // the last ad built there is destroyed here.
    if (interstitialAd != null) interstitialAd.destroy();
    super.onDestroy();
  }
}
