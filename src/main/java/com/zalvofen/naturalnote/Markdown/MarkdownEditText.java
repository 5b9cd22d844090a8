/*
 * Every edit recounts words and recolors the toolbar through a TextWatcher added in the
 * constructor, while cursor moves recolor it through onSelectionChanged. Markdown styling is
 * opt-in: after installStyleWatcher, each edit first strips the style spans and then reschedules a
 * single MarkdownStyler pass on a Handler, so styles reappear only when typing pauses. The toggle
 * methods find the current line start or a pattern match near the cursor and insert or remove
 * markers in place, which fires the same watchers again. Paste is turned into plain-text pasting.
 */
package com.zalvofen.naturalnote.Markdown;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.zalvofen.naturalnote.util.PreferenceReader;

/**
 * EditText that styles markdown syntax, counts words and
 * keeps an attached MarkdownToolbar in sync with the cursor.
 */

public class MarkdownEditText extends AppCompatEditText {

    private MarkdownToolbar toolbar;
    private WordCountListener wordCountListener;
    /**
     * Starts at 0, so the listener first fires once the text holds a word.
     */
    private int wordCount = 0;

    private MarkdownStyler styler = new MarkdownStyler();
    /**
     * Stays null until installStyleWatcher runs, and styleText does nothing while it is null.
     */
    private TextWatcher styleWatcher = null;
    /**
     * Only styleText changes it; it is set back to true after the pass even when applyStyles
     * throws an Exception, because the catch swallows it.
     */
    private boolean restyleEnabled = true;
    /**
     * Created with the looper of the constructing thread, where the delayed restyle then runs.
     */
    private final Handler handler = new Handler();

    private final Runnable restyleRunnable = () -> restyle();

    public MarkdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListeners();
    }

    /**
     * Ignores its argument and styles getText() directly; the cast holds for the
     * SpannableStringBuilder that the default Editable factory produces, and any Exception,
     * including a ClassCastException, is printed and skipped.
     */
    private void styleText(Editable editable) {

        if (styleWatcher != null) {

            // Suspend the style watcher while the style spans
            // are rewritten so no further restyle is scheduled

            restyleEnabled = false;

            try {

                Editable text = getText();
                styler.applyStyles((SpannableStringBuilder)text);

            } catch (Exception e) {
                e.printStackTrace();
            }

            restyleEnabled = true;
        }
    }

    /**
     * Method for installing a TextWatcher that styles any
     * markdown syntax in the text.
     * Styling is delayed by 1000 milliseconds and restarted on
     * every edit, so it only runs once typing pauses.
     */
    public void installStyleWatcher() {

        styleWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if(restyleEnabled) {
                    // Removal matches by the same Runnable instance, which is why restyleRunnable
                    // is one final field rather than a new lambda per edit.
                    handler.removeCallbacks(restyleRunnable);
                    handler.postDelayed(restyleRunnable, 1000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clear the style spans before the text changes
                styler.clearSpans(getText());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        // Add the watcher to the EditText
        addTextChangedListener(styleWatcher);
    }

    private void initListeners() {

        // Runs after every change, including those made by the toggle methods, so the count and
        // toolbar colors follow programmatic edits too.
        addTextChangedListener(
            new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    updateWordCount();
                    updateToolbar();
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            }
        );
    }

    private void applyLineSpacing() {

        // Each setLineSpacing call replaces the previous values, so the result is 1 pixel of extra
        // space plus a 1.2 multiplier.
        setLineSpacing(0, 1.2f);
        setLineSpacing(1, 1.2f);
    }

    private void updateToolbar() {

        // Null until setMarkdownToolbar is called; until then edits and cursor moves recolor
        // nothing.
        if (toolbar != null) {

            toolbar.updateColors(
                isHeaderActive(),
                isBoldActive(),
                isItalicActive(),
                isQuoteActive()
            );
        }
    }

    private void updateWordCount() {

        // Splitting on runs of whitespace after trimming counts words: "  one two " becomes "one
        // two" and gives 2.
        int newCount = getText().toString().trim().split("\\s+").length;
        // An empty string still splits into one empty element, so blank text is forced to 0.
        if (getText().toString().trim().isEmpty()) { newCount = 0; }

        if (newCount != wordCount) {

            wordCount = newCount;

            // Fires only when the count differs from the stored one, not on every keystroke.
            if (wordCountListener != null) { wordCountListener.onWordCountChanged(wordCount); }
        }
    }

    /**
     * Used below API 23: passes each clip item, coerced to text and stripped of spans, to
     * PreferenceReader.addClipboardText, and the caller then still runs the normal paste through
     * super.
     */
    private void pasteAsPlainText() {

        ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clipData = clipboardManager.getPrimaryClip();

        if (null != clipData) {

            for(int i = 0; i < clipData.getItemCount(); i++) {

                CharSequence text;

                ClipData.Item item = clipData.getItemAt(i);
                text = item.coerceToText(getContext());

                // toString drops span formatting so only plain characters are passed on.
                if (text instanceof Spanned) { text = text.toString(); }

                if (null != text) {

                    PreferenceReader.addClipboardText(getContext(), text);
                }
            }
        }
    }

    /**
     * Looks for the marker at the start of the cursor's line, not at the cursor itself.
     */
    private boolean isHeaderActive() { return matchesMarkerAt(getPreviousNewLineOrStart(), "# "); }

    private boolean isQuoteActive() { return matchesMarkerAt(getPreviousNewLineOrStart(), "> "); }

    private boolean isItalicActive() {

        // Uses the selection start only; the selection end plays no part.
        PatternMatch italicsMatch = PatternMatch.find(getText().toString(), getSelectionStart(), MarkdownPattern.ITALICS.pattern);

        return italicsMatch.found();
    }

    private boolean isBoldActive() {

        PatternMatch boldMatch = PatternMatch.find(getText().toString(), getSelectionStart(), MarkdownPattern.BOLD.pattern);

        return boldMatch.found();
    }

    private void restyle() {

        styleText(getText());
        applyLineSpacing();
    }

    // UTILITY

    public String wrap(String text, String wrapper) { return wrapper + text + wrapper; }

    public void wrapWordWith(String wrapper) {

        // Replaces the ALL_WORDS match for the cursor with its wrapped form, e.g. "cat" with "**"
        // becomes "**cat**".
        PatternMatch match = PatternMatch.find(getText().toString(), getSelectionStart(), MarkdownPattern.ALL_WORDS.pattern);

        String wrapped = wrap(match.matchedText(), wrapper);

        getText().replace(match.start(), match.end(), wrapped);
    }

    public boolean matchesMarkerAt(int location, String match) {

        String text = getText().toString();

        // Requires location plus marker length to be at most the text length before taking the
        // substring; e.g. text "#" fails for "# " because 1 > 1 is false. The comparison ignores
        // case.
        return text.length() > 0 &&
                text.length() > location + match.length() - 1 &&
                text.substring(location, location + match.length()).equalsIgnoreCase(match);
    }

    /**
     * Deletes exactly the marker's length at location without checking it, so callers test with
     * matchesMarkerAt first.
     */
    public void removeMarkerAt(int location, String match) { getText().replace(location, location + match.length(), ""); }

    public boolean hasSelection() { return getSelectionStart() != getSelectionEnd(); }

    public void toggleHeader() {

        // The line start is read once and reused, so the check and the insert or removal act on
        // the same offset.
        int lineStart = getPreviousNewLineOrStart();

        if (isHeaderActive()) {

            removeMarkerAt(lineStart, "# ");
        }
        else {

            insertMarkerAt(lineStart, "# ");
        }
    }

    public void insertMarkerAt(int location, String match) { getText().insert(location, match); }

    public void toggleQuote() {

        int lineStart = getPreviousNewLineOrStart();

        if (isQuoteActive()) {

            removeMarkerAt(lineStart, "> ");
        }
        else {

            insertMarkerAt(lineStart, "> ");
        }
    }

    public void toggleItalic() {

        PatternMatch match = PatternMatch.find(getText().toString(), getSelectionStart(), MarkdownPattern.ITALICS.pattern);

        if (!match.found()) {

            // When the cursor is not on a word, the cursor is moved back by the marker length
            // after wrapping, 1 here and 2 in toggleBold, to land inside the pair just added.
            if (!hasWordAtCursor()) {

                wrapWordWith("*");
                stepCursorBack();
            }
            else {

                wrapWordWith("*");
            }
        }
        else {

            // Strips one character from each end of the match: "*word*" becomes "word".
            String unwrappedItalic = match.matchedText().substring(1, match.matchedText().length() - 1);

            getText().replace(match.start(), match.end(), unwrappedItalic);
        }
    }

    public void toggleBold() {

        PatternMatch match = PatternMatch.find(getText().toString(), getSelectionStart(), MarkdownPattern.BOLD.pattern);

        if (!match.found()) {

            if (!hasWordAtCursor()) {

                wrapWordWith("**");
                stepCursorBack();
                stepCursorBack();
            }
            else {

                wrapWordWith("**");
            }
        }
        else {

            // Drops two characters at each end: "**bold**" becomes "bold".
            String unwrappedBold = match.matchedText().substring(2, match.matchedText().length() - 2);

            getText().replace(match.start(), match.end(), unwrappedBold);
        }
    }

    public void stepCursorBack() { setSelection(getSelectionStart() - 1); }

    public int getPreviousNewLineOrStart() {

        // Scans back from the character before the cursor; e.g. "ab\ncd" with the cursor at 4
        // finds the newline at 2 and returns 3.
        for(int i = getSelectionStart() - 1; i >= 0; i--) {
            if (getText().toString().charAt(i) == '\n') {
                return i + 1;
            }
        }

        return 0;
    }

    public boolean hasWordAtCursor() {

        // An empty match counts as no word, so the toggles take the branch that steps the cursor
        // back.
        PatternMatch wordMatch = PatternMatch.find(getText().toString(), getSelectionStart(), MarkdownPattern.ALL_WORDS.pattern);

        return wordMatch.found() && !wordMatch.matchedText().isEmpty();
    }

    // OVERRIDES

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {

        super.onSelectionChanged(selStart, selEnd);

        // Keeps toolbar colors in step with cursor moves that do not change the text.
        updateToolbar();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        if (id == android.R.id.paste) {

            // API 23 and later offer a plain-text paste item, so the id is swapped; older versions
            // run pasteAsPlainText and then the normal paste.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                id = android.R.id.pasteAsPlainText;
            }
            else {
                pasteAsPlainText();
            }
        }

        return super.onTextContextMenuItem(id);
    }

    // LISTENERS

    public void setMarkdownToolbar(MarkdownToolbar toolbar) { this.toolbar = toolbar; }

    public void setWordCountChangedListener(WordCountListener listener) { wordCountListener = listener; }
}
