/*
 * Base for the Drive screens, owning one GoogleApiClient limited to the Drive API and its file
 * scope. The client's connection follows the visible lifecycle, so subclasses reach it through
 * getClient, and it is connected only between onStart and onStop.
 */
package com.zalvofen.naturalnote.GoogleDrive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * Holds the Drive client of the backup screens. It is built in onCreate and connected from onStart
 * to onStop.
 */
public class BaseActivity extends AppCompatActivity {

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting before super.onStop mirrors onStart, where connect runs after
        // super.onStart.
        client.disconnect();
        super.onStop();
    }

    /**
     * Called from background threads by DriveBaseActivity.
     */
    protected GoogleApiClient getClient() {
        return client;
    }
}
