// Stand-in for the ad-config server's reply handler: the server can't be had here, so a reply is
// only logged.
package com.updater.common.network;

import android.util.Log;

import com.MinoLia.ApkUpdater.Activity.SplashActivity;
import com.android.volley.Response;

public class SplashConfigListener implements Response.Listener<String> {
    public final SplashActivity activity;

    public SplashConfigListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("SplashConfig", "reply: " + response);
    }
}
