/*
 * Runs a whole scan one step at a time: user apps with launcher entries and one system app are
 * installed with store pages, and AsyncTask work is captured in a list. Each captured check is run
 * on its own thread and joined, and the main looper is then pumped until the next check is queued
 * or the activity finishes. The test expects the scan to visit launcher apps in label order and to
 * keep only Bravo, whose store version differs from its installed one. It then expects
 * InstalledAppActivity to list Bravo, and the second test expects an empty list to show the
 * no-updates text.
 */
package com.MinoLia.ApkUpdater.miscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.MinoLia.ApkUpdater.Activity.MainFirstActivity;
import com.MinoLia.ApkUpdater.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Android;
import testutil.Apps;
import testutil.StorePages;

@RunWith(RobolectricTestRunner.class)
public class ScanAppActivityTest {
    @Test
    public void scanCollectsAppsWithAnotherStoreVersionAndListsThem() throws Exception {
        StorePages.serve("com.bravo", "2.0");
        StorePages.serve("com.alpha", "3.1");
        StorePages.serve("com.sys", "9.0");
        // A store version that isn't a number; Charlie is scanned but not kept as an update.
        StorePages.serve("com.charlie", "Varies with device");
        // A styled label.
        Apps.install("com.bravo", "Bravo", "1.0", 0, true).applicationInfo.nonLocalizedLabel = new SpannableString("Bravo");
        Apps.install("com.alpha", "Alpha", "3.1", 0, true);
        Apps.install("com.charlie", "Charlie", "1.0", 0, true);
        Apps.install("com.sys", "Sys", "1.0", ApplicationInfo.FLAG_SYSTEM, true);
        MainFirstActivity.systemFlag = false;
        MainFirstActivity.scanFlag = true;
        List<Runnable> held = new ArrayList<>();
        // Holding each task lets the loop below see the shown name and the ripple before every
        // single check runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ScanAppActivity scan = Robolectric.buildActivity(ScanAppActivity.class).setup().get();
        RippleBackground ripple = scan.findViewById(R.id.content);
        TextView name = scan.findViewById(R.id.tvname);
        // This app's own launcher entry is scanned too.
        assertEquals(4, ((NumberProgressBar) scan.findViewById(R.id.number_progress_bar)).getMax());
        // Back during the scan only shows a toast, so the activity keeps running for the loop.
        scan.onBackPressed();
        assertEquals("Let Scanning Finish...", ShadowToast.getTextOfLatestToast());
        List<String> shown = new ArrayList<>();
        while (!scan.isFinishing()) {
            assertTrue(ripple.isRippleAnimationRunning());
            shown.add(name.getText().toString());
            // Each check runs off the main thread and is joined before the looper is pumped, so
            // whatever it posts is delivered in the wait that follows.
            Thread check = new Thread(held.remove(0));
            check.start();
            check.join();
            Android.waitFor(() -> scan.isFinishing() || !held.isEmpty());
        }
        assertEquals(Arrays.asList("APK Updater", "Alpha", "Bravo", "Charlie"), shown);
        assertEquals("Scan Complete", ((TextView) scan.findViewById(R.id.tvScan)).getText().toString());
        assertFalse(ripple.isRippleAnimationRunning());
        assertEquals(Arrays.asList("com.bravo"), ScanAppActivity.updatePackages);
        InstalledAppActivity updates = Android.open(Android.nextStarted(scan));
        assertEquals("Updates\nBravo\ncom.bravo\n", Android.texts(updates.getWindow().getDecorView()));
    }

    @Test
    public void updatesListSaysSoWhenThereIsNone() {
        MainFirstActivity.scanFlag = true;
        // An empty list is expected to make the no-updates text visible.
        ScanAppActivity.updatePackages = new ArrayList<>();
        InstalledAppActivity updates = Robolectric.buildActivity(InstalledAppActivity.class).setup().get();
        assertEquals(View.VISIBLE, updates.findViewById(R.id.tvNo).getVisibility());
    }
}
