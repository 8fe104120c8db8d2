/*
 * Lists the updated system apps: installed applications that carry FLAG_UPDATED_SYSTEM_APP,
 * leaving out this app itself. onCreate sets up the views and the ad banner, then starts
 * LoadSystemAppsTask. That task gathers the package data off the UI thread, sorts it by display
 * name, wraps each entry in a PackageInfoHolder and builds the adapter. Its onPostExecute then
 * attaches the adapter to the list. The list view, the package lists and the adapter are static
 * fields, so every instance of this activity shares them and each load replaces them.
 */
package com.MinoLia.ApkUpdater.misystem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MinoLia.ApkUpdater.R;

import com.updater.common.helper.AdBannerLoader;
import app.ui.adapter.SystemAppsAdapter;
import model.PackageInfoHolder;
import app.sort.DisplayNameSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class SystemAppActivity extends Activity {
    /**
     * Written by the background task and read in onPostExecute; it stays null until the first load
     * finishes.
     */
    public static SystemAppsAdapter adapter = null;

    public TextView titleText;

    public ImageView backButton;

    /**
     * Static so the task's onPostExecute can reach it; each onCreate assigns it again before the
     * task starts.
     */
    public static ListView listView = null;
    public static ArrayList<PackageInfo> packageInfos = null;
    public static ArrayList<PackageInfoHolder> appItems = null;

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the super call, so the slide animation replaces the default one for
        // closing this screen.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_list);
        new AdBannerLoader(this, (RelativeLayout) findViewById(R.id.adMobView11)).load();
        this.titleText = (TextView) findViewById(R.id.tvTitle);
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.titleText.setText("System Apps");
        this.backButton.setOnClickListener(new BackClickListener());
        listView = (ListView) findViewById(R.id.listview);
        // Started only after listView is assigned, because onPostExecute reads that field.
        new LoadSystemAppsTask().execute();
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up button behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            SystemAppActivity.this.onBackPressed();
        }
    }


    /**
     * The task's result is always null; the adapter reaches the UI thread through the static field
     * instead.
     */
    public class LoadSystemAppsTask extends AsyncTask<Void, Void, Object> {

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override // android.os.AsyncTask
        public Object doInBackground(Void... params) {
            // Replaced on every run, so a repeated load starts from an empty list rather than
            // adding to the old one.
            packageInfos = new ArrayList<>();
            PackageManager packageManager = SystemAppActivity.this.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.queryIntentActivities(intent, 0);
            // A set keeps each package name once, so each package is looked up once; its iteration
            // order is arbitrary, and the sort below sets the final order.
            HashSet<String> hashSet = new HashSet<>(0);
            Iterator<ApplicationInfo> appIterator = SystemAppActivity.this.getPackageManager().getInstalledApplications(0).iterator();
            while (appIterator.hasNext()) {
                ApplicationInfo info = appIterator.next();
                // Only updated system apps, excluding this app itself
                if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0 && !info.packageName.equalsIgnoreCase(SystemAppActivity.this.getPackageName())) {
                    hashSet.add(info.packageName);
                }
            }
            Iterator<String> nameIterator = hashSet.iterator();
            while (nameIterator.hasNext()) {
                try {
                    // A package removed between the
                    // listing and this lookup throws NameNotFoundException and is left out.
                    packageInfos.add(packageManager.getPackageInfo(nameIterator.next(), PackageManager.GET_ACTIVITIES));
                } catch (PackageManager.NameNotFoundException unused) {
                }
            }
            // The platform comparator orders by the label loaded through packageManager; it is
            // handed to DisplayNameSorter together with this task.
            PackageItemInfo.DisplayNameComparator displayNameComparator = new PackageItemInfo.DisplayNameComparator(packageManager);
            Collections.sort(packageInfos, new DisplayNameSorter(this, displayNameComparator));
            // Holders are built in sorted order, so the adapter's rows follow the display-name
            // order.
            appItems = new ArrayList<>();
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfoHolder packageInfoHolder = new PackageInfoHolder();
                packageInfoHolder.packageInfo = packageInfos.get(i);
                appItems.add(packageInfoHolder);
            }
            // Built on the background thread but attached only in onPostExecute, which runs on the
            // UI thread where views may be touched.
            adapter = new SystemAppsAdapter(SystemAppActivity.this, appItems, packageManager);
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // With no updated system apps the adapter wraps an empty list and the list shows no
            // rows.
            SystemAppActivity.listView.setAdapter(SystemAppActivity.adapter);
        }
    }
}
