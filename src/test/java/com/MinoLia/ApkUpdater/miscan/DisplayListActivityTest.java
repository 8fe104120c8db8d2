/*
 * Drives the list of updates built from a scan, and the details screen that each row opens. The
 * first test seeds ScanAppActivity.updatePackages and the MainFirstActivity flags, opens
 * InstalledAppActivity and follows row clicks into DisplayListActivity. It then checks the version
 * texts against the served store pages, and checks what the launch, Play Store and uninstall
 * buttons start. The second test holds the background check back by giving AsyncTask an executor
 * that drops its work, so the checking dialog stays up, and shows that tearing the screen down
 * dismisses it.
 */
package com.MinoLia.ApkUpdater.miscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MinoLia.ApkUpdater.Activity.MainFirstActivity;
import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.adapter.AppListAdapter;
import testutil.Android;
import testutil.Apps;
import testutil.StorePages;

@RunWith(RobolectricTestRunner.class)
public class DisplayListActivityTest {
    /**
     * Waits, while pumping the main looper, until the update text no longer reads "Checking...",
     * so the returned texts hold the finished check.
     */
    private static String checked(DisplayListActivity details) {
        TextView state = details.findViewById(R.id.tvUpdate);
        Android.waitFor(() -> !"Checking...".contentEquals(state.getText()));
        return Android.texts(details.getWindow().getDecorView());
    }

    @Test
    public void updateRowsShowStoreVersionAndUninstallDropsTheApp() {
        StorePages.serve("com.bravo", "2.0");
        StorePages.serve("com.delta", "4.0");
        Apps.install("com.bravo", "Bravo", "1.0", 0, true);
        Apps.install("com.delta", "Delta", "4.0", 0, true);
        MainFirstActivity.systemFlag = false;
        MainFirstActivity.scanFlag = true;
        // Wrapped in an ArrayList because a confirmed uninstall removes from this list, and the
        // list from Arrays.asList can't shrink.
        ScanAppActivity.updatePackages = new ArrayList<>(Arrays.asList("com.bravo", "com.delta"));
        InstalledAppActivity list = Robolectric.buildActivity(InstalledAppActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view_installed);
        String actions = "Launch\nOpen in Play Store\nUninstall\n";

        // Delta's served version equals its installed one, so the screen is expected to report it
        // up to date.
        rows.getChildAt(1).performClick();
        assertEquals("Delta\nDelta\nInstalled version : \n4.0\nNew Version : 4.0\nApp is up to date\n" + actions,
                checked(Android.open(Android.nextStarted(list))));

        // Unlike the first click, this one shows a wait dialog, and the details screen starts
        // between 1.9 and 2.0 s of looper time later.
        rows.getChildAt(0).performClick();
        assertTrue(Android.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please wait"));
        Android.idleFor(1900);
        assertNull(shadowOf(list).getNextStartedActivity());
        Android.idleFor(100);
        DisplayListActivity bravo = Android.open(Android.nextStarted(list));
        assertEquals("Bravo\nBravo\nInstalled version : \n1.0\nNew Version : 2.0\nCheck Update\n" + actions, checked(bravo));

        bravo.findViewById(R.id.launchapp).performClick();
        assertEquals("com.bravo", Android.nextStarted(bravo).getComponent().getPackageName());
        bravo.findViewById(R.id.openapp).performClick();
        assertEquals("market://details?id=com.bravo", Android.nextStarted(bravo).getDataString());
        bravo.findViewById(R.id.uninstallapp).performClick();
        Intent uninstall = shadowOf(bravo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.bravo", uninstall.getDataString());
        assertTrue(uninstall.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        // The uninstall intent is still at the head of the started queue, so a cancelled result
        // started nothing new.
        shadowOf(bravo).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertEquals(uninstall, shadowOf(bravo).peekNextStartedActivity()); // nothing reopened
        // An OK result is expected to drop com.bravo from the shared list and to go back to
        // InstalledAppActivity.
        shadowOf(bravo).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("com.delta"), ScanAppActivity.updatePackages);
        assertEquals(InstalledAppActivity.class.getName(), Android.nextStarted(bravo).getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheCheckClosesItsDialog() {
        MainFirstActivity.systemFlag = false;
        AppListAdapter.selectedPackage = "com.bravo";
        // Tasks handed to this executor never run, so the check never ends and its dialog stays
        // showing.
        ShadowPausedAsyncTask.overrideExecutor(check -> { });
        ActivityController<DisplayListActivity> screen = Robolectric.buildActivity(DisplayListActivity.class).setup();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        screen.pause().stop().destroy();
        assertFalse(checking.isShowing());
    }
}
