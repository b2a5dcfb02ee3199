/*
 * Lets the user set up a signature text stamp and an optional logo, storing each choice through
 * StampCamera_PrefsUtils under keys prefixed "Signature" or "tag_". onCreateView starts an
 * interstitial ad load, reads the saved signature, then initViews binds every row to its stored
 * value. Row clicks go to onClick, which sends the logo row to selectImage and all others to
 * clickedView. Those rows open dialogs or activities whose listeners write the new value back and
 * refresh the labels, while a picked logo returns through onActivityResult. Most dialogs use
 * stampSettingsActivity as their context, and it is set only when the host is
 * StampCamera_StampSettingsActivity.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.taldetix.nicephotocamera.stamp.photostamp.utils.DialogFactory;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.taldetix.nicephotocamera.stamp.photostamp.view.FontFormatSelectionDialog;
import com.taldetix.nicephotocamera.stamp.photostamp.view.FontSizeSelectionDialog;
import com.taldetix.nicephotocamera.stamp.photostamp.view.RateThisApp;

public class StampCamera_SignatureStampFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Assigned in onCreateView and again in clickedView, only when the host is a
     * StampCamera_StampSettingsActivity; the listeners, dialogs and intents below use it as their
     * context.
     */
    StampCamera_StampSettingsActivity stampSettingsActivity;
    LinearLayout llStampColor;
    ImageView imgSelectedColor;
    /**
     * Current stamp color: initViews loads it, onColorSelected replaces it, and the color picker
     * opens with it.
     */
    int signatureStampColor;

    TextView txtDateFormat, txtFontSize, txtFontFormat, txtDateFormatLabel;

    SwitchCompat switchStamp;
    /**
     * Signature text read once in onCreateView; the input dialog keeps its own local copy, so this
     * field is not changed by an edit.
     */
    String signature;

    /**
     * Fallback text used wherever no signature has been saved yet.
     */
    public final static String DEFAULT_SIGNATURE = "Signature";
    private InterstitialAd interstitialAd;
    ImageView imgGetMoreFont, ivLogo;
    LinearLayout llFontSize, llLogo;
    CheckBox cbAddLogo;
    public int count;


    /**
     * Receives the chosen font file name, saves it, and restyles txtFontFormat, whose text is the
     * signature, so the row previews the signature in that font.
     */
    ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        public void onSelect(int which, Object item) {
            String fontName = (String) item;

            StampCamera_PrefsUtils.putString(stampSettingsActivity, "SignatureFontFormat", fontName);
            StampCamera_CommonUtilities.setTypeFace(stampSettingsActivity, fontName, txtFontFormat);
        }
    };

    /**
     * Saves the chosen size under the same key that initViews reads with a default of 14, then
     * shows it as the row's value.
     */
    FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener() {
        public void onSelect(int which, int size) {
            StampCamera_PrefsUtils.putInt(stampSettingsActivity, "SignatureFontSize", size);
            txtFontSize.setText(String.valueOf(size));
        }
    };
    private final String TAG = StampCamera_SignatureStampFragment.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stampcamera_fragment_signature_settings, container, false);
        // The ad load starts each time the view is created; showInterstitialAd only shows it once
        // loading has finished.
        LOADINT();

        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        // Read before initViews because two labels there are filled from this value.
        signature = StampCamera_PrefsUtils.getString(getActivity(), "SignatureStampText", DEFAULT_SIGNATURE);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        switchStamp = view.findViewById(R.id.switchStamp);
        // With the fragment as listener, setChecked below writes the saved value back through
        // onCheckedChanged whenever it changes the switch's state; the listener is replaced a few
        // lines later.
        switchStamp.setOnCheckedChangeListener(this);
        switchStamp.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "SignatureStampEnabled", false));

        txtDateFormatLabel = view.findViewById(R.id.txtDateFormatLabel);

        switchStamp.setText(R.string.signature_stamp);


        // Turning the stamp on also tries to show the interstitial; turning it off only saves the
        // state.
        switchStamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener replaces the fragment's own, so the setting is saved here as well
                StampCamera_SignatureStampFragment.this.onCheckedChanged(buttonView, isChecked);
                if (isChecked) {
                    showInterstitialAd();
                }
            }
        });


        txtDateFormatLabel.setText(R.string.signature);

        llStampColor = view.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);
        imgSelectedColor = view.findViewById(R.id.imgSelectedColor);
        // A fixed default color is used when none is stored.
        signatureStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "SignatureStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(signatureStampColor);

        txtDateFormat = view.findViewById(R.id.txtDateFormat);
        // The signature row shows the raw text, and the font row below shows the same text in the
        // saved font.
        txtDateFormat.setText(signature);
        view.findViewById(R.id.llDateFormat).setOnClickListener(this);

        llFontSize = view.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);
        txtFontSize = view.findViewById(R.id.txtFontSize);
        txtFontSize.setText(String.valueOf(StampCamera_PrefsUtils.getInt(getActivity(), "SignatureFontSize", 14)));

        view.findViewById(R.id.llFontFormat).setOnClickListener(this);
        txtFontFormat = view.findViewById(R.id.txtFontFormat);
        // OpenSans-Regular.ttf is the default font, the same default the font dialog in
        // clickedView receives.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), StampCamera_PrefsUtils.getString(getActivity(), "SignatureFontFormat", "OpenSans-Regular.ttf"), txtFontFormat);
        txtFontFormat.setText(signature);

        imgGetMoreFont = view.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);

        view.findViewById(R.id.llStampPosition).setOnClickListener(this);

        llLogo = view.findViewById(R.id.llLogo);
        llLogo.setOnClickListener(this);
        ivLogo = view.findViewById(R.id.ivLogo);
        // The stored logo is read once to test and once to display; with no stored logo, ivLogo
        // keeps its layout image.
        if (StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo") != null) {
            ivLogo.setImageBitmap(StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo"));
        }

        cbAddLogo = view.findViewById(R.id.cbAddLogo);
        cbAddLogo.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "tag_add_logo", false));
        // The flag is saved before the picker opens, so if the pick is cancelled it stays true;
        // checking the box with no stored logo opens the picker at once.
        cbAddLogo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StampCamera_PrefsUtils.putBoolean(getActivity(), "tag_add_logo", isChecked);
                if (StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo") == null && isChecked) {
                    selectImage();
                }
            }
        });
    }


    /**
     * Any previous ad is destroyed before a new one is made, since onCreateView can run more than
     * once on the same fragment; the listener only logs each event.
     */
    public void LOADINT() {
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.interstitial_fb7));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    private void showInterstitialAd() {
        // Returns without waiting when the ad is missing, still loading, failed, or invalidated,
        // so turning the switch on is never blocked by the ad.
        if (interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }


    @Override
    public void onClick(View v) {
        // The logo row skips clickedView and so skips its RateThisApp call.
        if (v.getId() == R.id.llLogo) {
            selectImage();
        } else {
            clickedView(v);
        }
    }

    private void clickedView(View v) {
        // Re-reads the host here so the field is set even if onCreateView found another activity
        // type.
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        // Each row handled here calls RateThisApp.onCreate before acting, as the switch listener
        // does.
        RateThisApp.onCreate(getActivity());
        switch (v.getId()) {
            case R.id.imgGetMoreFont:
                startActivity(new Intent(stampSettingsActivity, StampCamera_AddFontFormat.class));
                return;
            case R.id.llDateFormat:
                // Inflated with no parent because the dialog supplies the container for this view.
                final View inflateView = LayoutInflater.from(stampSettingsActivity).inflate(R.layout.stampcamera_signature_input_view, null);
                final EditText editText = inflateView.findViewById(R.id.edtSignature);
                editText.setText(StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureStampText", DEFAULT_SIGNATURE));
                // Places the cursor after the saved text so the user can append to it.
                editText.setSelection(editText.getText().length());

                DialogFactory.showCustomAlertDialog(stampSettingsActivity, inflateView, R.string.enter_signature, -1, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String signature = editText.getText().toString();
                        // An empty entry sets an error on the field and returns before the dismiss
                        // and the save, so nothing is stored.
                        if (TextUtils.isEmpty(signature)) {
                            editText.setError(getString(R.string.please_enter_sgnature));
                            return;
                        }
                        dialog.dismiss();
                        // Saves the text and updates both labels that display it, keeping them in
                        // step with preferences.
                        StampCamera_PrefsUtils.putString(stampSettingsActivity, "SignatureStampText", signature);
                        txtDateFormat.setText(signature);
                        txtFontFormat.setText(signature);
                    }
                });
                return;
            case R.id.llFontFormat:
                // The dialog previews fonts with the saved signature text and starts on the saved
                // font; fontFormatSelectListener handles the choice.
                new FontFormatSelectionDialog(stampSettingsActivity, StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureStampText", DEFAULT_SIGNATURE), StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureFontFormat", "OpenSans-Regular.ttf"), fontFormatSelectListener).show();
                return;
            case R.id.llFontSize:
                // Opens at the saved size (default 14); fontSizeSelectListener stores the pick.
                new FontSizeSelectionDialog(stampSettingsActivity, fontSizeSelectListener, StampCamera_PrefsUtils.getInt(stampSettingsActivity, "SignatureFontSize", 14)).show();
                return;
            case R.id.llStampColor:
                // The picker is skipped while the host is finishing.
                if (!stampSettingsActivity.isFinishing()) {
                    // Custom picker with presets off and an alpha slider, starting from
                    // signatureStampColor; no dialog id is set on the builder.
                    ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setColor(signatureStampColor).setShowAlphaSlider(true).create();
                    FragmentTransaction ft = stampSettingsActivity.getFragmentManager().beginTransaction();
                    // Added through the host's framework fragment manager with no tag;
                    // commitAllowingStateLoss lets the commit run even after the host has saved
                    // its state.
                    ft.add(colorPickerDialog, null);
                    ft.commitAllowingStateLoss();
                    return;
                }
                return;
            case R.id.llStampPosition:
                Intent intent = new Intent(stampSettingsActivity, StampCamera_StampPositionActivity.class);
                intent.putExtra("AdjustStampType", 1);
                startActivity(intent);
                return;
            default:
                return;
        }
    }


    public void selectImage() {

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // Only galleryIntent goes into the chooser, and the extra list of other intents is empty.
        Intent chooser = Intent.createChooser(galleryIntent, "Select Image");
        Intent[] intentArray = new Intent[0];
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(chooser, 1);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Needs an OK result, request code 1 and a content Uri; any other result changes
            // nothing.
            if (requestCode == 1 && data != null && data.getData() != null) {

                // Glide decodes the Uri into a bitmap and puts it in ivLogo; both listener methods
                // return false, so Glide still sets the image or handles the failure itself.
                Glide.with(getActivity()).asBitmap().load(data.getData()).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The stored bitmap is what initViews and the checkbox test for; checking
                        // the box then runs its listener, which saves tag_add_logo as true and,
                        // since a logo now exists, does not reopen the picker.
                        StampCamera_PrefsUtils.putBitmap(getActivity(), "tag_logo", resource);
                        cbAddLogo.setChecked(true);
                        return false;
                    }
                }).into(ivLogo);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shared by the switch: each toggle triggers the rating hook and saves the enabled state
        // that initViews restores.
        RateThisApp.onCreate(getActivity());
        StampCamera_PrefsUtils.putBoolean(getActivity(), "SignatureStampEnabled", isChecked);
    }

    /**
     * The dialogId argument is ignored; any call updates the field and the swatch.
     */
    public void onColorSelected(int dialogId, int color) {
        // The host has stored the color; the picker opens with it next time.
        signatureStampColor = color;
        // Re-resolves the swatch if the field is unset. If the view is gone, only the swatch is
        // skipped.
        if (imgSelectedColor == null && getView() != null) {
            imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
        }
        if (imgSelectedColor != null) {
            imgSelectedColor.setBackgroundColor(color);
        }
    }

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

    @Override
    public void onDestroy() {
        // The ad is released here as well as in LOADINT, so the last instance created is also
        // destroyed.
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }
}
