/*
 * Lists apps in a vertical RecyclerView through AppListAdapter. The list comes from one of two
 * sources, chosen by MainFirstActivity.scanFlag. In scan mode the list is
 * ScanAppActivity.updatePackages, filled by the scan. Otherwise the list is the non-system apps
 * that have a launcher activity, queried from PackageManager. Back, whether by the system key or
 * the back icon, sets RESULT_OK and finishes.
 */
package com.MinoLia.ApkUpdater.miscan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MinoLia.ApkUpdater.Activity.MainFirstActivity;
import com.MinoLia.ApkUpdater.R;

import app.ui.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalledAppActivity extends Activity {

    public ImageView backView;
    public TextView titleView;
    public TextView noAppsView;
    public AppListAdapter appAdapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installedapp);

        titleView = (TextView) findViewById(R.id.tvTitle);
        backView = (ImageView) findViewById(R.id.ivBack);
        noAppsView = (TextView) findViewById(R.id.tvNo);

        backView.setOnClickListener(new BackClickListener());

        // The scan's results are used only while scanFlag is set; otherwise the list is built
        // fresh here.
        if (MainFirstActivity.scanFlag) {
            titleView.setText("Updates");
            // An empty update list shows the "no apps" text; the adapter is still attached with
            // the empty list.
            if (ScanAppActivity.updatePackages.size() == 0) {
                noAppsView.setVisibility(View.VISIBLE);
            }
            // The adapter gets the shared static list itself, so DisplayListActivity's removals
            // from it reach this screen.
            appAdapter = new AppListAdapter(this, ScanAppActivity.updatePackages);
        } else {

            titleView.setText("Installed Apps");
            // Holds package names, in the order PackageManager returns their launcher activities.
            ArrayList<String> list = new ArrayList<String>();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // One entry comes back per launcher activity; an app with two launcher activities is
            // added once.
            List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities( mainIntent, 0);
            for (Iterator<ResolveInfo> iterator = pkgAppsList.iterator(); iterator.hasNext();) {
                ResolveInfo resolveInfo = iterator.next();
                final ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
                // The FLAG_SYSTEM bit marks apps installed as part of the system image; these are
                // left out of the list.
                boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (!isSystemApp && !list.contains(applicationInfo.packageName)) {
                    list.add(applicationInfo.packageName);
                }
            }
            appAdapter = new AppListAdapter(this, list);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_installed);
        // Vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(appAdapter);
    }

    @Override
    public void onBackPressed() {
        // Both back paths end here, giving RESULT_OK to any caller that started this screen for a
        // result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

}
