/*
 * Robolectric tests that drive MainActivity through its list. They cover sorting by date and by
 * name, jumping with the side bar, opening details, and picking an APK file through
 * FileExplorerDialog after the storage permission. They also cover saving an APK with a long
 * press. Apps are installed through testutil.Apps before the activity starts, and each step waits
 * on the UI because loading and copying finish asynchronously.
 */
package apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.MinoLia.ApkUpdater.Activity.DetailActivity;
import com.MinoLia.ApkUpdater.Activity.MainActivity;
import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.helper.PickerPermission;
import dialog.FileExplorerDialog;
import model.AppInfo;
import testutil.Android;
import testutil.Apps;

/**
 * The APK list, opening an APK file, and saving an APK from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkListTest {

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Apps load on a background scheduler, so the activity is returned only once rows have
        // been bound.
        Android.waitFor(() -> activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    /** The labels of the first n rows shown. */
    private static List<String> labels(RecyclerView list, int n) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            labels.add(Android.texts(list.getChildAt(i).findViewById(R.id.label_tv)).trim());
        }
        return labels;
    }

    private static FileExplorerDialog explorer(String path) {
        FileExplorerDialog dialog = (FileExplorerDialog) ShadowDialog.getLatestDialog();
        // The dialog lists a folder asynchronously after a click, so callers wait until the path
        // view shows the expected folder.
        Android.waitFor(() -> dialog.pathView.getText().toString().equals(path));
        return dialog;
    }

    private static void tap(FileExplorerDialog dialog, int position) {
        // Goes through the adapter position so that the order of the RecyclerView's child views
        // does not matter.
        dialog.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsAppsByDateOrNameAndOpensDetails() {
        String[] names = {"Mango", "Apple", "Zebra", "Cherry", "banana", "Date", "Fig", "Grape", "Nut", "Olive", "Pear", "Elder"};
        // lastUpdateTime grows with the index, so Elder (index 11, 12000) is newest, then Pear
        // (11000) and Olive (10000), which are the first three rows in date order.
        for (int i = 0; i < names.length; i++) Apps.install("p." + i, names[i], "1.0", 0, false).lastUpdateTime = (i + 1) * 1000L;
        MainActivity main = open();
        assertEquals(List.of("Elder", "Pear", "Olive"), labels(main.recyclerView, 3));

        main.toolbar.findViewById(R.id.sort).performClick();
        // While the list reloads, menu item 1 stays disabled and key_sort has already been stored
        // as false.
        assertFalse(main.toolbar.getMenu().getItem(1).isEnabled());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("common_pref", 0).getBoolean("key_sort", true));
        Android.waitFor(() -> main.toolbar.getMenu().getItem(1).isEnabled());
        // In name order the app itself, "APK Updater", comes first. "banana" follows "Apple", so
        // case is ignored when comparing.
        assertEquals(List.of("APK Updater", "Apple", "banana"), labels(main.recyclerView, 3));

        // A fresh activity reads key_sort, so name order survives the restart.
        MainActivity again = open();
        assertEquals(List.of("APK Updater", "Apple", "banana"), labels(again.recyclerView, 3));
        View bar = again.sideBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar holds 27 equal slots, A to Z and #; 6.5/27 of its height is the middle of slot
        // seven, G.
        float y = bar.getHeight() * 6.5f / 27; // G, the seventh of A..Z and #
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        Android.idleFor(100);
        // The list scrolls to the first label starting with G, which puts Grape and then Mango at
        // the top.
        assertEquals(List.of("Grape", "Mango"), labels(again.recyclerView, 2));

        // Row 1 is Mango, installed as p.0, and its AppInfo goes to DetailActivity as the "app"
        // extra.
        again.recyclerView.getChildAt(1).performClick();
        Intent next = Android.nextStarted(again);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p.0", next.<AppInfo>getParcelableExtra("app").packageName);
    }

    @Test
    public void opensPickedApkAfterPermission() throws Exception {
        // pendingRequest is static, so a request left by an earlier test is cleared.
        PickerPermission.pendingRequest = null;
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Zeta").mkdirs();
        new File(root, "alpha").mkdirs();
        File apk = new File(root, "app.apk");
        // The build's own resource package stands in for a parseable APK, so it parses as this
        // app's package.
        Files.copy(new File(System.getProperty("user.dir"), "target/resources.ap_").toPath(), apk.toPath());
        // A two-byte file with an upper-case extension: it is listed, but parsing it fails.
        Files.write(new File(root, "bad.APK").toPath(), new byte[]{1, 2});
        new File(root, "notes.txt").createNewFile();
        MainActivity main = open();

        main.toolbar.findViewById(R.id.apk).performClick();
        // No permission is held yet, so the picker waits and code 1 is requested.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PickerPermission.permissions);
        main.onRequestPermissionsResult(1, PickerPermission.permissions, new int[]{0, 0});
        FileExplorerDialog dialog = explorer(root.getPath());
        // The listing shows "..", then folders ordered without regard to case, then APK files.
        // notes.txt is filtered out.
        assertEquals("..\nalpha\nZeta\napp.apk\nbad.APK\n", Android.texts(dialog.recyclerView));
        // Position 2 is Zeta. It is empty, so only ".." shows and tapping that returns to the
        // root.
        tap(dialog, 2);
        explorer(root.getPath() + "/Zeta");
        assertEquals("..\n", Android.texts(dialog.recyclerView));
        tap(dialog, 0);
        explorer(root.getPath());

        // Position 3 is app.apk. Picking it closes the explorer and shows the parsing dialog until
        // the package has been read.
        tap(dialog, 3);
        assertFalse(dialog.isShowing());
        Dialog parsing = ShadowDialog.getLatestDialog();
        assertTrue(parsing.isShowing());
        assertEquals("Parsing…\n", Android.texts(parsing.getWindow().getDecorView()));
        Android.waitFor(() -> !parsing.isShowing());
        AppInfo opened = Android.nextStarted(main).getParcelableExtra("app");
        assertEquals("com.MinoLia.ApkUpdater", opened.packageName);
        assertEquals(apk.getPath(), opened.sourceDir);

        main.toolbar.findViewById(R.id.apk).performClick();
        // Position 4 is bad.APK. Parsing fails, parseDialog is cleared, and an "error: " toast is
        // shown.
        tap(explorer(root.getPath()), 4);
        Android.waitFor(() -> main.parseDialog == null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error: "));
    }

    @Test
    public void longPressSavesApk() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        Files.write(source.toPath(), new byte[]{7, 8, 9});
        PackageInfo app = Apps.install("p.saved", "Saved", "1.0", 0, false);
        app.lastUpdateTime = 1000;
        app.applicationInfo.sourceDir = source.getPath();
        // The permission is granted up front, so the long press opens the save picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PickerPermission.permissions);
        MainActivity main = open();

        main.recyclerView.getChildAt(0).performLongClick();
        FileExplorerDialog dialog = (FileExplorerDialog) ShadowDialog.getLatestDialog();
        Android.waitFor(() -> dialog.pathView.length() > 0);
        String dir = dialog.pathView.getText().toString();
        dialog.toolbar.findViewById(R.id.confirm).performClick();
        // The name follows label_versionName.apk, giving Saved_1.0.apk in the folder the dialog
        // showed.
        File saved = new File(dir, "Saved_1.0.apk");
        Android.waitFor(() -> ("success: " + saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(saved.toPath()));
    }
}
