// Stand-in for the ad-config server's reply handler: the server can't be had here, so a reply is
// only logged.
package com.updater.common.network;

import android.util.Log;

import com.MinoLia.ApkUpdater.Activity.SplashActivity;
import com.android.volley.Response;

public class RemoteConfigListener implements Response.Listener<String> {
    public final SplashActivity activity;

    public RemoteConfigListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("RemoteConfig", "reply: " + response);
    }
}
