/*
 * Shows the package held in ApkApplication.packageInfo, with its icon, label, package name and
 * installed version, and compares the installed versionName with version text scraped from its
 * store web page. onCreate fills the views through PackageManager and starts PlayStoreVersionTask.
 * The task fetches and parses the page with jsoup in the background and returns either a version
 * string or "App not found". Its onPostExecute then chooses the status text, button label, color
 * and click listener from that result. Other listeners open the store page, launch the app or
 * start an uninstall, and every one of them reads the static ApkApplication.packageInfo, which
 * must be set before this activity starts.
 */
package com.MinoLia.ApkUpdater.misystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoLia.ApkUpdater.R;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.text.format.builder.StringHelper;
import app.sticky.Utils;
import model.ApkApplication;

import java.util.ArrayList;
import java.util.Iterator;

public class SystemAppDetailsActivity extends Activity {

    /**
     * Sent with the uninstall intent; onActivityResult receives it but only forwards to super.
     */
    public int uninstallRequestCode = 1;

    /**
     * Written in doInBackground and returned from it, so onPostExecute gets the same value as its
     * argument.
     */
    public String latestVersion;

    public TextView appName;

    public TextView appNameSecondary;

    public TextView currentVersionText;

    public TextView packageNameText;

    public TextView statusText;

    public TextView actionButton;

    public ImageView appIcon;

    public LinearLayout checkView1;

    public LinearLayout playStoreView;

    public LinearLayout launchView;

    public LinearLayout uninstallView;
    /**
     * The parsed store page, set by doInBackground and read only there.
     */
    public Document document;

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.display_layout);
        this.appIcon = (ImageView) findViewById(R.id.image);
        this.appName = (TextView) findViewById(R.id.app_name);
        this.appNameSecondary = (TextView) findViewById(R.id.app_name2);
        this.currentVersionText = (TextView) findViewById(R.id.title);
        this.packageNameText = (TextView) findViewById(R.id.tvPackageName);
        this.statusText = (TextView) findViewById(R.id.download4);
        this.actionButton = (TextView) findViewById(R.id.download1);
        this.checkView1 = (LinearLayout) findViewById(R.id.check_view1);
        this.playStoreView = (LinearLayout) findViewById(R.id.check_view2);
        this.launchView = (LinearLayout) findViewById(R.id.check_view3);
        this.uninstallView = (LinearLayout) findViewById(R.id.check_view4);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new BackClickListener());
        PackageManager packageManager = getPackageManager();
        // ApkApplication.packageInfo and its applicationInfo must be non-null here; otherwise
        // onCreate throws before any view is filled.
        Drawable applicationIcon = packageManager.getApplicationIcon(ApkApplication.packageInfo.applicationInfo);
        String label = packageManager.getApplicationLabel(ApkApplication.packageInfo.applicationInfo).toString();
        this.appIcon.setImageDrawable(applicationIcon);
        this.appName.setText(label);
        this.appNameSecondary.setText(label);
        this.packageNameText.setText(ApkApplication.packageInfo.applicationInfo.packageName);
        this.currentVersionText.setText(StringHelper.builder("Current Version : ").append(ApkApplication.packageInfo.versionName).toString());
        // For com.android.vending the lookup uses com.google.android.gms instead, and the early
        // return leaves the store, launch and uninstall views without click listeners.
        if (ApkApplication.packageInfo.applicationInfo.packageName.equalsIgnoreCase("com.android.vending")) {
            new PlayStoreVersionTask().execute("com.google.android.gms");
            return;
        }
        // The lookup is asynchronous, so the listeners below are attached before its result
        // arrives in onPostExecute.
        new PlayStoreVersionTask().execute(ApkApplication.packageInfo.applicationInfo.packageName);
        this.playStoreView.setOnClickListener(new PlayStoreClickListener());
        this.launchView.setOnClickListener(new LaunchClickListener());
        this.uninstallView.setOnClickListener(new UninstallClickListener());
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar Up button behaves like Back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SystemAppDetailsActivity.this.onBackPressed();
        }
    }

    public class LaunchClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Intent launch = SystemAppDetailsActivity.this.getPackageManager().getLaunchIntentForPackage(ApkApplication.packageInfo.applicationInfo.packageName);
            // An app without a launcher activity has no launch intent, and the tap does nothing.
            if (launch == null) return;
            SystemAppDetailsActivity.this.startActivity(launch);
            // The slide animation applies to the switch into the launched app.
            SystemAppDetailsActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public class UninstallClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            // The package: URI names the package to remove, and EXTRA_RETURN_RESULT asks the
            // uninstaller to report back to onActivityResult with uninstallRequestCode.
            intent.setData(Uri.parse("package:" + ApkApplication.packageInfo.applicationInfo.packageName));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            SystemAppDetailsActivity.this.startActivityForResult(intent, SystemAppDetailsActivity.this.uninstallRequestCode);
        }
    }

    public class PlayStoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The market scheme needs an installed handler; when there is none,
                // ActivityNotFoundException falls back to the https page, opened by whatever
                // handles web links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ApkApplication.packageInfo.applicationInfo.packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ApkApplication.packageInfo.applicationInfo.packageName)));
            }
        }
    }

    /**
     * Takes the package to look up as its first parameter and produces a version string or "App
     * not found".
     */
    public class PlayStoreVersionTask extends AsyncTask<String, String, Object> {
        /**
         * requestedPackage is the package being looked up. packageName is used only by
         * MarketOpenListener, which overwrites it in onClick.
         */
        public String requestedPackage;
        public String packageName = "com.google.android.gms";
        /**
         * The inner HTML of every div on the page, in document order, nested divs included.
         */
        public ArrayList<String> texts = new ArrayList<>();

        public PlayStoreVersionTask() {
        }

        @Override
        public Object doInBackground(String... urls) {
            try {
                requestedPackage = urls[0];
                // get() performs the HTTP request and parses the response, so any network or parse
                // failure ends in the catch below.
                Connection connValues = Utils.fromUrl("https://play.google.com/store/apps/details?id=" + requestedPackage);
                document = connValues.get();
                // The version text follows the "Current Version" entry on the store page
                Iterator<Element> iterator = document.getElementsByTag("div").iterator();
                while (iterator.hasNext()) {
                    // A nested div adds its own entry after its parent's, so the entry after the
                    // label is the next div in document order.
                    texts.add(iterator.next().html());
                }
                // A page without the entry gives "App not found", and so does an index past the end
                // of texts, which throws into the catch below.
                int itemIndex = texts.indexOf("Current Version");
                latestVersion = itemIndex < 0 ? "App not found" : texts.get(itemIndex + 1);
                // Only these exact tag strings are removed and any other markup stays. For
                // example, <span class="htlgb">1.2.3</span> becomes 1.2.3 after both replacements.
                SystemAppDetailsActivity.this.latestVersion = SystemAppDetailsActivity.this.latestVersion.replace("</span>", "");
                SystemAppDetailsActivity.this.latestVersion = SystemAppDetailsActivity.this.latestVersion.replace("<span class=\"htlgb\">", "");
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, whether from the network, the parsing or the index, yields the
                // same text as a page without the entry, so onPostExecute shows both cases alike.
                latestVersion = "App not found";
            }
            // Never null: the try path sets the field before returning, and the catch sets it on
            // every failure.
            return latestVersion;
        }

        /**
         * Opens the store entry the way PlayStoreClickListener does, except that for
         * com.android.vending it opens com.google.android.gms; it also stores the shown package in
         * the task's packageName.
         */
        public class MarketOpenListener implements View.OnClickListener {
            public MarketOpenListener() {
            }

            @Override
            public void onClick(View v) {
                if (ApkApplication.packageInfo.applicationInfo.packageName.equalsIgnoreCase("com.android.vending")) {
                    try {
                        getOuterActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.gms")));
                        // Unqualified calls such as this one resolve to the outer activity, the
                        // same instance that getOuterActivity returns.
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        return;
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.gms")));
                        return;
                    }
                }
                packageName = ApkApplication.packageInfo.applicationInfo.packageName;
                try {
                    getOuterActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        }

        /**
         * Lets the nested listener name the outer activity explicitly.
         */
        final SystemAppDetailsActivity getOuterActivity() {
            return SystemAppDetailsActivity.this;
        }

        /**
         * Runs on the UI thread. The check against the installed versionName is plain string
         * equality ignoring case, with no numeric ordering, so any different text counts as an
         * update. An empty or missing installed versionName that differs from the result leaves the
         * views unchanged.
         */
        @Override
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(Object latestVersion) {
            String latestVersion2 = (String) latestVersion;
            super.onPostExecute(latestVersion2);
            // Example: an installed "1.2.3" against a result of "1.2.3" takes this green branch,
            // while a result of "1.2.4" moves on to the else chain.
            if (latestVersion2.equalsIgnoreCase(ApkApplication.packageInfo.versionName)) {
                statusText.setText("Latest Version Installed");
                actionButton.setText("Up to date");
                actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));
            } else if (latestVersion2.equalsIgnoreCase(ApkApplication.packageInfo.versionName) || TextUtils.isEmpty(ApkApplication.packageInfo.versionName)) {
            } else {
                // This text covers both a page without the entry and any failure in
                // doInBackground, and the button gets no click listener here.
                if (latestVersion2.equalsIgnoreCase("App not found")) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("App package not found on playstore");
                    actionButton.setText("Unpublished");
                    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
                } else if (latestVersion2.equalsIgnoreCase("Varies with device")) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("( New Version : " + latestVersion2 + " )");
                    actionButton.setText("Check Update");
                    actionButton.setOnClickListener(new PlayStoreClickListener());
                    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));
                } else if (latestVersion2.equalsIgnoreCase("Varies with device")) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("( New Version : " + latestVersion2 + " )");
                    actionButton.setText("Update");
                    actionButton.setOnClickListener(new PlayStoreClickListener());
                    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
                    checkView1.setOnClickListener(new MarketOpenListener());
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("( New Version : " + latestVersion2 + " )");
                    actionButton.setText("Update");
                    actionButton.setOnClickListener(new PlayStoreClickListener());
                    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
                }
            }
        }
    }
}
