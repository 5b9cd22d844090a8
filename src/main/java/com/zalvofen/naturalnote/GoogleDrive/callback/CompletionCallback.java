package com.zalvofen.naturalnote.GoogleDrive.callback;

public interface CompletionCallback {

    /**
     * Called with no result when an operation finishes without an error.
     */
    void onComplete();

    /**
     * Called instead of onComplete when the operation fails.
     */
    void onFailed();
}
