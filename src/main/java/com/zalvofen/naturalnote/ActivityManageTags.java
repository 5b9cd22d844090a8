/*
 * Lists every stored tag in a vertical RecyclerView and opens ActivityMainWriter for a tapped tag,
 * passing that tag's id. onCreate only sets up the toolbar and the list container. The adapter
 * itself is built by loadTags, which runs on each onResume and again whenever the add-tag dialog
 * is dismissed, so the list is re-read from the store each time. The toolbar's up button simply
 * finishes the screen.
 */
package com.zalvofen.naturalnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.adapters.ItemClickListener;
import com.zalvofen.naturalnote.adapters.TagAdapter;
import com.zalvofen.writer.R;

import java.util.List;

public class ActivityManageTags extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TagAdapter tagAdapter;
    private Toolbar toolbar;
    private TextView headerText;

    /**
     * The id travels as a long extra under "EXTRA_TAG_ID", the same key ActivityShowcase reads for
     * its tag filter, so the key string must stay in step on both sides.
     */
    private void startWriterWithTag(long tagID){

        Intent intent = new Intent(this, ActivityMainWriter.class);
        intent.putExtra("EXTRA_TAG_ID", tagID);
        this.startActivity(intent);
    }

    /**
     * Must run after setContentView because both views are looked up in the current layout, and
     * setSupportActionBar has to come before any getSupportActionBar call so the toolbar is the
     * bar being configured.
     */
    private void setupHeader(String screenName){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerText = (TextView) findViewById(R.id.toolbarTextviewMainHeader);
        setSupportActionBar(toolbar);
        //get rid of the title here
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        headerText.setTypeface(MyApplication.getNexaBoldTypeface());
        headerText.setText(screenName);
    }

    /**
     * Builds a new adapter over a fresh getAll snapshot on every call instead of updating the old
     * one, so a tag added since the last load shows up; with no tags the adapter gets an empty
     * list.
     */
    private void loadTags(){

        List<Tag> tags = ObjectBox.getTagBox().getAll();
        // The click handler reads the tagAdapter field at click time, so it always resolves the
        // position against the newest adapter.
        tagAdapter = new TagAdapter(this, tags, new ItemClickListener() {
            @Override
            public void listItemClicked(View view, int position) {
                // Open the notes list filtered by this tag
                startWriterWithTag(tagAdapter.getTag(position).id);
            }
        });

        // Relies on recyclerView having been assigned in onCreate; onResume, which calls this,
        // always runs after onCreate.
        recyclerView.setAdapter(tagAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_view);
        setupHeader(getString(R.string.screen_name_managetags));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewTagView);
        // A fixed size lets the list skip re-measuring itself when its items change, which holds
        // only while the RecyclerView's own size does not depend on its contents.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tags_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                // Returning true marks the up press as handled, so the superclass handling below
                // is skipped.
                return true;
            case R.id.main_menu_add_tag:

                // The dismiss listener fires on every dismissal, whether or not a tag was actually
                // added, so the list is reloaded either way.
                TagsBottomSheet.showAddTagDialog(ActivityManageTags.this).setOnDismissListener(dialog -> loadTags());
                // Breaking rather than returning true leaves the return value for this item to the
                // superclass call below.
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list whenever the screen returns to
        // the foreground; the add dialog, which does not pause it, reloads it when it closes.
        loadTags();
    }
}
