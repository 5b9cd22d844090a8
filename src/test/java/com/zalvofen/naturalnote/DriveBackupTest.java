/*
 * Runs DemoDriveActivity's backup, list, restore and delete flows against Drive through a
 * GoogleApiClient, checking the rows shown, the toasts and dialogs, the stored Drive metadata and
 * the local file in the app's files directory. A backup is made by tapping the backup button and
 * confirming the New Backup dialog with a description; the screen uploads the local file into the
 * folder titled driveFolderName and reloads its list. Failures come three ways: no local file,
 * pausing and stopping the screen so its client disconnects, and setting DriveStore.failure. The
 * test keeps its own client to query and clean up Drive directly.
 */
package com.zalvofen.naturalnote;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveStore;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.zalvofen.naturalnote.GoogleDrive.DemoDriveActivity;
import com.zalvofen.writer.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Drive backup screen, opened as the manifest allows (no extras), against the in-memory Drive
 * stand-in, which is shared by the whole process: each test removes the backup folder afterwards.
 * Drive calls run on Schedulers.io(), so the tests poll while idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    /**
     * The date as the screen prints it in rows and in the restore dialog, matched literally in
     * several asserts.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyy").format(new Date());

    /**
     * The test's own client, separate from the screen's; folders connects it before each query.
     */
    private final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Drive.API).build();

    @After
    public void removeBackupFolder() {
        // Clears an injected failure so it cannot break later Drive calls, including the cleanup
        // below.
        DriveStore.failure = null;
        // Deleting the backup folder removes every backup inside it, so the next test starts with
        // no folder.
        for (Metadata folder : folders()) {
            folder.getDriveId().asDriveFolder().delete(client).await();
        }
    }

    @Test
    public void listIsEmptyWithoutFolderAndShowsBackupsNewestFirst() throws Exception {
        ActivityController<DemoDriveActivity> screen = open();
        // The progress shown while the first list loads; with no backup folder the load still ends
        // and the list is empty.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(0, rows(screen).size());

        writeLocalFile(new byte[]{1, 2, 3});
        backUp(screen, "older", 1);
        // Keeps the two uploads apart in time so the newest-first order is decided.
        Thread.sleep(5);
        backUp(screen, "newer", 2);

        // A freshly opened screen must load both backups from Drive, not just show rows added in
        // memory.
        ActivityController<DemoDriveActivity> again = open();
        waitFor(() -> rows(again).size() == 2);
        List<String> rows = rows(again);
        // Rows read description, date and hour:minute, with the newer backup first.
        assertTrue(rows.get(0), rows.get(0).matches("newer " + TODAY + " \\d\\d:\\d\\d"));
        assertTrue(rows.get(1), rows.get(1).startsWith("older " + TODAY));
    }

    @Test
    public void backupStoresLocalFileBytesUnderTimeNameWithDescription() throws Exception {
        // 2048 seeded random bytes, later compared with the stored size.
        byte[] bytes = writeLocalFile(new byte[2048]);
        ActivityController<DemoDriveActivity> screen = open();
        backUp(screen, "before the trip", 1);

        assertTrue(rows(screen).get(0).startsWith("before the trip " + TODAY));
        List<Metadata> stored = backups();
        assertEquals(1, stored.size());
        // The Drive title is built from the time, as a date, an underscore and six digits, while
        // the typed text goes into the description.
        assertTrue(stored.get(0).getTitle(), stored.get(0).getTitle().matches("\\d\\d/\\d\\d/\\d{4}_\\d{6}"));
        assertEquals("before the trip", stored.get(0).getDescription());
        // The stored size equals the length of the local file.
        assertEquals(bytes.length, stored.get(0).getFileSize());
    }

    @Test
    public void failedUploadShowsToastAndStoresNothing() throws Exception {
        writeLocalFile(new byte[]{7});
        ActivityController<DemoDriveActivity> screen = open();
        // Opens New Backup by hand because the confirmation must come after the screen stops.
        screen.get().findViewById(R.id.activity_backup_drive_button_backup).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittextMainField)).setText("offline");
        // Leaving the screen disconnects the client, so every Drive call of the upload fails.
        screen.pause().stop();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The failed upload is reported through a toast.
        waitFor(() -> "Upload to drive failed".equals(ShadowToast.getTextOfLatestToast()));
        // Brings the screen back before Drive is read; no backup folder was created.
        screen.start().resume();
        assertTrue(folders().isEmpty());
    }

    @Test
    public void restoreWritesBackupBytesBackAndClosesScreen() throws Exception {
        byte[] bytes = writeLocalFile(new byte[1500]);
        ActivityController<DemoDriveActivity> screen = open();
        backUp(screen, "draft", 1);
        // Overwrites the local file with 3 bytes, so a restore shows up as a change back to 1500.
        writeLocalFile(new byte[3]);

        // Tapping a row opens the restore dialog showing that backup's creation date and size.
        row(screen, 0).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        assertEquals(TODAY, ((TextView) restore.findViewById(R.id.dialog_backup_restore_created)).getText().toString());
        // 1500 bytes shows as 1.5 kB, so the size is divided by 1000, not 1024.
        assertEquals("1.5 kB", ((TextView) restore.findViewById(R.id.dialog_backup_restore_size)).getText().toString());
        // Cancel closes the dialog and leaves the 3-byte local file untouched.
        restore.findViewById(R.id.dialog_backup_restore_button_cancel).performClick();
        assertFalse(restore.isShowing());
        assertEquals(3, localFile().length());

        // Tapping the row again and pressing Restore downloads the backup over the local file and
        // finishes the screen.
        row(screen, 0).performClick();
        restore.findViewById(R.id.dialog_backup_restore_button_restore).performClick();
        waitFor(() -> screen.get().isFinishing());
        // The local file holds the original 1500 bytes again.
        assertArrayEquals(bytes, FileUtils.readFileToByteArray(localFile()));
        assertEquals("Restored backup file successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(restore.isShowing());
    }

    @Test
    public void deleteRemovesPressedBackupAndReloads() throws Exception {
        writeLocalFile(new byte[]{4, 5});
        ActivityController<DemoDriveActivity> screen = open();
        backUp(screen, "keep", 1);
        Thread.sleep(5);
        backUp(screen, "drop", 2);

        // Row 0 is the newest backup, "drop", and a long press asks to delete it.
        row(screen, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Backup", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the delete the screen reloads, and only "keep" remains, both on screen and in
        // Drive.
        waitFor(() -> rows(screen).size() == 1);
        assertTrue(rows(screen).get(0).startsWith("keep "));
        assertEquals(1, backups().size());
        assertEquals("keep", backups().get(0).getDescription());
    }

    @Test
    public void failedReadDeleteUploadAndListReachTheUser() throws Exception {
        ActivityController<DemoDriveActivity> screen = open();
        // No local file has been written yet, so the upload stops when it tries to read it.
        confirmNewBackup(screen, "no local file");
        waitFor(() -> "Failed to read local backup file".equals(ShadowToast.getTextOfLatestToast()));

        writeLocalFile(new byte[]{8});
        backUp(screen, "kept", 1);
        row(screen, 0).performLongClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        // Injected while the dialog is open, so the delete and every Drive call after it fail.
        DriveStore.failure = new IllegalStateException("GoogleApiClient is not connected yet.");
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Failed to delete remote backup".equals(ShadowToast.getTextOfLatestToast()));
        // The failure is still set, so this upload fails as well.
        confirmNewBackup(screen, "offline");
        waitFor(() -> "Upload to drive failed".equals(ShadowToast.getTextOfLatestToast()));

        // A new screen's list load also fails, yet its progress must still close.
        open();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void failedRestoreShowsToastAndKeepsScreen() throws Exception {
        writeLocalFile(new byte[]{6});
        ActivityController<DemoDriveActivity> screen = open();
        backUp(screen, "draft", 1);
        // A folder in the restored file's place: opening it for writing throws without a cause.
        localFile().delete();
        new File(localFile(), "entry").mkdirs();
        row(screen, 0).performClick();
        View restore = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_backup_restore_button_restore);
        restore.performClick();
        // Both failures share one message, so the toast count tells them apart.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Failed to restore backup file", ShadowToast.getTextOfLatestToast());

        // Leaving the screen disconnects the client, so opening the backup fails.
        screen.pause().stop();
        // Presses the same restore button again; this time opening the backup fails, before any
        // writing.
        restore.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Failed to restore backup file", ShadowToast.getTextOfLatestToast());
        // A failed restore keeps the screen open.
        assertFalse(screen.get().isFinishing());
    }

    private static ActivityController<DemoDriveActivity> open() {
        return Robolectric.buildActivity(DemoDriveActivity.class).setup();
    }

    /**
     * Types the description into "New Backup", confirms, and waits until the list shows
     * expectedRows.
     */
    private static void backUp(ActivityController<DemoDriveActivity> screen, String description, int expectedRows) throws Exception {
        // expectedRows is the total row count after this backup, so callers pass 1 and then 2.
        confirmNewBackup(screen, description);
        waitFor(() -> rows(screen).size() == expectedRows);
    }

    private static void confirmNewBackup(ActivityController<DemoDriveActivity> screen, String description) {
        screen.get().findViewById(R.id.activity_backup_drive_button_backup).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is checked first so that no other dialog gets confirmed by mistake.
        assertEquals("New Backup", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edittextMainField)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline; unlike the loop in the config test, a timeout fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check so results the Drive work posted to the main thread are
            // applied.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static View row(ActivityController<DemoDriveActivity> screen, int index) {
        RecyclerView list = screen.get().findViewById(R.id.recyclerviewDriveBackups);
        // An exact 1080 by 1920 measure and layout make the RecyclerView create children for the
        // rows that fit; getChildAt returns null past the last one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    /**
     * Each shown row as "description date time".
     */
    private static List<String> rows(ActivityController<DemoDriveActivity> screen) {
        List<String> rows = new ArrayList<>();
        // Stops at the first missing child, so only rows that fit on one screen are counted.
        for (View row; (row = row(screen, rows.size())) != null; ) {
            rows.add(text(row, R.id.item_history_type) + " " + text(row, R.id.item_history_date) + " "
                    + text(row, R.id.item_history_time));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static File localFile() {
        // The file the screen backs up from and restores into, in the app's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "TODO_FILENAME");
    }

    private static byte[] writeLocalFile(byte[] bytes) throws Exception {
        // Fills the given array in place with bytes seeded by its length, so calls of equal size
        // give equal content, then writes it and returns the same array.
        new Random(bytes.length).nextBytes(bytes);
        FileUtils.writeByteArrayToFile(localFile(), bytes);
        return bytes;
    }

    private List<Metadata> folders() {
        // Connects before every query; the @After cleanup depends on this too.
        client.connect();
        // Backups live in the folder titled with driveFolderName.
        Query byName = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE,
                RuntimeEnvironment.getApplication().getString(R.string.driveFolderName))).build();
        List<Metadata> found = new ArrayList<>();
        Drive.DriveApi.query(client, byName).await().getMetadataBuffer().forEach(found::add);
        return found;
    }

    private List<Metadata> backups() {
        List<Metadata> found = new ArrayList<>();
        // Lists the children of the first backup folder, so a backup must exist first, since
        // get(0) fails when there is none.
        folders().get(0).getDriveId().asDriveFolder().queryChildren(client, new Query.Builder().build()).await()
                .getMetadataBuffer().forEach(found::add);
        return found;
    }
}
