/*
 * Backs a ListView of system packages with the same row layout and click flow as the
 * installed-apps list, but opens SystemAppDetailsActivity. Each row shows icon, label, installed
 * version and package name; tapping its check view stores the PackageInfo in
 * ApkApplication.packageInfo for the next screen to read. Even positions wait 2000 ms behind an
 * indicator before starting the screen, odd positions start it at once through the throttled
 * launcher with a slide animation.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoLia.ApkUpdater.R;
import com.MinoLia.ApkUpdater.misystem.SystemAppDetailsActivity;

import app.launch.ThrottledLauncher;
import com.kaopiz.kprogresshud.KProgressHUD;
import model.ApkApplication;
import model.PackageInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class SystemAppsAdapter extends BaseAdapter {
    public ThrottledLauncher adHelper = new ThrottledLauncher();
    public Activity activity;
    public List<PackageInfoHolder> apps;

    public PackageManager packageManager;
    public KProgressHUD progressDialog;
    /**
     * Overwritten on every getView call, so it reflects the last row bound, not the one tapped.
     */
    public PackageInfoHolder selectedApp;

    public SystemAppsAdapter(Activity activity, ArrayList<PackageInfoHolder> apps, PackageManager packageManager) {
        this.activity = activity;
        this.apps = apps;
        this.packageManager = packageManager;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (view == null) {
            // Only a fresh row is inflated, with no parent; a recycled view is reused as it is.
            view = inflater.inflate(R.layout.backup_cell, null);
        }
        TextView appServer = (TextView) view.findViewById(R.id.app_server);
        // Hidden in every row, so the latest-version text set below never shows.
        appServer.setVisibility(View.GONE);
        LinearLayout check = (LinearLayout) view.findViewById(R.id.check_view);
        ImageView download = (ImageView) view.findViewById(R.id.download);
        this.selectedApp = this.apps.get(position);
        // Final so the listener and its delayed task use this row's package even after selectedApp
        // moves on.
        final PackageInfo packageInfo = this.selectedApp.packageInfo;
        Drawable drawable = this.packageManager.getApplicationIcon(packageInfo.applicationInfo);
        String appName = this.packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        String packageName = packageInfo.applicationInfo.packageName;
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(drawable);
        ((TextView) view.findViewById(R.id.app_name)).setText(appName);
        ((TextView) view.findViewById(R.id.app_install)).setText("Installed Version :\n" + packageInfo.versionName);
        appServer.setText("Latest Version :\nNot yet checked");
        ((TextView) view.findViewById(R.id.tvPackage)).setText(packageName);
        check.setTag(packageInfo.applicationInfo.packageName);
        check.setTag(R.id.check_view, "check");
        // A new listener on each bind replaces the one from the row this view showed before.
        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // For example position 6 waits 2000 ms and position 7 opens at once.
                if (position % 2 == 0) {
                    KProgressHUD ind = new KProgressHUD(activity);
                    ind.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
                    ind.setLabel("Please wait");
                    ind.setMaxProgress(100);
                    ind.show();
                    // Kept in the adapter field so the delayed task can dismiss it.
                    progressDialog = ind;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            ApkApplication.packageInfo = packageInfo;
                            Intent intent = new Intent(activity, SystemAppDetailsActivity.class);
                            activity.startActivity(intent);

                        }
                    }, 2000);
                } else {
                    // The package is published before the screen starts, so the details screen can
                    // read it.
                    ApkApplication.packageInfo = packageInfo;
                    Intent intent = new Intent(activity, SystemAppDetailsActivity.class);
                    adHelper.startActivityThrottled(activity, intent);
                    activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            }
        });
        return view;
    }

    public int getCount() {
        return this.apps.size();
    }

    public Object getItem(int position) {
        return this.apps.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }
}
