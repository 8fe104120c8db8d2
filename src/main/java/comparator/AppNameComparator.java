/*
 * Orders PackageInfo objects by delegating to a display-name comparator, applied to each package's
 * applicationInfo. The task argument passed to the constructor is not kept.
 */
package comparator;

import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;

import com.MinoLia.ApkUpdater.miinstalled.AppUpdaterActivity;

import java.util.Comparator;

public class AppNameComparator implements Comparator {

    public final PackageItemInfo.DisplayNameComparator nameComparator;

    public AppNameComparator(AppUpdaterActivity.InstalledAppsLoadTask task,PackageItemInfo.DisplayNameComparator rc) {
        super();
         nameComparator = rc;
    }

    @Override
    public int compare(Object o1, Object o2) {
        PackageInfo pi1 = (PackageInfo) o1;
        PackageInfo pi2 = (PackageInfo) o2;
        // The casts above throw ClassCastException when either argument is not a PackageInfo.
        return nameComparator.compare(pi1.applicationInfo, pi2.applicationInfo);
    }
}
