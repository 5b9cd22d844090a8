/*
 * Reports an operation's outcome as a single boolean status.
 */
package com.zalvofen.naturalnote.GoogleDrive.callback;

public interface ResultCallback {

    void onResult(boolean status);
}
