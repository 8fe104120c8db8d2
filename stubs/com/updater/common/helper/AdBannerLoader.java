// Stand-in for the ad service's banner loader: ads can't be had here, so no banner is loaded and
// the banner's place stays empty.
package com.updater.common.helper;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class AdBannerLoader {
    public final Activity activity;
    public final RelativeLayout container;

    public AdBannerLoader(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void load() {
        container.setVisibility(View.GONE);
    }

    public void loadBanner() {
        load();
    }
}
