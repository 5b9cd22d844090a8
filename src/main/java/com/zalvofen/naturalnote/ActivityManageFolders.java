/*
 * Lists every stored folder, and a tap on a row opens a confirmation that deletes the folder
 * together with its notes. loadFolders rebuilds the adapter from the store on each resume and
 * after each deletion, so the list always matches the database.
 */
package com.zalvofen.naturalnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Folder_;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.adapters.ItemClickListener;
import com.zalvofen.naturalnote.adapters.ManageFolderAdapter;
import com.zalvofen.naturalnote.utils.FolderDialogs;
import com.zalvofen.writer.R;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ActivityManageFolders extends AppCompatActivity {
    Toolbar toolbar;
    TextView titleView;
    TextView subtitleView;

    // Views
    private RecyclerView foldersList;

    // Local widget manager
    private ManageFolderAdapter foldersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_folders);

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbarTextviewMainHeader);
        subtitleView = (TextView) toolbar.findViewById(R.id.toolbarTextviewMainSubheader);
        titleView.setTypeface(MyApplication.getNexaBoldTypeface());
        subtitleView.setTypeface(MyApplication.getNexaLightTypeface());

        // The support action bar must be set before setupToolbar, which configures it.
        setSupportActionBar(toolbar);
        setupToolbar();

        // Views
        foldersList = (RecyclerView) findViewById(R.id.recyclerviewManageFolders);
        foldersList.setHasFixedSize(true);
        foldersList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so changes made elsewhere appear.
        loadFolders();
    }

    private void confirmDeleteFolder(int position) {
        // The folder is taken from the adapter by position before the dialog opens, so confirming
        // deletes that folder.
        final Folder folder = foldersAdapter.getFolder(position);
        FolderDialogs.showDeleteFolderDialog(this, folder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryBuilder<Note> builder = ObjectBox.getNoteBox().query();

                // The notes are matched through the folder's notes relation, so they must be
                // removed while the folder still exists; once the folder is gone, this backlink
                // would match nothing.
                builder.backlink(Folder_.notes).equal(Folder_.id, folder.id);
                Query<Note> query = builder.build();

                // Deletes every note the query matches in one call.
                query.remove();
                // Delete folder
                ObjectBox.getFolderBox().remove(folder.id);

                // The list is rebuilt from the store, without the deleted folder.
                loadFolders();
            }
        });
    }




    private void setupToolbar() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        subtitleView.setVisibility(View.GONE);
        // The title is fixed at 18sp, with the subtitle hidden.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText(getString(R.string.screen_name_managefolders));
    }

    private void loadFolders() {
        List<Folder> folders = ObjectBox.getFolderBox().getAll();

        // Each load creates a new adapter, and a row click leads to the delete confirmation.
        foldersAdapter = new ManageFolderAdapter(this, folders, new ItemClickListener() {
            @Override
            public void listItemClicked(View view, int position) {
                confirmDeleteFolder(position);
            }
        });

        foldersList.setAdapter(foldersAdapter);
    }
}
