/*
 * Lists tags together with the number of notes linked to each. When the adapter is built with a
 * selection, each row also gets a check box. The four-argument constructor matches the given
 * selection to the listed tags by id and keeps the listed objects, so later contains and remove
 * calls find them even if Tag compares by identity. Checking a box goes through selectTag, which
 * allows at most five tags and posts an EventBus event for each change. Row taps go to the
 * ItemClickListener, and bindTag runs an ObjectBox count query for every row it binds.
 */
package com.zalvofen.naturalnote.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.Note_;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.DataLayer.Tag_;
import com.zalvofen.naturalnote.events.TagSelectionChangedEvent;
import com.zalvofen.writer.R;

import io.objectbox.query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private List<Tag> tags;
    private ItemClickListener clickListener;
    private Context context;
    /**
     * Stays null with the three-argument constructor; null means there are no check boxes and no
     * selection mode.
     */
    private ArrayList<Tag> selectedTags;

    public TagAdapter(Context context, List<Tag> tags, ItemClickListener clickListener) {
        this.context = context;
        this.tags = tags;
        this.clickListener = clickListener;
    }

    /**
     * Rows get a check box; the tags of selectedTags are matched by id and start checked.
     */
    public TagAdapter(Context context, List<Tag> tags, List<Tag> selectedTags, ItemClickListener clickListener) {
        this(context, tags, clickListener);
        this.selectedTags = new ArrayList<>();
        for (Tag tag : tags) {
            for (Tag selected : selectedTags) {
                // Tags are matched by id; a tag that appears twice in selectedTags is added twice.
                if (selected.id == tag.id) {
                    this.selectedTags.add(tag);
                }
            }
        }
    }

    /**
     * Returns the live list that selectTag changes, or null outside selection mode.
     */
    public ArrayList<Tag> getSelectedTags() {
        return selectedTags;
    }

    /**
     * At most 5 tags are selected; each change is posted as a TagSelectionChangedEvent.
     */
    private void selectTag(CompoundButton box, Tag tag, boolean checked) {
        // With five tags already selected, checking a sixth unchecks the box again. That
        // setChecked call reaches the listener again with checked false, which removes nothing and
        // posts one event.
        if (checked && selectedTags.size() >= 5) {
            box.setChecked(false);
            return;
        }
        if (checked) {
            selectedTags.add(tag);
        } else {
            selectedTags.remove(tag);
        }
        EventBus.getDefault().post(new TagSelectionChangedEvent());
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindTag(holder, position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView countText, nameText;
        public CheckBox selectBox;

        public TagViewHolder(View itemView) {
            super(itemView);

            countText = itemView.findViewById(R.id.textviewTagViewCount);
            nameText = itemView.findViewById(R.id.textviewTagViewName);
            selectBox = itemView.findViewById(R.id.checkboxTagSelected);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.listItemClicked(view, getPosition());
        }
    }

    public Tag getTag(int position) {
        return tags.get(position);
    }

    public TagViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_cell, parent, false);
        TagViewHolder tagViewHolder = new TagViewHolder(v);

        return tagViewHolder;
    }

    public void bindTag(TagViewHolder holder, int position) {
        holder.nameText.setText(tags.get(position).getText());

        // Count the notes linked to this tag
        QueryBuilder<Note> noteQueryBuilder = ObjectBox.getNoteBox().query();
        // Counts the notes whose tag link holds this tag's id. The query is built and run on the
        // calling thread every time a row is bound.
        noteQueryBuilder.link(Note_.tags).equal(Tag_.id, tags.get(position).id);

        long notesCountByTag = noteQueryBuilder.build().count();
        holder.countText.setText(String.valueOf(notesCountByTag));

        holder.selectBox.setVisibility(selectedTags == null ? View.GONE : View.VISIBLE);
        if (selectedTags != null) {
            final Tag tag = tags.get(position);
            // The listener is detached before setChecked, so restoring a recycled box's state does
            // not call selectTag for the tag that box showed before and does not change the
            // selection.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(selectedTags.contains(tag));
            // The lambda captures this row's tag, so later changes to the box apply to the tag
            // shown here.
            holder.selectBox.setOnCheckedChangeListener((box, checked) -> selectTag(box, tag, checked));
        }
    }
}
