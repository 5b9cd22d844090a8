package com.zalvofen.naturalnote;

/**
 * Receives a selected position. The index space belongs to the caller.
 */
public interface IndexListener {
    void onIndexSelected(int position);
}
