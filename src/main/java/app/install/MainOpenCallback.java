/*
 * Handles a task that yields an AppInfo for the main screen. The parse dialog is dismissed on
 * either outcome; an error becomes a toast, and a result opens DetailActivity.
 */
package app.install;

import android.content.Intent;
import android.widget.Toast;

import com.MinoLia.ApkUpdater.Activity.DetailActivity;
import com.MinoLia.ApkUpdater.Activity.MainActivity;

import model.AppInfo;
import app.task.TaskCallback;

public class MainOpenCallback extends TaskCallback<AppInfo> {

    public final MainHolder holder;

    public MainOpenCallback(final MainHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        final MainActivity activity = (MainActivity) this.holder.callback;
        activity.dismissParseDialog();
        Toast.makeText(activity, "error: " + errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(final AppInfo data) {
        final MainActivity activity = (MainActivity) this.holder.callback;
        activity.dismissParseDialog();
        final Intent intent = new Intent(activity, DetailActivity.class);
        // The AppInfo travels as the "app" extra, and putExtra with an object needs it to be
        // Parcelable or Serializable.
        intent.putExtra("app", data);
        activity.startActivity(intent);
    }
}
