/*
 * Android screen that lists note folders stored in ObjectBox as a two-column grid, ordered by how
 * many notes each folder holds. onCreate injects the preferences object, inflates the grid and
 * builds the drawer. onResume then reloads every folder into a fresh FolderAdapter, and onPause
 * detaches it again. Tapping a folder opens ActivityMainWriter for that folder's id. A long press
 * offers to delete the folder together with its notes, and the add menu item creates a folder
 * through a name dialog.
 */
package com.zalvofen.naturalnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Folder_;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.adapters.DrawerItem;
import com.zalvofen.naturalnote.adapters.FolderAdapter;
import com.zalvofen.naturalnote.adapters.StringCallback;
import com.zalvofen.naturalnote.utils.FolderDialogs;
import com.zalvofen.naturalnote.network.AppPreferences;
import com.zalvofen.writer.R;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.inject.Inject;

public class ActivityMainNaturalNote extends NavigationDrawerActivity {

    /**
     * Filled by the app component in onCreate and handed to every FolderAdapter that
     * refreshFolders builds.
     */
    @Inject
    AppPreferences imageService;

    private RecyclerView folderList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until the first refreshFolders call in onResume, and is replaced by a new
     * instance on every refresh.
     */
    private FolderAdapter folderAdapter;

    ArrayList<DrawerItem> drawerItems = new ArrayList<>();

    FrameLayout syncStatusLayout;
    TextView syncStatusHeader;
    TextView syncStatusSubtext;
    ImageView syncStatusIcon;

    private void openFolder(long folderId) {
        Intent intent = new Intent(this, ActivityMainWriter.class);
        // The folder id travels to the writer screen as a long extra under this key.
        intent.putExtra("EXTRA_FOLDER_ID", folderId);
        startActivity(intent);
    }

    private void onFolderLongClick(View v, int position) {
        showFolderOptions(position);
    }

    private void onFolderClick(View v, int position) {
        // Positions index the adapter's sorted list, so the id matches the folder the user tapped.
        openFolder(folderAdapter.getFolder(position).id);
    }

    // folders with the most notes come first
    private void sortFoldersByNoteCount(ArrayList<Folder> folders)
    {
        // Collections.sort is stable, so folders with equal note counts keep the order getAll
        // returned them in.
        Collections.sort(folders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByNoteCount((Folder) o1, (Folder) o2);
            }

            public int compareByNoteCount(Folder f1, Folder f2) {
                // Counts come from loading each folder's notes relation, so sorting reads every
                // folder's notes.
                long n1 = f1.getNotes().size();
                long n2 = f2.getNotes().size();
                // This gives a descending order: for n1 = 5 and n2 = 2, n2 < n1 returns -1, which
                // places f1 first.
                return n2<n1?-1:n2==n1?0:1;
            }
        });
    }

    /**
     * Returns the id that put assigns to the new folder. It does not touch the UI, so callers must
     * refresh the grid themselves.
     */
    public static long createFolder(String name) {
        Folder folder = new Folder();
        folder.setName(name);
        return ObjectBox.getFolderBox().put(folder);
    }

    private void showFolderOptions(int position) {
        Folder f = folderAdapter.getFolder(position);
        FolderDialogs.showDeleteFolderDialog(this, f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete the folder and the notes linked to it
                QueryBuilder<Note> q = ObjectBox.getNoteBox().query();
                // Matches notes that appear in the notes relation of the folder with this id. The
                // notes are removed before the folder, while the folder still exists for the
                // backlink to match.
                q.backlink(Folder_.notes).equal(Folder_.id,f.id);
                q.build().remove();
                ObjectBox.getFolderBox().remove(f.id);
                // A new adapter is built so the deleted folder disappears from the grid.
                refreshFolders();
            }
        });
    }

    /**
     * Needs folderList from onCreate and the injected imageService. Each call rebuilds the adapter
     * from a full reload instead of updating the existing one.
     */
    public void refreshFolders() {
        ArrayList<Folder> folders = new ArrayList<>(ObjectBox.getFolderBox().getAll());
        sortFoldersByNoteCount(folders);
        folderAdapter = new FolderAdapter(this, imageService, folders,
                this::onFolderClick,
                this::onFolderLongClick);
        folderList.setAdapter(folderAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MyApplication)getApplication()).getAppComponent().injectActivityMainNaturalNote(this);

        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstubMain);
        viewStub.setInflatedId(R.id.recyclerviewFolders);
        viewStub.setLayoutResource(R.layout.content_main_naturalnote);
        // Inflating swaps the stub for the layout and gives it the recyclerviewFolders id, so the
        // lookup further down finds this same view.
        folderList = (RecyclerView) viewStub.inflate();

        configureToolbar(false, NavigationMode.MENU);
        setToolbarTitle(getString(R.string.app_name));

        folderList = (RecyclerView)findViewById(R.id.recyclerviewFolders);

        syncStatusLayout = (FrameLayout)findViewById(R.id.framelayoutSyncStatus);
        syncStatusHeader = (TextView)findViewById(R.id.textviewSyncStatusHeader);
        syncStatusHeader.setTypeface(MyApplication.getNexaBoldTypeface());
        syncStatusSubtext = (TextView)findViewById(R.id.textviewSyncStatusSubtext);
        syncStatusSubtext.setTypeface(MyApplication.getNexaLightTypeface());
        syncStatusIcon = (ImageView)findViewById(R.id.imageviewSyncStatus);

        drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.SCREEN_MANAGE_TAGS,R.drawable.ic_drawer_tag, getString(R.string.drawer_item_managetags),true));
        drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.SCREEN_DEBUG,R.drawable.cog_green, getString(R.string.drawer_item_debug),true));
        drawerItems.add(new DrawerItem(DrawerItem.DrawerItemType.SCREEN_PREVIEW,R.drawable.novel, getString(R.string.drawer_item_preview),true));
        setMenuItems(drawerItems);

        folderList.setHasFixedSize(true);
        // The grid shows two folders per row.
        layoutManager = new GridLayoutManager(this, 2);
        folderList.setLayoutManager(layoutManager);

        // Tapping the sync status panel opens the login screen.
        syncStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMainNaturalNote.this, ActivityLogin.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id!=R.id.main_menu_add) return super.onOptionsItemSelected(item);

        // Once 1000 or more folders exist, the add item is consumed without showing the dialog.
        if (folderAdapter.getItemCount()>999) return true;

        FolderDialogs.showAddFolderDialog(ActivityMainNaturalNote.this, new StringCallback() {
            @Override
            public void onResult(String result) {
                // The new id is not used here; the grid is refreshed afterwards to show the folder
                // in its sorted place.
                createFolder(result);
                Toast.makeText(ActivityMainNaturalNote.this, getString(R.string.toast_folder_added), Toast.LENGTH_SHORT).show();
                refreshFolders();
            }
        });

        return true;
    }

    @Override
    protected void onPause() {
        // The adapter is dropped here and rebuilt in onResume via refreshFolders, so the grid reloads
        // from the box after returning from other screens.
        folderList.setAdapter(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the adapter that onPause detached, so changes made on other screens appear in
        // the grid.
        refreshFolders();
    }
}
