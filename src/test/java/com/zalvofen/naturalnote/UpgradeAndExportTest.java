/*
 * Drives the upgrade and export screens through Robolectric, with a billing client that never
 * completes a purchase and a real file written by ExportManager. Screens are reached as the main
 * screen's drawer reaches them: drawerRow lays out the drawer list and finds a visible row by
 * title, and openFromDrawer clicks it and returns the intent that was started. The billing test
 * data and the export file are shared by all tests, so the @After method clears both.
 * waitForExport polls until the Done button shows, sleeping and idling the main looper in turns,
 * and fails after ten seconds.
 */
package com.zalvofen.naturalnote;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.util.PreferenceHelper;
import com.zalvofen.naturalnote.utils.ExportManager;
import com.zalvofen.writer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade screen over the billing stand-in (which answers unpaid), and the export screen
 * behind the purchase, each started as the drawer starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndExportTest {

    /**
     * Used both to grant the permission and as the permission the export screen is expected to
     * request.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @After
    public void clearStoreAndExport() {
        // Products and purchases sit in static lists that would otherwise carry into the next
        // test.
        BillingClient.clearTestData();
        // Deleting the file keeps the question about an existing export from appearing in later
        // tests.
        ExportManager.exportFile.delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void addFolder(String name, String... notes) {
        Folder folder = new Folder();
        folder.setName(name);
        ObjectBox.getFolderBox().put(folder);
        for (String text : notes) {
            Note note = new Note();
            note.setText(text);
            ObjectBox.getNoteBox().put(note);
            folder.getNotes().add(note);
        }
        // Put a second time after the notes are added, so the folder is stored together with its
        // note list.
        ObjectBox.getFolderBox().put(folder);
    }

    /** The main screen's drawer row with this title, or null. */
    private static View drawerRow(Activity main, String title) {
        RecyclerView drawer = main.findViewById(R.id.recyclerviewDrawerMenu);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            TextView titleText = row.findViewById(R.id.textviewDrawerTitle);
            // Rows whose title is hidden count as absent; the clickable cell inside the matching
            // row is returned.
            if (titleText.getVisibility() == View.VISIBLE && title.equals(titleText.getText().toString()))
                return row.findViewById(R.id.linearlayoutItemDrawerCell);
        }
        return null;
    }

    /** Clicks the drawer row and returns the screen it starts. */
    private static Intent openFromDrawer(String title) {
        // A new main screen is built for each call, so the drawer reflects the current premium
        // state.
        Activity main = Robolectric.buildActivity(ActivityMainWriter.class).setup().get();
        View row = drawerRow(main, title);
        assertNotNull(title, row);
        row.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static Button button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void unpaidUpgradeScreenOffersOnlyRestoreAndCrossCloses() {
        addFolder("Diary");
        Intent intent = openFromDrawer("Upgrade");
        assertEquals(ActivityUpgrade.class.getName(), intent.getComponent().getClassName());
        // The drawer click records a screen visit under the Crashlytics log tag, read here from
        // Robolectric's captured log.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(log -> log.msg.equals("screen_visit: screen_name=upgrade")));

        // Built only up to start, then resumed, so the buttons can be checked before the billing
        // client's posted answers arrive.
        ActivityController<ActivityUpgrade> controller = Robolectric.buildActivity(ActivityUpgrade.class, intent).create().start();
        controller.resume();
        Activity upgrade = controller.get();
        assertFalse(button(upgrade, R.id.buttonRestorePurchase).isEnabled());
        assertFalse(button(upgrade, R.id.buttonUpgrade).isEnabled());
        // Idling delivers the connection; with no known product Upgrade stays disabled while
        // Restore becomes enabled.
        idle();
        assertTrue(button(upgrade, R.id.buttonRestorePurchase).isEnabled());
        assertFalse(button(upgrade, R.id.buttonUpgrade).isEnabled());

        // Restore finds no purchase, so premium stays off and the screen stays open.
        button(upgrade, R.id.buttonRestorePurchase).performClick();
        idle();
        assertFalse(MyApplication.isPremiumUpgraded());
        assertFalse(upgrade.isFinishing());

        upgrade.findViewById(R.id.imageviewbuttonCross).performClick();
        // The cross closes the screen.
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void knownProductIsPricedBadlySignedPurchaseUnlocksNothingAndErrorsShowToasts() throws Exception {
        BillingClient.addTestProduct(new SkuDetails("{\"productId\":\"premium_upgrade\",\"price\":\"$2.99\"}"));
        // The purchase carries a signature the app's check does not accept, so restoring it must
        // unlock nothing.
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"premium_upgrade\",\"purchaseToken\":\"t\"}", "c2lnbmVkIGJ5IG5vIG9uZQ=="));
        ActivityUpgrade upgrade = Robolectric.buildActivity(ActivityUpgrade.class).setup().get();
        idle();
        Button upgradeButton = button(upgrade, R.id.buttonUpgrade);
        assertTrue(upgradeButton.isEnabled());
        // The price of the known product is placed into the Upgrade button's label.
        assertEquals("Upgrade for $2.99", upgradeButton.getText().toString());

        button(upgrade, R.id.buttonRestorePurchase).performClick();
        idle();
        // The billing flow answers USER_CANCELED, which leaves premium off, keeps the screen open
        // and shows no toast.
        upgradeButton.performClick();
        idle();
        assertFalse(MyApplication.isPremiumUpgraded());
        assertFalse(upgrade.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // The listener is called directly to check the codes that map to toasts:
        // SERVICE_UNAVAILABLE to no internet, ITEM_ALREADY_OWNED to already owned.
        upgrade.onPurchasesUpdated(BillingClient.BillingResponse.SERVICE_UNAVAILABLE, null);
        assertEquals(upgrade.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
        upgrade.onPurchasesUpdated(BillingClient.BillingResponse.ITEM_ALREADY_OWNED, null);
        assertEquals(upgrade.getString(R.string.toast_already_own_purchase), ShadowToast.getTextOfLatestToast());
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void savedPurchaseMakesPremiumAndTheDrawerOffersExport() {
        addFolder("Diary");
        assertFalse(MyApplication.isPremiumUpgraded());
        // A purchase saved in preferences is enough to turn premium on.
        PreferenceHelper.savePurchase("premium_upgrade", app());
        assertTrue(MyApplication.isPremiumUpgraded());

        Activity main = Robolectric.buildActivity(ActivityMainWriter.class).setup().get();
        // With premium on, the drawer shows no visible Upgrade row and offers Export.
        assertNull(drawerRow(main, "Upgrade"));
        Intent intent = openFromDrawer("Export");
        assertEquals(ActivityExport.class.getName(), intent.getComponent().getClassName());
    }

    private static void waitForExport(Activity export) throws InterruptedException {
        // The deadline is ten seconds after the call.
        long end = System.currentTimeMillis() + 10000;
        while (export.findViewById(R.id.buttonExportDone).getVisibility() != View.VISIBLE) {
            assertTrue("export did not complete", System.currentTimeMillis() < end);
            // The short sleep gives the export time to run, and idling lets the screen's updates
            // from the main looper take effect.
            Thread.sleep(10);
            idle();
        }
    }

    private static String exported() throws Exception {
        return new String(Files.readAllBytes(ExportManager.exportFile.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void exportWritesEveryFolderAndItsNotesThenDoneCloses() throws Exception {
        addFolder("Diary", "First day", "Second day");
        addFolder("Recipes", "Lentil soup");
        PreferenceHelper.savePurchase("premium_upgrade", app());
        // Granted before the screen starts, so the export button is enabled at once.
        shadowOf(app()).grantPermissions(WRITE);
        Activity export = Robolectric.buildActivity(ActivityExport.class).setup().get();
        Button exportButton = button(export, R.id.buttonExportPlainText);
        assertTrue(exportButton.isEnabled());

        exportButton.performClick();
        waitForExport(export);
        // Each folder's name, then each of its notes, every entry followed by a blank line, with
        // folders in the order they were stored.
        assertEquals("Diary\n\nFirst day\n\nSecond day\n\nRecipes\n\nLentil soup\n\n", exported());
        assertEquals(View.GONE, exportButton.getVisibility());
        // On completion the export button is hidden, the header shows the complete title and the
        // description names the file.
        assertEquals(export.getString(R.string.export_complete_title), ((TextView) export.findViewById(R.id.textviewExportHeader)).getText().toString());
        assertTrue(((TextView) export.findViewById(R.id.textviewExportDescription)).getText().toString().contains("notes_export.txt"));

        button(export, R.id.buttonExportDone).performClick();
        assertTrue(export.isFinishing());
    }

    @Test
    public void existingExportIsReplacedOnlyAfterTheQuestionAndComingBackOffersExportAgain() throws Exception {
        addFolder("Diary", "New text");
        shadowOf(app()).grantPermissions(WRITE);
        // The parent folders are created first so the old file can be written.
        ExportManager.exportFile.getParentFile().mkdirs();
        Files.write(ExportManager.exportFile.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        ActivityController<ActivityExport> controller = Robolectric.buildActivity(ActivityExport.class).setup();
        Activity export = controller.get();
        Button exportButton = button(export, R.id.buttonExportPlainText);

        // An existing file makes Export ask first; No leaves the old content in place.
        exportButton.performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("old", exported());

        exportButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForExport(export);
        // Yes replaces the old content completely with the new export.
        assertEquals("Diary\n\nNew text\n\n", exported());

        // Coming back to the screen resets it: Export shows and is enabled again, and Done is
        // hidden.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, exportButton.getVisibility());
        assertTrue(exportButton.isEnabled());
        assertEquals(View.GONE, export.findViewById(R.id.buttonExportDone).getVisibility());
    }

    @Test
    public void storagePermissionEnablesExportWhenGrantedAndClosesWhenDeniedAfterTheRationale() {
        // Without the permission and with no rationale due, the screen requests it at once and
        // shows no dialog.
        Activity export = Robolectric.buildActivity(ActivityExport.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(export).getLastRequestedPermission();
        // The request carries WRITE second; its first entry is not checked here.
        assertEquals(WRITE, request.requestedPermissions[1]);
        assertFalse(button(export, R.id.buttonExportPlainText).isEnabled());
        // Granting both entries enables export.
        export.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(button(export, R.id.buttonExportPlainText).isEnabled());

        // Once a rationale is due, the screen shows that dialog first and requests nothing until
        // it is accepted.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        export = Robolectric.buildActivity(ActivityExport.class).setup().get();
        assertNull(shadowOf(export).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        request = shadowOf(export).getLastRequestedPermission();
        // Denying both entries shows the permission-fail toast, closes the screen and leaves
        // export disabled.
        export.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(export.getString(R.string.export_permission_fail_message), ShadowToast.getTextOfLatestToast());
        assertTrue(export.isFinishing());
        assertFalse(button(export, R.id.buttonExportPlainText).isEnabled());
    }
}
