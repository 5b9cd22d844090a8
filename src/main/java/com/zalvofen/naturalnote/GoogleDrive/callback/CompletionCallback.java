package com.zalvofen.naturalnote.GoogleDrive.callback;

public interface CompletionCallback {

    /**
     * Called with no result when an operation finishes.
     */
    void onComplete();
}
