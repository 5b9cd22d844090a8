/*
 * Runs the main screen's folder and note flows through its real views (the drawer list, the
 * empty-state panel buttons, the toolbar menu, taps and long presses on note rows,
 * ActivityEditNote and ActivityManageFolders), then checks both the screens and the ObjectBox
 * boxes. Data is seeded before main.setup so the first load sees it, and activities the main
 * screen starts are built by next from the intents it recorded. A tag choice reaches an open
 * editor as a TagsSelectedEvent on the default EventBus, so every editor built is unregistered
 * after the test. The ViewFlipper index read by panel tells which empty state is shown.
 */
package com.zalvofen.naturalnote;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.events.TagsSelectedEvent;
import com.zalvofen.writer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Folders and notes on the main screen, run from the launcher screen as a user runs them: drawer
 * rows, panel buttons, menu, list rows, the editor and the folder manager, then the boxes read.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersAndNotesTest {

    private ActivityController<ActivityMainWriter> main;
    /**
     * Every activity started through next, kept so it can be unregistered afterwards.
     */
    private final List<Activity> editors = new ArrayList<>();

    @Before
    public void startMainScreen() {
        // Launched with ACTION_MAIN, as from the launcher.
        main = Robolectric.buildActivity(ActivityMainWriter.class, new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void unregisterEditors() {
        for (Activity editor : editors) {
            // The default EventBus is process-wide, so an editor left registered would receive tag
            // events posted by later tests.
            EventBus.getDefault().unregister(editor);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Folder folder(String name, String... texts) {
        Folder folder = new Folder();
        folder.setName(name);
        // The first put gives the folder an id before notes are attached; the second put stores
        // the notes.
        ObjectBox.getFolderBox().put(folder);
        for (int i = 0; i < texts.length; i++) {
            Note note = new Note();
            note.setText(texts[i]);
            // Dates of 1000, 2000 and 3000 ms follow the text order, so the last text is the
            // newest.
            note.setDate(new Date(1000L * (i + 1)));
            folder.getNotes().add(note);
        }
        ObjectBox.getFolderBox().put(folder);
        return folder;
    }

    private static Tag tag(String text) {
        Tag tag = new Tag();
        tag.setText(text);
        ObjectBox.getTagBox().put(tag);
        return tag;
    }

    private static void selectTags(Tag... tags) {
        // Delivered to the registered editor, in place of picking tags on screen.
        EventBus.getDefault().post(new TagsSelectedEvent(new ArrayList<>(Arrays.asList(tags))));
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A zero measure followed by a 600 by 4000 layout binds the rows that fit, which is enough
        // for these short lists.
        list.measure(0, 0);
        list.layout(0, 0, 600, 4000);
        return list;
    }

    /** The text of the view with textId in each row of the list. */
    private static List<String> rows(Activity activity, int listId, int textId) {
        RecyclerView list = list(activity, listId);
        List<String> texts = new ArrayList<>();
        // Reads the laid-out children, so the row order is the display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private void clickDrawerRow(int position) {
        // Positions count drawer rows from the top, non-folder rows included; the click goes to
        // the row's cell view.
        list(main.get(), R.id.recyclerviewDrawerMenu).getChildAt(position).findViewById(R.id.linearlayoutItemDrawerCell).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static void press(int button) {
        // Clicks and then idles so the dialog's handler and any reload run.
        dialog().getButton(button).performClick();
        idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the intent the activity recorded and builds the target from it, so extras pass as
        // they would in the app.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        editors.add(started);
        return started;
    }

    private List<String> noteRows() {
        return rows(main.get(), R.id.recyclerviewNotes, R.id.edittextNote);
    }

    private int panel() {
        // 0 shows the note list, 1 the no-folders panel and 2 a folder with no notes, as the tests
        // below show.
        return ((ViewFlipper) main.get().findViewById(R.id.viewflipperNoFolders)).getDisplayedChild();
    }

    private String toolbarText(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    @Test
    public void drawerRowAddsFolderThroughDialogAndSelectsIt() {
        main.setup();
        // Row 0 opens the new-folder dialog.
        clickDrawerRow(0);
        ((EditText) dialog().findViewById(R.id.edittextMainField)).setText("Work");
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Work", ObjectBox.getFolderBox().getAll().get(0).getName());
        assertEquals("Work", toolbarText(R.id.toolbarTextviewMainHeader));
        assertEquals(main.get().getString(R.string.toolbar_type_folder), toolbarText(R.id.toolbarTextviewMainSubheader));
        assertEquals(main.get().getString(R.string.toast_folder_added), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(main.get(), R.id.recyclerviewDrawerMenu, R.id.textviewDrawerTitle).contains("Work"));
        // The new folder is selected but empty, so panel 2 shows.
        assertEquals(2, panel());
    }

    @Test
    public void panelButtonDialogKeepsAddDisabledWhileNameIsEmpty() {
        main.setup();
        // With no folder the add-note menu item is hidden.
        assertFalse(((android.support.v7.widget.Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.main_menu_add_new_note).isVisible());
        main.get().findViewById(R.id.nofoldersAddFolder).performClick();
        EditText name = dialog().findViewById(R.id.edittextMainField);

        // The add button follows the text: disabled while empty, enabled after "x", disabled again
        // once cleared.
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("x");
        assertTrue(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("");
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Cancelling stores nothing, and the no-folders panel stays.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, ObjectBox.getFolderBox().count());
        assertEquals(1, panel());
    }

    @Test
    public void drawerFolderRowShowsOnlyItsNotesNewestFirstWithoutMarkdown() {
        folder("Home", "home note");
        folder("Blog", "# Old post", "**New** post");
        // Mixed's notes are redated to 3000, none and 1000.
        List<Note> mixed = folder("Mixed", "new", "undated", "old").getNotes();
        mixed.get(0).setDate(new Date(3000));
        mixed.get(1).setDate(null);
        mixed.get(2).setDate(new Date(1000));
        ObjectBox.getNoteBox().put(mixed);
        main.setup();
        // Row 3 is Blog, the second folder.
        clickDrawerRow(3);

        assertEquals("Blog", toolbarText(R.id.toolbarTextviewMainHeader));
        // Only Blog's notes appear, newest first (2000, then 1000), with the markdown symbols
        // removed from the shown text.
        assertEquals(Arrays.asList("New post", "Old post"), noteRows());
        assertEquals(0, panel());
        // Notes without a date follow the dated ones.
        clickDrawerRow(4);
        // Row 4 is Mixed: 3000 comes before 1000, and the undated note comes last.
        assertEquals(Arrays.asList("new", "old", "undated"), noteRows());
    }

    @Test
    public void newNoteIsSavedInSelectedFolderAndShowsInList() {
        Folder folder = folder("Diary");
        Tag tag = tag("idea");
        main.setup();
        assertEquals(2, panel());
        // With a folder present, the add-note menu item works and starts the editor.
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.main_menu_add_new_note));
        ActivityEditNote editor = next(main.get(), ActivityEditNote.class);
        View save = editor.findViewById(R.id.buttonSaveNote);
        // Save stays disabled until the text changes.
        assertFalse(save.isEnabled());
        ((EditText) editor.findViewById(R.id.markdownEditText)).setText("Dear diary");
        assertTrue(save.isEnabled());
        // The tag arrives by event before saving.
        selectTags(tag);
        long before = System.currentTimeMillis();
        save.performClick();
        // Pausing and resuming the main screen reloads its list.
        main.pause().resume();

        assertTrue(editor.isFinishing());
        Note note = ObjectBox.getFolderBox().get(folder.id).getNotes().get(0);
        assertEquals("Dear diary", note.getText());
        // A new note is dated at save time.
        assertTrue(note.getDate().getTime() >= before);
        assertEquals("idea", ObjectBox.getNoteBox().get(note.id).getTags().get(0).getText());
        assertEquals(Arrays.asList("Dear diary"), noteRows());
        assertEquals(0, panel());
    }

    @Test
    public void tappedNoteOpensInEditorAndChangeIsSavedKeepingItsDate() {
        Folder folder = folder("Diary", "first draft");
        Note note = folder.getNotes().get(0);
        note.getTags().add(tag("draft"));
        // Attaches a tag, "draft", that the edit must replace.
        ObjectBox.getNoteBox().put(note);
        main.setup();
        list(main.get(), R.id.recyclerviewNotes).getChildAt(0).performClick();

        ActivityEditNote editor = next(main.get(), ActivityEditNote.class);
        EditText text = editor.findViewById(R.id.markdownEditText);
        assertEquals("first draft", text.getText().toString());
        // The text still matches the loaded note, so save is disabled.
        assertFalse(editor.findViewById(R.id.buttonSaveNote).isEnabled());
        text.setText("second draft");
        selectTags(tag("final"));
        editor.findViewById(R.id.buttonSaveNote).performClick();

        assertTrue(editor.isFinishing());
        // There is still one note, so the edit updated it in place.
        assertEquals(1, ObjectBox.getNoteBox().count());
        assertEquals("second draft", ObjectBox.getNoteBox().get(note.id).getText());
        // Editing keeps the note's original date.
        assertEquals(note.getDate(), ObjectBox.getNoteBox().get(note.id).getDate());
        List<Tag> tags = ObjectBox.getNoteBox().get(note.id).getTags();
        assertEquals("final", tags.get(0).getText());
        // The new selection replaces the old tag list rather than adding to it.
        assertEquals(1, tags.size());
    }

    @Test
    public void unsavedTextAsksBeforeLeavingAndDiscardStoresNothing() {
        folder("Diary");
        main.setup();
        main.get().findViewById(R.id.nonotesAddNote).performClick();
        ActivityEditNote editor = next(main.get(), ActivityEditNote.class);
        ((EditText) editor.findViewById(R.id.markdownEditText)).setText("draft");

        // Back with unsaved text asks before leaving.
        editor.onBackPressed();
        assertEquals("Unsaved Changes", dialogText(R.id.alertTitle));
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps the editor open.
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.imagebuttonReturn).performClick();
        // The return button asks the same question, and the positive button discards the text and
        // closes.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(0, ObjectBox.getNoteBox().count());

        // Clears the recorded dialogs so the null check below proves no new dialog appeared.
        ShadowDialog.reset();
        main.get().findViewById(R.id.nonotesAddNote).performClick();
        ActivityEditNote empty = next(main.get(), ActivityEditNote.class);
        // An editor with no text closes on back without asking, and the return button behaves the
        // same.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        main.get().findViewById(R.id.nonotesAddNote).performClick();
        ActivityEditNote untouched = next(main.get(), ActivityEditNote.class);
        untouched.findViewById(R.id.imagebuttonReturn).performClick();
        assertTrue(untouched.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressAsksAndConfirmDeletesTheNote() {
        folder("Diary", "old", "new");
        main.setup();
        // Row 0 is the newest note, "new", dated 2000.
        list(main.get(), R.id.recyclerviewNotes).getChildAt(0).performLongClick();
        assertEquals(main.get().getString(R.string.dialog_delete_note_title), dialogText(R.id.alertTitle));
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the delete dialog keeps both notes.
        assertEquals(2, ObjectBox.getNoteBox().count());

        list(main.get(), R.id.recyclerviewNotes).getChildAt(0).performLongClick();
        // Confirming deletes "new" from both the box and the list.
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("old", ObjectBox.getNoteBox().getAll().get(0).getText());
        assertEquals(1, ObjectBox.getNoteBox().count());
        assertEquals(Arrays.asList("old"), noteRows());
    }

    @Test
    public void manageFoldersDeletesFolderWithItsNotes() {
        folder("Home", "home note");
        folder("Blog", "post one", "post two");
        main.setup();
        List<String> drawer = rows(main.get(), R.id.recyclerviewDrawerMenu, R.id.textviewDrawerTitle);
        // With two folders, rows 5 and 6 are the upgrade and manage-folders rows.
        assertEquals(main.get().getString(R.string.drawer_item_upgrade), drawer.get(5));
        assertEquals(main.get().getString(R.string.drawer_item_manage_folders), drawer.get(6));

        clickDrawerRow(6);
        ActivityManageFolders manage = next(main.get(), ActivityManageFolders.class);
        assertEquals(Arrays.asList("Home", "Blog"), rows(manage, R.id.recyclerviewManageFolders, R.id.textviewManageFolderName));
        // Row 1 is Blog; its delete button asks for confirmation with the name in quotes.
        list(manage, R.id.recyclerviewManageFolders).getChildAt(1).findViewById(R.id.imagebuttonManageFolderDelete).performClick();
        assertTrue(dialogText(android.R.id.message).contains("\"Blog\""));
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Home"), rows(manage, R.id.recyclerviewManageFolders, R.id.textviewManageFolderName));
        // Blog's two notes went with it, leaving only Home's.
        assertEquals(1, ObjectBox.getNoteBox().count());
        assertEquals("home note", ObjectBox.getNoteBox().getAll().get(0).getText());
    }

    @Test
    public void deletingTheShownFolderSelectsTheFirstRemainingOnReturn() {
        folder("Home", "home note");
        folder("Blog", "post");
        folder("Ideas");
        main.setup();
        // The first folder is shown at start.
        assertEquals("Home", toolbarText(R.id.toolbarTextviewMainHeader));

        List<String> drawer = rows(main.get(), R.id.recyclerviewDrawerMenu, R.id.textviewDrawerTitle);
        // Finds the manage row by its text rather than by a fixed index.
        clickDrawerRow(drawer.indexOf(main.get().getString(R.string.drawer_item_manage_folders)));
        ActivityManageFolders manage = next(main.get(), ActivityManageFolders.class);
        list(manage, R.id.recyclerviewManageFolders).getChildAt(0).findViewById(R.id.imagebuttonManageFolderDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Finishing the manager and resuming the main screen makes it select the first remaining
        // folder, Blog, since the shown one is gone.
        manage.finish();
        main.pause().resume();

        assertEquals("Blog", toolbarText(R.id.toolbarTextviewMainHeader));
        assertEquals(Arrays.asList("post"), noteRows());
        assertEquals(0, panel());
    }
}
