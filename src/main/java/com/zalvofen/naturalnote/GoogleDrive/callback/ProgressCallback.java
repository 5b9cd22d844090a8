/*
 * Receives a TransferProgress holding transferred and total counts.
 */
package com.zalvofen.naturalnote.GoogleDrive.callback;

import com.zalvofen.naturalnote.GoogleDrive.model.TransferProgress;

public interface ProgressCallback {

    void onProgress(TransferProgress progress);
}
