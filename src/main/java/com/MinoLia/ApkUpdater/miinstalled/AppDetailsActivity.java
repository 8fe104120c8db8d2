/*
 * Shows the icon, label, package name and installed version of the app in
 * ApkApplication.packageInfo, with rows that open its store page, launch it or uninstall it.
 * onCreate fills the views and starts VersionCheckTask, which fetches the Play Store details page
 * in the background and pulls out a version string. onPostExecute compares that string with the
 * installed versionName and sets the status text, the button label, its background and its click
 * listener. For the package com.android.vending, the version of com.google.android.gms is fetched
 * instead. Every listener reads packageInfo when it is clicked, not when it is created.
 */
package com.MinoLia.ApkUpdater.miinstalled;

import android.annotation.SuppressLint;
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

import app.launch.AdHelper;
import model.ApkApplication;
import app.sticky.Utils;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import androidx.appcompat.app.AppCompatActivity;

import com.MinoLia.ApkUpdater.R;

import java.util.ArrayList;

/**
 * Shows ApkApplication.packageInfo, which must be set before this starts. The installed
 * versionName is compared with a version read from the Play Store page.
 */
public class AppDetailsActivity extends AppCompatActivity {
    public LinearLayout checkView1, checkView2, checkView3, checkView4;
    public TextView downloadButton,appNameView,appNameView2,titleView,packageNameView,statusView;
    public int pendingState = 1;
    /**
     * This is set by the background task when the page is fetched.
     */
    public Document document;
    public ImageView iconView;
    /**
     * Written on the background thread and returned as the task's result.
     */
    public String latestVersion;
    @Override
    public void onBackPressed() {
        // The helper runs before finish closes the screen.
        BackPressHelper.onBack();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_layout);
        this.iconView = (ImageView) findViewById(R.id.image);
        this.appNameView = (TextView) findViewById(R.id.app_name);
        this.appNameView2 = (TextView) findViewById(R.id.app_name2);
        this.titleView = (TextView) findViewById(R.id.title);
        this.packageNameView = (TextView) findViewById(R.id.tvPackageName);
        this.statusView = (TextView) findViewById(R.id.download4);
        this.checkView1 = (LinearLayout) findViewById(R.id.check_view1);
        this.downloadButton = (TextView) findViewById(R.id.download1);
        this.checkView2 = (LinearLayout) findViewById(R.id.check_view2);
        this.checkView3 = (LinearLayout) findViewById(R.id.check_view3);
        this.checkView4 = (LinearLayout) findViewById(R.id.check_view4);
        ((ImageView)findViewById(R.id.ivBack)).setOnClickListener(new DetailsBackClickListener());
        PackageManager packageManager = getPackageManager();
        Drawable icon = packageManager.getApplicationIcon(ApkApplication.packageInfo.applicationInfo);
        String label = packageManager.getApplicationLabel(ApkApplication.packageInfo.applicationInfo).toString();
        this.iconView.setImageDrawable(icon);
        this.appNameView.setText(label);
        this.appNameView2.setText(label);
        this.packageNameView.setText(ApkApplication.packageInfo.applicationInfo.packageName);
        this.titleView.setText("Current Version : " + ApkApplication.packageInfo.versionName);
        this.checkView2.setOnClickListener(new PlayStoreClickListener());
        this.checkView3.setOnClickListener(new LaunchAppClickListener());
        this.checkView4.setOnClickListener(new UninstallClickListener());
        // For com.android.vending the check targets com.google.android.gms and no ad is shown. Any
        // other package checks itself and shows the ad unless the activity is finishing; the
        // Boolean result is discarded.
        if (ApkApplication.packageInfo.applicationInfo.packageName.equalsIgnoreCase("com.android.vending")) {
            new VersionCheckTask().execute("com.google.android.gms");
        }else {
            new VersionCheckTask().execute(ApkApplication.packageInfo.applicationInfo.packageName);
            if (!isFinishing()) {
                AdHelper.show(this).booleanValue();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    public class PlayStoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try{
                // The market: scheme needs a store app. If no activity handles it,
                // ActivityNotFoundException falls back to the web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ApkApplication.packageInfo.applicationInfo.packageName)));
            }catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ApkApplication.packageInfo.applicationInfo.packageName)));
            }
        }
    }
    public class UninstallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // ACTION_DELETE with a package: URI asks the system to show its uninstall
            // confirmation.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + ApkApplication.packageInfo.applicationInfo.packageName));
            startActivity(intent);
        }
    }
    public class LaunchAppClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(ApkApplication.packageInfo.applicationInfo.packageName);
            // An app without a launcher activity has no launch intent, and the tap does nothing.
            if (launch == null) return;
            startActivity(launch);
            overridePendingTransition(android.R.anim.slide_in_left,                android.R.anim.slide_out_right);
        }
    }
    /**
     * The single parameter is the package id. The result is the extracted version string, or "App
     * not found".
     */
    public class VersionCheckTask extends AsyncTask<String, Object, Object> {
         String packageId;
        /**
         * A new task is created for each check, so this list starts empty every time.
         */
        ArrayList<String> divs = new ArrayList<String>();
        /**
         * The package whose store page UpdateClickListener opens; it overwrites this default.
         */
        String packageName = "com.google.android.gms";

        @Override
        public Object doInBackground(String... params) {
            try {
                packageId = params[0];
                // get() performs the request on this background thread. A network or HTTP failure
                // throws into the catch below.
                Connection conn = Utils.fromUrl("https://play.google.com/store/apps/details?id=" + packageId);
                document = conn.get();
                // The text of every div is collected in page order. The entry right after the one
                // equal to "Current Version" is taken as the version, with its span tags stripped;
                // a page without that entry gives "App not found".
                for (Element element : document.getElementsByTag("div")) {
                    // html() gives inner HTML, so a match needs a div whose whole content is
                    // exactly "Current Version".
                    divs.add(element.html());
                }
                int index = divs.indexOf("Current Version");
                // If the match is the last div, get throws IndexOutOfBoundsException, which the
                // catch turns into "App not found".
                latestVersion = index < 0 ? "App not found" : divs.get(index + 1);
                latestVersion = latestVersion.replace("</span>","");
                // Example: a next entry of <span class="htlgb">1.2.3</span> becomes 1.2.3.
                latestVersion = latestVersion.replace("<span class=\"htlgb\">","");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure gives the sentinel, which onPostExecute shows as unpublished.
                latestVersion = "App not found";
            }
            return latestVersion;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(Object str) {
            super.onPostExecute(str);
            // The comparison ignores case. An empty or missing installed versionName leaves the
            // views as laid out. Any string other than the installed version, the sentinel or
            // "Varies with device" is shown as a newer version with the orange Update button.
            if (((String) str).equalsIgnoreCase(ApkApplication.packageInfo.versionName)) {
                // Example: installed 1.2.3 and fetched 1.2.3 give the green "Up to date" state.
                statusView.setText("Latest Version Installed");
                downloadButton.setText("Up to date");
                downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));
            }else if (((String) str).equalsIgnoreCase(ApkApplication.packageInfo.versionName)) {
            } else if(TextUtils.isEmpty(ApkApplication.packageInfo.versionName)){
            }else if(((String) str).equalsIgnoreCase("App not found")){
                // The sentinel marks the app as unpublished with a red button, and no listener is
                // attached.
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("App package not found on playstore");
                downloadButton.setText("Unpublished");
                downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            }else if(((String) str).equalsIgnoreCase("Varies with device")){
                // When the store reports "Varies with device", the button becomes a blue "Check
                // Update" that opens the store page.
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("( New Version : "+((String) str+" )"));
                downloadButton.setText("Check Update");
                downloadButton.setOnClickListener(new PlayStoreClickListener());
                downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));
            }else if(((String) str).equalsIgnoreCase("Varies with device")){
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("( New Version : "+((String) str+" )"));
                downloadButton.setText("Update Available");
                downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
                downloadButton.setOnClickListener(new PlayStoreClickListener());
                checkView1.setOnClickListener(new UpdateClickListener());
            } else {
                // Example: installed 1.2.3 and fetched 1.3.0 show "( New Version : 1.3.0 )" and an
                // orange Update button that opens the store page.
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("( New Version : "+((String) str+" )"));
                downloadButton.setText("Update");
                downloadButton.setOnClickListener(new PlayStoreClickListener());
                downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_bg));
            }
        }

        public class UpdateClickListener implements View.OnClickListener{

            @Override
            public void onClick(View view) {
                // This uses the same special case for the store app as onCreate.
                if (ApkApplication.packageInfo.applicationInfo.packageName.equalsIgnoreCase("com.android.vending")) {
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                        overridePendingTransition(android.R.anim.slide_in_left,                android.R.anim.slide_out_right);
                    }catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                    }
                }else {
                    // This overwrites the task's default with the package read at click time.
                    packageName = ApkApplication.packageInfo.applicationInfo.packageName;
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        overridePendingTransition(android.R.anim.slide_in_left,                android.R.anim.slide_out_right);
                    }catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            }
        }
    }

    public class DetailsBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Routing through onBackPressed keeps the helper call for the back arrow too.
            onBackPressed();
        }
    }
}
