/*
 * Backs a ListView of installed packages, filling each row with icon, label, installed version and
 * package name from the PackageInfoHolder at that position. Tapping a row's check view stores that
 * package's PackageInfo in the static ApkApplication.packageInfo and opens AppDetailsActivity,
 * which is how the chosen package reaches the next screen. Rows at even positions first show a
 * wait indicator and open the screen after a delay, while odd positions open it at once through
 * the throttled launcher.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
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
import com.MinoLia.ApkUpdater.miinstalled.AppDetailsActivity;

import app.launch.ThrottledLauncher;
import com.kaopiz.kprogresshud.KProgressHUD;
import model.ApkApplication;
import model.PackageInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsAdapter extends BaseAdapter {
    public Activity activity;
    public List<PackageInfoHolder> apps;

    public PackageManager packageManager;
    public KProgressHUD progressDialog;
    /**
     * Overwritten by each getView call, so it holds the row bound last rather than the one tapped;
     * clicks use the PackageInfo captured in their own listener.
     */
    public PackageInfoHolder selectedApp;

    public ThrottledLauncher adHelper = new ThrottledLauncher();

    public InstalledAppsAdapter(Activity activity, ArrayList<PackageInfoHolder> apps, PackageManager packageManager) {
        this.activity = activity;
        this.apps = apps;
        this.packageManager = packageManager;
    }


    @SuppressLint("WrongConstant")
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Recycled rows are reused as they are; only a fresh row is inflated, with no parent, so
        // it gets no layout params from the list.
        if (view == null) {
            view = inflater.inflate(R.layout.backup_cell, null);
        }
        TextView appServer = (TextView) view.findViewById(R.id.app_server);
        // The latest-version line is hidden in every row, so the text set on it below is not
        // shown.
        appServer.setVisibility(View.GONE);
        final LinearLayout check = (LinearLayout) view.findViewById(R.id.check_view);
        ImageView download = (ImageView) view.findViewById(R.id.download);

        selectedApp = this.apps.get(position);
        PackageInfo packageInfo = selectedApp.packageInfo;
        Drawable drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);
        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        String packageName = packageInfo.applicationInfo.packageName;
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(drawable);
        ((TextView) view.findViewById(R.id.app_name)).setText(appName);
        ((TextView) view.findViewById(R.id.app_install)).setText("Installed Version :\n" + packageInfo.versionName);

        appServer.setText("Latest Version :\nNot yet checked");
        ((TextView) view.findViewById(R.id.tvPackage)).setText(packageName);
        // Two tags: the plain tag holds the package name and the keyed tag under check_view holds
        // the marker string check.
        check.setTag(packageInfo.applicationInfo.packageName);
        check.setTag(R.id.check_view, "check");
        // A new listener on each bind, so a recycled view carries the position and package of the
        // row it now shows.
        check.setOnClickListener(new AppClickListener(this, position, packageInfo, packageName));

        return view;
    }

    /**
     * Carries the row's position and PackageInfo from bind time to the click.
     */
    public static class AppClickListener implements View.OnClickListener {
        public final InstalledAppsAdapter adapter;
        public final int position;
        public final PackageInfo packageInfo;
        public final String packageName;

        public AppClickListener(InstalledAppsAdapter adapter, int position, PackageInfo packageInfo, String packageName) {
            this.adapter = adapter;
            this.position = position;
            this.packageInfo = packageInfo;
            this.packageName = packageName;
        }

        /**
         * Runs after the delay: closes the wait indicator, publishes the package, then starts the
         * details screen.
         */
        public class AppDetailsOpener implements Runnable {
            public final AppClickListener clickListener;

            public AppDetailsOpener(AppClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void run() {
                clickListener.adapter.progressDialog.dismiss();
                ApkApplication.packageInfo = clickListener.packageInfo;
                Intent intent = new Intent(clickListener.adapter.activity, AppDetailsActivity.class);

                clickListener.adapter.activity.startActivity(intent);
            }
        }

        @Override
        public void onClick(View view) {
            // Parity picks the path, e.g. position 2 waits 1500 ms behind the indicator while
            // position 3 opens immediately.
            if (position % 2 == 0) {
                KProgressHUD ind = new KProgressHUD(adapter.activity);
                ind.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
                ind.setLabel("Please wait");
                ind.setMaxProgress(100);
                ind.show();
                adapter.progressDialog = ind;
                // Created on the click's thread, the main thread, so the delayed task also runs
                // there and can update the UI.
                Handler handler = new Handler();
                handler.postDelayed(new AppClickListener.AppDetailsOpener(this), 1500);
            } else {
                ApkApplication.packageInfo = packageInfo;

                Intent intent = new Intent(adapter.activity, AppDetailsActivity.class);
                adapter.adHelper.startActivityThrottled(adapter.activity, intent);
                // Applies the slide animation to the transition just started.
                adapter.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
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
