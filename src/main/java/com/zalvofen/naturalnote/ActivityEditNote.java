/*
 * Creates a new note or edits an existing one, depending on the folder and note ids in the
 * launching intent. onResume reads those ids and reloads the stored note. The text watcher and the
 * tag picker turn on the toolbar's save state, and that state decides whether a reload keeps what
 * the user typed and whether back asks about unsaved changes. Tags come back from TagsBottomSheet
 * as a TagsSelectedEvent over the default EventBus. Saving updates the note or stores a new one in
 * the folder, then finishes. The writer build also wires the Markdown toolbar and a word count,
 * and hides the tags button.
 */
package com.zalvofen.naturalnote;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.CustomControls.ToolbarReturnSave;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.Markdown.MarkdownEditText;
import com.zalvofen.naturalnote.Markdown.MarkdownToolbar;
import com.zalvofen.naturalnote.Markdown.WordCountListener;
import com.zalvofen.naturalnote.events.TagsSelectedEvent;
import com.zalvofen.naturalnote.utils.DataChangeTracker;
import com.zalvofen.naturalnote.utils.FolderDialogs;
import com.zalvofen.writer.R;
import com.dpizarro.autolabel.library.AutoLabelUI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Date;

public class ActivityEditNote extends AppCompatActivity  {

    ToolbarReturnSave toolbar;
    MarkdownEditText editText;
    MarkdownToolbar markdownToolbar;
    AutoLabelUI tagLabels;
    TextView wordCountView;
    Button tagsButton;


    /**
     * -1 means the intent carried no id; both ids are read again from the intent on each onResume.
     */
    private Folder folder = null;
    private long folderId = -1;
    private long noteId = -1;

    private Note note = null;

    private EventBus eventBus = EventBus.getDefault();
    /**
     * The working tag selection. Saving writes it to the note, the picker receives it, and a
     * TagsSelectedEvent replaces it.
     */
    private ArrayList<Tag> tags = new ArrayList<>();


    /**
     * Detaches the watcher so loading stored text does not turn on save. Otherwise a plain load
     * would look like an unsaved edit to onBackPressed and to the next loadExistingData.
     */
    private void setTextSilently(String text) {
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        editText.addTextChangedListener(textWatcher);
    }


    /**
     * Rebuilds the label view from scratch, so calling it twice with the same list does not
     * duplicate labels.
     */
    private void showTags(ArrayList<Tag> tagsToShow) {
        tagLabels.clear();
        for(Tag tag: tagsToShow) {
            tagLabels.addLabel(tag.getText());
        }
    }

    /**
     * setStatusBarColor exists only from API 21. The translucent flag is cleared and the
     * bar-background flag set, as Android requires before it draws the colour.
     */
    private void applyStatusBarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkParchment));
        }
    }

    /**
     * Runs on every onResume. The folder is looked up only when an id was passed; a missing note
     * id or a note not found in the store leaves the editor as it is.
     */
    private void loadExistingData() {

        if (folderId > -1) {
            folder = ObjectBox.getFolderBox().get(this.folderId);
        }

        if (noteId > -1) {
            note = ObjectBox.getNoteBox().get(noteId);

            if (note != null) {

                // Save enabled means the user has typed or picked tags since the last load, so
                // their text and tags are kept rather than replaced by the stored copy.
                if (!toolbar.isSaveEnabled()) {
                    setTextSilently(note.getText());

                    tags.clear();
                    tags.addAll(note.getTags());
                }
                showTags(tags);
            }
        }
    }

    /**
     * A positive note id with no loaded note stores nothing but still finishes. A new note needs
     * the folder loaded from EXTRA_FOLDER_ID, because it is appended to that folder's list and the
     * folder is stored again. Only creation marks DataChangeTracker as changed; an update does
     * not.
     */
    public void saveNote() {

        if(noteId > -1) {
            if (note != null) {
                // Update existing record
                note.setText(editText.getText().toString());
                note.setTags(tags);
                ObjectBox.getNoteBox().put(note);
            }
        } else {
            // Create a new record
            Note newNote = new Note();
            newNote.setText(editText.getText().toString());
            newNote.setTags(tags);
            newNote.setDate(new Date());
            ObjectBox.getNoteBox().put(newNote);

            folder.getNotes().add(newNote);
            ObjectBox.getFolderBox().put(folder);
            DataChangeTracker.setDataChanged(true);
        }

        finish();
    }


    /**
     * The current tags go to the sheet under "BUNDLE_EXISTING_TAGS"; the ArrayList is passed as a
     * Serializable. The choice comes back through onEventTagsSelected, not a return value.
     */
    public void showTagPicker() {
        TagsBottomSheet tagsBottomSheet = new TagsBottomSheet();

        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_EXISTING_TAGS", tags);
        tagsBottomSheet.setArguments(args);

        tagsBottomSheet.show(getSupportFragmentManager(), tagsBottomSheet.getTag());
    }


    /**
     * Save is on only while the text is non-empty. Typing after picking tags can turn it back off:
     * clearing all the text disables save even when tags have changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            boolean enabled = charSequence.length() > 0;
            toolbar.setSavedEnabled(enabled);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    @Override
    public void onBackPressed() {

        // With save on, the dialog runs instead of the normal back action, so the activity stays
        // open until the dialog acts.
        if (toolbar.isSaveEnabled()) {
            FolderDialogs.showUnsavedChangesDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the spans when the configuration changes, e.g. the device is rotated
        editText.getText().clearSpans();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        applyStatusBarColor();

        toolbar = findViewById(R.id.toolbarReturnSave);
        tagLabels = findViewById(R.id.autolabelUINewNote);
        editText = findViewById(R.id.markdownEditText);
        tagsButton = findViewById(R.id.buttonTags);
        wordCountView = findViewById(R.id.textviewWordCount);
        markdownToolbar = findViewById(R.id.markdowntoolbar);


        // Writer build: the edit text and the Markdown toolbar each get a reference to the other,
        // and the word count label is updated through the listener.
        if(MyApplication.isWriterApp()) {
            editText.installStyleWatcher();
            editText.setMarkdownToolbar(markdownToolbar);
            markdownToolbar.setEditText(editText);

            editText.setWordCountChangedListener(new WordCountListener() {
                @Override
                public void onWordCountChanged(int wordCount) {
                    wordCountView.setText(wordCount + " words");
                }
            });

            tagsButton.setVisibility(View.GONE);
        } else {
            markdownToolbar.setVisibility(View.GONE);
            wordCountView.setVisibility(View.GONE);
        }

        // This activity is also used to edit existing notes
        // The following line works for editing and also creation
        toolbar.setSaveAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote();
            }
        });


        // A fresh screen starts with nothing to save; the watcher is attached below, after this
        // setup.
        toolbar.setSavedEnabled(false);

        // Set up the edittext
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstants.standardPadding);
        editText.setTypeface(MyApplication.getRalewayLightTypeface());
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                // This will stop the entire screen from scrolling when an edittext view is touched
                if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    // Enable the scrolling of the entire screen
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself, for the cursor
                // and selection.
                return false;
            }
        });

        editText.addTextChangedListener(textWatcher);
        tagsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTagPicker();
            }
        });

        // EventBus throws if a subscriber registers twice, so registration is checked first;
        // onDestroy unregisters.
        if (!eventBus.isRegistered(this)) {
            EventBus.getDefault().register(this);
        } 

        tagLabels.setSettings(MyApplication.getAutoLabelSettings());
    }

    @Subscribe
    public void onEventTagsSelected(TagsSelectedEvent event) {
        tags = event.getTags();
        showTags(tags);
        // A tag change alone is an unsaved change too.
        toolbar.setSavedEnabled(true);
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ids are read on each resume rather than once. When the tag sheet closes,
        // loadExistingData runs again and the save-enabled check keeps the picked tags and typed
        // text.
        folderId = getIntent().getLongExtra("EXTRA_FOLDER_ID", -1);
        noteId = getIntent().getLongExtra("EXTRA_NOTE_ID", -1);
        loadExistingData();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

}
