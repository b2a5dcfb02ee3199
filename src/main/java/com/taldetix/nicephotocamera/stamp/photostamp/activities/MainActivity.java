/*
 * Opens the camera preview and, on every camera open, stores the camera's supported picture aspect
 * ratios and picture sizes as Gson JSON under two preference keys. The settings button starts the
 * stamp settings screen.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.taldetix.nicephotocamera.R;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

/**
 * The camera screen. The CameraView asks for the camera permission itself when it opens, and
 * follows this activity's lifecycle.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    CameraView cameraView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_main);
        cameraView = findViewById(R.id.cameraView);
        // Binding to the activity is what opens and closes the camera here; without it nothing
        // opens the camera, so onCameraOpened would not run.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                // The camera settings page offers these lists; nothing else writes them.
                StampCamera_PrefsUtils.putString(MainActivity.this, "support_asect_ratio",
                        new Gson().toJson(options.getSupportedPictureAspectRatios()));
                // Both keys are overwritten on each open, so the stored lists reflect the camera
                // opened last; each list is serialised whole, and Gson can parse it back.
                StampCamera_PrefsUtils.putString(MainActivity.this, "support_resolutions",
                        new Gson().toJson(options.getSupportedPictureSizes()));
            }
        });
        findViewById(R.id.btnSettings).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the settings button is matched, so clicks from any other view are ignored.
        if (view.getId() == R.id.btnSettings) {
            startActivity(new Intent(this, StampCamera_StampSettingsActivity.class));
        }
    }
}
