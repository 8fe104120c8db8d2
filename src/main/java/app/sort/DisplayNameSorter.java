/*
 * Orders PackageInfo objects by comparing their applicationInfo with the given
 * DisplayNameComparator, which compares the labels it loads through its PackageManager.
 */
package app.sort;

import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;

import com.MinoLia.ApkUpdater.misystem.SystemAppActivity;

import java.util.Comparator;

public class DisplayNameSorter implements Comparator {

    public final PackageItemInfo.DisplayNameComparator comparator;

    public DisplayNameSorter(final SystemAppActivity.LoadSystemAppsTask task, final PackageItemInfo.DisplayNameComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        // Both elements must be PackageInfo, or the cast throws ClassCastException.
        final PackageInfo o1 = (PackageInfo) lhs;
        final PackageInfo o2 = (PackageInfo) rhs;
        return comparator.compare(o1.applicationInfo, o2.applicationInfo);
    }
}
