package com.zalvofen.naturalnote;

import com.zalvofen.naturalnote.DataLayer.Folder;

/**
 * Given the folder loaded from the store when a drawer folder item is clicked.
 */
public interface FolderSelectListener {
    void onFolderSelected(Folder selectedFolder);
}
