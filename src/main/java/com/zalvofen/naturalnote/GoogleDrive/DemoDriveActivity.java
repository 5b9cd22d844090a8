/*
 * Screen that lists, creates, restores and deletes backups kept in one Google Drive folder. It
 * uses the Rx-backed calls of DriveBaseActivity, whose callbacks arrive on the main thread. Create
 * and refresh show the shared progress dialog first and hide it in their callbacks. A successful
 * create or delete ends by reloading the list, which builds a new adapter. Each row opens either a
 * restore dialog, which downloads the chosen file into app storage and closes the screen on
 * success, or a delete confirmation.
 */
package com.zalvofen.naturalnote.GoogleDrive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvofen.naturalnote.GoogleDrive.adapter.BackupFileAdapter;
import com.zalvofen.naturalnote.GoogleDrive.adapter.ItemClickListener;
import com.zalvofen.naturalnote.GoogleDrive.callback.CompletionCallback;
import com.zalvofen.naturalnote.GoogleDrive.callback.FileListCallback;
import com.zalvofen.naturalnote.GoogleDrive.callback.ProgressCallback;
import com.zalvofen.naturalnote.GoogleDrive.callback.ResultCallback;
import com.zalvofen.naturalnote.GoogleDrive.model.BackupRecord;
import com.zalvofen.naturalnote.GoogleDrive.model.DriveFileInfo;
import com.zalvofen.naturalnote.GoogleDrive.model.TransferProgress;
import com.zalvofen.writer.R;
import com.google.android.gms.drive.DriveFile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DemoDriveActivity extends DriveBaseActivity {

    /**
     * Replaced by a new instance on every successful list load. The row click listeners read this
     * field at click time, so a clicked position always indexes the list most recently shown.
     */
    private BackupFileAdapter backupAdapter;
    private RecyclerView backupList;

    private static String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private final String restoredFileName = "restoredfile.txt";
    private final File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

    private Dialog progressDialog;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Built once in onCreate and reused for every row; showRestoreDialog fills its views and
     * rebinds its buttons before each show.
     */
    private Dialog restoreDialog;
    private Button backupButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_backup);

        backupList = (RecyclerView) findViewById(R.id.recyclerviewDriveBackups);
        backupList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        backupList.setLayoutManager(layoutManager);

        restoreDialog = new Dialog(this);
        restoreDialog.setContentView(R.layout.dialog_restore_backup);

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_progress);
        // Back presses and outside touches can't close the progress dialog, so it goes away only
        // through the hide and dismiss calls in the code paths below.
        progressDialog.setCancelable(false);

        backupButton = (Button) findViewById(R.id.activity_backup_drive_button_backup);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewBackupDialog();
            }
        });
}

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying up while the screen is paused.
        // DriveBaseActivity cancels its subscriptions only in onDestroy, so a Drive callback that
        // arrives afterwards just calls hide on a dialog that is already dismissed.
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first listing happens here, and every return to
        // the screen fetches the folder again.
        refreshBackups();
    }

    /**
     * Builds a fresh dialog on every click. The text typed into its field becomes the Drive
     * description of the new backup, and that description comes back with each listed file.
     */
    private void showNewBackupDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(DemoDriveActivity.this);
        mBuilder.setTitle("New Backup");
        View mView = getLayoutInflater().inflate(R.layout.dialog_add_item, null);
        final EditText mainField = (EditText) mView.findViewById(R.id.edittextMainField);

        mBuilder.setView(mView);

        mBuilder.setPositiveButton("Backup", (dialog, which) -> {
            onBackupConfirmed(mainField, dialog, which);
        });

        mBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            dismissClick(dialog,which);
        });

        AlertDialog dialog = mBuilder.show();
        // Opens the keyboard as soon as the dialog appears, so the field can be typed into at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Ignore the cancel button of the new backup dialog
     */
    private static void dismissClick(DialogInterface dialogInterface, int which) {
        //okay to do nothing.
    }

    /**
     * Passes the text exactly as entered, an empty string included; length and content aren't
     * checked before uploading.
     */
    private void onBackupConfirmed(EditText mainField, DialogInterface dialog, int which) {
        String mainText = mainField.getText().toString();
        createBackup(mainText);
    }

    /**
     * Reads the local file, uploads it as a new backup named after the current time, and reloads
     * the list only when the upload reports success. A failed upload, or a local file that can't
     * be read, shows only a toast.
     */
    private void createBackup(String mainText) {
        // Shown before the local read. The read error, the failed upload and the finished list
        // reload each hide it again.
        progressDialog.show();

        // Reads from the app's private files directory. The restore button writes downloads to the
        // same path, so a restore replaces the file that the next backup uploads.
        File fileToUpload = new File(getApplicationContext().getFilesDir(), "TODO_FILENAME");

        byte[] byteArr = null;
        try {
            byteArr = org.apache.commons.io.FileUtils.readFileToByteArray(fileToUpload);

            // The backup title is the device's current day, month, year, hour, minute and second
            // in this pattern. The list rows are built from the modified date, size and
            // description, not from this title.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_hhmmss");
            String now = sdf.format(new Date());

            // uploadBackup finds the folder named by the string resource and creates it in the
            // Drive root if it is missing. It then writes the bytes with mainText as the
            // description. Any error in that chain reaches this callback as false.
            uploadBackup(getFolderName(), now, mainText, byteArr, new ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    // On success the progress dialog stays up until the reload below returns, so
                    // the upload and the listing appear as one wait.
                    if (result) {
                        loadBackupList(getFolderName(), new FileListCallback() {
                            @Override
                            public void onFilesLoaded(ArrayList<DriveFileInfo> items) {
                                // A null list means the backup folder wasn't found or the listing
                                // failed. In that case the current adapter is left as it is.
                                if (items != null) {
                                    showBackupList(items);
                                }
                                progressDialog.hide();
                            }
                        });
                    } else {
                        Toast.makeText(DemoDriveActivity.this, "Upload to drive failed", Toast.LENGTH_SHORT).show();
                        progressDialog.hide();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(DemoDriveActivity.this, "Failed to read local backup file", Toast.LENGTH_SHORT).show();
            progressDialog.hide();
        }
    }

    /**
     * Used on resume and after a successful delete. The progress dialog covers the Drive query and
     * is hidden whether or not a list came back.
     */
    private void refreshBackups() {
        progressDialog.show();
        loadBackupList(getFolderName(), new FileListCallback() {
            @Override
            public void onFilesLoaded(ArrayList<DriveFileInfo> items) {
                // Null means the folder was missing or the listing failed, so the rows already
                // shown stay in place. An empty list, such as a folder with no files yet, still
                // replaces them with an empty adapter.
                if (items != null) {
                    showBackupList(items);
                }
                progressDialog.hide();
            }
        });
    }

    /**
     * Keeps the incoming order, which queryFiles sorts newest modification first. Each row gets
     * the file's modified date and time, its size in SI units and its description.
     */
    private void showBackupList(ArrayList<DriveFileInfo> items) {
        ArrayList<BackupRecord> displayList = new ArrayList<>();

        //convert drive file information to simple objects for display
        displayList = DriveUtils.toListItems(items, "dd/MM/yyy", "HH:mm");

        // The first listener opens the restore dialog and the second opens the delete
        // confirmation, each for the file at the clicked position.
        backupAdapter = new BackupFileAdapter(this, displayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DriveFileInfo file = backupAdapter.getFile(position).getFile();
                showRestoreDialog(file);
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final DriveFile driveFile = backupAdapter.getFile(position).getFile().getDriveId().asDriveFile();
                showDeleteDialog(driveFile);
            }
        });

        backupList.setAdapter(backupAdapter);
    }

    /**
     * Fills the reused dialog for the chosen file and rebinds both buttons, so Restore acts on the
     * file this call received and not on one picked earlier.
     */
    private void showRestoreDialog(DriveFileInfo file) {
        TextView dateCreated = (TextView) restoreDialog.findViewById(R.id.dialog_backup_restore_created);
        TextView fileSize = (TextView) restoreDialog.findViewById(R.id.dialog_backup_restore_size);
        Button restoreBtn = (Button) restoreDialog.findViewById(R.id.dialog_backup_restore_button_restore);
        Button cancelBtn = (Button) restoreDialog.findViewById(R.id.dialog_backup_restore_button_cancel);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy");
        dateCreated.setText(sdf.format(file.getModifiedDate()));
        // Sizes use units of 1000. For example, 1500 bytes gives exp 1, prefix k and 1500 / 1000 =
        // 1.5, shown as "1.5 kB"; anything under 1000 stays in plain bytes, such as "999 B".
        fileSize.setText(DriveUtils.formatFileSize(file.getSize(), true));

        restoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final DriveFile backupDriveId = file.getDriveId().asDriveFile();

                //create the documents directory if it doesn't already exist
                documentsDir.mkdirs();

                //the local file the backup is restored into
                File fileToRestore = new File(getApplicationContext().getFilesDir(), "TODO_FILENAME");
                //remove any previous file
                fileToRestore.delete();

                // The download runs on an io thread and reports back on the main thread.
                // DriveOperations.downloadFile completes without emitting values, so the progress
                // callback below isn't reached by it.
                downloadBackup(backupDriveId, fileToRestore, new ProgressCallback() {
                    @Override
                    public void onProgress(TransferProgress progress) {
                        // The transferred count, total and percent are logged only when a byte
                        // total is known.
                        if (progress.hasTotal()) {
                            Log.i("DRIVE", "Download progress: ("
                                    + String.valueOf(progress.getTransferred())
                                    + "/"
                                    + String.valueOf(progress.getTotal())
                                    + ") "
                                    + String.valueOf(progress.getPercent())
                                    + " percent");
                        } else {
                            Log.i("DRIVE", "Cannot show download progress as filesize is unknown");
                        }
                    }
                }, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        Log.i("DRIVE", "Download completed");
                        Toast.makeText(DemoDriveActivity.this, "Restored backup file successfully", Toast.LENGTH_LONG)
                                .show();
                        // On success the dialog is dismissed and finish then ends this screen.
                        restoreDialog.dismiss();

                        finish();
                    }

                    @Override
                    public void onFailed() {
                        // On failure only a toast appears; the restore dialog stays open, so the
                        // user can try again or cancel.
                        Toast.makeText(DemoDriveActivity.this, "Failed to restore backup file", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreDialog.dismiss();
            }
        });
        restoreDialog.show();
    }


    private void showDeleteDialog(final DriveFile driveFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Backup");
        // The Drive delete starts only after Delete is tapped. Cancel runs a handler that does
        // nothing, and the dialog closes as AlertDialog buttons do.
        builder.setPositiveButton("Delete", (dialog, which) -> deleteBackup(driveFile, dialog, which));

        builder.setNegativeButton("Cancel", (dialog, which) -> ignoreClick(dialog, which));

        AlertDialog dialog = builder.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * A successful delete reloads the list through refreshBackups, which brings the progress
     * dialog up again. A failure leaves the list as it was and shows a toast. The dialog is
     * dismissed on either result.
     */
    private void deleteBackup(final DriveFile driveFile, final DialogInterface dialog, int which) {
        deleteRemoteBackup(driveFile, new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    refreshBackups();
                } else {
                    Toast.makeText(DemoDriveActivity.this, "Failed to delete remote backup", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Ignore delete dialog button clicks
     */
    private static void ignoreClick(DialogInterface dialogInterface, int which) {
        //okay to do nothing.
    }

    /**
     * Upload, listing and refresh all resolve the folder through this one string resource, so
     * backups are written to and read from the same Drive folder name.
     */
    private String getFolderName() {
        return getResources().getString(R.string.driveFolderName);
    }

}
