/*
 * Finishes a main-screen download. On either outcome it dismisses the parse dialog and shows a
 * toast; on success it first hands the saved file path to the media scanner, typed as an APK.
 */
package app.install;

import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.MinoLia.ApkUpdater.Activity.MainActivity;

import java.util.Objects;

import app.task.TaskCallback;

public class MainDownloadCallback extends TaskCallback<String> {

    public final MainHolder holder;

    public MainDownloadCallback(final MainHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        final MainActivity activity = (MainActivity) this.holder.callback;
        // This path has no null check: a null callback throws NullPointerException at this call,
        // and TaskCallback's onError wrapper swallows it.
        activity.dismissParseDialog();
        Toast.makeText(activity, "error: " + errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(final float progress) {
        Objects.requireNonNull((MainActivity) this.holder.callback);
    }

    @Override
    public void onSuccess(final String data) {
        final MainActivity activity = (MainActivity) this.holder.callback;
        Objects.requireNonNull(activity);
        MediaScannerConnection.scanFile(activity, new String[]{data},
                new String[]{"application/vnd.android.package-archive"}, null);
        activity.dismissParseDialog();
        Toast.makeText(activity, "success: " + data, Toast.LENGTH_SHORT).show();
    }
}
