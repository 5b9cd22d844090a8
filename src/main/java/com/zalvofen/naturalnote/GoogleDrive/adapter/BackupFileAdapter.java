/*
 * Binds a list of BackupRecord entries to RecyclerView rows, one row per record, showing its date,
 * time and type in custom typefaces. Each row's holder registers itself as the click and
 * long-click handler of its view and passes the row position to one of the two ItemClickListener
 * instances given at construction. The list is kept by reference, so the caller changes it and
 * then notifies the adapter, and getFile turns a reported position back into its record.
 */
package com.zalvofen.naturalnote.GoogleDrive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.GoogleDrive.model.BackupRecord;
import com.zalvofen.writer.R;

import java.util.ArrayList;

public class BackupFileAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BackupRecord> files;
    private ItemClickListener clickListener;
    private ItemClickListener longClickListener;

    /**
     * Both listeners are called without a null check, so each must be non-null before the first
     * tap or long press.
     */
    public BackupFileAdapter(Context context, ArrayList<BackupRecord> files, ItemClickListener clickListener, ItemClickListener longClickListener) {

        this.context = context;
        this.files = files;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createFileViewHolder(parent, viewType); }

    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false lets the RecyclerView add the row itself while the
        // parent still supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drive_backup_file, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindItem((FileViewHolder) holder, position); }

    public void bindItem(FileViewHolder holder, int position) {

        // The size is never shown. A row displays only date, time and type.
        holder.dateText.setText(files.get(position).getDate());
        holder.timeText.setText(files.get(position).getTime());
        holder.typeText.setText(files.get(position).getType());
    }

    /**
     * Listeners use this to map the position from onItemClick back to its record and, through
     * getFile, its DriveFileInfo.
     */
    public BackupRecord getFile(int position) { return files.get(position); }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView dateText, typeText, timeText;

        public FileViewHolder(View view) {
            super(view);

            dateText = (TextView)view.findViewById(R.id.item_history_date);
            typeText = (TextView)view.findViewById(R.id.item_history_type);
            timeText = (TextView)view.findViewById(R.id.item_history_time);

            // Typefaces are set once per holder, so recycled rows keep them when rebound.
            typeText.setTypeface(MyApplication.getNexaBoldTypeface());
            timeText.setTypeface(MyApplication.getNexaLightTypeface());
            dateText.setTypeface(MyApplication.getNexaLightTypeface());

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            clickListener.onItemClick(view, getPosition());
        }

        @Override
        public boolean onLongClick(View view) {

            longClickListener.onItemClick(view, getPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
