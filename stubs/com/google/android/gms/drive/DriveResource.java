// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): a file or folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface DriveResource {

    DriveId getDriveId();

    PendingResult<Status> delete(GoogleApiClient client);
}
