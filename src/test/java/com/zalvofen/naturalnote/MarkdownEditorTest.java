/*
 * Drives the note editor under Robolectric: each test opens a fresh editor for a newly stored
 * folder, sets its text and cursor with type, then taps toolbar controls, advances the main looper
 * clock, or reads spans, labels and tints. All looper progress goes through tap and wait, so
 * posted clicks and delayed styling run only when a test asks for them. The last test calls
 * PatternMatch and MarkdownPattern directly, without the activity, to pin down the matching rules
 * behind the toolbar.
 */
package com.zalvofen.naturalnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.Markdown.MarkdownEditText;
import com.zalvofen.naturalnote.Markdown.MarkdownPattern;
import com.zalvofen.naturalnote.Markdown.PatternMatch;
import com.zalvofen.naturalnote.Markdown.spans.IndentTextSizeSpan;
import com.zalvofen.naturalnote.Markdown.spans.TypefaceSpan;
import com.zalvofen.writer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The writer app's Markdown editor, opened as ActivityMainWriter.openNewNote opens it (only
 * EXTRA_FOLDER_ID, for a stored folder): toolbar taps, delayed styling, word count and colours.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkdownEditorTest {

    private ActivityEditNote editor;
    private MarkdownEditText text;

    @Before
    public void openNewNote() {
        // Stored first because ObjectBox assigns folder.id on put, and the editor is handed only
        // that id.
        Folder folder = new Folder();
        folder.setName("Drafts");
        ObjectBox.getFolderBox().put(folder);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditNote.class)
                .putExtra("EXTRA_FOLDER_ID", folder.id);
        editor = Robolectric.buildActivity(ActivityEditNote.class, intent).setup().get();
        text = editor.findViewById(R.id.markdownEditText);
    }

    @After
    public void leaveEventBus() {
        // The default EventBus is one instance for the whole process, so the editor is
        // unregistered here rather than left subscribed into the next test.
        EventBus.getDefault().unregister(editor);
    }

    private void type(String typed, int cursor) {
        text.setText(typed);
        text.setSelection(cursor);
    }

    private String tap(int id) {
        editor.findViewById(id).performClick();
        // Idling runs everything the click posted, so the returned text is the finished edit.
        shadowOf(Looper.getMainLooper()).idle();
        return text.getText().toString();
    }

    private static void wait(int millis) {
        // Moves the paused main looper clock forward and runs only the messages falling due in
        // that span, so a test can stand just before or just after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Each style span of the editor as "kind=covered text", sorted. */
    private List<String> styles() {
        Editable editable = text.getText();
        List<String> found = new ArrayList<>();
        for (Object span : editable.getSpans(0, editable.length(), Object.class)) {
            // A StyleSpan of style 1 is bold and any other style is reported as italic; other span
            // types map to null and are skipped.
            String kind = span instanceof StyleSpan ? (((StyleSpan) span).getStyle() == 1 ? "bold" : "italic")
                    : span instanceof AbsoluteSizeSpan ? "size" : span instanceof TypefaceSpan ? "typeface"
                    : span instanceof IndentTextSizeSpan ? "indent" : null;
            if (kind != null) {
                found.add(kind + "=" + editable.subSequence(editable.getSpanStart(span), editable.getSpanEnd(span)));
            }
        }
        Collections.sort(found);
        return found;
    }

    @Test
    public void headerAndQuoteButtonsToggleTheirMarkerAtTheStartOfTheCursorLine() {
        // The first line and its newline are four characters, so cursor 6 lies in "two" and the
        // marker goes in at index 4.
        type("one\ntwo", 6);

        assertEquals("one\n# two", tap(R.id.buttonToolbarHeader));
        assertEquals("one\ntwo", tap(R.id.buttonToolbarHeader));
        assertEquals("one\n> two", tap(R.id.imageviewToolbarQuote));
        assertEquals("one\ntwo", tap(R.id.imageviewToolbarQuote));
    }

    @Test
    public void boldAndItalicWrapAndUnwrapTheWordInsertMarkersOnAnEmptySpotAndSurroundASelection() {
        // Cursor 8 lies inside "world" (6 to 11), so the whole word is wrapped; the second tap
        // removes the same markers.
        type("hello world", 8);
        assertEquals("hello **world**", tap(R.id.buttonToolbarBold));
        assertEquals("hello world", tap(R.id.buttonToolbarBold));
        text.setSelection(2);
        assertEquals("*hello* world", tap(R.id.buttonToolbarItalic));
        assertEquals("hello world", tap(R.id.buttonToolbarItalic));

        type("**hello** world", 4);
        // Italic on a word already wrapped in bold leaves the text unchanged.
        assertEquals("**hello** world", tap(R.id.buttonToolbarItalic));

        type("a ", 2);
        // On an empty spot the markers go in as a pair with the cursor between them: 2 + 2 = 4 for
        // bold, 2 + 1 = 3 for italic.
        assertEquals("a ****", tap(R.id.buttonToolbarBold));
        assertEquals(4, text.getSelectionStart());
        type("a ", 2);
        assertEquals("a **", tap(R.id.buttonToolbarItalic));
        assertEquals(3, text.getSelectionStart());

        type("one two", 0);
        text.setSelection(0, 3);
        assertEquals("**one** two", tap(R.id.buttonToolbarBold));
        // The bold wrap moved "two" from 4-7 to 8-11.
        text.setSelection(8, 11);
        assertEquals("**one** *two*", tap(R.id.buttonToolbarItalic));
    }

    @Test
    public void stylesCoverTheirMatchesOneSecondAfterTypingStopsAndTheListPreviewDropsTheMarkers() {
        type("# Head\n**bold** and *it*\n> quote", 0);
        wait(600);
        // This append restarts the delay; measured from the first edit, styles would already exist
        // after 600 + 999 ms.
        text.getText().append(" here *too*");
        wait(999);
        assertEquals(Collections.emptyList(), styles());

        // Exactly 1000 ms after the last edit every style appears at once: the quote line gets
        // indent and italic over its whole length, and the header gets both size and typeface.
        wait(1);
        assertEquals(Arrays.asList("bold=**bold**", "indent=> quote here *too*", "italic=*it*", "italic=*too*", "italic=> quote here *too*",
                "size=# Head", "typeface=# Head"), styles());

        editor.findViewById(R.id.buttonSaveNote).performClick();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity list = Robolectric.buildActivity(ActivityMainWriter.class, main).setup().get();
        RecyclerView notes = list.findViewById(R.id.recyclerviewNotes);
        // Unconstrained measuring followed by a fixed-size layout makes the list bind its rows, so
        // getChildAt(0) returns a view.
        notes.measure(0, 0);
        notes.layout(0, 0, 600, 2000);
        TextView preview = notes.getChildAt(0).findViewById(R.id.edittextNote);
        assertEquals("Head\nbold and it\nquote here too", preview.getText().toString());
    }

    @Test
    public void wordCountLabelAndToolbarColoursFollowEditsAndCursor() {
        TextView count = editor.findViewById(R.id.textviewWordCount);
        type("one  two\n three", 0);
        // Runs of spaces and newlines count as one break, giving 3; the label follows each edit
        // with no looper step, and whitespace alone gives 0.
        assertEquals("3 words", count.getText().toString());
        text.getText().append(" four");
        assertEquals("4 words", count.getText().toString());
        type("  \n ", 0);
        assertEquals("0 words", count.getText().toString());

        type("# Head\n> **b** *i*", 2);
        assertEquals("header", lit());
        // Index 11 is the b inside the bold markers and 16 the i inside the italic ones, both on
        // the quote line; index 2 is on the header line.
        text.setSelection(11);
        assertEquals("bold quote", lit());
        text.setSelection(16);
        assertEquals("italic quote", lit());
    }

    /** The toolbar buttons drawn in the enabled tint. */
    private String lit() {
        int on = ContextCompat.getColor(editor, R.color.markdownToolbarTintEnabled);
        ImageView quote = editor.findViewById(R.id.imageviewToolbarQuote);
        // Text buttons are compared by text colour; the quote image is tinted through a colour
        // filter, so it counts as lit when that filter equals one made from the enabled colour in
        // SRC_ATOP mode.
        String lit = (((Button) editor.findViewById(R.id.buttonToolbarHeader)).getCurrentTextColor() == on ? " header" : "")
                + (((Button) editor.findViewById(R.id.buttonToolbarBold)).getCurrentTextColor() == on ? " bold" : "")
                + (((Button) editor.findViewById(R.id.buttonToolbarItalic)).getCurrentTextColor() == on ? " italic" : "")
                + (new PorterDuffColorFilter(on, PorterDuff.Mode.SRC_ATOP).equals(quote.getColorFilter()) ? " quote" : "");
        return lit.trim();
    }

    @Test
    public void aMatchHoldsTheCursorInsideAndAtItsEdgesOnlyAndABoldWordIsNoItalicMatch() {
        for (int cursor : new int[]{2, 4, 6}) {
            PatternMatch word = PatternMatch.find("a word  here", cursor, MarkdownPattern.ALL_WORDS.pattern);
            assertEquals("word 2-6", word.matchedText() + " " + word.start() + "-" + word.end());
        }
        // Index 7 falls between the two spaces; a miss still reports empty text, with start and
        // end equal to the cursor.
        PatternMatch none = PatternMatch.find("a word  here", 7, MarkdownPattern.ALL_WORDS.pattern);
        assertFalse(none.found());
        assertEquals("[] 7-7", "[" + none.matchedText() + "] " + none.start() + "-" + none.end());

        // The single asterisks of a bold pair are not taken as italic, whether around the cursor
        // or in a scan of a whole string.
        assertFalse(PatternMatch.find("**word**", 4, MarkdownPattern.ITALICS.pattern).found());
        Matcher italics = MarkdownPattern.ITALICS.pattern.matcher("**bold** *it* **more**");
        List<String> matches = new ArrayList<>();
        while (italics.find()) {
            matches.add(italics.group());
        }
        assertEquals(Collections.singletonList("*it*"), matches);
    }
}
