// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): a file whose
// contents can be opened for reading.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface DriveFile extends DriveResource {

    int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener);

    interface DownloadProgressListener {

        void onProgress(long bytesDownloaded, long bytesExpected);
    }
}
