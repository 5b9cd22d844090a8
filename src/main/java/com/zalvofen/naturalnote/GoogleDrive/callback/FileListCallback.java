/*
 * Receives a list of DriveFileInfo entries describing Drive files.
 */
package com.zalvofen.naturalnote.GoogleDrive.callback;

import com.zalvofen.naturalnote.GoogleDrive.model.DriveFileInfo;

import java.util.ArrayList;

public interface FileListCallback {

    void onFilesLoaded(ArrayList<DriveFileInfo> detailsList);
}
