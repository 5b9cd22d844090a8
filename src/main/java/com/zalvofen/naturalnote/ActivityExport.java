/*
 * Exports notes through ExportManager, showing progress and then the name of the output file. On
 * each resume the screen returns to its ready state, and the export button is enabled only once
 * write-storage permission is confirmed, directly or after a runtime request. Pressing export asks
 * before overwriting an existing file, then subscribes to exportNotes on an IO thread and handles
 * progress and completion on the main thread. The subscription is kept so that onDestroy can
 * cancel it.
 */
package com.zalvofen.naturalnote;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.utils.ExportManager;
import com.zalvofen.naturalnote.utils.FolderDialogs;
import com.zalvofen.writer.R;
import com.crashlytics.android.Crashlytics;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityExport extends AppCompatActivity {

    TextView titleView;
    TextView descriptionView;
    Button exportButton;
    Button doneButton;

    ProgressBar progressBar;

    /**
     * Both are requested together, though hasStoragePermission checks only the write permission.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Kept so that onDestroy can stop the export if it is still running.
     */
    Subscription subscription;

    /**
     * The bar is capped at 80 while running and reaches 100 only in showCompleteState. For
     * example, a reported 95 shows as 80, and the log still records 95.
     */
    private void updateProgress(Integer newProgress) {
        int progress = Math.min(newProgress, 80);
        progressBar.setProgress(progress);
        Log.i("PROGRESS", newProgress.toString());
    }

    /**
     * Failures are only logged to Crashlytics; the screen is left as it was.
     */
    private static void reportError(Throwable error) {
        Crashlytics.logException(error);
    }

    private void startExport() {
        progressBar.setVisibility(View.VISIBLE);

        // Work runs on the IO scheduler and callbacks arrive on the main thread, so the view
        // updates below touch views from the UI thread.
        subscription = ExportManager.exportNotes(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        newProgress -> updateProgress(newProgress),
                        error -> reportError(error),
                        () -> onExportFinished());
    }

    /**
     * Runs on each onResume, so returning to the screen resets the bar and buttons to the ready
     * state.
     */
    private void showReadyState() {
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        doneButton.setVisibility(View.GONE);
        exportButton.setVisibility(View.VISIBLE);

        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setText(getString(R.string.export_ready_title));
        descriptionView.setText(getString(R.string.export_ready_description));
    }

    private void showCompleteState() {
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);

        titleView.setTextColor(getResources().getColor(R.color.colorAccent));
        titleView.setText(getString(R.string.export_complete_title));
        // The file name comes from ExportManager's static exportFile, as set by the export.
        descriptionView.setText(String.format(
                getString(R.string.export_complete_description),
                ExportManager.exportFile.getName()));
    }

    private void enableExportButton() {
        exportButton.setEnabled(true);
    }

    /**
     * Returns true only when export can go ahead now. On false a request is in progress, and the
     * button is enabled later in onRequestPermissionsResult.
     */
    private boolean ensureStoragePermission() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                return true;
            } else {
                requestPermissionWithRationale();
                return false;
            }
        }

        // Before Android M the storage permission is granted at install time
        return true;
    }

    private boolean hasStoragePermission() {
        int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When Android asks for a rationale, the dialog is shown first and the request is made only
     * from its action.
     */
    private void requestPermissionWithRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FolderDialogs.showStoragePermissionRationale(this, new ActionListener() {
                @Override
                public void onAction() {
                    requestStoragePermission();
                }
            });
        } else {
            // No explanation needed; request the permission
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                ActivityExport.storagePermissions,
                1);
    }

    private void onExportFinished() {
        showCompleteState();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_export);

        exportButton = findViewById(R.id.buttonExportPlainText);
        doneButton = findViewById(R.id.buttonExportDone);
        progressBar = findViewById(R.id.progressbarExport);
        titleView = findViewById(R.id.textviewExportHeader);
        descriptionView = findViewById(R.id.textviewExportDescription);

        exportButton.setTypeface(MyApplication.getNexaBoldTypeface());
        doneButton.setTypeface(MyApplication.getNexaBoldTypeface());
        titleView.setTypeface(MyApplication.getNexaBoldTypeface());
        descriptionView.setTypeface(MyApplication.getNexaLightTypeface());

        // Stays disabled until a permission check enables it.
        exportButton.setEnabled(false);

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(ExportManager.exportExists()) {
                    FolderDialogs.showExportOverwriteDialog(
                            ActivityExport.this,
                            new ActionListener() {
                                @Override
                                public void onAction() {
                                    startExport();
                                }
                            });
                } else {
                    startExport();
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1) {
            // If the permission has been granted, enable the export button
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableExportButton();
            } else {
                Toast.makeText(this, getString(R.string.export_permission_fail_message), Toast.LENGTH_SHORT).show();
                // Closes the screen, since export cannot run without storage access.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showReadyState();

        if(ensureStoragePermission()) {
            enableExportButton();
        }
    }

}
