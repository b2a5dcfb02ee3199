/*
 * Static helpers for the stamp screens. They choose and apply stamp fonts, either from asset files
 * or from the downloadable font provider, and check connectivity. They also turn coordinates into
 * a short address and build and clear the per-type stamp position preference keys. No state is
 * kept beyond preferences.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import com.taldetix.nicephotocamera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StampCamera_CommonUtilities {
    /**
     * The authority and package of the Google Play services font provider; requestDownload passes
     * both, with a certificate array, to verify it.
     */
    public static final String FONT_PROVIDER_AUTHORITY = "com.google.android.gms.fonts";
    public static final String FONT_PROVIDER_PACKAGE = "com.google.android.gms";
    /**
     * The three stamp types of "AdjustStampType": 0 date/time, 1 signature, 2 location.
     */
    public static final int STAMP_TYPE_COUNT = 3;

    /**
     * Asset font files end in .ttf or .otf; any other name is a font family from the add-font
     * screen.
     */
    public static boolean isAssetFont(String fontName) {
        // The suffix check is case-sensitive, so "Font.TTF" is treated as a family name.
        return fontName.endsWith(".ttf") || fontName.endsWith(".otf");
    }

    /**
     * Sets an asset font at once; asks the font provider for a font family and sets it when it
     * arrives.
     */
    public static void setTypeFace(Context context, String fontName, final TextView textView) {
        if (isAssetFont(fontName)) {
            // createFromAsset throws when the file is not in assets.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            return;
        }
        // The typeface arrives later, so the view keeps its previous font until then; a failed
        // request leaves it unchanged.
        requestDownload(context, fontName, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                textView.setTypeface(typeface);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * Requests the family from the Google Play services font provider; callback runs on the
     * calling thread, the fetch on handler's.
     */
    public static void requestDownload(Context context, String familyName, FontsContractCompat.FontRequestCallback callback, Handler handler) {
        // The query is "name=" plus the family, so "Roboto" becomes "name=Roboto" and asks the
        // provider for that family.
        FontRequest request = new FontRequest(FONT_PROVIDER_AUTHORITY, FONT_PROVIDER_PACKAGE,
                "name=" + familyName, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.requestFont(context, request, callback, handler);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline, and so does a network that exists
        // but is not yet connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The Geocoder's first address for the point, from the chosen parts in the order area, city,
     * state, country, joined with ", "; null when there is no address.
     */
    public static String getAddressFromLocation(Context context, double lat, double lng,
                                                boolean area, boolean city, boolean state, boolean country) {
        List<Address> addresses;
        try {
            // Asks for at most one result; the call blocks while the lookup runs, and an
            // IOException such as a network failure gives null.
            addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            return null;
        }
        // An address with none of the chosen parts present gives an empty string, not null.
        if (addresses == null || addresses.isEmpty()) return null;
        Address address = addresses.get(0);
        List<String> parts = new ArrayList<>();
        if (area && address.getSubLocality() != null) parts.add(address.getSubLocality());
        if (city && address.getLocality() != null) parts.add(address.getLocality());
        if (state && address.getAdminArea() != null) parts.add(address.getAdminArea());
        if (country && address.getCountryName() != null) parts.add(address.getCountryName());
        // With city and country chosen and both present, the result is "<city>, <country>"; absent
        // parts leave no empty slot between commas.
        return TextUtils.join(", ", parts);
    }

    public static String stampPositionXKey(int stampType) {
        // Example: type 2 gives "StampPositionX2"; the position screen and resetStampPosition rely
        // on these same builders.
        return "StampPositionX" + stampType;
    }

    public static String stampPositionYKey(int stampType) {
        return "StampPositionY" + stampType;
    }

    /**
     * Forgets the stored positions of all stamps, so each goes back to its default place.
     */
    public static void resetStampPosition(Context context) {
        // Covers types 0 to 2 through STAMP_TYPE_COUNT; a new stamp type needs the count raised,
        // or its position survives a reset.
        for (int type = 0; type < STAMP_TYPE_COUNT; type++) {
            StampCamera_PrefsUtils.remove(context, stampPositionXKey(type));
            StampCamera_PrefsUtils.remove(context, stampPositionYKey(type));
        }
    }
}
