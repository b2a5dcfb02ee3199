/*
 * Stand-in for the Facebook Audience Network ad SDK, an ad service not rebuilt here: only the
 * members the app calls. No ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing, where the SDK starts its setup here.
     */
    public static void initialize(Context context) {
    }
}
