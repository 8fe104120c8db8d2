package app.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

import model.AppInfo;

/**
 * Builds an AppInfo marked updatable. The input must be a WeakReference<Context> whose referent is
 * still alive, or get() yields null.
 */
public class PackageArchiveLoader implements e.a.f.a_2 {
    public PackageArchiveLoader(final TaskClient loader) {
    }

    @Override
    public final Object a(final Object context) {
        final WeakReference<Context> reference = (WeakReference<Context>) context;
        final PackageManager manager = reference.get().getPackageManager();
        final PackageInfo info = manager.getPackageArchiveInfo(null, 0);
        // A null archive result becomes a NullPointerException, so the task ends in onError.
        Objects.requireNonNull(info);
        info.applicationInfo.sourceDir = null;
        info.applicationInfo.publicSourceDir = null;
        final AppInfo item = new AppInfo(info, manager);
        item.isUpdatable = true;
        return item;
    }
}
