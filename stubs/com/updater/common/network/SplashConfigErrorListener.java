// Stand-in for the ad-config server's error handler: a failed splash request makes the fallback
// request, SplashActivity.requestRemoteConfig.
package com.updater.common.network;

import com.MinoLia.ApkUpdater.Activity.SplashActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SplashConfigErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public SplashConfigErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SplashActivity.requestRemoteConfig(activity);
    }
}
