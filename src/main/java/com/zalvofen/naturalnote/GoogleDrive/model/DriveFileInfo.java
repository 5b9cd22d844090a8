package com.zalvofen.naturalnote.GoogleDrive.model;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

/**
 * Holds a Drive file's id, modification date, size and description. The Date is stored as given, so
 * later changes to that object show here.
 */
public class DriveFileInfo {

    private DriveId driveId;
    private Date modifiedDate;
    private long size;
    private String description;

    public DriveFileInfo(DriveId driveId, Date modifiedDate, long size, String description) {

        this.driveId = driveId;
        this.modifiedDate = modifiedDate;
        this.size = size;
        this.description = description;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public long getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }
}
