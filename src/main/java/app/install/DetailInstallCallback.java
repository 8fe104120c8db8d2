/*
 * Reports the outcome of a detail-screen task as a toast, taking the screen from the holder's
 * callback. On success it first hands the resulting file path to the media scanner, typed as an
 * APK.
 */
package app.install;

import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.MinoLia.ApkUpdater.Activity.DetailActivity;

import java.util.Objects;

import app.task.TaskCallback;

public class DetailInstallCallback extends TaskCallback<String> {

    public final DetailHolder holder;

    public DetailInstallCallback(final DetailHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        final DetailActivity activity = (DetailActivity) this.holder.callback;
        // A null callback throws here, and TaskCallback's onError wrapper swallows that
        // NullPointerException, so no toast appears.
        Objects.requireNonNull(activity);
        Toast.makeText(activity, "error: " + errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(final float progress) {
        Objects.requireNonNull((DetailActivity) this.holder.callback);
    }

    @Override
    public void onSuccess(final String data) {
        final DetailActivity activity = (DetailActivity) this.holder.callback;
        Objects.requireNonNull(activity);
        // data is the file path, and scanning it adds the archive to the media store under the
        // package-archive MIME type.
        MediaScannerConnection.scanFile(activity, new String[]{data},
                new String[]{"application/vnd.android.package-archive"}, null);
        Toast.makeText(activity, "success: " + data, Toast.LENGTH_SHORT).show();
    }
}
