/*
 * Handles a tap on an AppListAdapter row by copying that row's label, package, icon, version and
 * index into AppListAdapter's static selected* fields and opening DisplayListActivity. Even
 * positions first show a wait indicator and do both after 2000 ms; odd positions do them at once
 * and start the screen through the adapter's throttled launcher. In both paths the fields are set
 * before the start, so the new screen can read them.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.MinoLia.ApkUpdater.miscan.DisplayListActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ScanItemClickListener implements View.OnClickListener {
    public final AppListAdapter parentAdapter;
    /**
     * Parity of this value picks the path; index is stored separately in selectedIndex, though the
     * adapter passes the same value for both.
     */
    public final int position;
    public final String label;
    public final String packageName;
    public final Drawable icon;
    public final String version;
    public final int index;

    public ScanItemClickListener(AppListAdapter parentAdapter, int position, String label, String packageName, Drawable icon, String version, int index) {
        this.parentAdapter = parentAdapter;
        this.position = position;
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.version = version;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // For example position 0 or 4 takes the delayed path and position 1 the direct one.
        if (position % 2 == 0) {
            Activity activity = parentAdapter.activity;
            KProgressHUD ind = new KProgressHUD(activity);
            ind.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
            ind.setLabel("Please wait");
            ind.setMaxProgress(100);
            ind.show();
            parentAdapter.progressDialog = ind;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The indicator stored in the adapter is dismissed before the selection is
                    // published.
                    parentAdapter.progressDialog.dismiss();
                    AppListAdapter.selectedLabel = label;
                    AppListAdapter.selectedPackage = packageName;
                    AppListAdapter.selectedIcon = icon;
                    AppListAdapter.selectedVersion = version;
                    AppListAdapter.selectedIndex = index;
                    Intent intent = new Intent(parentAdapter.activity, DisplayListActivity.class);
                    // The delayed path starts the screen through infoHelper rather than the
                    // throttled launcher.
                    parentAdapter.infoHelper.launch(intent);
                }
            }, 2000);
        } else {
            AppListAdapter.selectedLabel = label;
            AppListAdapter.selectedPackage = packageName;
            AppListAdapter.selectedIcon = icon;
            AppListAdapter.selectedVersion = version;
            AppListAdapter.selectedIndex = index;
            parentAdapter.adHelper.startActivityThrottled(parentAdapter.activity, new Intent((parentAdapter).activity, DisplayListActivity.class));
        }
    }
}
