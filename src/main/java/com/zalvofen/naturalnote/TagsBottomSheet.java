/*
 * Dialog fragment that lists every stored tag and lets the user select tags, add new ones and
 * delete existing ones, then posts the selection on the default EventBus. Its arguments must carry
 * the starting selection under "BUNDLE_EXISTING_TAGS". onCreateView registers the fragment on the
 * bus and builds the list through setupRecyclerView and refreshTags; onDestroyView unregisters it.
 * The selection counter is redrawn on each refresh and on each TagSelectionChangedEvent, and Done
 * posts a TagsSelectedEvent and then dismisses.
 */
package com.zalvofen.naturalnote;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.adapters.ItemClickListener;
import com.zalvofen.naturalnote.adapters.TagAdapter;
import com.zalvofen.naturalnote.events.TagSelectionChangedEvent;
import com.zalvofen.naturalnote.events.TagsSelectedEvent;
import com.zalvofen.writer.R;

import java.util.ArrayList;

public class TagsBottomSheet extends android.support.v7.app.AppCompatDialogFragment {
    private TextView limitText;
    private Button addTagButton;
    private RecyclerView tagsRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private TagAdapter tagsAdapter;
    /**
     * Starting selection read from the arguments; it is used only for the first adapter.
     */
    private ArrayList<Tag> existingTags;
    private org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    public TagsBottomSheet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_tags, container, false);

        // EventBus throws when an already registered subscriber registers again, so registration
        // is skipped if it has already been done.
        if (!eventBus.isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Precondition: the arguments hold an ArrayList under this key; missing arguments fail
        // here with a NullPointerException.
        existingTags = (ArrayList<Tag>) getArguments().getSerializable("BUNDLE_EXISTING_TAGS");
        limitText = (TextView) view.findViewById(R.id.textviewTagsLimit);
        addTagButton = (Button) view.findViewById(R.id.buttonAddNewTag);

        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any dismissal of the add dialog reloads the list, so a newly saved tag appears.
                showAddTagDialog(getActivity()).setOnDismissListener(dialog -> refreshTags());
            }
        });

        Button doneButton = (Button) view.findViewById(R.id.buttonTagsDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the adapter's current selection, then closes the sheet.
                ArrayList<Tag> selectedTags = tagsAdapter.getSelectedTags();
                eventBus.post(new TagsSelectedEvent(selectedTags));
                dismiss();
            }
        });

        setupRecyclerView(view);
        return view;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Retained so the fragment instance survives configuration changes; onDestroyView depends
        // on this flag.
        setRetainInstance(true);
        dialog.setTitle("Edit Tags");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start stretches the dialog to full width and lets its height follow the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is destroyed during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        // Registered again by onCreateView when the view is rebuilt.
        eventBus.unregister(this);
        super.onDestroyView();
    }

    private void refreshTags() {
        // Reads every tag from ObjectBox, so new and removed tags show on each call.
        ArrayList<Tag> tags = new ArrayList<>(ObjectBox.getTagBox().getAll());
        // A new adapter is built on every refresh. The first starts from existingTags, later ones
        // from the previous adapter's selection.
        tagsAdapter = new TagAdapter(getActivity(), tags, tagsAdapter == null ? existingTags : tagsAdapter.getSelectedTags(), new ItemClickListener() {
            @Override
            public void listItemClicked(View v, final int position) {
                // Tapping a tag asks for confirmation before deleting it.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setTitle("Are you sure?")
                        .setMessage("Deleting this tag will remove the tag from ALL notes")
                        .setCancelable(true)
                        .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The tag is read by position when Remove is pressed, from
                                // whichever adapter is current at that moment.
                                Tag selectedTag = tagsAdapter.getTag(position);
                                long id = selectedTag.id;
                                // After removal the list is rebuilt, carrying the previous
                                // adapter's selection into the new one.
                                ObjectBox.getTagBox().remove(id);
                                refreshTags();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();

            }
        });
        tagsRecyclerView.setAdapter(tagsAdapter);

        // Needs limitText assigned, which onCreateView does before setupRecyclerView runs.
        limitText.setText(formatTagCount());
    }

    private String formatTagCount() {
        // Selected count over a fixed 5; for example, three selected tags give "3/5".
        return tagsAdapter.getSelectedTags().size() + "/5";
    }

    /**
     * Static and tied only to the given activity, so it works without this fragment; the caller
     * gets the shown dialog back to attach listeners.
     */
    public static android.support.v7.app.AlertDialog showAddTagDialog(Activity activity) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle("New Tag");
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_add_item, null);
        final EditText tagEditText = (EditText) view.findViewById(R.id.edittextMainField);
        builder.setView(view);

        builder.setPositiveButton("Add", (dialog, which) -> TagsBottomSheet.addTag(tagEditText, dialog, which));

        builder.setNegativeButton("Cancel", TagsBottomSheet::doNothing);

        final android.support.v7.app.AlertDialog dialog = builder.show();

        // Must come after builder.show(), because the button is read from the dialog it returns. Add
        // starts disabled so empty input can't be saved.
        Button addButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        addButton.setEnabled(false);
        tagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Add is enabled whenever the field holds any character, spaces included.
                Button addButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                boolean isNotEmpty = charSequence.length() > 0;
                addButton.setEnabled(isNotEmpty);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Keeps the soft keyboard open for typing the tag name.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    /**
     * Cancel needs no work because the AlertDialog closes itself on any button.
     */
    private static void doNothing(DialogInterface dialogInterface, int i) {
    }

    /**
     * Stores a new Tag with the typed text as is, without trimming and without checking for an
     * existing tag with the same text.
     */
    private static void addTag(EditText tagEditText, DialogInterface dialog, int which) {
        Tag tag = new Tag();
        tag.setText(tagEditText.getText().toString());
        ObjectBox.getTagBox().put(tag);
    }

    /**
     * Sets up the list once per view and fills it through refreshTags.
     */
    private void setupRecyclerView(View parent) {
        tagsRecyclerView = (RecyclerView) parent.findViewById(R.id.recyclerviewTagBottomSheet);
        layoutManager = new LinearLayoutManager(getActivity());
        tagsRecyclerView.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself.
        tagsRecyclerView.setHasFixedSize(true);
        refreshTags();
    }

    /**
     * Runs on the posting thread, as EventBus delivers by default, and only while the fragment is
     * registered between onCreateView and onDestroyView.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventTagSelectionChanged(TagSelectionChangedEvent event) {
        limitText.setText(formatTagCount());
    }
}
