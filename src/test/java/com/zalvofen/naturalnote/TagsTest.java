/*
 * Drives the tag screens through Robolectric against the ObjectBox store: the manage-tags list,
 * its add dialog, and the editor's tag sheet opened for a stored note. The helpers tag and note
 * persist fixtures, and every note call also stores its own Inbox folder. openSheet builds the
 * editor from an intent and keeps its controller and activity in fields, so a test can step its
 * lifecycle, and the @After method then uses them to unregister the editor and its fragments from
 * the default EventBus. Rows are read only after each RecyclerView is given a layout by hand, and
 * every click that posts work is followed by idling the main looper before asserting.
 */
package com.zalvofen.naturalnote;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.writer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manage Tags, the editor's tag sheet (opened by a click on the editor's tags button, which the
 * writer app hides but still wires to showTagPicker), adding and removing tags.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    /**
     * JUnit makes a new instance for each test, so both fields stay null unless openSheet ran; the
     * controller lets a test drive pause, restart and destroy on the same editor.
     */
    private ActivityController<ActivityEditNote> editorController;
    private ActivityEditNote editor;

    @After
    public void unregisterSubscribers() {
        // The editor and its sheet stay on the static default EventBus until destroyed, and most
        // tests leave them open.
        if (editor != null) {
            EventBus.getDefault().unregister(editor);
            // Each fragment is checked before unregistering because a sheet closed with Done has
            // already left the bus.
            for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
                if (EventBus.getDefault().isRegistered(fragment)) {
                    EventBus.getDefault().unregister(fragment);
                }
            }
        }
    }

    @Test
    public void manageTagsListsTagsWithNoteCountsAndOpensTheTagsNotes() {
        // Two notes carry work and none carries home, so the rows read work 2 and home 0, in the
        // order the tags were stored.
        Tag work = tag("work");
        tag("home");
        note(work);
        note(work);

        Activity activity = Robolectric.buildActivity(ActivityManageTags.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerviewTagView);
        assertEquals("[work 2][home 0]", rows(list));
        // The selection checkbox belongs to the sheet; on this screen the row hides it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checkboxTagSelected).getVisibility());

        // A tapped tag opens the notes list for that tag.
        row(list, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMainWriter.class.getName(), started.getComponent().getClassName());
        // The default -1 makes a missing extra fail, since a stored ObjectBox id is never -1.
        assertEquals(work.id, started.getLongExtra("EXTRA_TAG_ID", -1));
    }

    @Test
    public void addedTagListedAtOnceAndEmptyOneRefused() {
        Activity activity = Robolectric.buildActivity(ActivityManageTags.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerviewTagView);

        AlertDialog dialog = openAddDialog(activity);
        Button add = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText field = dialog.findViewById(R.id.edittextMainField);
        // Add follows the field: disabled while it is empty, enabled as soon as it holds text, and
        // disabled again when cleared.
        assertFalse(add.isEnabled());
        field.setText("x");
        assertTrue(add.isEnabled());
        field.setText("");
        assertFalse(add.isEnabled());
        field.setText("x");
        // Cancel after typing must store nothing, so the tag box is still empty.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, ObjectBox.getTagBox().count());

        dialog = openAddDialog(activity);
        ((EditText) dialog.findViewById(R.id.edittextMainField)).setText(" ideas ");
        // The name was typed with spaces around it, and it is kept untrimmed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(" ideas ", ObjectBox.getTagBox().getAll().get(0).getText());
        // The untrimmed name, a space, then the count gives two spaces before 0.
        assertEquals("[ ideas  0]", rows(list));
    }

    @Test
    public void pickedTagSavedOnNoteAndShown() {
        Tag work = tag("work");
        tag("home");
        Note note = note(work);
        Dialog sheet = openSheet(note);
        RecyclerView list = sheet.findViewById(R.id.recyclerviewTagBottomSheet);
        TextView counter = sheet.findViewById(R.id.textviewTagsLimit);

        // The note's own tag arrives as another object and is pre-selected by its id.
        assertTrue(box(list, 0).isChecked());
        assertFalse(box(list, 1).isChecked());
        // The counter reads selected over the limit of five; only work is ticked.
        assertEquals("1/5", counter.getText().toString());

        // The sheet's own add button: the new tag shows in the sheet at once.
        addInSheet(sheet, "ideas");
        // The tag added from the sheet is appended as the last row, and work still counts its one
        // note.
        assertEquals("[work 1][home 0][ideas 0]", rows(list));

        box(list, 2).performClick();
        assertEquals("2/5", counter.getText().toString());
        // Done carries the ticks to the editor, closes the sheet and rebuilds the editor's label
        // row.
        sheet.findViewById(R.id.buttonTagsDone).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals("[work][ideas]", labels(editor.findViewById(R.id.autolabelUINewNote)));

        editor.findViewById(R.id.buttonSaveNote).performClick();
        // The note is read back from the box, so this checks that saving the editor wrote both
        // picked tags in order.
        assertEquals("[work][ideas]", texts(ObjectBox.getNoteBox().get(note.id).getTags()));

        // A new main screen lists the one note with its tag labels, so saved tags reach the notes
        // list.
        Activity main = Robolectric.buildActivity(ActivityMainWriter.class).setup().get();
        View noteRow = row(main.findViewById(R.id.recyclerviewNotes), 0);
        assertEquals("[work][ideas]", labels(noteRow.findViewById(R.id.autolabelUINItemNote)));
    }

    @Test
    public void sheetRefreshKeepsTicksMadeSinceItOpened() {
        Tag home = tag("home");
        tag("films");
        Note note = note(home);
        Dialog sheet = openSheet(note);
        RecyclerView list = sheet.findViewById(R.id.recyclerviewTagBottomSheet);
        TextView counter = sheet.findViewById(R.id.textviewTagsLimit);
        // films is ticked before gear is added; the refresh that adding causes must keep that tick
        // and the 2/5 count.
        box(list, 1).performClick();

        addInSheet(sheet, "gear");
        assertTrue(box(list, 1).isChecked());
        assertEquals("2/5", counter.getText().toString());

        // gear is the third row because new tags are appended.
        box(list, 2).performClick();
        sheet.findViewById(R.id.buttonTagsDone).performClick();
        idle();
        editor.findViewById(R.id.buttonSaveNote).performClick();
        assertEquals("[home][films][gear]", texts(ObjectBox.getNoteBox().get(note.id).getTags()));
    }

    @Test
    public void tagOnlyChangeIsKeptOverAResumeAndAskedAboutOnBack() {
        Tag work = tag("work");
        tag("home");
        Note note = note(work);
        Dialog sheet = openSheet(note);
        // Taken before Done so the test can check afterwards that closing the sheet unregistered
        // it.
        Fragment sheetFragment = editor.getSupportFragmentManager().getFragments().get(0);
        box(sheet.findViewById(R.id.recyclerviewTagBottomSheet), 1).performClick();
        sheet.findViewById(R.id.buttonTagsDone).performClick();
        idle();
        assertFalse(EventBus.getDefault().isRegistered(sheetFragment));
        // A change of tags alone, with the text untouched, enables Save.
        assertTrue(editor.findViewById(R.id.buttonSaveNote).isEnabled());

        // After a full pause-to-resume cycle the unsaved home label must still be shown.
        editorController.pause().stop().restart().start().resume();
        assertEquals("[work][home]", labels(editor.findViewById(R.id.autolabelUINewNote)));
        // With unsaved changes, back keeps the editor open and shows a dialog titled Unsaved
        // Changes.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertEquals("Unsaved Changes", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());

        editor.findViewById(R.id.buttonSaveNote).performClick();
        assertEquals("[work][home]", texts(ObjectBox.getNoteBox().get(note.id).getTags()));
        // Destroying the editor unregisters it, so the @After step has nothing left to do for it.
        editorController.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(editor));
    }

    @Test
    public void removedTagGoneFromItsNotes() {
        Tag work = tag("work");
        Tag home = tag("home");
        // other holds work and home; the sheet opens on a second note tagged only work.
        Note other = note(work, home);
        Dialog sheet = openSheet(note(work));
        RecyclerView list = sheet.findViewById(R.id.recyclerviewTagBottomSheet);

        // A click on the row itself, not its checkbox, asks to delete that tag.
        row(list, 0).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deleting this tag will remove the tag from ALL notes",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancel keeps both tags.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, ObjectBox.getTagBox().count());

        row(list, 0).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only other still holds home, so the sheet's single row reads home 1.
        assertEquals("[home 1]", rows(list));
        assertEquals("[home]", texts(ObjectBox.getTagBox().getAll()));
        // The tag is removed from every note that held it, not just the one being edited.
        assertEquals("[home]", texts(ObjectBox.getNoteBox().get(other.id).getTags()));
    }

    @Test
    public void tagsSetAsAPlainListAreStored() {
        Note note = note(tag("work"));
        // The note's tag list is replaced by an ordinary ArrayList; after put the stored note
        // holds exactly home and films, in that order, and no longer work.
        note.setTags(new ArrayList<>(Arrays.asList(tag("home"), tag("films"))));
        ObjectBox.getNoteBox().put(note);
        assertEquals("[home][films]", texts(ObjectBox.getNoteBox().get(note.id).getTags()));
    }

    @Test
    public void atMostFiveTagsSelected() {
        for (int i = 1; i <= 6; i++) {
            tag("t" + i);
        }
        Dialog sheet = openSheet(note());
        RecyclerView list = sheet.findViewById(R.id.recyclerviewTagBottomSheet);
        TextView counter = sheet.findViewById(R.id.textviewTagsLimit);
        assertEquals("0/5", counter.getText().toString());

        // Six clicks on six boxes: the sixth is refused because five are already ticked.
        for (int i = 0; i < 6; i++) {
            box(list, i).performClick();
        }
        assertFalse(box(list, 5).isChecked());
        assertEquals("5/5", counter.getText().toString());

        // Unticking t1 brings the count to 4/5, so t6 can then be ticked, leaving t2 to t6.
        box(list, 0).performClick();
        assertEquals("4/5", counter.getText().toString());
        box(list, 5).performClick();
        assertTrue(box(list, 5).isChecked());
        sheet.findViewById(R.id.buttonTagsDone).performClick();
        idle();
        assertEquals("[t2][t3][t4][t5][t6]", labels(editor.findViewById(R.id.autolabelUINewNote)));
    }

    /**
     * Stored at once so the tag has an id before any note refers to it.
     */
    private static Tag tag(String text) {
        Tag tag = new Tag();
        tag.setText(text);
        ObjectBox.getTagBox().put(tag);
        return tag;
    }

    /**
     * The note is put first so it has an id, then a new Inbox folder holding it is stored, so each
     * call adds one folder.
     */
    private static Note note(Tag... tags) {
        Note note = new Note();
        note.setText("text");
        note.setDate(new Date());
        for (Tag tag : tags) {
            note.getTags().add(tag);
        }
        ObjectBox.getNoteBox().put(note);
        Folder folder = new Folder();
        folder.setName("Inbox");
        folder.getNotes().add(note);
        ObjectBox.getFolderBox().put(folder);
        return note;
    }

    /** Opens the note's editor as the notes list does, then clicks its tags button. */
    private Dialog openSheet(Note note) {
        // The first stored folder is passed whatever folder holds the note.
        Folder folder = ObjectBox.getFolderBox().getAll().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditNote.class)
                .putExtra("EXTRA_FOLDER_ID", folder.id)
                .putExtra("EXTRA_NOTE_ID", note.id);
        // setup takes the editor through create, start, resume and visible, so its views are ready
        // for clicks.
        editorController = Robolectric.buildActivity(ActivityEditNote.class, intent).setup();
        editor = editorController.get();
        editor.findViewById(R.id.buttonTags).performClick();
        // Idling lets the sheet shown by the click be built before the latest dialog is read.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The sheet's own add button, a name typed and Add pressed. */
    private static void addInSheet(Dialog sheet, String text) {
        sheet.findViewById(R.id.buttonAddNewTag).performClick();
        idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edittextMainField)).setText(text);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog openAddDialog(Activity activity) {
        // Clicks the screen's options menu item, as a user picking Add tag would.
        shadowOf(activity).clickMenuItem(R.id.main_menu_add_tag);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // No window draws the list under Robolectric, so it is measured and laid out by hand;
        // without this it has no children. At 600 by 2000 all the rows used here (at most six) are
        // attached, so child index matches adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        return list.getChildAt(position);
    }

    private static CheckBox box(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.checkboxTagSelected);
    }

    /** Each row as "[name count]". */
    private static String rows(RecyclerView list) {
        // Called only for its layout, so every row exists before the children are counted.
        row(list, 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append("[").append(((TextView) row.findViewById(R.id.textviewTagViewName)).getText())
                    .append(" ").append(((TextView) row.findViewById(R.id.textviewTagViewCount)).getText()).append("]");
        }
        return out.toString();
    }

    /**
     * Each child of a label row is a TextView holding one tag's name.
     */
    private static String labels(ViewGroup labelRow) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < labelRow.getChildCount(); i++) {
            out.append("[").append(((TextView) labelRow.getChildAt(i)).getText()).append("]");
        }
        return out.toString();
    }

    private static String texts(Iterable<Tag> tags) {
        StringBuilder out = new StringBuilder();
        for (Tag tag : tags) {
            out.append("[").append(tag.getText()).append("]");
        }
        return out.toString();
    }
}
