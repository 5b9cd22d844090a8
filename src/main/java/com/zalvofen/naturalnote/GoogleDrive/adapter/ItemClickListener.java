/*
 * Receives the tapped row view and its position in the adapter.
 */
package com.zalvofen.naturalnote.GoogleDrive.adapter;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
}
