/*
 * Shows files and folders in a RecyclerView and turns row clicks into navigation or selection
 * inside a FileExplorerDialog. Each click reads the entry from the dialog presenter's list rather
 * than from items, then either cancels any running directory load and starts a new one, or hands a
 * file path to the builder's callback and closes the dialog. The listener passed in must be that
 * dialog, since the click handler casts it.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.MinoLia.ApkUpdater.R;

import callback.FileSelectListener;
import dialog.FileExplorerDialog;
import io.reactivex.disposables.Disposable;
import model.FileItem;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Only read here for binding and counting; it must hold the same entries in the same order as
     * the dialog's presenter list.
     */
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
        // Folders get the folder icon on the left and every other entry the green icon; the other
        // three drawable slots are cleared with 0.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(item.isDirectory ? R.drawable.ic_folder : R.drawable.ic_android_green, 0, 0, 0);
        holder.nameView.setText(item.fileName);
    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    /**
     * Non-static so the click handler can read the adapter's current listener at click time.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView nameView;

        public FileViewHolder(final View itemView) {
            super(itemView);
            // ButterKnife binding runs first; nameView is then assigned directly by id, so it is
            // set by the lookup below in any case.
            ButterKnife.bind(this, itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileSelectListener selectListener = listener;
                    int position = getAdapterPosition();
                    // Throws ClassCastException if the listener is anything other than a
                    // FileExplorerDialog.
                    FileExplorerDialog dialog = (FileExplorerDialog) selectListener;
                    // The item is looked up in dialog.presenter.entries, not in this adapter's items,
                    // so both lists must keep the same order.
                    FileItem item = dialog.presenter.entries.get(position);
                    if (item.isDirectory) {
                        // Cancel a directory load that is still running before starting a new one
                        Disposable current = dialog.currentTask;
                        if (current != null && !current.isDisposed()) {
                            dialog.currentTask.dispose();
                        }
                        // The new task is stored in currentTask before it is tracked, so the next
                        // folder click can cancel it.
                        dialog.addDisposable(dialog.currentTask = dialog.presenter.loadDirectory(item.absolutePath));
                    } else {
                        // A file click is delivered only when externalStorage is set; otherwise it
                        // leaves the dialog open and does nothing.
                        FileExplorerDialog.Builder options = (FileExplorerDialog.Builder) dialog.builder;
                        if (options.externalStorage) {
                            options.callback.onPathSelected(item.absolutePath);
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }
}
