/*
 * Note-editor toolbar with a return button and a save button, where the save button's enabled
 * state also marks unsaved changes. Pressing return while save is enabled shows the
 * unsaved-changes dialog; otherwise it finishes the hosting activity. The owner supplies the save
 * action and calls setSavedEnabled to switch the state. The view needs an Activity context, and
 * the application's static context must be set before it is built.
 */
package com.zalvofen.naturalnote.CustomControls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.utils.FolderDialogs;
import com.zalvofen.writer.R;

public class ToolbarReturnSave extends LinearLayout {

    ImageButton returnButton;
    Button saveButton;

    /**
     * Both colours are read from the application context when the view is created, so
     * MyApplication.onCreate must have run first.
     */
    private int accentColor = MyApplication.getAppContext().getResources().getColor(R.color.colorAccent);
    private int disabledTintColor = MyApplication.getAppContext().getResources().getColor(R.color.markdownToolbarTintDisabled);

    public ToolbarReturnSave(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {

        inflate(getContext(), R.layout.toolbar_note_edit, this);

        returnButton = (ImageButton) findViewById(R.id.imagebuttonReturn);
        saveButton = (Button) findViewById(R.id.buttonSaveNote);

        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSaveEnabled()) {
                    // Casts the view's context to Activity; a context that is not an Activity
                    // throws ClassCastException here and in the finish branch.
                    FolderDialogs.showUnsavedChangesDialog((Activity) getContext());
                }
                else {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    private void setSaveStateTintColor(boolean enabled) {

        saveButton.setTextColor(enabled ? accentColor : disabledTintColor);

    }

    public boolean isSaveEnabled() {
        return saveButton.isEnabled();
    }

    public void setSaveAction(final OnClickListener saveAction) {

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled buttons receive no clicks, so the owner's action runs only while save
                // is enabled.
                saveAction.onClick(v);
            }
        });
    }

    /**
     * Keeps the enabled state and the text colour in step; going through this method, and not
     * calling saveButton.setEnabled directly, keeps the colour correct.
     */
    public void setSavedEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        setSaveStateTintColor(enabled);
    }

}
