/*
 * Static wrappers over a single private SharedPreferences file. Every write uses apply(), so later
 * reads in this process see it at once while the save to disk happens in the background. Objects
 * and bitmaps are stored as strings, so each has a matching pair of methods that must be used
 * together on one key.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.Set;

/**
 * The app's one preferences file. Objects are kept as Gson JSON, string sets as string sets and
 * bitmaps as Base64 PNG.
 */
public class StampCamera_PrefsUtils {
    private static final String PREFS_NAME = "stamp_camera_prefs";

    /**
     * Looked up on every call; the system caches the instance by name, so all helpers share one
     * file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean containsKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static Set<String> getList(Context context, String key, Set<String> defValue) {
        // The returned set must not be modified; write changes back with putList instead.
        return prefs(context).getStringSet(key, defValue);
    }

    public static void putList(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }

    public static <T> T getSavedObjectFromPreference(Context context, String key, Class<T> classType) {
        // A missing key yields null JSON, for which Gson returns null; the position screen treats
        // that as no saved ratio.
        return new Gson().fromJson(getString(context, key, null), classType);
    }

    public static void saveObjectToSharedPreference(Context context, String key, Object object) {
        putString(context, key, new Gson().toJson(object));
    }

    public static Bitmap getBitmap(Context context, String key) {
        String encoded = getString(context, key, null);
        if (encoded == null) return null;
        // The DEFAULT flag matches putBitmap's encoding, so decoding reverses it; image bytes that
        // cannot be decoded give null from decodeByteArray.
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void putBitmap(Context context, String key, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG ignores the quality value of 100 and keeps every pixel, alpha included.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        putString(context, key, Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
    }
}
