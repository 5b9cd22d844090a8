// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): entry point;
// DriveApi is the in-memory store shared by every client of the process (see DriveStore).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Api API = new Api();

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = DriveStore.INSTANCE;

    private Drive() {
    }
}
