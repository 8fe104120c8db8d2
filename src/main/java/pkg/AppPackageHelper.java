/*
 * Queries the PackageManager of the stored context for a package's label, version name and icon,
 * and lists the non-system packages that own a launcher activity. When a single-package lookup
 * fails with NameNotFoundException, the stack trace is printed and an empty string or a
 * placeholder drawable is returned instead of throwing.
 */
package pkg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.MinoLia.ApkUpdater.R;

import java.util.ArrayList;
import java.util.List;

public class AppPackageHelper {


    public Context context;

    public AppPackageHelper(Context context) {
        this.context = context;
    }

    public String getAppLabel(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // An unknown package throws NameNotFoundException, which is caught below and leads to
            // "".
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                CharSequence seq = packageManager.getApplicationLabel(applicationInfo);
                return seq.toString();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getAppVersion(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                // The version name comes from a second lookup; the applicationInfo fetch above
                // only serves as an existence check. The result may be null when the package
                // declares no version name.
                return packageManager.getPackageInfo(packageName, 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public Drawable getAppIcon(String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Drawable d = packageManager.getApplicationIcon(packageName);
            return d;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Unknown packages get the ic_wait drawable as a placeholder.
            return ContextCompat.getDrawable(context, R.drawable.ic_wait);
        }
    }

    /**
     * @return List <String> packageName
     */
    @SuppressLint("WrongConstant")
    public List<String> getLauncherPackages() {
        // Packages with a launcher activity, excluding those with FLAG_SYSTEM. A package with
        // several launcher activities is added once.
        List<String> pkgs = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Results are walked in the order the query returns them, and that order carries into the
        // returned list.
        List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolve : resolveList) {
            ApplicationInfo info = resolve.activityInfo.applicationInfo;
            boolean isSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!isSystemApp && !pkgs.contains(info.packageName)) pkgs.add(info.packageName);
        }
        return pkgs;
    }
}
