/*
 * Callback with no arguments; the drawer's add-folder item triggers it.
 */
package com.zalvofen.naturalnote;

public interface ActionListener {
    void onAction();
}
