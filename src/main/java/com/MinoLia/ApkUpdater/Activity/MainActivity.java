/*
 * Lists installed apps in a RecyclerView with sticky headers, ordered either by newest update or
 * by sort key. That choice is stored in the "common_pref" preferences under "key_sort". In name
 * order a wave side bar jumps to the first app for a touched letter, and in date order the scroll
 * bar is shown instead. Tapping a row opens DetailActivity with the app as a parcel, and a long
 * press goes through PickerPermission to save the APK. The "apk" menu item picks an APK file,
 * which is parsed on an IO thread behind a progress dialog. Every load, save and parse callback
 * goes into one CompositeDisposable, cleared in onDestroy together with the parse dialog.
 */
package com.MinoLia.ApkUpdater.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.MinoLia.ApkUpdater.R;
import com.wang.baseadapter.widget.WaveSideBarView;

import app.helper.PickerPermission;

import app.install.MainDownloadCallback;
import app.install.MainHolder;
import app.install.MainOpenCallback;
import app.sticky.StickyHeaderDecoration;
import app.sticky.delegate.AdapterDelegate;
import app.sticky.delegate.DelegateManager;
import app.sticky.item.ItemList;
import app.sticky.touch.StickyScrollCallback;
import app.sticky.touch.StickyScrollHandler;
import app.task.TaskClient;
import app.task.PackageArchiveLoader;
import app.task.TaskCallback;
import app.ui.adapter.AppViewBase;
import callback.PathCallback;
import dialog.FileExplorerDialog;
import dialog.ProgressDialog2;
import model.AppInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MainActivity extends AppCompatActivity
        implements Toolbar.OnMenuItemClickListener, WaveSideBarView.OnTouchLetterChangeListener, StickyScrollCallback,MainHolder.MainCallback {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public WaveSideBarView sideBar;
    /**
     * Collects every load, save and parse callback so that onDestroy can cancel them all at once.
     */
    public CompositeDisposable disposables;
    /**
     * True means newest update first, with a scroll bar and no side bar. False means name order,
     * with the side bar and letter jumping.
     */
    public boolean sortByDate = true;
    public MainHolder presenter;
    public ProgressDialog2 parseDialog;
    public AppViewBase adapter;

    /**
     * The latest save callback, also added to disposables.
     */
    public Disposable downloadDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        recyclerView =findViewById(R.id.recycler_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sideBar = (WaveSideBarView) findViewById(R.id.side_bar_view);
        // Date order is the default when "key_sort" was never stored.
        sortByDate = getSharedPreferences("common_pref", MODE_PRIVATE).getBoolean("key_sort", sortByDate);
        presenter = new MainHolder(this);
        disposables = new CompositeDisposable();

        // init toolbar
        toolbar.setNavigationIcon(R.drawable.new_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_main);
        // Menu item 1 is the sort toggle. It shows ic_a_white while sorting by date and ic_timer
        // otherwise, and onMenuItemClick keeps that pairing.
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
        recyclerView.setVerticalScrollBarEnabled(sortByDate);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // In name order any scroll hides the side bar. Only a successful reload in
                // showApps makes it visible again.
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

        adapter = new AppViewBase();
        adapter.items = new ItemList();
        adapter.delegates = new DelegateManager();
        // Every item uses view type 0, so each row is bound by AppRowDelegate as an AppInfo.
        adapter.delegates.viewTypeDelegates.put(0, new AppRowDelegate());
        recyclerView.setAdapter(adapter);
        showApps(appOrder());
    }

    /**
     * Date order is the newest update first; name order follows the sort keys.
     */
    public Comparator<AppInfo> appOrder() {
        if (sortByDate) return (a, b) -> Long.compare(b.lastUpdateTime, a.lastUpdateTime);
        return (a, b) -> a.sortKey.compareToIgnoreCase(b.sortKey);
    }

    /**
     * Loads the installed apps in the given order and redraws the list with them.
     */
    public void showApps(Comparator<AppInfo> order) {
        // Both outcomes re-enable the sort item, which onMenuItemClick disables during a reload,
        // so a failed load does not lock the toggle. On success the whole list is replaced, and
        // the scroll bar and side bar are switched to match the current order.
        TaskCallback<List<AppInfo>> callback = new TaskCallback<List<AppInfo>>() {
            @Override
            public void onSuccess(List<AppInfo> apps) {
                adapter.items.clear();
                adapter.items.addAll(apps);
                adapter.notifyDataSetChanged();
                recyclerView.setVerticalScrollBarEnabled(sortByDate);
                sideBar.setVisibility(sortByDate ? View.GONE : View.VISIBLE);
                toolbar.getMenu().getItem(1).setEnabled(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(MainActivity.this, "error: " + errorMessage, Toast.LENGTH_SHORT).show();
                toolbar.getMenu().getItem(1).setEnabled(true);
            }
        };
        presenter.client.loadApps(this, order, callback);
        // The callback is itself a Disposable, so adding it here lets onDestroy stop a load that
        // is still running.
        disposables.add(callback);
    }

    @Override
    public void onLetterChange(String letter) {
        // '#' stands for the apps whose sort key starts with no letter.
        for (int i = 0; i < adapter.items.size(); i++) {
            String key = ((AppInfo) adapter.items.get(i)).sortKey;
            // "B" matches keys such as "browser" by comparing one character case-insensitively.
            // "#" matches an empty key or one starting with a non-letter, such as "3d".
            boolean under = letter.equals("#") ? key.isEmpty() || !Character.isLetter(key.charAt(0)) : key.regionMatches(true, 0, letter, 0, 1);
            if (under) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public void onStickyHeaderClick(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * One row per app: a tap shows its details, a long press saves its APK.
     */
    public class AppRowDelegate implements AdapterDelegate {
        /**
         * One formatter per delegate, used only while binding rows on the main thread.
         */
        public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(ItemList items, RecyclerView.ViewHolder holder, int position) {
            AppInfo appInfo = (AppInfo) items.get(position);
            View row = holder.itemView;
            ((ImageView) row.findViewById(R.id.icon_img)).setImageDrawable(appInfo.applicationInfo.loadIcon(getPackageManager()));
            ((TextView) row.findViewById(R.id.label_tv)).setText(appInfo.label);
            ((TextView) row.findViewById(R.id.info_tv)).setText(String.format("%s  %s", appInfo.versionName,
                    dateFormat.format(new Date(appInfo.lastUpdateTime))));
            // The app goes in as the "app" extra that DetailActivity reads.
            row.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DetailActivity.class).putExtra("app", appInfo)));
            row.setOnLongClickListener(view -> {
                // false asks the picker to save this app's APK, not to choose an external file.
                PickerPermission.openPicker(MainActivity.this, appInfo, false);
                return true;
            });
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.apk:
                // No app is given, and true asks for an APK file to be chosen from external
                // storage.
                PickerPermission.openPicker(this, null, true);
                break;
            case R.id.sort:
                sortByDate = !sortByDate;
                menuItem.setIcon(sortByDate ? R.drawable.ic_a_white: R.drawable.ic_timer);
                // Stays disabled until the reload's callback re-enables it, so a second tap cannot
                // start an overlapping load.
                toolbar.getMenu().getItem(1).setEnabled(false);
                // The order is kept for the next visit, and the list is loaded again in it.
                getSharedPreferences("common_pref", MODE_PRIVATE).edit().putBoolean("key_sort", sortByDate).apply();
                showApps(appOrder());
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 keeps picker results apart from DetailActivity's code 0. The pending request is
        // cleared whatever the outcome.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                GrantableRequest pendingRequest = PickerPermission.pendingRequest;
                if (pendingRequest != null)
                    pendingRequest.grant();
            } else {
                Toast.makeText(this, getString(R.string.error_storage), Toast.LENGTH_SHORT).show();
            }
            PickerPermission.pendingRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        dismissParseDialog();
        super.onDestroy();
    }


    /**
     * externalStorage true means a file is chosen and parsed, with appInfo unused. False means a
     * folder is chosen and the given app's APK is saved there.
     */
    public void showFilePicker(final AppInfo appInfo, final boolean externalStorage) {
        FileExplorerDialog.Builder builder = new FileExplorerDialog.Builder(this);
        builder.externalStorage = externalStorage;
        builder.setMessage(externalStorage ? R.string.choose_apk : R.string.choose_save_path);
        builder.callback = new PathCallback() {
            @Override
            public void onPathSelected(String path) {
                // Closes any parse dialog left from an earlier pick before a new one may replace
                // the field.
                dismissParseDialog();
                if (!externalStorage) {
                    MainDownloadCallback downloadCallback = new MainDownloadCallback(presenter);
                    presenter.client.saveApk(appInfo, path, downloadCallback);
                    downloadDisposable = downloadCallback;
                    disposables.add(downloadDisposable);
                } else {
                    ProgressDialog2.Builder progressBuilder = new ProgressDialog2.Builder(MainActivity.this);
                    progressBuilder.setMessage(R.string.parsing);
                    ProgressDialog2 progressDialog = new ProgressDialog2(progressBuilder);
                    progressDialog.show();
                    parseDialog = progressDialog;
                    TaskClient client = presenter.client;
                    Context applicationContext = getApplicationContext();
                    MainOpenCallback openCallback = new MainOpenCallback(presenter);
                    Objects.requireNonNull(client);
                    // The application context is held only weakly by the stream, so the pending
                    // parse does not keep it alive.
                    WeakReference<Context> contextReference = new WeakReference<>(applicationContext);
                    // PackageArchiveLoader maps the context to its result on the IO scheduler.
                    // openCallback then receives it on the main thread, where the dialog can be
                    // dismissed.
                    Observable.just(contextReference).map(new PackageArchiveLoader(client, path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(openCallback);
                    disposables.add(openCallback);
                }
            }
        };
        new FileExplorerDialog(builder).show();
    }

    /**
     * The field is nulled after dismissal, so repeated calls, such as from onDestroy, do nothing.
     */
    public void dismissParseDialog() {
        if (parseDialog != null) {
            parseDialog.dismiss();
            parseDialog = null;
        }
    }
}
