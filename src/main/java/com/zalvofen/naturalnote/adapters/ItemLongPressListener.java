/*
 * Callback receiving the long-pressed view and its list position.
 */
package com.zalvofen.naturalnote.adapters;

import android.view.View;

public interface ItemLongPressListener {
    public void listItemLongPress(View view, int position);
}
