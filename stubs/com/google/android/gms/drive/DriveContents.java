// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): the bytes of a
// file, written before createFile or read after open.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.InputStream;
import java.io.OutputStream;

public interface DriveContents {

    InputStream getInputStream();

    OutputStream getOutputStream();

    void discard(GoogleApiClient client);
}
