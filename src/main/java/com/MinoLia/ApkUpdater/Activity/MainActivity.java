package com.MinoLia.ApkUpdater.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.j;

import butterknife.ButterKnife;

import com.MinoLia.ApkUpdater.R;
import com.wang.baseadapter.widget.WaveSideBarView;

import app.helper.PickerPermission;

import app.install.MainDownloadCallback;
import app.install.MainHolder;
import app.install.MainOpenCallback;
import app.sticky.StickyHeaderDecoration;
import app.sticky.touch.StickyScrollCallback;
import app.sticky.touch.StickyScrollHandler;
import app.task.AppInstaller;
import app.task.PackageArchiveLoader;
import callback.PathCallback;
import dialog.FileExplorerDialog;
import dialog.ProgressDialog2;
import model.AppInfo;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lists apps and lets the user open an APK from storage or save an app's APK; the sort toggle's
 * state persists under "key_sort".
 */
public class MainActivity extends j
        implements Toolbar.OnMenuItemClickListener, WaveSideBarView.OnTouchLetterChangeListener, StickyScrollCallback,MainHolder.MainView {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public WaveSideBarView sideBar;
    public e.a.d.a_2 disposables;
    public boolean sortByDate = true;
    public MainHolder presenter;
    public ProgressDialog2 parseDialog;

    public e.a.d.b_2 downloadDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.a(this, this, c.a.a_2.ACTIVITY);
        recyclerView =findViewById(R.id.recycler_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sideBar = (WaveSideBarView) findViewById(R.id.side_bar_view);
        // Mode 0 is MODE_PRIVATE; date order is the default when "key_sort" was never stored.
        sortByDate = getSharedPreferences("common_pref", 0).getBoolean("key_sort", sortByDate);
        presenter = new MainHolder(this);
        disposables = new e.a.d.a_2();

        // init toolbar
        toolbar.setNavigationIcon(R.drawable.new_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_main);
        // Index 1 must stay the sort entry in menu_main; onMenuItemClick addresses it by the same
        // index.
        toolbar.getMenu().getItem(1).setIcon(sortByDate ? R.drawable.ic_a_white : R.drawable.ic_timer);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // init recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(LinearLayout.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnItemTouchListener(new StickyScrollHandler(this, decoration, this));
        // The scrollbar appears only in date order; in the other order the letter side bar serves
        // as the index.
        recyclerView.setVerticalScrollBarEnabled(sortByDate);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // In non-date order, any drag or fling hides the letter side bar.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && !sortByDate) {
                    sideBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        // init wave side bar
        sideBar.setOnTouchLetterChangeListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.apk:
                // true puts the picker in external-storage mode, which chooses an APK to open.
                PickerPermission.openPicker(this, null, true);
                break;
            case R.id.sort:
                sortByDate = !sortByDate;
                menuItem.setIcon(sortByDate ? R.drawable.ic_a_white: R.drawable.ic_timer);
                // The sort item is disabled to block repeated taps.
                toolbar.getMenu().getItem(1).setEnabled(false);
                AppInstaller client = presenter.client;
                getApplicationContext();
                AtomicReference<Comparator<AppInfo>> sortComparator = new AtomicReference<>();
                DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Objects.requireNonNull(client);
                // the sort request always ends in a NullPointerException
                throw new NullPointerException();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 keeps picker results apart from other requests; pendingRequest is cleared
        // on grant and denial alike.
        if (requestCode == 1) {
            if (i.a.b_2.c(grantResults)) {
                i.a.a_2 pendingRequest = PickerPermission.pendingRequest;
                if (pendingRequest != null)
                    pendingRequest.b();
            } else {
                Toast.makeText(this, getString(R.string.error_storage), Toast.LENGTH_SHORT).show();
            }
            PickerPermission.pendingRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        // Disposing first cancels pending saves and parses so their callbacks don't reach a
        // destroyed screen.
        disposables.e();
        dismissParseDialog();
        super.onDestroy();
    }


    public void showFilePicker(final AppInfo appInfo, final boolean externalStorage) {
        FileExplorerDialog.Builder builder = new FileExplorerDialog.Builder(this);
        builder.externalStorage = externalStorage;
        // externalStorage true means picking an APK to parse; false means choosing a folder to
        // save appInfo's APK into.
        builder.setMessage(externalStorage ? R.string.choose_apk : R.string.choose_save_path);
        builder.callback = new PathCallback() {
            @Override
            public void onPathSelected(String path) {
                // Closes any earlier parse dialog so at most one is open and referenced.
                dismissParseDialog();
                if (!externalStorage) {
                    MainDownloadCallback downloadCallback = new MainDownloadCallback(presenter);
                    presenter.client.saveApk(appInfo, path, downloadCallback);
                    downloadDisposable = downloadCallback;
                    // Added to disposables so onDestroy cancels a save still running.
                    disposables.d(downloadDisposable);
                } else {
                    ProgressDialog2.Builder progressBuilder = new ProgressDialog2.Builder(MainActivity.this);
                    progressBuilder.setMessage(R.string.parsing);
                    ProgressDialog2 progressDialog = new ProgressDialog2(progressBuilder, null);
                    progressDialog.show();
                    // Kept so dismissParseDialog can close it on the next pick or on destroy.
                    parseDialog = progressDialog;
                    AppInstaller client = presenter.client;
                    Context applicationContext = getApplicationContext();
                    MainOpenCallback openCallback = new MainOpenCallback(presenter);
                    Objects.requireNonNull(client);
                    // The loader gets only a weak reference to the application context.
                    WeakReference<Context> contextReference = new WeakReference<>(applicationContext);
                    new e.a.g.c.a.b_2(contextReference).b(new PackageArchiveLoader(client)).e(e.a.h.a_2.a).c(e.a.c.a.a_2.a()).a(openCallback);
                    // Registering openCallback lets onDestroy cancel a parse still in progress.
                    disposables.d(openCallback);
                }
            }
        };
        new FileExplorerDialog(builder, null).show();
    }

    /**
     * Nulls the field after dismissing, so repeated calls are harmless.
     */
    public void dismissParseDialog() {
        if (parseDialog != null) {
            parseDialog.dismiss();
            parseDialog = null;
        }
    }
}
