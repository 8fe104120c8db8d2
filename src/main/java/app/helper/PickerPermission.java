package app.helper;

import androidx.core.app.ActivityCompat;

import com.MinoLia.ApkUpdater.Activity.MainActivity;

import model.AppInfo;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Opens MainActivity's file picker once storage may be read and written; without that, the
 * permissions are asked for with request code 1 and the pick waits in pendingRequest.
 */
public final class PickerPermission {
    /**
     * The same storage permissions that saving from the details screen asks for.
     */
    public static final String[] permissions = StoragePermission.permissions;
    public static GrantableRequest pendingRequest;

    public static void openPicker(MainActivity activity, AppInfo appInfo, boolean externalStorage) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.showFilePicker(appInfo, externalStorage);
        } else {
            pendingRequest = new Request(activity, appInfo, externalStorage);
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    public static class Request implements GrantableRequest {
        public final MainActivity activity;
        public final AppInfo appInfo;
        public final boolean externalStorage;

        public Request(MainActivity activity, AppInfo appInfo, boolean externalStorage) {
            this.activity = activity;
            this.appInfo = appInfo;
            this.externalStorage = externalStorage;
        }

        @Override
        public void grant() {
            activity.showFilePicker(appInfo, externalStorage);
        }

        @Override
        public void proceed() {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }

        @Override
        public void cancel() {
        }
    }
}
