// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): the metadata of a
// file or folder, as found by a query.
package com.google.android.gms.drive;

import java.util.Date;

public final class Metadata {

    private final DriveStore.Node node;

    Metadata(DriveStore.Node node) {
        this.node = node;
    }

    public String getDescription() {
        return node.description;
    }

    public DriveId getDriveId() {
        return node.driveId;
    }

    public long getFileSize() {
        return node.bytes.length;
    }

    public Date getModifiedDate() {
        return new Date(node.modified);
    }

    public String getTitle() {
        return node.title;
    }

    public boolean isTrashed() {
        return node.trashed;
    }
}
