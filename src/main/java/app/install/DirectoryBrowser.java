/*
 * Loads a directory listing for a file explorer dialog. loadDirectory canonicalizes the path, and
 * reloadDirectory runs DirectoryLister on an IO thread. The result arrives on the main thread at a
 * callback that refills the entries list, refreshes the dialog's recycler adapter and shows the
 * path. The view must be a FileExplorerDialog, since the callbacks cast it.
 */
package app.install;

import android.content.Context;
import android.text.TextUtils;

import dialog.FileExplorerDialog;
import model.FileItem;
import app.task.DirectoryLister;
import app.task.TaskCallback;
import app.task.TaskClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DirectoryBrowser {

    public final TaskClient client;
    public BrowserView view;
    /**
     * Cleared and refilled in place on each successful load, so any holder of this reference sees
     * the new contents.
     */
    public List<FileItem> entries = new ArrayList<>();

    public DirectoryBrowser(final BrowserView view) {
        this.view = view;
        this.client = TaskClient.getInstance();
    }

    /**
     * Returns the running subscription, or null if canonicalizing the path throws IOException.
     */
    public Disposable loadDirectory(final String path) {
        try {
            final File directory = new File(path).getAbsoluteFile().getCanonicalFile();
            // An empty canonical path falls back to the filesystem root.
            if (TextUtils.isEmpty(directory.toString())) {
                final File rootDir = new File("/");
                return reloadDirectory(rootDir);
            } else {
                return reloadDirectory(directory);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Disposable reloadDirectory(final File directory) {
        final TaskCallback callback = new TaskCallback() {
            @Override
            public void onError(final int errorCode, final String errorMessage) {
                Objects.requireNonNull((FileExplorerDialog) view);
            }

            @Override
            public void onSuccess(final Object data) {
                final List<FileItem> fileItems = (List<FileItem>) data;
                // Clear then addAll keeps the same list object; the adapter notification must come
                // after this update.
                entries.clear();
                entries.addAll(fileItems);
                final FileExplorerDialog dialog = (FileExplorerDialog) view;
                dialog.recyclerView.getAdapter().notifyDataSetChanged();
                final String absolutePath = directory.getAbsolutePath();
                // remember the shown directory unless the dialog opts out
                if (!((FileExplorerDialog.Builder) dialog.builder).externalStorage) {
                    // Saved to common_pref under key_last_dir; a dialog with no context skips the
                    // save but still shows the path.
                    final Context context = dialog.getContext();
                    if (context != null) {
                        context.getSharedPreferences("common_pref", Context.MODE_PRIVATE).edit()
                                .putString("key_last_dir", absolutePath).apply();
                    }
                }
                dialog.pathView.setText(absolutePath);
            }
        };
        Objects.requireNonNull(this.client);
        // list the directory in the background and deliver the result on the main thread
        Observable.just(directory).map(new DirectoryLister(this.client)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
        // The callback is the subscribed observer itself, so disposing it cancels the pending
        // listing and its delivery.
        return callback;
    }

    /**
     * Represent a view for the directory chooser.
     */
    public interface BrowserView {
    }
}
