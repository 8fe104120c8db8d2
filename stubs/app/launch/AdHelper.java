// Stand-in for the ad service's interstitial helper: ads can't be had here, so no ad is ever
// shown and every check answers false.
package app.launch;

import android.app.Activity;
import android.app.ProgressDialog;

public class AdHelper {
    /**
     * The loading dialog that ThrottledLauncher shows before an ad.
     */
    public static ProgressDialog progressDialog;

    public static Boolean check(Activity activity) {
        return Boolean.FALSE;
    }

    public static Boolean show(Activity activity) {
        return Boolean.FALSE;
    }

    public static boolean shouldShowAd(Activity activity) {
        return false;
    }
}
