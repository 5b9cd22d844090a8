/*
 * Lists folders for management. Each row has a name, a type icon tinted in the primary color and a
 * delete button. Only the delete button has a click handler, so taps elsewhere on the row report
 * nothing. A tap sends the holder's position to the ItemClickListener, and getFolder maps that
 * position back to a folder in the same list.
 */
package com.zalvofen.naturalnote.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.writer.R;

import java.util.List;

public class ManageFolderAdapter extends RecyclerView.Adapter<ManageFolderAdapter.ManageFolderViewHolder> {

    /**
     * Held by reference, not copied; getItemCount, binding and getFolder all read this one list.
     */
    private List<Folder> folders;
    private ItemClickListener clickListener;
    private Context context;

    public ManageFolderAdapter(Context context, List<Folder> folders, ItemClickListener clickListener) {
        this.context = context;
        this.folders = folders;
        this.clickListener = clickListener;
    }

    @Override
    public ManageFolderViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(ManageFolderViewHolder holder, int position) {
        bindFolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Finds the row's views and sets their fonts once per inflated row; binding only changes
     * content.
     */
    public class ManageFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText, typeText;
        public ImageView deleteButton, typeIcon;

        public ManageFolderViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.textviewManageFolderName);
            typeText = itemView.findViewById(R.id.textviewManageFolderType);
            deleteButton = itemView.findViewById(R.id.imagebuttonManageFolderDelete);
            typeIcon = itemView.findViewById(R.id.imageviewFolderType);

            nameText.setTypeface(MyApplication.getRalewayMediumTypeface());
            typeText.setTypeface(MyApplication.getRalewayLightTypeface());

            // Only the delete button is wired up, so every position the listener receives comes
            // from a delete tap.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the holder's position when the click happens, so it follows the row if items
            // move without a rebind.
            clickListener.listItemClicked(view, getPosition());
        }
    }

    public Folder getFolder(int position) {
        return folders.get(position);
    }

    public ManageFolderViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_folder, parent, false);
        ManageFolderViewHolder folderViewHolder = new ManageFolderViewHolder(v);

        return folderViewHolder;
    }

    /**
     * Every folder gets the same icon and tint and a hidden type line, so rows differ only by
     * name.
     */
    public void bindFolder(ManageFolderViewHolder holder, int position) {
        Folder folder = folders.get(position);

        holder.nameText.setText(folder.getName());
        holder.typeText.setVisibility(View.GONE);
        holder.typeIcon.setImageResource(R.drawable.diary);

        // The primary color is looked up again from resources on every bind and applied as the
        // icon's tint.
        int highlightColor = context.getResources().getColor(R.color.colorPrimary);
        ImageViewCompat.setImageTintList(holder.typeIcon, ColorStateList.valueOf(highlightColor));
    }
}
