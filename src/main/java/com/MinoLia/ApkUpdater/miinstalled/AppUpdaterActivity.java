/*
 * Lists installed non-system apps that have a launcher entry, sorted by name. onCreate loads a
 * banner, finds the views and starts InstalledAppsLoadTask. In the background, the task queries
 * launcher activities, collects unique package names of non-system apps, loads their PackageInfo,
 * sorts them, wraps each in a PackageInfoHolder and builds the adapter. onPostExecute then
 * attaches the adapter on the UI thread. The lists, adapter and ListView are static fields, so
 * each load replaces them for every class that reads them.
 */
package com.MinoLia.ApkUpdater.miinstalled;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.ui.adapter.InstalledAppsAdapter;
import com.updater.common.helper.AdBannerLoader;
import comparator.AppNameComparator;
import model.PackageInfoHolder;

import com.MinoLia.ApkUpdater.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUpdaterActivity extends Activity{
    public static ArrayList<PackageInfo> installedPackages;
    public static InstalledAppsAdapter adapter;
    public static ListView listView;
    public static ArrayList<PackageInfoHolder> items;
    public ImageView backButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide transition is applied after super starts finishing the activity.
        overridePendingTransition(android.R.anim.slide_in_left,                android.R.anim.slide_out_right);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);
        new AdBannerLoader(this,(RelativeLayout) findViewById(R.id.adMobView11)).load();
        backButton = findViewById(R.id.ivBack);
        listView = findViewById(R.id.listview);
        // The list stays empty until the task's onPostExecute sets the adapter.
        new InstalledAppsLoadTask().execute();
        backButton.setOnClickListener(new UpdaterBackClickListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class InstalledAppsLoadTask extends AsyncTask<Void, Void, Void> {
        public InstalledAppsLoadTask() {

        }

        @Override
        @SuppressLint("WrongConstant")
        public Void doInBackground(Void... params) {
            installedPackages = new ArrayList<PackageInfo>();
            PackageManager packageManager = getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, 0);

            // The set drops duplicates from packages with several launcher activities. Its order
            // is arbitrary until the sort below.
            Set<String> uniqueNames = new HashSet<String>(0);
            for (ResolveInfo resolvedInfo : list) {
                final ActivityInfo activityInfo = resolvedInfo.activityInfo;
                // Keep only packages that are not system apps
                if ((resolvedInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    uniqueNames.add(activityInfo.applicationInfo.packageName);
                }
            }
            for (String name : uniqueNames) {
                try {
                    // A package removed between the query and this lookup throws
                    // NameNotFoundException and is skipped.
                    installedPackages.add(packageManager.getPackageInfo(name, PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            // The order comes from the app comparator wrapped around the package manager's
            // display-name comparator.
            Collections.sort(installedPackages, new AppNameComparator(this, new PackageItemInfo.DisplayNameComparator(packageManager)));

            items = new ArrayList<PackageInfoHolder>();
            // Each PackageInfo gets its own holder, in the same sorted order.
            for (int i = 0; i < AppUpdaterActivity.installedPackages.size(); i++) {
                PackageInfoHolder packageInfo = new PackageInfoHolder();
                packageInfo.packageInfo = AppUpdaterActivity.installedPackages.get(i);
                AppUpdaterActivity.items.add(packageInfo);
            }
            // The adapter is built off the UI thread but is attached to the ListView only in
            // onPostExecute.
            AppUpdaterActivity.adapter = new InstalledAppsAdapter(AppUpdaterActivity.this, items, packageManager);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs on the UI thread, so touching the ListView is allowed here.
            listView.setAdapter(adapter);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

    }


    public class UpdaterBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The back arrow behaves like system back, including the slide transition.
            onBackPressed();
        }
    }
}
