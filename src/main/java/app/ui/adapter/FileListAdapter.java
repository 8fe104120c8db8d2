package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import c.a.a_2;

import com.MinoLia.ApkUpdater.R;

import callback.FileSelectListener;
import dialog.FileExplorerDialog;
import e.a.d.b_2;
import model.FileItem;

import java.util.List;

/**
 * Shows one row per FileItem. Clicking a folder opens it; clicking a file returns its path to the
 * dialog's callback.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public final List<FileItem> items;
    public FileSelectListener listener;

    public FileListAdapter(List<FileItem> items, FileSelectListener listener) {

        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {

        FileItem item = items.get(position);
        // The icon goes at the start of the text. Zeros leave the top, end and bottom without a
        // drawable.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(item.isDirectory ? R.drawable.ic_folder : R.drawable.ic_android_green, 0, 0, 0);
        holder.nameView.setText(item.fileName);
    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView nameView;

        public FileViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.a(this, itemView, a_2.VIEW);
            nameView = itemView.findViewById(R.id.name_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileSelectListener selectListener = listener;
                    int position = getAdapterPosition();
                    // The listener must be a FileExplorerDialog, or this cast throws
                    // ClassCastException.
                    FileExplorerDialog dialog = (FileExplorerDialog) selectListener;
                    // The item is looked up in dialog.explorer.files, not in this adapter's items,
                    // so both lists must keep the same order.
                    FileItem item = dialog.explorer.files.get(position);
                    if (item.isDirectory) {
                        // Cancel a directory load that is still running before starting a new one
                        b_2 current = dialog.loadTask;
                        if (current != null && !current.g()) {
                            dialog.loadTask.b();
                        }
                        // The new task is stored in loadTask before it is tracked, so the next
                        // folder click can cancel it.
                        dialog.track(dialog.loadTask = dialog.explorer.loadDirectory(item.filePath));
                    } else {
                        FileExplorerDialog.Options options = (FileExplorerDialog.Options) dialog.options;
                        // When file selection is off, a file click does nothing and the dialog
                        // stays open.
                        if (options.allowFileSelection) {
                            options.resultCallback.onResult(item.filePath);
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }
}
