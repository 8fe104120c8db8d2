package app.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens from the activity it was made for.
 */
public class AppInfoHelper {
    public final Activity activity;

    public AppInfoHelper(Activity activity) {
        this.activity = activity;
    }

    public void launch(Intent intent) {
        activity.startActivity(intent);
    }
}
