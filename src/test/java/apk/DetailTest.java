/*
 * Robolectric tests for DetailActivity. They cover the info rows, the header coloured from the
 * icon palette, and the save item that appears only when the bar is collapsed. They also cover
 * saving the APK through FileExplorerDialog, including creating a folder, reusing the stored last
 * folder, failing copies, and asking for storage with and without a rationale. setUp installs one
 * package whose sourceDir points to a 3000-byte cache file and starts DetailActivity with its
 * AppInfo; storage is not granted there, so each test grants it itself.
 */
package apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.MinoLia.ApkUpdater.Activity.DetailActivity;
import com.MinoLia.ApkUpdater.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.helper.StoragePermission;
import dialog.FileExplorerDialog;
import model.AppInfo;
import testutil.Android;
import testutil.Apps;

/**
 * An app's details, and saving its APK from there.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * 3000 bytes gives a known APK size row, and one non-zero byte makes the copied content check
     * meaningful.
     */
    private final byte[] bytes = new byte[3000];
    private File source;
    private DetailActivity detail;
    private Bitmap red;

    @Before
    public void setUp() throws Exception {
        // StoragePermission.pendingRequest is static, so a request left by an earlier test is
        // cleared.
        StoragePermission.pendingRequest = null;
        // External storage is marked as mounted so that the default save folder under it can be
        // used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bytes[7] = 42;
        source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        Files.write(source.toPath(), bytes);
        PackageInfo info = Apps.install("com.example.red", "Red App", "1.0", 0, false);
        info.versionCode = 3;
        info.lastUpdateTime = 1234;
        info.applicationInfo.sourceDir = source.getPath();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A plain red 16x16 icon gives a dominant colour that differs from colorPrimary, so the
        // header change can be seen.
        red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        shadowOf(pm).setUnbadgedApplicationIcon("com.example.red", new BitmapDrawable(red));
        AppInfo app = new AppInfo(pm.getPackageInfo("com.example.red", 0), pm);
        detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("app", app)).setup().get();
    }

    /** Collapses the bar and presses the save item, which shows only then. */
    private static void save(DetailActivity detail) {
        // The save item is visible only while the app bar is collapsed; collapsing without
        // animation and idling lets the menu update first.
        if (!detail.toolbar.getMenu().getItem(0).isVisible()) {
            detail.appBarLayout.setExpanded(false, false);
            Android.idleFor(100);
        }
        detail.toolbar.findViewById(R.id.save).performClick();
    }

    private FileExplorerDialog explorer(String path) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The latest dialog may be the folder name AlertDialog, so this takes the last shown
        // FileExplorerDialog instead.
        FileExplorerDialog dialog = (FileExplorerDialog) shown.stream().filter(d -> d instanceof FileExplorerDialog).reduce((a, b) -> b).get();
        Android.waitFor(() -> dialog.pathView.getText().toString().equals(path));
        return dialog;
    }

    @Test
    public void showsAppAndSavesItsApk() throws Exception {
        // The rows come from the installed package: label, package, versionCode 3, versionName,
        // lastUpdateTime 1234, and the size of the source file.
        assertEquals("App Name : Red App\nPackage Name : com.example.red\nVersion Code : 3\nVersion Name : 1.0\n"
                        + "Time : 1234\nAPK Size : " + Formatter.formatFileSize(detail, 3000) + "\n",
                Android.texts(detail.findViewById(R.id.info_parent)));
        int dominant = Palette.from(red).generate().getDominantColor(0);
        assertNotEquals(ContextCompat.getColor(detail, R.color.colorPrimary), dominant);
        Android.waitFor(() -> detail.appBarLayout.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) detail.appBarLayout.getBackground()).getColor() == dominant);
        assertFalse(detail.toolbar.getMenu().getItem(0).isVisible());
        detail.appBarLayout.setExpanded(false, false);
        Android.idleFor(100);
        assertTrue(detail.toolbar.getMenu().getItem(0).isVisible());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StoragePermission.permissions);
        save(detail);
        // With no stored last folder, the save picker opens at the apks folder on external
        // storage.
        String apks = Environment.getExternalStorageDirectory() + "/apks";
        FileExplorerDialog dialog = explorer(apks);
        dialog.toolbar.findViewById(R.id.create).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the name dialog unchanged creates "New folder". The folder then appears as
        // row 1, after "..".
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Android.idleFor(0);
        Android.waitFor(() -> Android.texts(dialog.recyclerView).equals("..\nNew folder\n"));
        dialog.recyclerView.getChildAt(1).performClick();
        explorer(apks + "/New folder").toolbar.findViewById(R.id.confirm).performClick();
        // The copy is named label_versionName.apk inside the chosen folder.
        File saved = new File(apks + "/New folder/Red App_1.0.apk");
        Android.waitFor(() -> ("success: " + saved).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void savesIntoLastFolderAndReportsFailure() throws Exception {
        File last = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept");
        last.mkdirs();
        // A stored key_last_dir makes the picker open in that folder rather than the apks folder.
        RuntimeEnvironment.getApplication().getSharedPreferences("common_pref", 0).edit()
                .putString("key_last_dir", last.getPath()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StoragePermission.permissions);
        // With the source gone, opening the input stream fails before the target is created, so an
        // error toast appears and no file is left behind.
        source.delete();
        save(detail);
        explorer(last.getPath()).toolbar.findViewById(R.id.confirm).performClick();
        Android.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("error: "));
        assertFalse(new File(last, "Red App_1.0.apk").exists());
    }

    @Test
    public void asksForStorageBeforeSaving() {
        // A second activity from the same intent still lacks the permission, so saving requests
        // code 0 and no rationale dialog shows.
        DetailActivity plain = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().get();
        save(plain);
        assertEquals(0, shadowOf(plain).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        // With a rationale required, saving shows the rationale dialog before any request is made.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String permission : StoragePermission.permissions) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, true);
        }
        save(detail);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Android.idleFor(0);
        // Deny calls cancel on the waiting request, which shows the storage error toast and makes
        // no request.
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getLastRequestedPermission());
        save(detail);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Android.idleFor(0);
        // Allow calls proceed, which requests the permissions with code 0.
        assertEquals(0, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StoragePermission.permissions);
        // A granted result with code 0 runs the waiting save, which opens the picker at the apks
        // folder.
        detail.onRequestPermissionsResult(0, StoragePermission.permissions, new int[]{0, 0});
        explorer(Environment.getExternalStorageDirectory() + "/apks");
    }
}
