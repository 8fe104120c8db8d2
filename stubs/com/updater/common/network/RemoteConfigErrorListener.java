// Stand-in for the ad-config server's error handler: the fallback request's failure ends here,
// logged.
package com.updater.common.network;

import android.util.Log;

import com.MinoLia.ApkUpdater.Activity.SplashActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RemoteConfigErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public RemoteConfigErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("RemoteConfig", "failed: " + error);
    }
}
