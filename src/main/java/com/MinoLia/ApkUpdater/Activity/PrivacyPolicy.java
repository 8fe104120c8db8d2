/*
 * Shows the bundled terms page in a WebView and lets the user continue only after ticking both
 * checkboxes. Acceptance stores "Privacy" as "accept" in the MyPrefs preferences, which the splash
 * screen reads to decide where to go, then opens the main menu and closes this task's activities.
 * Back must be pressed twice within two seconds to leave.
 */
package com.MinoLia.ApkUpdater.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import b.w.AppHelper;

import com.MinoLia.ApkUpdater.R;

public class PrivacyPolicy extends AppCompatActivity {
    public WebView webView;
    public Button acceptButton;
    public CheckBox firstCheck,secondCheck;

    public SharedPreferences.Editor prefsEditor;

    public long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // A press at 10000 ms stores that time; a second at 11500 ms passes because 10000 + 2000 >
        // 11500 and exits, while one at 12500 would only toast again. The stored time starts at 0,
        // so a first press only toasts.
        if(lastBackPressTime + 2000 > System.currentTimeMillis())
        {
            super.onBackPressed();
            finish();
        }
        else
            Toast.makeText(getBaseContext(),"Press back again to exit",Toast.LENGTH_SHORT).show();
        lastBackPressTime=System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        // Also stores the MyPrefs instance in the static AppHelper.preferences, the same
        // assignment the splash screen makes.
        prefsEditor = (AppHelper.preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)).edit();
        webView=findViewById(R.id.termsweb);
        acceptButton=findViewById(R.id.accept_button);
        firstCheck=findViewById(R.id.first_check);
        secondCheck=findViewById(R.id.second_check);
        webView.loadUrl("file:///android_asset/ppandtu.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new PolicyWebViewClient());
        acceptButton.setOnClickListener(new AcceptClickListener());

    }

    public class AcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(firstCheck.isChecked() && secondCheck.isChecked())
            {
                prefsEditor.putString("Privacy", "accept");
                // apply writes in the background, unlike commit, so the value is visible in memory
                // at once but may reach disk slightly later.
                prefsEditor.apply();
                startActivity(new Intent(PrivacyPolicy.this, MainFirstActivity.class));
                // finishAffinity removes this screen and any activity beneath it in the task, so
                // back from the menu cannot return here.
                finishAffinity();
            }
            else {
                Toast.makeText(getApplicationContext(),"Check above options to continue",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class PolicyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same WebView; returning true stops the system from
            // handing it to a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
