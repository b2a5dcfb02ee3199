/*
 * A single callback; receivers must handle a null location as well as a real fix.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.interfaces;

import android.location.Location;

/**
 * Receives the location that StampCamera_LocationProvider found, or null when none could be had.
 */
public interface LocationResult {
    void gotLocation(Location location);
}
