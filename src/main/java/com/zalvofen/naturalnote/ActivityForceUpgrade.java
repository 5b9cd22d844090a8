/*
 * Shows a fixed upgrade screen built only from the activity_force_upgrade layout; it reads no
 * intent extras and keeps no state of its own.
 */
package com.zalvofen.naturalnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalvofen.writer.R;

/**
 * Tells the user that this version must be updated. Opened when the fetched config asks for a
 * newer version.
 */
public class ActivityForceUpgrade extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_upgrade);
    }
}
