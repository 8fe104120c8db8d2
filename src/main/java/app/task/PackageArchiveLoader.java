package app.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.Objects;

import model.AppInfo;

/**
 * Builds an AppInfo marked updatable from the APK file at archivePath. The input must be a WeakReference<Context> whose referent is
 * still alive, or get() yields null.
 */
public class PackageArchiveLoader implements Function<Object, AppInfo> {
    public final String archivePath;

    public PackageArchiveLoader(final TaskClient loader, final String archivePath) {
        this.archivePath = archivePath;
    }

    @Override
    public final AppInfo apply(final Object context) {
        final WeakReference<Context> reference = (WeakReference<Context>) context;
        final PackageManager manager = reference.get().getPackageManager();
        final PackageInfo info = manager.getPackageArchiveInfo(archivePath, 0);
        // A null archive result becomes a NullPointerException, so the task ends in onError.
        Objects.requireNonNull(info);
        info.applicationInfo.sourceDir = archivePath;
        info.applicationInfo.publicSourceDir = archivePath;
        final AppInfo item = new AppInfo(info, manager);
        item.isUpdatable = true;
        return item;
    }
}
