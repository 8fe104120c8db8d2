/*
 * Starts activities but drops calls that come within 500 ms of the previous call. On every fourth
 * accepted launch, when AdHelper.shouldShowAd allows it, the launch waits behind a six-second
 * non-cancelable loading dialog. Otherwise the activity starts at once, with StrictMode briefly
 * allowing disk reads on the calling thread.
 */
package app.launch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.StrictMode;

public class ThrottledLauncher {
    /**
     * Static, so the four-launch cycle counts across all launcher instances, while lastClickTime
     * is kept per instance.
     */
    public static int clickCount = 0;
    public long lastClickTime = 0;

    public void startActivityThrottled(final Activity activity, final Intent intent) {
        // lastClickTime is updated below even for dropped calls, so steady tapping keeps extending
        // the window. With calls at 1000, 1300 and 1700 ms, only the first launches, because
        // 1300+500 exceeds 1700.
        if (lastClickTime + 500 < System.currentTimeMillis()) {
            clickCount++;
            // every fourth launch may first show a loading dialog for six seconds
            if (clickCount == 4) {
                clickCount = 0;
                if (AdHelper.shouldShowAd(activity)) {
                    try {
                        AdHelper.progressDialog = new ProgressDialog(activity);
                        AdHelper.progressDialog.setMessage("Loading...");
                        AdHelper.progressDialog.setCancelable(false);
                        if (AdHelper.progressDialog != null && !AdHelper.progressDialog.isShowing()) {
                            AdHelper.progressDialog.show();
                        }
                    } catch (Exception ignored) {
                    }
                    
                    // The launch happens only in onFinish, six seconds later; exceptions from
                    // dismissing are swallowed so the activity still starts.
                    new CountDownTimer(6000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {
                            try {
                                if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                                    AdHelper.progressDialog.dismiss();
                                    AdHelper.progressDialog = null;
                                }
                            } catch (Exception ignored) {
                            }
                            activity.startActivity(intent);
                        }
                    }.start();
                } else {
                    // The previous thread policy is restored in finally, even if startActivity
                    // throws.
                    StrictMode.ThreadPolicy originalPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        activity.startActivity(intent);
                    } finally {
                        StrictMode.setThreadPolicy(originalPolicy);
                    }
                }
            } else {
                StrictMode.ThreadPolicy originalPolicy = StrictMode.allowThreadDiskReads();
                try {
                    activity.startActivity(intent);
                } finally {
                    StrictMode.setThreadPolicy(originalPolicy);
                }
            }
        }
        lastClickTime = System.currentTimeMillis();
    }
}
