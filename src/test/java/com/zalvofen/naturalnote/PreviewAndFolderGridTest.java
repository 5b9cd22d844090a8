/*
 * Runs the folder grid, the preview reader and folder image loading against a local MockWebServer
 * whose address replaces AppConstants.imageServiceUrl for the length of each test. Tests store
 * folders, notes and tags directly in ObjectBox, build the activities with Robolectric, and then
 * read views, toasts or the queue of started activities. Image loading happens off the main
 * thread, so those tests poll with waitFor, which alternates idling the main looper with short
 * sleeps until results have been delivered. Every request path is recorded so tests can check what
 * was fetched and how often.
 */
package com.zalvofen.naturalnote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.helpers.ScreenSize;
import com.zalvofen.writer.R;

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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview reader, the folder grid and the folder images, with the image service served by a
 * MockWebServer on this machine (a list of ids 7 and 12, and a 1x1 PNG for any other path).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewAndFolderGridTest {

    /**
     * Bytes served as image/png for every path that is neither /list nor ends in =404.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher adds paths on the server's own threads while the test
     * thread reads the list.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private String defaultImageServiceUrl;

    @Before
    public void startImageService() throws Exception {
        // Routing is by path alone: image requests end in ?image= followed by the id, so a folder
        // whose image id is 404 gets the error response.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                if (request.getPath().endsWith("=404")) {
                    return new MockResponse().setResponseCode(404);
                }
                if (request.getPath().equals("/list")) {
                    return new MockResponse().setBody("[{\"id\":7},{\"id\":12}]");
                }
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
            }
        });
        server.start();
        // Read when the activity is injected (the component's provider is lazy), so after the
        // Application has started is early enough.
        defaultImageServiceUrl = AppConstants.imageServiceUrl;
        AppConstants.imageServiceUrl = server.url("/").toString();
    }

    @After
    public void stopImageService() throws Exception {
        // The field is static and outlives the test, so the saved value is put back before the
        // next test runs.
        AppConstants.imageServiceUrl = defaultImageServiceUrl;
        server.shutdown();
    }

    @Test
    public void previewShowsEachTypeInOrderStopsAtItsEndsAndKeepsItsPlace() {
        ActivityMainNaturalNote grid = Robolectric.buildActivity(ActivityMainNaturalNote.class).setup().get();
        // With nothing stored, the Preview row only shows a toast and starts no screen.
        clickDrawerRow(grid, 2);
        assertEquals(grid.getString(R.string.toast_no_notes_to_preview), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());

        Tag tag = new Tag();
        ObjectBox.getTagBox().put(tag);
        Folder alpha = folder("Alpha"), beta = folder("Beta"), empty = folder("Empty");
        note(alpha, "a1", 1000, tag);
        note(alpha, "a3", 3000);
        note(alpha, "a2", 2000);
        note(beta, "b5", 5000, tag);
        // Putting the folders also stores the notes added to their lists; the notes went in out of
        // date order, so the reader's own sort is what puts them newest first.
        ObjectBox.getFolderBox().put(alpha, beta, empty);

        // All notes (the drawer's Preview row): grouped by folder, newest first in each.
        clickDrawerRow(grid, 2);
        // The reader is built from the exact intent the drawer row started, which carries showcase
        // type 1.
        ActivityShowcase reader = Robolectric.buildActivity(ActivityShowcase.class, started(grid, ActivityShowcase.class)).setup().get();
        // Four Next presses give five readings, the last repeated because Next on the final note
        // stays put; Alpha's notes come first, newest to oldest (3000, 2000, 1000), then Beta's.
        assertEquals(Arrays.asList("a3 Note 1 of 4 Alpha", "a2 Note 2 of 4 Alpha", "a1 Note 3 of 4 Alpha",
                "b5 Note 4 of 4 Beta", "b5 Note 4 of 4 Beta"), press(reader, R.id.buttonNext, 4));

        // One folder, opened at index 1; the place survives recreation.
        ActivityController<ActivityShowcase> folder = Robolectric.buildActivity(ActivityShowcase.class, showcase(0)
                .putExtra("EXTRA_FOLDER_ID", alpha.id).putExtra("EXTRA_NOTE_INDEX", 1)).setup();
        assertEquals(Arrays.asList("a2 Note 2 of 3 Alpha", "a1 Note 3 of 3 Alpha", "a1 Note 3 of 3 Alpha"),
                press(folder.get(), R.id.buttonNext, 2));
        // After recreation the reader still shows index 2, where it had moved, rather than the
        // index 1 given in the intent.
        assertEquals(Arrays.asList("a1 Note 3 of 3 Alpha"), press(folder.recreate().get(), R.id.buttonNext, 0));

        // One tag, opened at index 1: Previous stops at the first note.
        reader = Robolectric.buildActivity(ActivityShowcase.class, showcase(2)
                .putExtra("EXTRA_TAG_ID", tag.id).putExtra("EXTRA_NOTE_INDEX", 1)).setup().get();
        // The tag holds a1 and b5; b5 (5000) is first and a1 (1000) second, so index 1 opens on a1
        // and the second Previous leaves b5 in place.
        assertEquals(Arrays.asList("a1 Note 2 of 2 Alpha", "b5 Note 1 of 2 Beta", "b5 Note 1 of 2 Beta"),
                press(reader, R.id.buttonPrevious, 2));

        reader = Robolectric.buildActivity(ActivityShowcase.class, showcase(0).putExtra("EXTRA_FOLDER_ID", empty.id)).setup().get();
        assertEquals("No notes", ((TextView) reader.findViewById(R.id.textviewShowcasePage)).getText().toString());

        // Notes without a date follow the dated ones.
        Folder mixed = folder("Mixed");
        note(mixed, "new", 3000);
        note(mixed, "undated", 0);
        note(mixed, "old", 1000);
        // Index 1 is "undated", the second note added; its date is cleared here because the note
        // helper always sets one.
        mixed.getNotes().get(1).setDate(null);
        ObjectBox.getFolderBox().put(mixed);
        reader = Robolectric.buildActivity(ActivityShowcase.class, showcase(0).putExtra("EXTRA_FOLDER_ID", mixed.id)).setup().get();
        // Dated notes run newest first (3000, then 1000) and the null-dated note comes last.
        assertEquals(Arrays.asList("new Note 1 of 3 Mixed", "old Note 2 of 3 Mixed", "undated Note 3 of 3 Mixed"),
                press(reader, R.id.buttonNext, 2));
    }

    @Test
    public void folderGridSortsByNoteCountAndOpensAddsAndDeletesFolders() {
        Folder none = folder("None"), one = folder("One"), two = folder("Two");
        note(one, "o", 1);
        note(two, "t1", 1);
        note(two, "t2", 2);
        ObjectBox.getFolderBox().put(none, one, two);

        ActivityMainNaturalNote grid = Robolectric.buildActivity(ActivityMainNaturalNote.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerviewFolders);
        // Two columns, and rows ordered by note count, highest first: Two has 2, One 1, None 0.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Two", "One", "None"), names(list));

        list.getChildAt(1).performClick();
        // After sorting, child 1 is One; the default of -1 makes a missing extra fail the
        // comparison.
        assertEquals(one.id, started(grid, ActivityMainWriter.class).getLongExtra("EXTRA_FOLDER_ID", -1));

        // Child 0 is Two; confirming the dialog removes the folder together with its two notes,
        // leaving only One's note in the box.
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ObjectBox.getFolderBox().get(two.id));
        assertEquals(1, ObjectBox.getNoteBox().count());
        assertEquals("o", ObjectBox.getNoteBox().getAll().get(0).getText());
        assertEquals(Arrays.asList("One", "None"), names(list));

        shadowOf(grid).clickMenuItem(R.id.main_menu_add);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edittextMainField)).setText("Added");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.toast_folder_added), ShadowToast.getTextOfLatestToast());
        // The new folder has no notes and is placed after None.
        assertEquals(Arrays.asList("One", "None", "Added"), names(list));

        grid.findViewById(R.id.framelayoutSyncStatus).performClick();
        // started reads and removes the next queued intent, so each call checks one launch in the
        // order they happened.
        started(grid, ActivityLogin.class);
        clickDrawerRow(grid, 0);
        started(grid, ActivityManageTags.class);
        clickDrawerRow(grid, 1);
        started(grid, ActivityDebug.class);
        clickDrawerRow(grid, 2);
        assertEquals(1, started(grid, ActivityShowcase.class).getIntExtra("EXTRA_SHOWCASE_TYPE", -1));
    }

    @Test
    public void folderWithoutImageGetsOneFromTheServiceAndOneWithAnImageLoadsIt() {
        Folder old = folder("Old");
        // Old already has an image id and is expected to load it directly, while Fresh has none
        // and must get one from the list.
        old.setImageID("99");
        // With a note the list screen shows its notes panel, whose background takes the image.
        note(old, "n", 1);
        ObjectBox.getFolderBox().put(old);
        long fresh = ObjectBox.getFolderBox().put(folder("Fresh"));
        // Image requests use the path width/height?image=id, built here from the same ScreenSize
        // values so the expected paths match.
        String size = "/" + ScreenSize.getWidth() + "/" + ScreenSize.getHeight() + "?image=";

        ActivityMainNaturalNote grid = Robolectric.buildActivity(ActivityMainNaturalNote.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerviewFolders);
        waitFor(() -> list.getChildAt(0).findViewById(R.id.imageviewFolderLoadingIcon).getVisibility() == View.INVISIBLE
                && list.getChildAt(1).findViewById(R.id.imageviewFolderLoadingIcon).getVisibility() == View.INVISIBLE);
        String picked = ObjectBox.getFolderBox().get(fresh).getImageID();
        assertTrue(picked, picked.equals("7") || picked.equals("12"));
        assertEquals("99", ObjectBox.getFolderBox().get(old.id).getImageID());
        assertTrue(requests.toString(), requests.containsAll(Arrays.asList("/list", size + "99", size + picked)));
        // Only Fresh needed an id, so the list was fetched once; Old's image was requested
        // straight from its stored id.
        assertEquals(1, Collections.frequency(requests, "/list"));

        // The list screen's "try another image" stores a new id for its folder and loads it.
        ActivityMainWriter writer = Robolectric.buildActivity(ActivityMainWriter.class,
                new Intent().putExtra("EXTRA_FOLDER_ID", old.id)).setup().get();
        shadowOf(writer).clickMenuItem(R.id.main_menu_try_another_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.appcompatbuttonDialogPositive).performClick();
        View loading = writer.findViewById(R.id.imageviewNotesLoadingIcon);
        waitFor(() -> !"99".equals(ObjectBox.getFolderBox().get(old.id).getImageID()) && loading.getVisibility() == View.INVISIBLE);
        String another = ObjectBox.getFolderBox().get(old.id).getImageID();
        assertTrue(another, another.equals("7") || another.equals("12"));
        // A second /list request shows the list was fetched again for the new pick rather than
        // reused.
        assertEquals(2, Collections.frequency(requests, "/list"));
    }

    @Test
    public void failedImageStopsTheLoadingIconAndAClosedScreenStoresNoNewImage() throws Exception {
        Folder folder = folder("Lost");
        folder.setImageID("404");
        note(folder, "n", 1);
        ObjectBox.getFolderBox().put(folder);

        // Built without a folder extra; Lost is the only folder stored.
        ActivityController<ActivityMainWriter> writer = Robolectric.buildActivity(ActivityMainWriter.class).setup();
        View loading = writer.get().findViewById(R.id.imageviewNotesLoadingIcon);
        // The 404 response must still hide the loading icon, or this wait fails.
        waitFor(() -> !requests.isEmpty() && loading.getVisibility() == View.INVISIBLE);

        // "Try another image" confirmed, then the screen closed before the list arrives.
        shadowOf(writer.get()).clickMenuItem(R.id.main_menu_try_another_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.appcompatbuttonDialogPositive).performClick();
        // The activity is destroyed right after the confirmation, before the /list response can be
        // handled.
        writer.pause().stop().destroy();
        // Ten rounds of a 50 ms sleep and a looper idle give the request time to finish and any
        // posted result time to run on the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The id is unchanged, so the result that arrived after destroy was not stored.
        assertEquals("404", ObjectBox.getFolderBox().get(folder.id).getImageID());
    }

    private static Intent started(android.app.Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names fails the test if the next started screen is a different activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent showcase(int type) {
        return new Intent().putExtra("EXTRA_SHOWCASE_TYPE", type);
    }

    /** What the reader shows (note, label, folder), then again after each of the given presses. */
    private static List<String> press(ActivityShowcase reader, int button, int times) {
        List<String> shown = new ArrayList<>();
        // Runs times + 1 rounds: the first reading is taken before any press.
        for (int i = 0; i <= times; i++) {
            if (i > 0) reader.findViewById(button).performClick();
            shown.add(text(reader, R.id.textviewNoteDisplay) + " " + text(reader, R.id.textviewShowcasePage)
                    + " " + text(reader, R.id.textviewShowcaseFolderName));
        }
        return shown;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> names(RecyclerView list) {
        // Idling first applies pending adapter updates, such as a deletion or addition from a
        // dialog, before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textviewFolderName)).getText().toString());
        }
        return names;
    }

    /** Clicks a drawer row without opening the (animated) drawer. */
    private static void clickDrawerRow(NavigationDrawerActivity activity, int row) {
        RecyclerView drawer = activity.findViewById(R.id.recyclerviewDrawerMenu);
        // Measuring and laying out at a fixed size makes the drawer bind its rows so
        // getChildAt(row) returns a view.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        drawer.getChildAt(row).findViewById(R.id.linearlayoutItemDrawerCell).performClick();
    }

    private static Folder folder(String name) {
        // The folder is not stored here; callers put it once its notes are added.
        Folder folder = new Folder();
        folder.setName(name);
        return folder;
    }

    private static void note(Folder folder, String text, long date, Tag... tags) {
        Note note = new Note();
        note.setText(text);
        // The value is milliseconds since the epoch, so small numbers such as 1000 and 3000 are
        // enough to order the notes.
        note.setDate(new Date(date));
        note.getTags().addAll(Arrays.asList(tags));
        folder.getNotes().add(note);
    }

    /** Lets the background requests finish and their results reach the main thread; fails if they don't. */
    private static void waitFor(BooleanSupplier done) {
        // At most 100 rounds of 50 ms, about five seconds; the condition is checked before each
        // round, so a finished wait returns at once.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached after the last round, this fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }
}
