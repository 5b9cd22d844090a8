/*
 * Callback receiving the tapped view and its list position.
 */
package com.zalvofen.naturalnote.adapters;

import android.view.View;

public interface ItemClickListener {
    public void listItemClicked(View view, int position);
}
