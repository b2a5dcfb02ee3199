/*
 * Stand-in for the Facebook Audience Network ad SDK, an ad service not rebuilt here: only the
 * members the app calls. No ad ever loads.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Takes only a message; the SDK's AdError also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
