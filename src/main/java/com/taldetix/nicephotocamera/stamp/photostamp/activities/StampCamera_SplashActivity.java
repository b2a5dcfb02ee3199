/*
 * Shows a splash layout and starts the Audience Network ads SDK, then after 3000 ms opens
 * MainActivity and finishes itself. onDestroy drops the pending launch, so nothing opens if the
 * splash is gone first.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.AudienceNetworkAds;
import com.taldetix.nicephotocamera.R;

public class StampCamera_SplashActivity extends Activity {
    /**
     * Bound to the looper of the thread that creates the activity; only onDestroy clears its
     * queue.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_splash_activity);

        AudienceNetworkAds.initialize(this);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                startActivity(new Intent(getBaseContext(), MainActivity.class));

                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                finish();

            }

        }, 3000);
    }

    /**
     * Back within the 3000 ms leaves the app; MainActivity is then not opened.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
