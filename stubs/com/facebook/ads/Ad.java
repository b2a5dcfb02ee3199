/*
 * Stand-in for the Facebook Audience Network ad SDK, an ad service not rebuilt here: only the
 * members the app calls. No ad ever loads.
 */
package com.facebook.ads;

public interface Ad {
}
