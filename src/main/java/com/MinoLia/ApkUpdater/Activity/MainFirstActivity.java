/*
 * Runs the app's main menu: on creation it loads a banner ad into adMobView11, asks for storage
 * and internet permissions, shows an approval dialog until the user accepts it, and then wires
 * each tile to its action. Four tiles share one pattern: show a spinning KProgressHUD, keep it in
 * progressDialog, wait 1500 ms on a Handler, dismiss it and pass an explicit intent to navigator.
 * Three of them first set the static systemFlag and scanFlag to one of three combinations, so the
 * screen that opens can tell which mode was chosen. The remaining tiles open the privacy screen,
 * the store page, system device settings or a share chooser directly.
 */
package com.MinoLia.ApkUpdater.Activity;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.MinoLia.ApkUpdater.R;
import com.MinoLia.ApkUpdater.miinstalled.AppUpdaterActivity;
import com.MinoLia.ApkUpdater.miscan.ScanAppActivity;
import com.MinoLia.ApkUpdater.misystem.SystemAppActivity;

import com.updater.common.helper.AdBannerLoader;
import app.helper.AppInfoHelper;
import app.launch.AdHelper;
import app.launch.ThrottledLauncher;
import com.kaopiz.kprogresshud.KProgressHUD;

public class MainFirstActivity extends Activity {
    public ImageView appUpdateButton;
    public ImageView scanButton;
    public ImageView deviceInfoButton;
    public ImageView phoneInfoButton;
    public ImageView shareButton;
    public ImageView rateUsButton;

    public ImageView systemAppButton;
    public AppInfoHelper navigator;
    public ImageView privacyButton;
    public ThrottledLauncher launcher;
    public LinearLayout cleanerLayout;
    public Activity hostActivity;
    public KProgressHUD progressDialog;
    public Context context;

    /**
     * Static, so the value outlives this instance and is shared across the process; the app-list
     * tile sets both false, the system tile sets only systemFlag true, and the scan tile sets only
     * scanFlag true. Within this file they are only written.
     */
    public static Boolean systemFlag = FALSE;
    public static Boolean scanFlag = FALSE;
    /**
     * Default shared preferences, holding the "str_approved" flag that decides whether the
     * approval dialog is shown.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;
        hostActivity = this;
        launcher = new ThrottledLauncher();
        // navigator performs every delayed tile launch below; it and launcher are created before
        // any listener can fire.
        navigator = new AppInfoHelper(MainFirstActivity.this);
        RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adMobView11);
        AdBannerLoader bannerLoader = new AdBannerLoader(MainFirstActivity.this, adViewLayout);
        bannerLoader.load();
        // Runs only on API levels above LOLLIPOP (21), so from 22 up; lower levels skip both the
        // check and the request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            // True only when all three permissions are already granted; a single missing one is
            // enough to request all three again.
            boolean hasPermission = (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                // Request code 1 is the case handled in onRequestPermissionsResult; the answer
                // arrives asynchronously, so the rest of onCreate runs without waiting for it.
                ActivityCompat.requestPermissions(hostActivity, new
                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.INTERNET}, 1);
            }

        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty default means a first launch shows the dialog; the comparison ignores case, so
        // any capitalisation of "approved" skips it.
        String str_status = prefs.getString("str_approved", "");
        if (!str_status.equalsIgnoreCase("approved")) {

            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.confirm_update_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            // A transparent window background lets only the inflated layout's own shape be drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View dial_yes = dialogView.findViewById(R.id.dial_yes);
            dial_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("str_approved", "approved");
                    // commit writes synchronously, so the flag is stored before the dialog closes
                    // and a restart will not show the dialog again.
                    editor.commit();
                    dialog.dismiss();

                }
            });
            View dial_no = dialogView.findViewById(R.id.dial_no);
            dial_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining closes every activity in this task and then ends the process with
                    // status 0, so the menu is never usable without approval.
                    finishAffinity();
                    System.exit(0);
                }
            });
            dialog.show();
        }

        // dialog.show does not block, so whether or not the dialog appeared, these lookups and all
        // the listeners below are set before the user can answer it.
        cleanerLayout = (LinearLayout) findViewById(R.id.riple_systemcleaner);
        appUpdateButton = (ImageView) findViewById(R.id.riple_uninstall2);
        scanButton = (ImageView) findViewById(R.id.riple_uninstall4);
        deviceInfoButton = (ImageView) findViewById(R.id.riple_uninstall5);
        phoneInfoButton = (ImageView) findViewById(R.id.riple_uninstall6);
        shareButton = (ImageView) findViewById(R.id.riple_uninstall7);
        rateUsButton = (ImageView) findViewById(R.id.riple_rate_us);
        privacyButton = (ImageView) findViewById(R.id.privacy);

       privacyButton.setOnClickListener(new View.OnClickListener() {
           @Override
           @SuppressLint("WrongConstant")
           public void onClick(View v) {

               // Opens the privacy screen directly, with no spinner and no network check.
               Intent intent = new Intent(MainFirstActivity.this,PrivacyPolicy.class);
               startActivity(intent);

           }
       });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A null active network, as when no connection exists, counts as offline and leads
                // to the toast instead.
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if(isConnected == true){
                    // The package name from getPackageName is appended as the id query value, so
                    // the page opened is this app's own store listing.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(new StringBuilder("http://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString()));
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK opens the store page in its own task rather than on top of this
                    // menu.
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rateIntent);
                }else{

                    Toast.makeText(getApplicationContext(),"No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Opens MainActivity after the 1500 ms wait; it leaves systemFlag and scanFlag untouched,
        // so they keep whatever the last tile set.
        cleanerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new KProgressHUD and stores it in progressDialog. The delayed runnable
                // reads the field, not the local, so it dismisses the most recent instance.
                KProgressHUD hud = new KProgressHUD(hostActivity);
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setLabel("Please wait");
                hud.setMaxProgress(100);
                hud.show();
                progressDialog = hud;


                // The 1500 ms delay is fixed. After it, the runnable dismisses it and then launches
                // through navigator.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // This method will be executed once the timer is over
                        progressDialog.dismiss();

                        Intent userAppScan = new Intent(MainFirstActivity.this, MainActivity.class);
                        navigator.launch(userAppScan);

                    }
                }, 1500);

            }
        });

        appUpdateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears both flags so the opened screen sees neither the system nor the scan
                // mode.
                systemFlag = FALSE;
                scanFlag = FALSE;
                KProgressHUD hud = new KProgressHUD(hostActivity);
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setLabel("Please wait");
                hud.setMaxProgress(100);
                hud.show();
                progressDialog = hud;

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // This method will be executed once the timer is over
                        progressDialog.dismiss();

                        Intent userAppScan = new Intent(MainFirstActivity.this, AppUpdaterActivity.class);
                        navigator.launch(userAppScan);

                    }
                }, 1500);



            }
        });

        systemAppButton = (ImageView) findViewById(R.id.riple_uninstall3);
        systemAppButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // systemFlag true with scanFlag false; the flags are set before the delay, so they
                // already hold when SystemAppActivity starts 1500 ms later.
                systemFlag = TRUE;
                scanFlag = FALSE;
                KProgressHUD hud = new KProgressHUD(hostActivity);
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setLabel("Please wait");
                hud.setMaxProgress(100);
                hud.show();
                progressDialog = hud;

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Intent systemAppScanIntent = new Intent(MainFirstActivity.this, SystemAppActivity.class);
                        navigator.launch(systemAppScanIntent);

                    }
                }, 1500);


            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                systemFlag = FALSE;
                // Only scanFlag is true here, the third flag combination.
                scanFlag = TRUE;

                KProgressHUD hud = new KProgressHUD(hostActivity);
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setLabel("Please wait");
                hud.setMaxProgress(100);
                hud.show();
                progressDialog = hud;

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        progressDialog.dismiss();
                        Intent scanAppIntent = new Intent(MainFirstActivity.this, ScanAppActivity.class);
                        navigator.launch(scanAppIntent);

                    }
                }, 1500);
            }
        });

        deviceInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No spinner or delay here; the system device-info settings intent goes straight
                // to launcher.startActivityThrottled with this activity as context.
                launcher.startActivityThrottled(MainFirstActivity.this, new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
            }
        });

        phoneInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same spinner-and-delay pattern as the other tiles, but it leaves systemFlag and
                // scanFlag as they were.
                KProgressHUD hud = new KProgressHUD(hostActivity);
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setLabel("Please wait");
                hud.setMaxProgress(100);
                hud.show();
                progressDialog = hud;


                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // This method will be executed once the timer is over
                        progressDialog.dismiss();

                        Intent userAppScan = new Intent(MainFirstActivity.this, PhoneInfoActivity.class);
                        navigator.launch(userAppScan);

                    }
                }, 1500);


            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Sharing needs no network check; ACTION_SEND with text/plain lets any app that
                // accepts plain text receive it.
                Intent wvIntent = new Intent(Intent.ACTION_SEND);
                wvIntent.setType("text/plain");
                String shareBody = "Software Updater (Open it in Google Play Store to Download the Application)";
                wvIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                // The subject carries the fixed description and the text carries the store link
                // for this package, so the receiving app gets both.
                wvIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString());
                // createChooser makes the system list the share targets under the title "Share
                // via" each time, rather than reusing a remembered default.
                startActivity(Intent.createChooser(wvIntent, "Share via"));
            }
        });

        AdHelper.check(MainFirstActivity.this).booleanValue();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is passed on: this activity then reports RESULT_OK
        // to whatever started it; any other result goes no further than the superclass call.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used in onCreate; any other code falls through the switch
            // and does nothing.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        ) {
                    // Nothing further is done once the permissions are granted.
                }
                return;
        }
    }
}
