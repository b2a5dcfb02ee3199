/*
 * Keeps a use count and a first-use time in private shared preferences and decides from them
 * whether to show a rate prompt. onCreate has to run before showRateDialogIfNeeded can show
 * anything, because a missing first-use time blocks the prompt. Each button then rewrites the same
 * preferences, so the next check sees the answer.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.taldetix.nicephotocamera.R;

/**
 * Counts the app's uses and, once enough uses or days have passed, offers to rate the app in the
 * store: Rate, Later (counts again from now) or Never.
 */
public class RateThisApp {
    private static final String PREFS_NAME = "rate_this_app";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_USES = "uses";
    private static final String KEY_DECLINED = "declined";
    static final int USES_UNTIL_PROMPT = 10;
    static final long DAYS_UNTIL_PROMPT = 7;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The first-use time is written only once, so later calls only raise the count.
        if (!prefs.contains(KEY_FIRST_USE)) editor.putLong(KEY_FIRST_USE, System.currentTimeMillis());
        editor.putInt(KEY_USES, prefs.getInt(KEY_USES, 0) + 1).apply();
    }

    private static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = prefs(context);
        // Declined stays true after Rate or Never, so the prompt never comes back; a missing
        // first-use time means onCreate has not run yet.
        if (prefs.getBoolean(KEY_DECLINED, false) || !prefs.contains(KEY_FIRST_USE)) return false;
        // Whole days by integer division: 6 days and 23 hours gives 6, still under
        // DAYS_UNTIL_PROMPT.
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_FIRST_USE, 0)) / DAY_MILLIS;
        // Either threshold is enough: ten uses on the first day prompt, and so does a single use
        // seven days after the first.
        return prefs.getInt(KEY_USES, 0) >= USES_UNTIL_PROMPT || days >= DAYS_UNTIL_PROMPT;
    }

    public static void showRateDialogIfNeeded(final Context context) {
        if (!shouldShowRateDialog(context)) return;
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks the prompt as answered before leaving for the store, so coming
                        // back to the app does not ask again.
                        prefs(context).edit().putBoolean(KEY_DECLINED, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets both the first-use time and the count, so the prompt returns only
                        // after another ten uses or seven days from now.
                        prefs(context).edit().putLong(KEY_FIRST_USE, System.currentTimeMillis()).putInt(KEY_USES, 0).apply();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs(context).edit().putBoolean(KEY_DECLINED, true).apply();
                    }
                })
                .show();
    }
}
