/*
 * Builds and shows AlertDialogs in code, with literal titles and messages, and reports the
 * positive choice to a callback or listener given by the caller. Every method except show builds
 * its dialog and shows it at once. The add-folder dialog also wires a text watcher that enables
 * Add only while its field holds text.
 */
package com.zalvofen.naturalnote.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalvofen.naturalnote.ActionListener;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.adapters.StringCallback;
import com.zalvofen.writer.R;

/**
 * Confirmation and input dialogs shared by several screens. Cancel buttons only close the dialog.
 */
public class FolderDialogs {

    /**
     * Shows a dialog that was built but not shown yet.
     */
    public static void show(AlertDialog dialog) {
        // Checking isShowing makes a second call on an open dialog do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Add hands the name, exactly as typed, to the callback.
     */
    public static void showAddFolderDialog(Activity activity, final StringCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("New Folder");
        // Inflated with no parent, since the dialog hosts the view; only edittextMainField is read
        // from it.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_item, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.edittextMainField);
        builder.setView(view);

        // The name is read when Add is tapped, so it is the field's final text.
        builder.setPositiveButton("Add", (dialog, which) -> callback.onResult(nameEditText.getText().toString()));
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();
        // Keeps the soft keyboard up while the dialog is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The buttons exist only once the dialog is shown. Add starts disabled so an empty name
        // can't be saved.
        dialog.show();
        // Add starts disabled until the first keystroke, so tapping it without typing cannot pass
        // an empty string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Looked up on every change; it is the same button that was disabled above.
                Button addButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // A length of 0 disables Add again, e.g. after all the typed text is deleted.
                addButton.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Discard finishes the activity without saving; Cancel keeps editing.
     */
    public static void showUnsavedChangesDialog(final Activity activity) {
        // The positive button only calls finish on the activity passed in.
        new AlertDialog.Builder(activity)
                .setTitle("Unsaved Changes")
                .setMessage("Discard the changes to this note?")
                .setPositiveButton("Discard", (dialog, which) -> activity.finish())
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * OK runs the listener, which asks for the permission.
     */
    public static void showStoragePermissionRationale(Activity activity, final ActionListener listener) {
        // There is no Cancel button, but the dialog stays cancelable by Back or an outside tap,
        // and in that case the listener does not run.
        new AlertDialog.Builder(activity)
                .setTitle("Storage Permission")
                .setMessage("Storage access is needed to save the export to your Documents folder.")
                .setPositiveButton("OK", (dialog, which) -> listener.onAction())
                .show();
    }

    /**
     * Overwrite only runs the listener; nothing here deletes or writes the file.
     */
    public static void showExportOverwriteDialog(Activity activity, final ActionListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Overwrite Export?")
                .setMessage("An export already exists. It will be replaced by the new one.")
                .setPositiveButton("Overwrite", (dialog, which) -> listener.onAction())
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Delete passes no view to the listener.
     */
    public static void showDeleteFolderDialog(Activity activity, Folder folder, final View.OnClickListener listener) {
        // The folder's name is shown in quotes; this dialog only calls the listener and removes
        // nothing itself.
        new AlertDialog.Builder(activity)
                .setTitle("Delete Folder")
                .setMessage("Delete the folder \"" + folder.getName() + "\" and all of its notes?")
                .setPositiveButton("Delete", (dialog, which) -> listener.onClick(null))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
