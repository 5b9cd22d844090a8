package com.zalvofen.naturalnote.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.Note_;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.DataLayer.Tag_;
import com.zalvofen.writer.R;

import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * Each row shows a tag's name and the number of notes linked to it.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private List<Tag> tags;
    private ItemClickListener clickListener;
    private Context context;

    public TagAdapter(Context context, List<Tag> tags, ItemClickListener clickListener) {
        this.context = context;
        this.tags = tags;
        this.clickListener = clickListener;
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

    /**
     * The whole row is clickable, and the listener receives the row view.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView countText, nameText;

        public TagViewHolder(View itemView) {
            super(itemView);

            countText = itemView.findViewById(R.id.textviewTagViewCount);
            nameText = itemView.findViewById(R.id.textviewTagViewName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.listItemClicked(view, d());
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

    /**
     * The count is queried again on every bind and is not cached, so it follows the current notes.
     */
    public void bindTag(TagViewHolder holder, int position) {
        holder.nameText.setText(tags.get(position).getText());

        // Count the notes linked to this tag
        QueryBuilder<Note> noteQueryBuilder = ObjectBox.getNoteBox().query();
        noteQueryBuilder.a(Note_.tags).a(Tag_.id, tags.get(position).id);

        long notesCountByTag = noteQueryBuilder.build().e();
        // Shown as a plain number: 3 linked notes display "3".
        holder.countText.setText(String.valueOf(notesCountByTag));
    }
}
