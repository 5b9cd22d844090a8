/*
 * Shows the notes of one selected folder or tag from the ObjectBox store, and lets the user add
 * and delete notes, add folders and swap a folder's background image. The fields listType,
 * folderId, tagId and notes hold the shared selection state. onResume and most actions run the
 * same chain: ensureFolderSelected picks a folder, updateToolbar loads the matching notes into the
 * notes field, bindAdapter builds a new adapter from that list, and updateFlipper chooses the list
 * or an empty-state panel. updateToolbar must therefore run before bindAdapter. A remote
 * configuration and new folder images are fetched with Rx, and onDestroy unsubscribes both
 * subscriptions.
 */
package com.zalvofen.naturalnote;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.Config.AppConfig;
import com.zalvofen.naturalnote.Config.JsonBinService;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Folder_;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.Note_;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.DataLayer.Tag_;
import com.zalvofen.naturalnote.adapters.DrawerItem;
import com.zalvofen.naturalnote.adapters.NoteAdapter;
import com.zalvofen.naturalnote.adapters.StringCallback;
import com.zalvofen.naturalnote.animations.AnimationHelper;
import com.zalvofen.naturalnote.network.AppPreferences;
import com.zalvofen.naturalnote.helpers.ScreenSize;
import com.zalvofen.naturalnote.utils.DataChangeTracker;
import com.zalvofen.naturalnote.utils.FolderDialogs;
import com.zalvofen.naturalnote.util.PreferenceHelper;
import com.zalvofen.writer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityMainWriter extends NavigationDrawerActivity {

    /** BODY ELEMENTS **/
    ViewFlipper flipper;
    /**
     * loadingIcon spins while a background image loads; fadeImage stays hidden until Glide reports
     * success or failure.
     */
    ImageView backgroundImage, loadingIcon, fadeImage;
    FrameLayout syncStatusLayout;
    TextView syncHeader, syncSubtext;
    ImageView syncIcon;
    /**
     * Cleared and rebuilt on every refreshDrawer call, so entries are never added twice.
     */
    ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    /**
     * Created once in onCreate; showChangeImageDialog resets its texts and listeners on each show.
     */
    Dialog confirmDialog;
    /**
     * Shared by every loadFolderImage call: the rotation is started on it and both Glide callbacks
     * end it.
     */
    AnimatorSet imageAnimator = new AnimatorSet();

    /** ADD BUTTONS **/
    Button addFolderButton, addNoteButton;


    /** ADAPTER **/
    private RecyclerView notesList;
    /**
     * Replaced on every bindAdapter call; addNote and the long-press handler read whichever
     * adapter is current.
     */
    private NoteAdapter notesAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /** STATE **/
    ArrayList<Note> notes = new ArrayList<>();

    /**
     * Starts as FOLDER and only changes in onResume in the NaturalNote app, based on intent
     * extras.
     */
    private ListType listType = ListType.FOLDER;
    /**
     * -1 means nothing is selected; code throughout compares against -1, and an id with no stored
     * row is also handled.
     */
    private long folderId = -1, tagId = -1;

    enum ListType {FOLDER, TAG}

    enum SyncState {UP_TO_DATE, OUT_OF_DATE, NOT_LOGGED_IN}

    // DEPENDENCIES
    @Inject AppPreferences imageService;
    @Inject JsonBinService jsonBinService;




    /**=============================================================================
     *
     * LIFECYCLE METHODS
     *
     *=============================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MyApplication)getApplication()).getAppComponent().injectActivityMainWriter(this);

        // Search stub and provide layout to inflated
        ViewStub stub = (ViewStub) findViewById(R.id.viewstubMain);
        // The inflated root gets this id so initViews can find the same flipper again by id.
        stub.setInflatedId(R.id.viewflipperNoFolders);
        stub.setLayoutResource(R.layout.content_main_writer);
        // Inflation must come before initViews, because the empty-state views it looks up live
        // inside this layout.
        flipper = (ViewFlipper) stub.inflate();

        // Initialize views
        initViews();

        // The NaturalNote app shows back navigation; every other build shows the drawer menu.
        configureToolbar(true, MyApplication.isNaturalNoteApp() ? NavigationDrawerActivity.NavigationMode.BACK : NavigationDrawerActivity.NavigationMode.MENU);

        backgroundImage = (ImageView) findViewById(R.id.imageviewNotesBackground);
        loadingIcon = (ImageView) findViewById(R.id.imageviewNotesLoadingIcon);
        fadeImage = (ImageView) findViewById(R.id.imageviewNotesBackgroundFade);

        confirmDialog = new Dialog(this);
        confirmDialog.setContentView(R.layout.dialog_confirmation);

        // Views
        notesList = (RecyclerView) findViewById(R.id.recyclerviewNotes);

        // The notes RecyclerView gets a linear layout here; the adapter is attached later by
        // bindAdapter.
        notesList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        notesList.setLayoutManager(layoutManager);

        // Refresh Sync Info
        syncStatusLayout = (FrameLayout) findViewById(R.id.framelayoutSyncStatus);

        syncHeader = (TextView) findViewById(R.id.textviewSyncStatusHeader);
        syncHeader.setTypeface(MyApplication.getNexaBoldTypeface());

        syncSubtext = (TextView) findViewById(R.id.textviewSyncStatusSubtext);
        syncSubtext.setTypeface(MyApplication.getNexaLightTypeface());

        syncIcon = (ImageView) findViewById(R.id.imageviewSyncStatus);

        // Registering a listener makes the layout clickable, so touches stop here instead of
        // reaching the list beneath it.
        syncStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the sync status are ignored
            }
        });

        // A folder picked in the drawer goes through selectFolder, which reloads the notes,
        // adapter, flipper and menu.
        setFolderListener(new FolderSelectListener() {
            @Override
            public void onFolderSelected(Folder folder) {
                selectFolder(folder.id);
            }
        });

        // The base class's action hook opens the same add-folder dialog as the empty-state button.
        setActionListener(new ActionListener() {
            @Override
            public void onAction() {
                addFolder();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notes_menu, menu);

        // "Try another image" is offered only for a folder list in the NaturalNote app, because
        // only folders carry an image id.
        menu.findItem(R.id.main_menu_try_another_image).setVisible(listType == ListType.FOLDER && MyApplication.isNaturalNoteApp());
        // "Add note" is shown in folder mode, or always in the Writer app, but never while the
        // flipper shows child 1, the no-folders panel. invalidateOptionsMenu re-runs this check
        // after each selection change.
        menu.findItem(R.id.main_menu_add_new_note).setVisible((listType == ListType.FOLDER || MyApplication.isWriterApp()) && flipper.getDisplayedChild() != 1);

        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The config fetch is kept in subscription and the image list fetch in imageSubscription.
        // Unsubscribing stops applyConfig and setFolderImage from running after the activity is
        // destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (imageSubscription != null) {
            imageSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.main_menu_add_new_note:
                addNote();
                return true;
            case R.id.main_menu_try_another_image:
                showChangeImageDialog();
                return true;
        }

        // Items not handled here, such as home navigation, go to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The adapter is detached while paused; onResume calls reload, which binds a fresh one.
        notesList.setAdapter(null);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (MyApplication.isNaturalNoteApp()) {
            // Extras are read again on every resume, and a missing extra gives -1. If both ids are
            // set, folder mode wins; if neither is set, listType keeps its previous value.
            folderId = getIntent().getLongExtra("EXTRA_FOLDER_ID", -1);
            tagId = getIntent().getLongExtra("EXTRA_TAG_ID", -1);

            if (folderId > -1) {
                listType = ListType.FOLDER;
            } else if (tagId > -1) {
                listType = ListType.TAG;
            }
        }

        // The list is shown from local data first, so it does not wait for the config fetch below.
        reload();

        if (MyApplication.shouldRefreshConfig()) {
            // Look up the configuration URL from remote config
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Applies the most recently fetched remote values before config_url is read.
            remoteConfig.activateFetched();

            String configUrl = remoteConfig.getString("config_url");

            if (!TextUtils.isEmpty(configUrl)) {
                // The progress indicator is shown only when no config has been stored yet;
                // applyConfig or onConfigError hides it.
                if (MyApplication.getAppConfig() == null) {
                    showProgress();
                }

                fetchConfig(configUrl);
            }
        }
    }


    /**=============================================================================
     *
     * ADAPTER METHODS
     *
     *=============================================================================*/

    public void bindAdapter() {
        // Each call builds a new adapter from the current notes list. All three callbacks receive
        // an adapter position, which the handlers resolve against this adapter.
        notesAdapter = new NoteAdapter(notes,
                (view, position) -> onNoteClicked(view, position),
                (view, position) -> onNoteLongPressed(view, position),
                (view, position) -> onEditClicked(view, position));
        notesList.setAdapter(notesAdapter);
    }






    /**=============================================================================
     *
     *
     * ACTIONS
     *
     *
     *=============================================================================*/

    public void addNote() {
        // A count of 999 or more stops here and no editor opens; at 998 notes, the editor still
        // opens.
        if (notesAdapter.getItemCount() > 998) {
            return;
        }
        // The new note goes into whichever folder id is currently selected.
        openNewNote(folderId);
    }





    /**
     *
     * @param folderId the id of the folder the new note is created in
     */
    private void openNewNote(long folderId) {
        Intent intent = new Intent(this, ActivityEditNote.class);
        intent.putExtra("EXTRA_FOLDER_ID", folderId);
        startActivity(intent);
    }

    /**
     * A tap opens showcase mode in NaturalNote and the editor in Writer; in any other build it
     * does nothing.
     */
    private void onNoteClicked(View view, int position) {
        if (MyApplication.isNaturalNoteApp()) {
            openNoteAt(position);
        } else if (MyApplication.isWriterApp()) {
            openNoteInEditor(position);
        }
    }

    private void onNoteLongPressed(View view, int position) {
        // Only the id is captured; the note is removed after the user confirms in the dialog.
        Note note = notesAdapter.getNote(position);
        confirmDeleteNote(note.id);
    }

    private void onEditClicked(View view, int position) {
        openNoteInEditor(position);
    }

    private void openNoteAt(int index) {
        if (listType == ListType.FOLDER) {
            // The tapped position is passed on as the showcase's starting index.
            openShowcaseFolder(folderId, index);
        } else if (listType == ListType.TAG) {
            openShowcaseTag(tagId, index);
        }
    }

    private void openNoteInEditor(int index) {
        long noteId = notesAdapter.getNote(index).id;
        // The owning folder is found by querying folders whose notes relation contains this note
        // id, because the editor needs both ids.
        QueryBuilder<Folder> builder = ObjectBox.getFolderBox().query();

        // Query builder for a folder which contains a note with a matching id

        builder.link(Folder_.notes).equal(Note_.id, noteId);
        Folder folder = builder.build().findFirst();

        openEditNote(folder.id, noteId);
    }

    /**
     * Opens showcase mode with a given note in the folder at a given index
     * @param folder the folder id
     * @param index the initial index to show
     */
    private void openShowcaseFolder(long folder, int index) {
        Intent intent = new Intent(this, ActivityShowcase.class);
        // Showcase type 0 goes with a folder id, while openShowcaseTag passes type 2 with a tag
        // id.
        intent.putExtra("EXTRA_SHOWCASE_TYPE", 0);
        intent.putExtra("EXTRA_FOLDER_ID", folder);
        intent.putExtra("EXTRA_NOTE_INDEX", index);
        startActivity(intent);
    }

    /**
     * Opens showcase mode with a given note in the tag at a given index
     * @param tag the tag id
     * @param index the initial index to show
     */
    private void openShowcaseTag(long tag, int index) {
        Intent intent = new Intent(this, ActivityShowcase.class);
        intent.putExtra("EXTRA_SHOWCASE_TYPE", 2);
        intent.putExtra("EXTRA_TAG_ID", tag);
        intent.putExtra("EXTRA_NOTE_INDEX", index);
        startActivity(intent);
    }

    /**
     * Opens the 'edit note' screen for a particular note
     * @param folder the id of the folder to use
     * @param note the id of the note to edit
     */
    private void openEditNote(long folder, long note) {
        Intent intent = new Intent(this, ActivityEditNote.class);
        intent.putExtra("EXTRA_FOLDER_ID", folder);
        intent.putExtra("EXTRA_NOTE_ID", note);
        startActivity(intent);
    }






    /**=============================================================================
     *
     *
     * DIALOG LAUNCHERS
     *
     *
     *=============================================================================*/

    private void confirmDeleteNote(long note) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_note_title);
        builder.setMessage(R.string.dialog_delete_note_message);
        // Both lambdas capture the note id, so the delete acts on the note that was long-pressed
        // even if the list changes.
        builder.setPositiveButton(R.string.dialog_confirm, (dialog, which) -> deleteNote(note, dialog, which));
        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> ignoreDialog(dialog, which));

        AlertDialog dialog = builder.show();
        FolderDialogs.show(dialog);
    }




    private void deleteNote(long note, DialogInterface dialog, int which) {
        // The note is removed from the store by id before the UI is rebuilt from the database.
        ObjectBox.getNoteBox().remove(note);
        // updateToolbar reloads the notes before bindAdapter wraps them, which drops the deleted
        // note from the list. The last note gone shows the no-notes panel.
        updateToolbar();
        bindAdapter();
        updateFlipper(currentScreenState());
        invalidateOptionsMenu();
        DataChangeTracker.setDataChanged(false);
    }


    /**
     * Does nothing; an AlertDialog button dismisses the dialog by default.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
        // Ignored!
    }



    /**
     * Sets fonts and buttons on the no-folders and no-notes panels; this must run after the view
     * stub has been inflated.
     */
    private void initViews() {
        final TextView noFoldersTitle = (TextView) findViewById(R.id.nofoldersTitle);
        final TextView noFoldersDescription = (TextView) findViewById(R.id.nofoldersDescription);
        final TextView noNotesTitle = (TextView) findViewById(R.id.nonotesTitle);
        final TextView noNotesDescription = (TextView) findViewById(R.id.nonotesDescription);

        noFoldersTitle.setTypeface(MyApplication.getNexaBoldTypeface());
        noNotesTitle.setTypeface(MyApplication.getNexaBoldTypeface());
        noFoldersDescription.setTypeface(MyApplication.getNexaLightTypeface());
        noNotesDescription.setTypeface(MyApplication.getNexaLightTypeface());

        // Finds the same flipper again through the id assigned in onCreate.
        flipper = (ViewFlipper) findViewById(R.id.viewflipperNoFolders);

        addFolderButton = (Button) findViewById(R.id.nofoldersAddFolder);
        addNoteButton = (Button) findViewById(R.id.nonotesAddNote);

        addNoteButton.setTypeface(MyApplication.getNexaLightTypeface());
        addFolderButton.setTypeface(MyApplication.getNexaLightTypeface());

        // The empty-state button uses the same add-folder path as the drawer action.
        addFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFolder();
            }
        });

        // Goes through addNote, so the 999-note cap applies here too.
        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNote();
            }
        });
    }

    private void addFolder() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResult(String response) {
                // Creates and stores the folder named in the dialog and returns its id, which
                // becomes the selection.
                long folderId = ActivityMainNaturalNote.createFolder(response);

                // Select the newly added folder
                selectFolder(folderId);

                Toast.makeText(ActivityMainWriter.this, getString(R.string.toast_folder_added), Toast.LENGTH_SHORT).show();

                // reload keeps the new folder because it now exists. refreshDrawer is called
                // directly so the drawer lists the folder in both apps, since reload refreshes the
                // drawer only for Writer.
                reload();
                refreshDrawer();

            }
        };

        FolderDialogs.showAddFolderDialog(this, callback);
    }




    /**=============================================================================
     *
     *
     * REFRESH UI METHODS
     *
     *
     *=============================================================================*/


    // Screen states
    enum ScreenState {FOLDER_WITH_NOTES, NO_FOLDERS, NO_NOTES}

    /**
     *
     * Determines the correct screen state
     *
     * @return ScreenState
     */
    private ScreenState currentScreenState() {
        // Folder mode gives NO_FOLDERS for id -1 or a deleted folder, NO_NOTES for a folder with
        // zero notes, and FOLDER_WITH_NOTES otherwise. Tag mode always gives FOLDER_WITH_NOTES,
        // even when no notes are tagged. For example, folder 4 holding 0 notes gives NO_NOTES,
        // which is flipper child 2.
        ScreenState state;

        // Check if there's a selected folder
        if (listType == ListType.FOLDER) {
            if (folderId != -1) {
                Folder folder = ObjectBox.getFolderBox().get(folderId);

                if (folder != null) {
                    if (folder.getNotes().size() > 0) {
                        state = ScreenState.FOLDER_WITH_NOTES;
                    } else {
                        state = ScreenState.NO_NOTES;
                    }
                } else {
                    state = ScreenState.NO_FOLDERS;
                }
            } else {
                state = ScreenState.NO_FOLDERS;
            }
        } else if (listType == ListType.TAG) {
            state = ScreenState.FOLDER_WITH_NOTES;
        } else {
            state = ScreenState.FOLDER_WITH_NOTES;
        }

        return state;
    }


    /**
     *
     * Creates a list of item drawers and updates the drawer menu
     *
     */
    private void refreshDrawer() {
        drawerItems.clear();

        // Update screen state
        updateFlipper(currentScreenState());

        // Load list of folders
        ArrayList<Folder> folders = new ArrayList<>(ObjectBox.getFolderBox().getAll());

        // Add button to add folder to top of list
        drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.DIALOG_ADD_FOLDER, R.drawable.ic_action_add, getString(R.string.drawer_item_newfolder), true));
        // A divider always follows the add-folder entry, even when there are no folders.
        drawerItems.add(DrawerItem.createDivider());

        for (Folder folder : folders) {
            // Each folder entry keeps the folder id, which the drawer's folder listener later
            // passes to selectFolder.
            DrawerItem item = new DrawerItem(DrawerItem.DrawerItemType.FOLDER, R.drawable.diary, folder.getName(), true);
            item.setId(folder.id);

            drawerItems.add(item);
        }

        // The trailing divider and the upgrade/export and manage entries appear only when at least
        // one folder exists.
        if (folders.size() > 0) {
            drawerItems.add(DrawerItem.createDivider());
        }

        if (folders.size() > 0) {
            // Users who are not upgraded see an upgrade entry; upgraded users see export instead.
            if (!MyApplication.isPremiumUpgraded()) {
                drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.SCREEN_UPGRADE, R.drawable.crown, getString(R.string.drawer_item_upgrade), false));
            } else {
                drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.SCREEN_EXPORT, R.drawable.export, getString(R.string.drawer_item_export), true));
            }
            drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.SCREEN_MANAGE_FOLDERS, R.drawable.manage_folder, getString(R.string.drawer_item_manage_folders), true));
        }

        // The debug entry needs a premium build and the debug flag of ActivityDebug not hiding it.
        if (AppConstants.isPremium() && !ActivityDebug.debugModeHidden) {
            drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.SCREEN_DEBUG, R.drawable.cog_green, getString(R.string.drawer_item_debug), true));
        }

        // Hands the rebuilt list to the drawer.
        setMenuItems(drawerItems);
    }






    /**=============================================================================
     *
     *
     * BACKGROUND SELECTION
     *
     *
     *=============================================================================*/

    private void showChangeImageDialog() {
        // Views are looked up inside the shared dialog on each call, and the texts and listeners
        // below overwrite those from any earlier show.
        final TextView textviewConfirmationHeader = (TextView) confirmDialog.findViewById(R.id.textviewDialogConfirmationHeader);
        final TextView textviewConfirmationBody = (TextView) confirmDialog.findViewById(R.id.textviewDialogConfirmationBody);

        final AppCompatButton negativeButton = (AppCompatButton) confirmDialog.findViewById(R.id.appcompatbuttonDialogNegative);
        final AppCompatButton positiveButton = (AppCompatButton) confirmDialog.findViewById(R.id.appcompatbuttonDialogPositive);

        textviewConfirmationHeader.setTypeface(MyApplication.getNexaBoldTypeface());
        textviewConfirmationBody.setTypeface(MyApplication.getNexaLightTypeface());

        textviewConfirmationHeader.setText("Change Image");
        textviewConfirmationBody.setText("If you swap to another image this one will be lost forever!");

        negativeButton.setText("CANCEL");
        positiveButton.setText("TRY ANOTHER IMAGE");

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch is only started here; its result arrives later on the main thread,
                // after the dialog has closed.
                fetchNewFolderImage();
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    private void setFolderImage(Folder folder, List images) {
        // ScreenSize.pickImage chooses one entry from the fetched list, and its id becomes the
        // folder's image id.
        String imageId = ScreenSize.pickImage(images).getId();

        folder.setImageID(imageId);
        // The image id is saved before loading, so a later updateToolbar sees hasImageID and loads
        // the same image again.
        ObjectBox.getFolderBox().put(folder);


        loadFolderImage(folder);
    }

    private static void printError(Throwable error) {
        error.printStackTrace();
    }

    Subscription subscription;
    Subscription imageSubscription;

    public void fetchNewFolderImage() {
        // The folder is read when the method is called; if folderId matches no stored folder, such
        // as -1, nothing is fetched.
        final Folder folder = ObjectBox.getFolderBox().get(folderId);

        if (folder != null) {
            // The request runs on the io scheduler and delivers on the main thread, where
            // setFolderImage touches views and Glide. The subscription is stored so onDestroy can
            // cancel it.
            imageSubscription = imageService.fetchImages()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (List images) -> setFolderImage(folder, images),
                            (Throwable error) -> printError(error));
        }

    }

    /**=============================================================================
     *
     *
     * CONFIGURATION FETCH
     *
     *
     *=============================================================================*/

    private void fetchConfig(String url) {
        // Delivery on the main thread is needed because applyConfig binds the adapter and starts
        // activities. If no result arrives within 10000 ms, that is 10 seconds, onConfigError
        // runs, also on the main thread.
        subscription = jsonBinService.getConfig(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((AppConfig config) -> applyConfig(config), (Throwable error) -> onConfigError(error));
    }

    /**
     * Records the failure in Crashlytics and ends the progress indicator that onResume may have
     * shown.
     */
    private void onConfigError(Throwable error) {
        Crashlytics.log(Log.DEBUG, "config_error", "E01");
        Crashlytics.logException(error);
        error.printStackTrace();
        hideProgress();
    }

    private void applyConfig(AppConfig appConfig) {
        // Stored on the application, so on later resumes getAppConfig() is not null and no
        // progress indicator is shown.
        MyApplication.setAppConfig(appConfig);
        PreferenceHelper.refresh(this);

        // Interpret config
        if (appConfig.onVersionOrAbove > 13) {
            Intent intent = new Intent(this, ActivityForceUpgrade.class);
            startActivity(intent);
        }

        // Rebinds the list so the adapter is rebuilt after the new config is stored.
        bindAdapter();

        refreshAdvert();
        hideProgress();
    }




    /**=============================================================================
     *
     *
     * FOLDER SETUP METHODS
     *
     *
     *=============================================================================*/

    private ArrayList<Note> loadFolderNotes(long folder) {
        // Create query builder
        QueryBuilder<Note> builder = ObjectBox.getNoteBox().query();

        // Query builder for the notes of the folder with a matching id
        builder.backlink(Folder_.notes).equal(Folder_.id, folder);

        // The backlink matches notes that sit in the notes relation of the folder with the given
        // id.
        Query<Note> q = builder.build();

        List<Note> notes = q.find();

        // Copied into an ArrayList because the notes field is declared as one.
        return new ArrayList<>(notes);
    }

    private ArrayList<Note> loadTagNotes(long tagId) {
        QueryBuilder<Note> builder = ObjectBox.getNoteBox().query();

        // Matches notes whose tags relation contains the selected tag.
        builder.link(Note_.tags).equal(Tag_.id, this.tagId);

        Query<Note> q = builder.build();

        List<Note> notes = q.find();

        return new ArrayList<>(notes);
    }

    private void selectFolder(long folder) {
        // Only the folder id changes; listType stays as it was.
        folderId = folder;

        // The order matters: updateToolbar loads the notes, bindAdapter wraps them, the flipper
        // re-reads the folder, and the menu is rebuilt last so its visibility checks see the new
        // flipper child.
        updateToolbar();
        bindAdapter();
        updateFlipper(currentScreenState());
        invalidateOptionsMenu();
    }




    /**
     *
     * Updates the toolbar and note list for the current folder or tag
     *
     */
    private void updateToolbar() {
        Folder selectedFolder;


        // When nothing is selected or the selected row is gone, neither the notes nor the title
        // change.
        if (listType == ListType.FOLDER && folderId != -1) {
            selectedFolder = ObjectBox.getFolderBox().get(folderId);

            if (selectedFolder != null) {
                String title = selectedFolder.getName();

                // Update note array
                notes = loadFolderNotes(selectedFolder.id);
                setToolbarTitle(title);

                setToolbarSubtitle(getString(R.string.toolbar_type_folder));

                // Only folders with a stored image id load a background; tag lists leave the
                // current background as it is.
                if (selectedFolder.hasImageID()) {
                    loadFolderImage(selectedFolder);
                }
            }
        } else if (listType == ListType.TAG && tagId != -1) {
            Tag selectedTag = ObjectBox.getTagBox().get(tagId);



            if (selectedTag != null) {
                String title = selectedTag.getText();

                // Update note array
                notes = loadTagNotes(tagId);
                setToolbarTitle(title);

                setToolbarSubtitle(getString(R.string.toolbar_type_tag));
            }
        }
    }

    /**
     * Flipper children are 0 for the list, 1 for no folders and 2 for no notes; only the
     * no-folders panel clears the toolbar text.
     */
    private void updateFlipper(ScreenState screenState) {
        switch (screenState) {
            case FOLDER_WITH_NOTES:
                flipper.setDisplayedChild(0);
                break;
            case NO_FOLDERS:
                flipper.setDisplayedChild(1);
                setToolbarTitle("");
                setToolbarSubtitle("");
                break;
            case NO_NOTES:
                flipper.setDisplayedChild(2);
                break;
        }
    }

    private void ensureFolderSelected() {
        // Only the FOLDER list picks a folder automatically. Tag mode keeps whatever tagId it
        // already has.
        // A selected folder that no longer exists counts as no selection.
        if (listType == ListType.FOLDER && (folderId == -1 || ObjectBox.getFolderBox().get(folderId) == null)) {
            // Load first folder from database and select it
            Query<Folder> q = ObjectBox.getFolderBox().query().order(Folder_.id).build();

            // Ordering by id means the folder with the smallest id is chosen. With folders 3 and 7
            // stored and folder 5 deleted, folder 3 is selected; with none left, folderId 5 leads
            // to selectFolder(-1).
            Folder folder = q.findFirst();

            if (folder != null) {
                // Select the first folder from the query
                selectFolder(folder.id);
            } else if (folderId != -1) {
                // Select -1 if there are no folders
                selectFolder(-1);
            }
        }
    }

    /**
     *
     * Reloads adapter and notes with current query
     *
     */
    private void reload() {
        // The selection must be settled first so updateToolbar loads notes for a folder that
        // exists.
        ensureFolderSelected();

        updateToolbar();
        bindAdapter();

        // Only Writer refreshes the flipper and drawer here; NaturalNote updates just the toolbar
        // and list.
        if (MyApplication.isWriterApp()) {
            updateFlipper(currentScreenState());
            refreshDrawer();
        }
    }

    private void loadFolderImage(final Folder folder) {
        // Builds the base URL followed by width, height and image id; for example, a 1080 by 1920
        // screen and image id X give base + "1080/1920?image=X".
        String imageUrl = String.format(AppConstants.imageServiceUrl + "%s/%s?image=%s",
                ScreenSize.getWidth(),
                ScreenSize.getHeight(),
                folder.getImageID());

        loadingIcon.setVisibility(View.VISIBLE);
        fadeImage.setVisibility(View.INVISIBLE);

        // Starts the loading-icon rotation on the shared imageAnimator; both listener callbacks
        // end it.
        AnimationHelper.startRotation(loadingIcon, -20.0F, 40.0F, 500, imageAnimator);

        Glide.with(this)
                .load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The loading state ends as on success, with no image.
                        loadingIcon.setVisibility(View.INVISIBLE);
                        fadeImage.setVisibility(View.VISIBLE);
                        imageAnimator.end();

                        // Returning false lets Glide carry on with its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadingIcon.setVisibility(View.INVISIBLE);
                        fadeImage.setVisibility(View.VISIBLE);

                        imageAnimator.end();

                        // Returning false lets Glide put the drawable into backgroundImage itself.
                        return false;
                    }
                })
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(String.valueOf(folder.getImageID())))
                .into(backgroundImage);
    }


}
