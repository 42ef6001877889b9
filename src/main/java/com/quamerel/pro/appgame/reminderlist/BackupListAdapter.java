/*
 * Lists backup files in a RecyclerView, one card per File in the list given to the constructor.
 * Each row shows the file name, plus a relative modified time with a readable size. The name is
 * also set as the tag of the row's "more" area, whose clicks go to the caller's listener, so the
 * listener can tell which backup was chosen. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.quamerel.pro.appgame.reminderlist;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.util.AppUtils;

import java.io.File;
import java.util.List;

public class BackupListAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List<File> files;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;

    public BackupListAdapter(AppCompatActivity activity, List<File> files, View.OnClickListener clickListener) {
        this.activity = activity;
        this.files = files;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(activity);
    }

    public BackupViewHolder inflateRow(ViewGroup parent, int type) {
        View row = inflater.inflate(R.layout.row_item_backup_restore, parent, false);
        return new BackupViewHolder(row);
    }

    public void bindRow(BackupViewHolder holder, int position) {
        try {
            File file = this.files.get(position);
            String name = file.getAbsolutePath();
            // Keeps the text after the last '/', so /sdcard/backups/a.db becomes a.db; a path
            // without '/' stays whole, since lastIndexOf returns -1 and the substring starts at 0.
            name = name.substring(name.lastIndexOf("/") + 1);
            holder.nameView.setText(name);

            // Builds "<relative time> (<size>)", with the time measured from lastModified up to
            // now.
            StringBuffer detail = new StringBuffer()
                    .append(DateUtils.getRelativeTimeSpanString(file.lastModified(), System.currentTimeMillis(), 16L))
                    .append(" (")
                    .append(AppUtils.formatFileSize(file.length(), true))
                    .append(")");
            holder.dateView.setText(detail.toString());
            // The tag is the file name rather than the position, so the listener identifies the
            // backup by name.
            holder.moreLayout.setTag(name);
            holder.moreLayout.setOnClickListener(this.clickListener);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BackupViewHolder.
        BackupViewHolder viewHolder = (BackupViewHolder) holder;
        bindRow(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateRow(parent, type);
    }

    public static class BackupViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView nameView;
        public TextView dateView;
        public RelativeLayout moreLayout;

        public BackupViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txtBackupName);
            dateView = (TextView) view.findViewById(R.id.txtBackupCreated);
            moreLayout = (RelativeLayout) view.findViewById(R.id.relMore);
            cardView = (CardView) view.findViewById(R.id.cardBackup);
        }
    }
}
