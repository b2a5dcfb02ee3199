/*
 * Stand-in for Crashlytics, a crash-report service whose SDK is not served: messages go to the
 * Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
