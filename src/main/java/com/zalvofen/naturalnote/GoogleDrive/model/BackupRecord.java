/*
 * Pairs display strings for a backup's date, time, size and type with the DriveFileInfo they
 * describe; BackupFileAdapter shows date, time and type.
 */
package com.zalvofen.naturalnote.GoogleDrive.model;

public class BackupRecord {

    private String date, time, size, type;
    /**
     * getFile exposes it as the link from a row to its Drive file.
     */
    private DriveFileInfo file;

    public BackupRecord(String date, String time, String size, String type, DriveFileInfo file) {

        this.date = date;
        this.time = time;
        this.size = size;
        this.type = type;
        this.file = file;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public DriveFileInfo getFile() {
        return file;
    }
}
