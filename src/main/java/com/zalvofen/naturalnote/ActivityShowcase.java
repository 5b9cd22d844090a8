/*
 * Shows one note at a time over a folder background image, with next and previous buttons stepping
 * through an in-memory list of notes. On each onResume the intent extras pick what to load: one
 * folder (type 0), every folder (type 1) or one tag (type 2). The list is then filled and the note
 * at notePosition is shown. notePosition comes from EXTRA_NOTE_INDEX unless the activity was
 * recreated from a saved bundle, and it is clamped before each display. For every note shown, the
 * parent folder is queried to set the folder name and to load a screen-sized background through
 * Glide.
 */
package com.zalvofen.naturalnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Folder_;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.Note_;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag_;
import com.zalvofen.naturalnote.helpers.ScreenSize;
import com.zalvofen.writer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityShowcase extends AppCompatActivity {

    TextView noteDisplay;
    TextView pageLabel;
    TextView folderNameView;
    ImageView backgroundImage;
    Button nextButton;
    Button previousButton;

    /**
     * Index into notes of the note on screen; the buttons keep it within bounds, showCurrentNote
     * clamps it, and onSaveInstanceState stores it under pointerKey.
     */
    int notePosition;
    private final String pointerKey = "SAVED_SHOWCASE_POINTER"; // Bundle
    /**
     * Set only when the activity is recreated from a bundle, so onResume keeps the saved position
     * instead of overwriting it with the intent's index.
     */
    private boolean restoredFromState = false;
    private ArrayList<Note> notes = new ArrayList<>();


    /**
     * An unknown type, such as the -1 default when the extra is missing, loads nothing and leaves
     * notes as it was. showCurrentNote then shows the old list, or "No notes" if that list is
     * empty.
     */
    private void loadByType(int type, long folderID, long tagID){
        switch (type){
            case 0: // single folder
                loadFolderNotes(folderID);
                break;
            case 1: // all notes
                loadAllNotes();
                break;
            case 2: // single tag
                loadNotesForTag(tagID);
                break;
        }
        showCurrentNote();
    }

    /**
     * Finds the notes linked to the given tag through the tags relation and replaces the field's
     * contents with them, newest first; the local list shadows the field, hence the explicit
     * this.notes.
     */
    private void loadNotesForTag(long tagID){

        QueryBuilder<Note> query = ObjectBox.getNoteBox().query();
        query.link(Note_.tags).equal(Tag_.id, tagID);

        List<Note> notes = query.build().find();
        this.notes.clear();

        sortByDate(notes);

        this.notes.addAll(notes);
    }


    /**
     * Sorts newest first by raw date. Notes without a date follow the dated ones, the higher id
     * first among them, e.g. ids 7 and 3 order as 7, 3.
     */
    private void sortByDate(List<Note> listToSort){
        Collections.sort(listToSort, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Note note1 = (Note)o1;
                Note note2 = (Note)o2;

                if (note2.getRawDate() == null || note1.getRawDate() == null)
                    return note1.getRawDate() != null ? -1 : note2.getRawDate() != null ? 1
                            : note2.id < note1.id ? -1 : note2.id == note1.id ? 0 : 1;
                else
                    return note2.getRawDate().compareTo(note1.getRawDate());
            }
        });
    }

    /**
     * An id with no stored folder leaves notes unchanged rather than clearing it. The subList
     * covering the full range copies every note, and sorting then runs on the field's copy.
     */
    private void loadFolderNotes(long folderID){

        Folder folder = ObjectBox.getFolderBox().get(folderID);
        if (folder != null){
            List<Note> notes = folder.getNotes();
            this.notes.clear();
            this.notes.addAll(notes.subList(0, notes.size()));
            sortByDate(this.notes);
        }

    }

    /**
     * Notes are sorted within each folder and the folders are appended in getAll order, so the
     * combined list is not newest-first overall. For example, an older note in the first folder
     * still comes before a newer note in the second.
     */
    private void loadAllNotes(){

        List<Folder> folders = ObjectBox.getFolderBox().getAll();

        notes.clear();

        for (Folder folder : folders) {
            ArrayList<Note> notesInFolder = new ArrayList<>();
            notesInFolder.addAll(folder.getNotes());
            sortByDate(notesInFolder);
            notes.addAll(notesInFolder);
        }

    }

    /**
     * Called after the new text is set, so a scroll offset left over from a long previous note
     * does not carry into the next one.
     */
    private void resetScroll(){
        noteDisplay.scrollTo(0,0);
    }

    /**
     * Returns the first folder whose notes relation contains the current note's id, or null when
     * notes is empty or no folder links the note. It needs notePosition to be in range, which
     * showCurrentNote ensures before calling it.
     */
    private Folder findCurrentFolder(){

        Folder folder = null;

        if(notes.size() > 0) {
            Note note = notes.get(notePosition);

            // Query to get the parent folder
            QueryBuilder<Folder> query = ObjectBox.getFolderBox().query();
            query.link(Folder_.notes).equal(Note_.id, note.id);
            Query<Folder> noteQuery = query.build();

            folder = noteQuery.findFirst();
        }

        return folder;
    }

    /**
     * The label is built from the notePosition field plus one and the list size; for example,
     * position 0 in a list of 5 gives "Note 1 of 5".
     */
    public String getPositionText(int current, int total){
        return String.format("Note %s of %s", notePosition + 1, notes.size());
    }

    public void showCurrentNote() {
        if(notes.size() > 0) {
            // A position past the end, e.g. after notes were deleted, shows the last note.
            notePosition = Math.min(notePosition, notes.size() - 1);
            Note note = notes.get(notePosition);

            Folder folder = findCurrentFolder();
            // When no folder links the note, the folder name and background keep whatever the
            // previous note set.
            if (folder != null){
                // Set the folder name
                folderNameView.setText(folder.getName());

                // Get the proper image
                int width = ScreenSize.getWidth();
                int height = ScreenSize.getHeight();

                // The URL is the service base followed by width/height and the folder's image id
                // as a query value; for example, 1080 by 1920 gives base + "1080/1920?image=" +
                // id.
                String screenURL = String.format(AppConstants.imageServiceUrl + "%s/%s?image=%s", width, height, folder.getImageID());

                // The signature built from the image id is part of Glide's cache key, so a folder
                // whose image id changes gets a new cache entry, while repeat views of the same id
                // reuse the cached copy.
                Glide.with(this).load(screenURL)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new StringSignature(String.valueOf(folder.getImageID())))
                        .into(backgroundImage);
            }

            noteDisplay.setText(note.getText());
            resetScroll();
            // A ScrollingMovementMethod lets the TextView scroll its own text, so a note longer
            // than the view can be read in place.
            noteDisplay.setMovementMethod(new ScrollingMovementMethod());

            String pageLabelText = getPositionText(notePosition + 1, notes.size());
            pageLabel.setText(pageLabelText);
        }else{
            // Only the label changes here; the folder name, background and note text keep their
            // previous contents.
            pageLabel.setText("No notes");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set chosen activity view
        setContentView(R.layout.activity_showcase);

        // Inject dependencies
        ((MyApplication)getApplication()).getAppComponent().injectActivityShowcase(this);

        noteDisplay = (TextView)findViewById(R.id.textviewNoteDisplay);
        pageLabel = (TextView)findViewById(R.id.textviewShowcasePage);
        folderNameView = (TextView)findViewById(R.id.textviewShowcaseFolderName);
        backgroundImage = (ImageView)findViewById(R.id.imageviewShowcaseBackground);
        nextButton = (Button)findViewById(R.id.buttonNext);
        previousButton = (Button)findViewById(R.id.buttonPrevious);

        folderNameView.setTypeface(MyApplication.getNexaBoldTypeface());

        // Add listeners

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons stop at the ends instead of wrapping, but showCurrentNote still runs
                // and re-queries the folder even when the position did not change.
                if (notePosition < notes.size() - 1)
                    notePosition++;
                showCurrentNote();

            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(notePosition > 0 )
                    notePosition--;
                showCurrentNote();
            }
        });

        noteDisplay.setTypeface(MyApplication.getNexaLightTypeface());

        //load bundled state
        if (savedInstanceState != null){
            restoredFromState = true;
            // Falls back to 0 when the bundle lacks the key; the value is clamped later in
            // showCurrentNote.
            notePosition = savedInstanceState.getInt(pointerKey, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Load notes based on passed showcase type
        int type = getIntent().getIntExtra("EXTRA_SHOWCASE_TYPE", -1);
        // Missing extras default to -1 for the type and both ids; a -1 id finds no folder and
        // matches no tag.
        long folderID = getIntent().getLongExtra("EXTRA_FOLDER_ID", -1);
        long tagID = getIntent().getLongExtra("EXTRA_TAG_ID", -1);

        if (!restoredFromState){
            // When there is no restored state, every resume sets the position from the intent,
            // with 0 (the first note) when the extra is absent.
            notePosition = getIntent().getIntExtra("EXTRA_NOTE_INDEX", 0);
        }

        loadByType(type, folderID, tagID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save position of the reader
        outState.putInt(pointerKey, notePosition);

        super.onSaveInstanceState(outState);
    }
}
