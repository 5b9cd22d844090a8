/*
 * Exercises ActivityDebug's data buttons. Each test builds the screen with an empty intent, taps
 * one button and idles the main looper so posted work finishes, then reads the ObjectBox folder,
 * note and tag boxes to see what was stored or removed. The buttons that seed data or hide debug
 * mode also finish the screen, while deleting everything leaves it open.
 */
package com.zalvofen.naturalnote;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.writer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screen's buttons, opened as the drawer's Debug row opens it (no extras), each tapped
 * on an empty database and the boxes read afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

    @After
    public void showDebugModeAgain() {
        // debugModeHidden is static, so without this reset the hide test would carry it into every
        // later test.
        ActivityDebug.debugModeHidden = false;
    }

    private static Activity tap(int buttonId) {
        // Builds a fresh screen for each tap; idling after the click runs anything the click
        // posted before the asserts.
        Activity debug = Robolectric.buildActivity(ActivityDebug.class, new Intent()).setup().get();
        debug.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return debug;
    }

    /** Folder name to its number of notes, in the order stored. */
    private static Map<String, Integer> folders() {
        // LinkedHashMap keeps the order the box returns, so assertEquals checks folder order as
        // well as contents.
        Map<String, Integer> folders = new LinkedHashMap<>();
        for (Folder folder : ObjectBox.getFolderBox().getAll()) {
            folders.put(folder.getName(), folder.getNotes().size());
        }
        return folders;
    }

    @Test
    public void largeFilesAddsTwoFoldersOfEmphasisedNotesDatedNowAndCloses() {
        // Taken before the tap so each note's date can be bounded between the tap and now.
        long before = System.currentTimeMillis();
        Activity debug = tap(R.id.buttonAddLargeFiles);

        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("Many Words", 10);
        expected.put("Many Notes", 250);
        assertEquals(expected, folders());
        // 10 plus 250 notes: the two folders hold every note in the box.
        assertEquals(260, ObjectBox.getNoteBox().count());
        for (Note note : ObjectBox.getNoteBox().getAll()) {
            // Every generated note contains bold markdown markers.
            assertTrue(note.getText().contains("**"));
            assertTrue(note.getDate().getTime() >= before && note.getDate().getTime() <= System.currentTimeMillis());
        }
        assertTrue(debug.isFinishing());
    }

    @Test
    public void phoneExamplesAddsTheBlogWithThirteenRecipesAndThreeEmptyFoldersAndCloses() {
        Activity debug = tap(R.id.buttonAddExamplesPhone);

        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("Blog - Kim's Kitchen", 13);
        expected.put("Ideas", 0);
        expected.put("Poetry", 0);
        expected.put("Drafts", 0);
        assertEquals(expected, folders());
        assertEquals(13, ObjectBox.getNoteBox().count());
        // The first folder returned holds the recipes, and its notes keep the order they were
        // added in.
        Folder blog = ObjectBox.getFolderBox().getAll().get(0);
        assertTrue(blog.getNotes().get(0).getText().startsWith("# Tomato & Basil Soup\n\n"));
        assertTrue(blog.getNotes().get(12).getText().startsWith("# Classic Ploughman's"));
        // Example notes are stored without a date.
        assertNull(blog.getNotes().get(0).getDate());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void tabletExamplesAddsChapterOneWithThreeNotesAndTenEmptyChaptersAndCloses() {
        Activity debug = tap(R.id.buttonAddExamplesTablet);

        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("Chapter 1", 3);
        // Chapters 2 to 11 follow in order, all empty.
        for (int i = 2; i <= 11; i++) {
            expected.put("Chapter " + i, 0);
        }
        assertEquals(expected, folders());
        assertEquals(3, ObjectBox.getNoteBox().count());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void deleteAllEmptiesTagsNotesAndFoldersAndStaysOpen() {
        Activity debug = Robolectric.buildActivity(ActivityDebug.class, new Intent()).setup().get();
        Tag tag = new Tag();
        tag.setText("recipes");
        Note note = new Note();
        note.setText("Dhal");
        note.setDate(new Date());
        note.getTags().add(tag);
        Folder folder = new Folder();
        folder.setName("Blog");
        folder.getNotes().add(note);
        // Putting the folder also stores its note and the note's tag, so each box holds one
        // record.
        ObjectBox.getFolderBox().put(folder);
        assertEquals(Arrays.asList(1L, 1L, 1L), Arrays.asList(ObjectBox.getTagBox().count(),
                ObjectBox.getNoteBox().count(), ObjectBox.getFolderBox().count()));

        debug.findViewById(R.id.buttonDeleteAllRecords).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(0L, 0L, 0L), Arrays.asList(ObjectBox.getTagBox().count(),
                ObjectBox.getNoteBox().count(), ObjectBox.getFolderBox().count()));
        // Deleting leaves the screen open, unlike the other buttons.
        assertFalse(debug.isFinishing());
    }

    @Test
    public void hideDebugModeSetsTheFlagAndCloses() {
        Activity debug = tap(R.id.buttonHideDebugMode);

        assertTrue(ActivityDebug.debugModeHidden);
        // Hiding debug mode adds no data.
        assertEquals(0, ObjectBox.getFolderBox().count());
        assertTrue(debug.isFinishing());
    }
}
