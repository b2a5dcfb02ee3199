/*
 * An AppCompatActivity whose onCreate only sets the stampcamera_activity_base layout, adding no
 * other state or behaviour.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldetix.nicephotocamera.R;

public class StampCamera_BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_base);
    }

}
