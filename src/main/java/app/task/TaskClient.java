package app.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.AppInfo;

/**
 * Runs the app list's work on a background scheduler and hands each result to its TaskCallback on
 * the main thread; the callback is the Disposable that cancels the work.
 */
public class TaskClient {
    public static TaskClient instance;

    public static synchronized TaskClient getInstance() {
        if (instance == null) {
            instance = new TaskClient();
        }
        return instance;
    }

    /**
     * Reads every installed package as an AppInfo, in the comparator's order.
     */
    public void loadApps(Context context, Comparator<AppInfo> comparator, TaskCallback<List<AppInfo>> callback) {
        Observable.just(context.getApplicationContext()).map(appContext -> {
            List<AppInfo> apps = new ArrayList<>();
            for (PackageInfo info : appContext.getPackageManager().getInstalledPackages(0)) {
                apps.add(new AppInfo(info, appContext.getPackageManager()));
            }
            Collections.sort(apps, comparator);
            return apps;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Copies the app's APK into dir as "label_versionName.apk" and gives the new file's path.
     */
    public void saveApk(AppInfo appInfo, String dir, TaskCallback<String> callback) {
        ProgressListener listener = new ProgressListener(callback);
        Observable.just(appInfo).map(info -> {
            File source = new File(info.sourceDir);
            File target = new File(dir, info.label + "_" + info.versionName + ".apk");
            long total = source.length(), copied = 0;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    if (callback.isDisposed()) throw new IOException("cancelled");
                    out.write(buffer, 0, read);
                    copied += read;
                    listener.onProgress(total > 0 ? (float) copied / total : 1f);
                }
            }
            return target.getAbsolutePath();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Hands copy progress, from 0 to 1, to the task callback on the main thread.
     */
    public static class ProgressListener {
        public final TaskCallback taskCallback;
        public final Handler handler = new Handler(Looper.getMainLooper());

        public ProgressListener(TaskCallback taskCallback) {
            this.taskCallback = taskCallback;
        }

        public void onProgress(float progress) {
            handler.post(new ProgressRunnable(new CallbackHolder(this), progress));
        }
    }
}
