/*
 * Displays one installed app and, unless MainFirstActivity.systemFlag is set, checks its Play
 * Store page for a newer version. onCreate copies the selected app's static data into fields,
 * fills the views and, on the non-system path, starts CheckUpdateTask. CheckUpdateTask fetches and
 * parses the store page off the main thread, stores the version text in latestVersion, and then
 * sets the labels and button states on the main thread. The launch, store, uninstall and back
 * listeners act on AppListAdapter.selectedPackage. A successful uninstall comes back through
 * onActivityResult, which may update ScanAppActivity's shared list and then returns to
 * InstalledAppActivity.
 */
package com.MinoLia.ApkUpdater.miscan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.MinoLia.ApkUpdater.Activity.MainFirstActivity;
import com.MinoLia.ApkUpdater.R;

import app.text.format.builder.StringHelper;
import app.ui.adapter.AppListAdapter;
import com.updater.common.helper.AdBannerLoader;
import app.launch.AdHelper;
import app.sticky.Utils;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

import java.io.IOException;

/**
 * Shows one app picked in AppListAdapter, read from its static fields (selectedVersion,
 * selectedPackage, selectedLabel, selectedIcon, selectedIndex), which must be set before this
 * screen starts.
 */
public class DisplayListActivity extends AppCompatActivity {
    public TextView appTitleView;
    public ImageView backView;
    public TextView appNameView;
    public TextView currentVersionView;
    /**
     * Written only by CheckUpdateTask.doInBackground and read in onPostExecute; it stays null when
     * the fetch fails or no "Current Version" label is found.
     */
    public String latestVersion;
    public TextView updateView;
    public TextView availableVersionView;
    public ImageView logoView;
    /**
     * Passed to startActivityForResult by UninstallClickListener and matched in onActivityResult,
     * so that method handles only the uninstall result.
     */
    public int requestCode = 1;
    public String packageName;
    public String installedVersion;
    /**
     * Kept so onDestroy can dismiss the task's dialog; it stays null on the systemFlag path, where
     * no task starts.
     */
    public CheckUpdateTask checkUpdateTask;

    public LinearLayout launchAppLayout;
    public LinearLayout openAppLayout;
    public LinearLayout updateLayout;
    public LinearLayout uninstallLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displayappscan);
        RelativeLayout adViewLayout=(RelativeLayout)findViewById(R.id.adMobView11);
        AdBannerLoader bannerLoader = new AdBannerLoader(this, adViewLayout);
        bannerLoader.loadBanner();
        // The two fields are read once here; the listeners other than uninstall read
        // AppListAdapter.selectedPackage again each time they run.
        installedVersion = AppListAdapter.selectedVersion;
        packageName = AppListAdapter.selectedPackage;
        backView = (ImageView) findViewById(R.id.ivBack);
        logoView = (ImageView) findViewById(R.id.ivLogo);
        appNameView = (TextView) findViewById(R.id.tvName);
        appTitleView = (TextView) findViewById(R.id.tvName2);
        currentVersionView = (TextView) findViewById(R.id.tvCurrent);
        updateView = (TextView) findViewById(R.id.tvUpdate);
        availableVersionView = (TextView) findViewById(R.id.tvAvailable);

        launchAppLayout = (LinearLayout) findViewById(R.id.launchapp);
        openAppLayout = (LinearLayout) findViewById(R.id.openapp);
        updateLayout = (LinearLayout) findViewById(R.id.updateapp);
        uninstallLayout = (LinearLayout) findViewById(R.id.uninstallapp);

        // On the systemFlag path no network check runs: the update row is made unclickable and the
        // open and uninstall rows are hidden.
        if (MainFirstActivity.systemFlag) {
            availableVersionView.setText(installedVersion);
            updateView.setText(latestVersion);
            updateLayout.setClickable(false);
            openAppLayout.setVisibility(View.GONE);
            uninstallLayout.setVisibility(View.GONE);
        } else {
            try {
                (checkUpdateTask = new CheckUpdateTask()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logoView.setImageDrawable(AppListAdapter.selectedIcon);

        appNameView.setText(AppListAdapter.selectedLabel);
        appTitleView.setText(AppListAdapter.selectedLabel);
        currentVersionView.setText(installedVersion);


        backView.setOnClickListener(new BackClickListener());
        launchAppLayout.setOnClickListener(new LaunchClickListener());
        openAppLayout.setOnClickListener(new CheckUpdateClickListener());
        updateLayout.setOnClickListener(new UpdateClickListener());
        uninstallLayout.setOnClickListener(new UninstallClickListener());

        // The ad is not shown when the activity is already finishing.
        if (!isFinishing()) {
            AdHelper.show(this).booleanValue();
        }
    }

    @SuppressLint({"WrongConstant", "WrongConstant"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // EXTRA_RETURN_RESULT, set by UninstallClickListener, makes the uninstaller report
            // success as RESULT_OK.
            if (resultCode == RESULT_OK) {
                if (MainFirstActivity.scanFlag) {
                    // In scan mode the removed app is also dropped from the shared updates list,
                    // so InstalledAppActivity no longer lists it.
                    ScanAppActivity.updatePackages.remove(AppListAdapter.selectedIndex);
                }

                Intent systemApps = new Intent(DisplayListActivity.this, InstalledAppActivity.class);
                // CLEAR_TOP finishes the activities above an existing InstalledAppActivity in the
                // task, this screen included.
                systemApps.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(systemApps);
            }
        }
    }

    @Override
    public void onDestroy() {
        // A check still running keeps its dialog open; it goes with the screen.
        if (checkUpdateTask != null) checkUpdateTask.progressDialog.dismiss();
        super.onDestroy();
    }

    public class LaunchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PackageManager manager = getPackageManager();
            try {

                String packageToLaunch=AppListAdapter.selectedPackage;
                // getLaunchIntentForPackage gives null for a package without a launcher activity;
                // the exception thrown for that case is caught below, so the tap then does
                // nothing.
                Intent intent = manager.getLaunchIntentForPackage(packageToLaunch);
                if (intent == null) {
                    throw new PackageManager.NameNotFoundException();
                }
                startActivity(intent);
                System.out.println("Button ready to lunch");

            } catch (PackageManager.NameNotFoundException e) {
            }

        }
    }

    public class CheckUpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String appPackageName = AppListAdapter.selectedPackage;
            try {
                // The market: scheme needs an installed store app; without one,
                // ActivityNotFoundException falls back to the same page on the web.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    public class UninstallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            // Builds a package URI such as "package:com.example.app" for the uninstall intent.
            intent.setData(Uri.parse(StringHelper.builder("package:").append(packageName).toString()));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, requestCode);
        }
    }

    public class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String appPackageName = AppListAdapter.selectedPackage;
            // Only on the systemFlag path does this row open the store; otherwise it just makes
            // the open row unclickable.
            if (MainFirstActivity.systemFlag) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else {
                openAppLayout.setClickable(false);
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class CheckUpdateTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute, or in onDestroy if the screen goes first.
            progressDialog = ProgressDialog.show(DisplayListActivity.this, "Please Wait", "Checking For Update");
        }

        @Override
        public String doInBackground(String... voids) {
            String currentVersion = null;
            try {
                // hl=en asks for the English page, because the search below matches the English
                // label text "Current Version".
                Connection connection = Utils.fromUrl("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en");
                // Sets a 30000 ms (30 second) timeout. A timeout or other IOException is caught
                // below, and latestVersion then stays null.
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                Document doc = connection.get();
                // the version text is held by the elements next to the "Current Version" label
                for (Element e : Utils.collect(new Evaluator.ContainsOwnText("Current Version"), doc)) {
                    for (Element x : e.siblingElements()) {
                        // With several siblings, the last one's text is what remains.
                        latestVersion = x.text();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // onPostExecute takes the version from latestVersion, not from this return value.
            return currentVersion;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // A null latestVersion means no version was read, so the row shows the yellow "Check
            // Update" state, which opens the store page.
            if (latestVersion==null) {
                availableVersionView.setText(StringHelper.builder("Version : ").append(latestVersion).append("").toString());
                updateView.setText("Check Update");
                updateView.setOnClickListener(new CheckUpdateClickListener());
                updateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
            } else {
                availableVersionView.setText(latestVersion);

                // This is exact, case-sensitive string equality: for example, "1.2.0" against an
                // installed "1.2" counts as different and takes the update branch.
                if (latestVersion.equals(installedVersion)) {
                    availableVersionView.setText(StringHelper.builder("New Version : ").append(latestVersion).append("").toString());
                    updateView.setText("App is up to date");
                    updateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));
                    updateLayout.setClickable(false);
                } else {
                    availableVersionView.setText(StringHelper.builder("New Version : ").append(latestVersion).append("").toString());

                    updateView.setText("Check Update");
                    updateView.setOnClickListener(new CheckUpdateClickListener());
                    updateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
                    // The update row is clickable only when the versions differ, and not when they
                    // are equal.
                    updateLayout.setClickable(true);
                }
            }
        }
    }
}
