/*
 * Lists a directory's entries in a RecyclerView and lets the user confirm a folder path, which
 * goes to the builder's PathCallback. setupContent picks the start directory and asks the
 * DirectoryBrowser presenter for a load task, registered with the base dialog so it is disposed on
 * detach. The adapter reads the presenter's entries list. Outside external-storage mode, the
 * toolbar menu offers creating a folder under the path shown in pathView, which then reloads it,
 * and confirming that path.
 */
package dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;
import b.w.AppHelper;

import com.MinoLia.ApkUpdater.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.ui.adapter.FileListAdapter;
import app.install.DirectoryBrowser;
import callback.FileSelectListener;
import callback.PathCallback;

public class FileExplorerDialog extends BaseDialog implements DirectoryBrowser.BrowserView, FileSelectListener, Toolbar.OnMenuItemClickListener {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public AppCompatTextView pathView;

    /**
     * The presenter gets this dialog as its view at construction, and its entries list is the one
     * the adapter displays.
     */
    public DirectoryBrowser presenter = new DirectoryBrowser(this);
    /**
     * Latest directory load, kept so the folder-creation handler can dispose it before starting a
     * reload.
     */
    public Disposable currentTask;

    public FileExplorerDialog(Builder builder) {
        super(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_file_explorer);

        // These views are used by setupContent, which show calls after onCreate has run.
        toolbar = findViewById(R.id.toolbar);
        pathView = findViewById(R.id.path_tv);
        recyclerView = findViewById(R.id.recycler_view);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_file_explorer;
    }

    @Override
    public void setupContent(Context context, BaseDialogBuilder builder) {
        Builder b = (Builder) builder;
        // The menu with the create and confirm actions exists only outside external-storage mode,
        // so in that mode the toolbar offers no way to confirm a path.
        if (!b.externalStorage) {
            toolbar.inflateMenu(R.menu.menu_dialog_file_explorer);
            toolbar.setOnMenuItemClickListener(this);
        }
        toolbar.setTitle(b.message);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new FileListAdapter(presenter.entries, this));
        recyclerView.setHasFixedSize(true);
        String path;
        if (b.externalStorage) {
            // External-storage mode always starts at the storage root and ignores any saved last
            // directory.
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // default "apks" folder: on external storage if mounted, otherwise in the app's private dir
            File appDir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "apks");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
            } else {
                // "apks" contains no separator, so parts is just {"apks"} and getDir receives
                // "apks"; getDir creates the private directory if needed.
                String[] parts = "apks".split(File.separator);
                appDir = b.context.getDir(parts[parts.length - 1], Context.MODE_PRIVATE);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
            }
            path = appDir.getAbsolutePath();
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("common_pref", Context.MODE_PRIVATE);
                // A saved "key_last_dir" value replaces the default, though the default folder
                // above has already been created either way.
                path = sp.getString("key_last_dir", path);
            }
        }
        // The task is stored in currentTask and registered, so detach disposes it, and so does the
        // create handler when it starts a new load.
        addDisposable(currentTask = presenter.loadDirectory(path));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for any item, so every click counts as handled, including ids not matched
        // below.
        int id = item.getItemId();
        switch (id) {
            case R.id.create: {
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle(R.string.new_create_folder);
                b.setView(R.layout.item_edit);
                b.setNegativeButton(R.string.cancel, null);
                b.setPositiveButton(R.string.new_create, (dialog, which) -> {
                    // The dialog passed to the listener is the AlertDialog built here, an
                    // AppCompatDialog subclass whose view from item_edit contains name_et.
                    AppCompatEditText nameEdt = ((AppCompatDialog)dialog).findViewById(R.id.name_et);
                    String rootName = nameEdt.getText().toString();
                    if (TextUtils.isEmpty(rootName)) {
                        // An empty name falls back to the same string used as the dialog title.
                        rootName = getContext().getString(R.string.new_create_folder);
                    }
                    try {
                        // pathView holds the directory being listed; the same text is passed to
                        // createFolder and then reloaded.
                        String path = pathView.getText().toString();
                        AppHelper.createFolder(path, rootName);
                        // Any running previous task is disposed before its replacement is
                        // started and registered.
                        if (currentTask != null && !currentTask.isDisposed()) {
                            currentTask.dispose();
                        }
                        currentTask = presenter.loadDirectory(path);
                        addDisposable(currentTask);
                    } catch (IOException e) {
                        // If createFolder throws IOException, the stack trace is printed and the
                        // listing is not reloaded.
                        e.printStackTrace();
                    }
                });

                // setCanceledOnTouchOutside is applied to the dialog that show returns, so only
                // the buttons close it.
                b.show().setCanceledOnTouchOutside(false);
                break;
            }
            case R.id.confirm: {
                Builder b = (Builder)builder;
                // The callback must be set on the builder before confirming; it receives
                // pathView's text cast to String, and then the dialog closes.
                b.callback.onPathSelected((String) pathView.getText());
                dismiss();
                break;
            }
        }
        return true;
    }

    /**
     * Adds the receiver of the confirmed path and the flag that selects the storage-root,
     * menu-less mode.
     */
    public static class Builder extends BaseDialogBuilder<Builder> {

        public PathCallback callback;
        public boolean externalStorage;

        public Builder(Context context) {
            super(context);
        }
    }
}
