/*
 * Stand-in for the Facebook Audience Network ad SDK, an ad service not rebuilt here: only the
 * members the app calls. No ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * placementId and adSize are ignored, whereas the SDK uses them to request a banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * No ad service answers: a listener set by then hears an error.
     */
    public void loadAd() {
        if (listener != null) listener.onError(this, new AdError("No ad service"));
    }

    /**
     * No ad is shown, so the banner takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public LoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadAdConfigBuilder();
    }

    public class LoadAdConfigBuilder {
        public LoadAdConfigBuilder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
