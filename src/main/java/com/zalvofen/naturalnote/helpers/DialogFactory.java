/*
 * Builds a plain alert dialog from an activity; the caller decides when to show it.
 */
package com.zalvofen.naturalnote.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;

import com.zalvofen.writer.R;

public class DialogFactory {

    /**
     * The drawer header's dialog: the app's name and a Close button. Built, not shown.
     */
    public static Dialog createHeaderDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setPositiveButton("Close", null)
                .create();
    }
}
