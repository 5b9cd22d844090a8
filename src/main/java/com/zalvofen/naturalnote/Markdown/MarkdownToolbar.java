/*
 * Inflates a row of formatting controls and turns each tap into an edit on the attached
 * MarkdownEditText, while the editor calls updateColors to tint each control by whether its style
 * is active at the cursor. Header and quote toggle line markers, bold and italic either toggle
 * around the cursor or wrap the current selection, and the keyboard icon hides the soft keyboard.
 * setEditText must be called before the first tap, since every handler except the keyboard one
 * uses the editor without a null check.
 */
package com.zalvofen.naturalnote.Markdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.writer.R;

public class MarkdownToolbar extends LinearLayout {

    /**
     * Both tints are read once from the application context when the toolbar is created.
     */
    private int enabledColor = MyApplication.getAppContext().getResources().getColor(R.color.markdownToolbarTintEnabled);
    private int disabledColor = MyApplication.getAppContext().getResources().getColor(R.color.markdownToolbarTintDisabled);

    Button headerButton;
    Button italicButton;
    Button boldButton;
    ImageView quoteImage;
    ImageView keyboardImage;

    private MarkdownEditText editText;

    public MarkdownToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews();
    }

    private void setupViews() {

        // Inflates into this LinearLayout itself, so the lookups below search the inflated
        // children.
        inflate(getContext(), R.layout.toolbar_markdown, this);

        headerButton = (Button)findViewById(R.id.buttonToolbarHeader);
        italicButton = (Button)findViewById(R.id.buttonToolbarItalic);
        boldButton = (Button)findViewById(R.id.buttonToolbarBold);
        quoteImage = (ImageView)findViewById(R.id.imageviewToolbarQuote);
        keyboardImage = (ImageView)findViewById(R.id.imageviewToolbarKeyboard);

        headerButton.setOnClickListener(new OnClickListener() {

            public void onClick(View view) { editText.toggleHeader(); }
        });
        italicButton.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (!editText.hasSelection()) {

                    // Italic is left alone while the BOLD pattern matches at the cursor, so a tap
                    // there changes nothing.
                    PatternMatch boldMatch = PatternMatch.find(editText.getText().toString(), editText.getSelectionStart(), MarkdownPattern.BOLD.pattern);

                    if (!boldMatch.found()) {

                        editText.toggleItalic();
                    }
                }
                else {

                    editText.insertMarkerAt(editText.getSelectionStart(), "*");
                    // The end is read after the first insert, so it reflects any shift that insert
                    // caused to the selection.
                    editText.insertMarkerAt(editText.getSelectionEnd(), "*");
                }
            }
        });
        boldButton.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (!editText.hasSelection()) {

                    editText.toggleBold();
                }
                else {

                    editText.insertMarkerAt(editText.getSelectionStart(), "**");
                    editText.insertMarkerAt(editText.getSelectionEnd(), "**");
                }
            }
        });
        quoteImage.setOnClickListener(new OnClickListener() {

            public void onClick(View view) { editText.toggleQuote(); }
        });
        keyboardImage.setOnClickListener(new OnClickListener() {

            // Hides only when the input method reports it is accepting text.
            public void onClick(View view) { if (isKeyboardVisible()) { hideKeyboard(); } }
        });
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this toolbar's window token, which exists only while the toolbar is attached to a
        // window.
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    private boolean isKeyboardVisible() {

        InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        return imm.isAcceptingText();
    }

    public void updateColors(boolean headerActive, boolean boldActive, boolean italicsActive, boolean quoteActive) {

        headerButton.setTextColor(headerActive ? enabledColor : disabledColor);
        boldButton.setTextColor(boldActive ? enabledColor : disabledColor);
        italicButton.setTextColor(italicsActive ? enabledColor : disabledColor);
        // The quote control is an image, so it is tinted with a color filter instead of a text
        // color.
        quoteImage.setColorFilter(quoteActive ? enabledColor : disabledColor);
    }

    public void setEditText(MarkdownEditText editText) { this.editText = editText; }
}
