// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): the id of a file
// or folder of the in-memory store.
package com.google.android.gms.drive;

import java.util.concurrent.atomic.AtomicLong;

public final class DriveId {

    private static final AtomicLong NEXT = new AtomicLong();

    private final DriveStore.Node node;
    private final long number = NEXT.incrementAndGet();

    DriveId(DriveStore.Node node) {
        this.node = node;
    }

    public DriveFile asDriveFile() {
        return node;
    }

    public DriveFolder asDriveFolder() {
        return node;
    }

    @Override
    public String toString() {
        return "DriveId:" + number;
    }
}
