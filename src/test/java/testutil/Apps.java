/*
 * Registers fake packages with Robolectric's shadow package manager. install builds a PackageInfo
 * with name, version, label and flags, hands it to the shadow, and returns it. launcher gives a
 * package an activity with a MAIN/LAUNCHER filter, so that queries for launcher apps find it.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs a test app: label, version, flags, and a launcher entry when asked; or adds a launcher entry. */
public final class Apps {
    public static PackageInfo install(String pkg, String label, String version, int flags, boolean launcher) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        // The launcher activity is named after the package, as com.alpha.Main for com.alpha.
        if (launcher) launcher(pkg, pkg + ".Main");
        return info;
    }

    /**
     * Called with another activity name, as for com.amber.Second, it gives the same package a
     * second launcher entry.
     */
    public static void launcher(String pkg, String activity) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }
}
