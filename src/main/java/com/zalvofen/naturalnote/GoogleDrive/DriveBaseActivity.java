package com.zalvofen.naturalnote.GoogleDrive;

import android.util.Log;

import com.zalvofen.naturalnote.GoogleDrive.callback.CompletionCallback;
import com.zalvofen.naturalnote.GoogleDrive.callback.FileListCallback;
import com.zalvofen.naturalnote.GoogleDrive.callback.ProgressCallback;
import com.zalvofen.naturalnote.GoogleDrive.callback.ResultCallback;
import com.zalvofen.naturalnote.GoogleDrive.model.DriveFileInfo;
import com.zalvofen.naturalnote.GoogleDrive.model.TransferProgress;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base activity for Drive backup work. Each operation's Subscription is added to subscriptions,
 * a call started again included. onDestroy unsubscribes them all, so pending results don't reach
 * callbacks of a destroyed screen.
 */
public class DriveBaseActivity extends BaseActivity {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Order matters here. The folder is looked up by name and created when absent, then looked up
     * by name again, and only then is the file written. The second lookup is needed because
     * creating the folder yields a DriveId, but writing needs a DriveFolder.
     */
    private Observable<Boolean> saveBackup(String folderName, String backupFileName, byte[] byteArr, String mainText) {
        return DriveOperations.findFolder(folderName, getClient())
                .switchMap((DriveFolder folderOrEmpty) -> createFolderIfMissing(folderName, folderOrEmpty))
                .doOnNext((DriveId folderDriveId) -> logFolderCreated(folderName, folderDriveId))
                .flatMap((id) -> findBackupFolder(folderName, id))
                .flatMap((DriveFolder folder) -> writeBackupFile(backupFileName, byteArr, mainText, folder));
    }

    /**
     * A null id means no folder was created. Either the folder already existed or creation
     * returned null.
     */
    private static void logFolderCreated(String folderName, DriveId createdFolderId) {
        if(createdFolderId != null) {
            Log.i("DRIVE", "Created new folder " +  folderName + " with id: " + createdFolderId.asDriveFolder().getDriveId());
        }else{
            Log.i("DRIVE", "No folder was created");
        }
    }

    private Observable<Boolean> writeBackupFile(String backupFileName, byte[] byteArr, String mainText, DriveFolder folder) {
        return DriveOperations.uploadFile(folder, backupFileName, byteArr, mainText, getClient());
    }

    /**
     * Emits null for an existing folder instead of its id. The next step finds the folder by name
     * and doesn't read this value.
     */
    private Observable<DriveId> createFolderIfMissing(String folderName, DriveFolder folderOrEmpty) {
        if (folderOrEmpty == null) {
            Log.i("DRIVE", "Folder " + folderName + " does not exist");
            return DriveOperations.createFolder(folderName, getClient());
        } else {
            Log.i("DRIVE", "Folder " + folderName + " already exists");
            return Observable.just(null);
        }
    }

    /**
     * The id is not used here. The folder is found by name, which covers both an existing folder
     * and one just created.
     */
    private Observable<DriveFolder> findBackupFolder(String folderName, DriveId id) {
        return DriveOperations.findFolder(folderName, getClient());
    }

    /**
     * A missing folder yields a null list rather than an empty one, and callers check for null.
     */
    private Observable<ArrayList<DriveFileInfo>> listFolderItems(DriveFolder folder) {
        return (folder != null)
                ? DriveOperations.listFiles(folder, getClient())
                : Observable.just(null);
    }

    private Observable<ArrayList<DriveFileInfo>> listBackups(String folderName) {
        // findFolder emits exactly one value, so switchMap behaves like flatMap here.
        return DriveOperations.findFolder(folderName, getClient()).switchMap((DriveFolder folder) -> listFolderItems(folder));
    }

    private static void completeCallback(CompletionCallback callback) {
        callback.onComplete();
    }

    private static void reportProgress(ProgressCallback callback, TransferProgress progress ) {
        callback.onProgress(progress);
    }

    private static void deliverBackups(FileListCallback completionCallback, ArrayList<DriveFileInfo> items) {
        completionCallback.onFilesLoaded(items);
    }

    private static void deliverResult(ResultCallback completionCallback, Boolean result) {
        completionCallback.onResult(result);
    }

    private static void logError(Throwable throwable) {
        Log.i("DRIVE", "error", throwable);
    }

    private static void deliverUploadResult(ResultCallback completionCallback, Boolean result) {
        completionCallback.onResult(result);
    }

    /**
     * Loads the contents of the backup folder on Google Drive
     * @param folderName Name of the backup folder
     * @param completionCallback Callback to fire when finished
     */
    protected void loadBackupList(String folderName, final FileListCallback completionCallback) {
        subscriptions.add(listBackups(folderName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ArrayList<DriveFileInfo> items) -> {
                    deliverBackups(completionCallback, items);
                }, throwable -> deliverBackups(completionCallback, null)));
    }

    /**
     * Uploads a file to Google Drive, creating the backup folder if needed
     * @param folderName Name of the backup folder
     * @param backupFileName Name of the file to create
     * @param mainText Any descriptive text associated with the file
     * @param byteArr Byte array containing the contents of the file
     * @param completionCallback Callback to fire when finished
     */
    protected void uploadBackup(String folderName, String backupFileName, String mainText, byte[] byteArr,
            final ResultCallback completionCallback) {

        subscriptions.add(saveBackup(folderName, backupFileName, byteArr, mainText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean result) -> deliverUploadResult(completionCallback, result),
                        throwable -> deliverUploadResult(completionCallback, false)));
    }

    /**
     * Downloads a file from drive to a local file
     * @param driveFile Drive file to download
     * @param fileToRestore Local file to write to
     * @param progressCallback Progress callback during download
     * @param completionCallback Callback to fire when finished
     */
    protected void downloadBackup(DriveFile driveFile, File fileToRestore, final ProgressCallback progressCallback, final CompletionCallback completionCallback) {
        // The completion callback runs only from onCompleted. An error is logged and goes to the
        // callback's onFailed instead.
        subscriptions.add(DriveOperations.downloadFile(driveFile, fileToRestore, getClient())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                progress -> reportProgress(progressCallback, progress),
                throwable -> {
                    logError(throwable);
                    completionCallback.onFailed();
                },
                ()-> completeCallback(completionCallback)
        ));
    }

    /**
     * Deletes a remote backup file
     * @param driveDeleteId Drive file to delete
     * @param completionCallback Receives result
     */
    protected void deleteRemoteBackup(DriveFile driveDeleteId, final ResultCallback completionCallback){
        subscriptions.add(DriveOperations.deleteFile(driveDeleteId, getClient())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean result) -> deliverResult(completionCallback, result),
                        throwable -> deliverResult(completionCallback, false)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
