/*
 * Static helpers that wrap blocking Google Drive API calls, each ended with await, in RxJava
 * Observables built with Observable.create. The work therefore runs again on each subscription, on
 * whichever thread subscribes; DriveBaseActivity subscribes on the io scheduler. Each method takes
 * the GoogleApiClient from its caller, and the class keeps no state. All methods but downloadFile
 * emit one value and complete, reporting failure through that value as false, null or an empty
 * list. downloadFile emits nothing and signals failure through onError.
 */
package com.zalvofen.naturalnote.GoogleDrive;

import com.zalvofen.naturalnote.GoogleDrive.model.DriveFileInfo;
import com.zalvofen.naturalnote.GoogleDrive.model.TransferProgress;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class DriveOperations {

    /**
     * Emits whether the delete status reports success. await blocks the subscribing thread until
     * the service answers.
     */
    public static Observable<Boolean> deleteFile(final DriveFile driveFile, final GoogleApiClient mClient) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Status status = driveFile.delete(mClient).await();
                subscriber.onNext(status.isSuccess());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits no progress values. A failed open result check or a failed copy ends in onError. If
     * the contents are null, it completes without writing, so completion alone doesn't show that
     * the file was written.
     */
    public static Observable<TransferProgress> downloadFile(final DriveFile driveFile, final File file, final GoogleApiClient mClient){
        return Observable.create(new Observable.OnSubscribe<TransferProgress>() {
            @Override
            public void call(Subscriber<? super TransferProgress> subscriber) {

                // await blocks until the contents are opened or the open fails, and the result
                // status then picks the branch below.
                DriveApi.DriveContentsResult result = driveFile.open(
                        mClient,
                        DriveFile.MODE_READ_ONLY,
                        new DriveFile.DownloadProgressListener() {

                            @Override
                            public void onProgress(long bytesDownloaded, long bytesExpected) {
                                //progress is not reported
                            }

                        }).await();

                if(result.getStatus().isSuccess()) {
                    DriveContents contents = result.getDriveContents();
                    //Read the file
                    if (contents != null) {
                        //Write the file
                        try (OutputStream output = new FileOutputStream(file)) {
                            InputStream inputStream = contents.getInputStream();
                            // Copies in chunks of up to 5000 bytes. For a 12000 byte file, reads
                            // might return 5000, 5000 and 2000, and then -1 ends the loop. Each
                            // chunk is flushed right after it is written.
                            byte[] buffer = new byte[5000];
                            int bytesRead;

                            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
                                output.write(buffer, 0, bytesRead);
                                output.flush();
                            }
                            //Close
                            output.close();

                            //release resources
                            contents.discard(mClient);
                        }catch(Exception e){
                            e.printStackTrace();
                            contents.discard(mClient);
                            // The return keeps onCompleted from also being called, because a
                            // subscriber may receive only one terminal event.
                            subscriber.onError(e);
                            return;
                        }
                    }
                } else {
                    // A failed open ends here with onError, and the return skips onCompleted for
                    // the same single-terminal-event reason.
                    subscriber.onError(new IOException("Drive file could not be opened"));
                    return;
                }
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<ArrayList<DriveFileInfo>> listFiles(final DriveFolder folder, final GoogleApiClient mClient) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<DriveFileInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<DriveFileInfo>> subscriber) {
                // A failed query yields an empty list rather than an error, so subscribers can't
                // tell it apart from an empty folder.
                subscriber.onNext(queryFiles(folder, mClient));
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<Boolean> uploadFile(final DriveFolder folder, final String fileName, final byte[] byteArr, final String mainText, final GoogleApiClient mClient) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // writeNewFile blocks through two await calls, one for new contents and one for
                // file creation, and its boolean is the emitted value.
                final Boolean isUploadSuccessfull = writeNewFile(folder, fileName, byteArr, mainText, mClient);
                subscriber.onNext(isUploadSuccessfull);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<DriveFolder> findFolder(final String folderName, final GoogleApiClient mClient) {
        return Observable.create(new Observable.OnSubscribe<DriveFolder>() {
            @Override
            public void call(Subscriber<? super DriveFolder> subscriber) {
                // Emits null when no folder matches, which RxJava 1 allows. DriveBaseActivity's
                // createFolderIfMissing and listFolderItems branch on that null.
                subscriber.onNext(findFolderByName(folderName, mClient));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits the DriveId from createFolderInRoot, or null when that call's result check fails.
     */
    public static Observable<DriveId> createFolder(final String folderName, final GoogleApiClient mClient) {
        return Observable.create(new Observable.OnSubscribe<DriveId>() {
            @Override
            public void call(Subscriber<? super DriveId> subscriber) {
                // Emits null when creation fails, which DriveBaseActivity's logFolderCreated logs
                // as no folder created.
                subscriber.onNext(createFolderInRoot(folderName, mClient));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Returns true only when both the new contents request and createFile succeed. After a
     * successful createFile the contents aren't discarded, while each failure that occurs after
     * the contents were obtained discards them.
     */
    private static Boolean writeNewFile(DriveFolder folder, String filename, byte[] byteArr, String mainText, GoogleApiClient mClient) {
        DriveApi.DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(mClient).await();

        if (contentsResult.getStatus().isSuccess()) {
            DriveContents thisContents = contentsResult.getDriveContents();

            OutputStream outputStream = thisContents.getOutputStream();
            try {
                // The whole byte array is written in one call. An IOException here skips file
                // creation and goes to the discard in the catch.
                outputStream.write(byteArr);

                // The title is the backup name and the description is the user's text; the MIME
                // type is always text/plain whatever the bytes hold.
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(filename)
                        .setDescription(mainText)
                        .setMimeType("text/plain")
                        .build();

                DriveFolder.DriveFileResult folderResult = folder.createFile(mClient, changeSet, thisContents).await();

                if (folderResult.getStatus().isSuccess()) {
                    return true;
                }
                thisContents.discard(mClient);
            } catch (IOException e1) {
                e1.printStackTrace();
                thisContents.discard(mClient);
            }
        }
        return false;
    }

    private static ArrayList<DriveFileInfo> queryFiles(DriveFolder folder, GoogleApiClient mClient) {
        ArrayList<DriveFileInfo> filesList = new ArrayList<>();
        // Sorts newest modification first and excludes trashed items. queryChildren searches only
        // the direct children of the given folder.
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE)
                .build();
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .setSortOrder(sortOrder)
                .build();
        DriveApi.MetadataBufferResult result = folder.queryChildren(mClient, query).await();

        if (result.getStatus().isSuccess()) {

            for (Metadata resultFile : result.getMetadataBuffer()) {
                // The values are copied into DriveFileInfo before release() frees the buffer that
                // backs each Metadata.
                DriveFileInfo fileInfo = new DriveFileInfo(resultFile.getDriveId(), resultFile.getModifiedDate(), resultFile.getFileSize(), resultFile.getDescription());
                filesList.add(fileInfo);
            }
            result.release();
        }
        return filesList;
    }

    /**
     * Besides the query filter, the loop takes the first result whose getTitle() equals folderName
     * exactly. Returns null when nothing matches or the query result check fails.
     */
    private static DriveFolder findFolderByName(String folderName, GoogleApiClient mClient) {

        // A result must match the title and must not be trashed. The loop below then checks the
        // title again by exact equals and takes the first hit.
        Query folderQuery = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, folderName),
                        Filters.eq(SearchableField.TRASHED, false))).build();

        DriveFolder folder = null;

        DriveApi.MetadataBufferResult folderResult = Drive.DriveApi.query(mClient, folderQuery).await();

        if (folderResult.getStatus().isSuccess()) {
            Metadata folderMetadata = null;

            for (Metadata resultFile : folderResult.getMetadataBuffer()) {
                if (resultFile.getTitle().equals(folderName)) {
                    folderMetadata = resultFile;
                    break;
                }
            }
            // The buffer is released whether or not a match was found; with no match, folder stays
            // null.
            folderResult.release();

            if (folderMetadata != null) {
                DriveId id = folderMetadata.getDriveId();
                folder = id.asDriveFolder();
            }
        }
        return folder;
    }

    /**
     * Creates the folder directly under the Drive root with only a title set, and returns null
     * when the status check fails. saveBackup reaches this only after findFolder emitted null.
     */
    private static DriveId createFolderInRoot(String folderName, GoogleApiClient mClient) {
        DriveId folderId = null;

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(folderName)
                .build();
        DriveFolder.DriveFolderResult result = Drive.DriveApi.getRootFolder(mClient).createFolder(mClient, changeSet).await();
        if (result.getStatus().isSuccess()) {
            folderId = result.getDriveFolder().getDriveId();
        }
        return folderId;
    }
}
