/*
 * Tests AppDetailsActivity, which shows the app stored in ApkApplication.packageInfo and compares
 * its version with a store page served by StorePages. The checked helper serves the page, installs
 * the app, builds the screen and waits until the download1 status leaves "Checking...". The
 * comparison finishes after setup, so the texts and the intents started by the rows are only
 * checked on the finished screen.
 */
package com.MinoLia.ApkUpdater.miinstalled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.ApkApplication;
import testutil.Android;
import testutil.Apps;
import testutil.StorePages;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {
    /**
     * A null storeVersion leads to the not-found state, as the second case in the comparison test
     * shows.
     */
    private static AppDetailsActivity checked(String pkg, String storeVersion) {
        StorePages.serve(pkg, storeVersion);
        // packageInfo is static and read when the screen is set up, so it must be assigned before
        // the activity is built.
        ApkApplication.packageInfo = Apps.install(pkg, "Bravo", "1.0", 0, true);
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class).setup().get();
        TextView state = details.findViewById(R.id.download1);
        // Polls until the status has changed, which is when the version check is done.
        Android.waitFor(() -> !"Checking...".contentEquals(state.getText()));
        return details;
    }

    @Test
    public void comparesInstalledVersionWithStorePage() {
        // Every case starts with the label twice, the package and the installed version, and ends
        // with the same three action rows; only the middle two lines change.
        String head = "Bravo\nBravo\ncom.bravo\nCurrent Version : 1.0\n";
        String rows = "Open in Play Store\nLaunch App\nUninstall\n";
        // Same version: installed is latest. No page: unpublished. Store version 2.0 against
        // installed 1.0: the new version is shown with an Update state.
        assertEquals(head + "Latest Version Installed\nUp to date\n" + rows,
                Android.texts(checked("com.bravo", "1.0").getWindow().getDecorView()));
        assertEquals(head + "App package not found on playstore\nUnpublished\n" + rows,
                Android.texts(checked("com.bravo", null).getWindow().getDecorView()));
        assertEquals(head + "( New Version : 2.0 )\nUpdate\n" + rows,
                Android.texts(checked("com.bravo", "2.0").getWindow().getDecorView()));
    }

    @Test
    public void rowsSendStoreLaunchAndUninstallIntentsAndBackLeaves() {
        AppDetailsActivity details = checked("com.bravo", "2.0");
        details.findViewById(R.id.check_view2).performClick();
        Intent store = Android.nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store row uses the market scheme, unlike the http and https links on the home
        // screen.
        assertEquals("market://details?id=com.bravo", store.getDataString());
        details.findViewById(R.id.check_view3).performClick();
        // The launch row starts an intent aimed at the app's own package.
        assertEquals("com.bravo", Android.nextStarted(details).getComponent().getPackageName());
        details.findViewById(R.id.check_view4).performClick();
        Intent uninstall = Android.nextStarted(details);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // Uninstall targets the package through a "package:" URI.
        assertEquals("package:com.bravo", uninstall.getDataString());
        details.findViewById(R.id.ivBack).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void pageWithoutVersionEntryIsNotFoundAndAppWithoutLauncherIsNotLaunched() {
        // A page served without a version entry is treated like a missing one and ends as
        // "Unpublished".
        StorePages.serveWithoutVersion("com.echo");
        ApkApplication.packageInfo = Apps.install("com.echo", "Echo", "1.0", 0, false);
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class).setup().get();
        TextView state = details.findViewById(R.id.download1);
        Android.waitFor(() -> !"Checking...".contentEquals(state.getText()));
        assertEquals("Unpublished", state.getText().toString());
        details.findViewById(R.id.check_view3).performClick();
        // This app was installed with false as the last flag, and its launch row starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void playStoreIsCheckedAgainstThePlayServicesPage() {
        // For com.android.vending the check reads the com.google.android.gms page instead. The
        // vending page itself is served as missing, yet the result is "Up to date" because the gms
        // page shows 1.0, the same as the installed 1.0.
        StorePages.serve("com.google.android.gms", "1.0");
        AppDetailsActivity details = checked("com.android.vending", null);
        assertEquals("Up to date", ((TextView) details.findViewById(R.id.download1)).getText().toString());
    }
}
