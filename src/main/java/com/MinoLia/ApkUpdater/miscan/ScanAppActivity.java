/*
 * Checks every launcher app, one at a time, for a newer version on its Play Store page, while
 * showing progress. onCreate loads the first package's details and starts a ScanTask. Each task
 * fetches and parses one page in the background, adding the package to the static updatePackages
 * if it finds a differing version. Its onPostExecute loads the next package into the shared fields
 * and starts a new task, so only one task runs at a time. After the last package, the activity
 * opens InstalledAppActivity with the collected list and finishes.
 */
package com.MinoLia.ApkUpdater.miscan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.MinoLia.ApkUpdater.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.skyfishjy.library.RippleBackground;

import app.text.format.builder.StringHelper;
import com.updater.common.helper.AdBannerLoader;
import pkg.AppPackageHelper;
import app.sticky.Utils;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanAppActivity extends AppCompatActivity {
    /**
     * Supplies the launcher package list and each package's label, icon and installed version.
     */
    public AppPackageHelper appDataProvider;

    public NumberProgressBar progressBar;
    public ImageView appIconView;
    public RippleBackground rippleView;
    public TextView currentAppNameView;
    public TextView scanStatusView;
    public TextView totalView;

    /**
     * These fields describe the package being scanned. They are set on the main thread before each
     * task starts and read by that task's doInBackground.
     */
    public String currentPackage;
    public String currentVersion;
    public String appName;
    public String latestVersion;

    public Drawable appIcon;
    /**
     * The 1-based count of packages taken so far, which is also the progress value. For example,
     * with 3 packages the progress goes 1, 2, 3, and the scan ends when onPostExecute sees 3 < 3
     * is false.
     */
    public int scanIndex = 1;

    public List<String> packageList;
    /**
     * Static so that InstalledAppActivity and DisplayListActivity can read and change the results
     * after this activity finishes.
     */
    public static List<String> updatePackages;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanapp);

        packageList = new ArrayList<>();
        // Each scan starts with a new, empty list, so no results from an earlier scan remain.
        updatePackages = new ArrayList<>();
        updatePackages.clear();
        RelativeLayout adViewLayout=(RelativeLayout)findViewById(R.id.adMobView11);
        AdBannerLoader bannerLoader = new AdBannerLoader(this, adViewLayout);
        bannerLoader.loadBanner();
        appDataProvider = new AppPackageHelper(this);
        packageList = appDataProvider.getLauncherPackages();

        rippleView = (RippleBackground) findViewById(R.id.content);
        appIconView = (ImageView) findViewById(R.id.centerImage);
        currentAppNameView = (TextView) findViewById(R.id.tvname);
        scanStatusView = (TextView) findViewById(R.id.tvScan);
        progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        totalView = (TextView) findViewById(R.id.tvTotal);

        // The maximum equals the package count, so the bar is full once the last package's task
        // starts.
        progressBar.setMax(packageList.size());
        totalView.setText(StringHelper.builder("(").append(packageList.size()).append(")").toString());

        // start the ripple animation if it is not running yet
        if (!rippleView.isRippleAnimationRunning()) {
            rippleView.startRippleAnimation();
        }

        // The first package is loaded here, so packageList must hold at least one entry.
        currentPackage = packageList.get(0);
        appIcon = appDataProvider.getAppIcon(currentPackage);
        appName = appDataProvider.getAppLabel(currentPackage);
        currentVersion = appDataProvider.getAppVersion(currentPackage);
        try {
            new ScanTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ScanTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            appIconView.setImageDrawable(appIcon);
            currentAppNameView.setText(appName);
            // The progress is set when each task starts, so it counts the package now being
            // checked.
            progressBar.setProgress(scanIndex);
        }

        @Override
        public String doInBackground(String... voids) {
            try {
                // The same page request as DisplayListActivity's check. A failure is caught below,
                // and the package is then not added.
                Connection connection = Utils.fromUrl("https://play.google.com/store/apps/details?id=" + currentPackage + "&hl=en");
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                Document doc = connection.get();

                // the version text is held by the elements next to the "Current Version" label
                for (Element e : Utils.collect(new Evaluator.ContainsOwnText("Current Version"), doc)) {
                    for (Element x : e.siblingElements()) {
                        latestVersion = x.text();
                        // Text that differs from the installed version, ignoring case, counts as an
                        // update, as on the details screens; "Varies with device" names no version.
                        // Several differing matches add the package once.
                        if (!latestVersion.equalsIgnoreCase(currentVersion) && !latestVersion.equalsIgnoreCase("Varies with device")
                                && !updatePackages.contains(currentPackage)) {

                            updatePackages.add(currentPackage);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Results go into updatePackages, so no value is returned.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // While packages remain, the next one is loaded and a new task chained; otherwise the
            // finished state is shown.
            if (scanIndex < packageList.size()) {
                currentPackage = packageList.get(scanIndex);
                appName = appDataProvider.getAppLabel(currentPackage);
                currentVersion = appDataProvider.getAppVersion(currentPackage);
                appIcon = appDataProvider.getAppIcon(currentPackage);
                // Counted before the next task starts, so its progress includes it and the last
                // package reaches the maximum.
                scanIndex++;
                try {
                    new ScanTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                appIconView.setImageResource(R.drawable.done);
                scanStatusView.setText("Scan Complete");
                // stop the ripple animation if it is running
                if (rippleView.isRippleAnimationRunning()) {
                    rippleView.stopRippleAnimation();
                }
                currentAppNameView.setVisibility(View.GONE);
                // Finishing here means going back from the list does not return to this scan
                // screen.
                startActivity(new Intent(ScanAppActivity.this, InstalledAppActivity.class));
                ScanAppActivity.this.finish();
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // super is not called, so back cannot leave during the scan and only shows a short toast.
        Toast.makeText(ScanAppActivity.this, "Let Scanning Finish...", Toast.LENGTH_SHORT).show();
    }
}
