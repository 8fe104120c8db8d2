package app.helper;

import android.Manifest;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.MinoLia.ApkUpdater.Activity.DetailActivity;
import com.MinoLia.ApkUpdater.R;

import model.AppInfo;
import permissions.dispatcher.GrantableRequest;

/**
 * The storage permissions that saving an APK needs, and the save that waits for them.
 */
public final class StoragePermission {
    public static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static GrantableRequest pendingRequest;

    /**
     * Granted, it opens the save picker for appInfo; proceeding asks again with request code 0;
     * cancelled, it tells that storage is denied.
     */
    public static class Request implements GrantableRequest {
        public final DetailActivity activity;
        public final AppInfo appInfo;

        public Request(DetailActivity activity, AppInfo appInfo) {
            this.activity = activity;
            this.appInfo = appInfo;
        }

        @Override
        public void grant() {
            activity.chooseSavePathAndSave(appInfo);
        }

        @Override
        public void proceed() {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }

        @Override
        public void cancel() {
            Toast.makeText(activity, activity.getString(R.string.error_storage), Toast.LENGTH_SHORT).show();
        }
    }
}
