/*
 * Covers the system-apps list and its details screen. The list is expected to hold only packages
 * flagged both system and updated-system, ordered by label, with or without a launcher entry, and
 * to leave out this app's own package even when that package carries the same flags. A row click
 * stores the chosen app in ApkApplication.packageInfo and opens its details, with a delay on the
 * first click. The details screen is expected to show current and store versions and to start Play
 * Store, launch and uninstall intents. The second test covers a store page without a version
 * entry, and an app without a launcher.
 */
package com.MinoLia.ApkUpdater.misystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.ApkApplication;
import testutil.Android;
import testutil.Apps;
import testutil.StorePages;

@RunWith(RobolectricTestRunner.class)
public class SystemAppActivityTest {
    /**
     * A plain system app lacks the second flag, and Sys Plain, which has only FLAG_SYSTEM, is
     * expected missing from the list.
     */
    private static final int UPDATED_SYSTEM = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;

    @Test
    public void listsUpdatedSystemAppsAndRowsOpenTheirCheck() {
        StorePages.serve("com.sys.two", "2.0");
        Apps.install("com.sys.two", "Sys Two", "1.0", UPDATED_SYSTEM, true);
        Apps.install("com.sys.one", "Sys One", "4.0", UPDATED_SYSTEM, false);
        Apps.install("com.sys.plain", "Sys Plain", "1.0", ApplicationInfo.FLAG_SYSTEM, false);
        Apps.install("com.user", "User", "1.0", 0, true);
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // Gives this app itself the updated-system flags on its shadow package info; its absence
        // from the expected rows shows that the list skips its own package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(self).applicationInfo.flags |= UPDATED_SYSTEM;
        SystemAppActivity list = Robolectric.buildActivity(SystemAppActivity.class).setup().get();
        ListView view = list.findViewById(R.id.listview);
        Android.waitFor(() -> view.getAdapter() != null);
        Android.idleFor(100);
        assertEquals("System Apps\nSys One\ncom.sys.one\nInstalled Version :\n4.0\nCheck\n"
                + "Sys Two\ncom.sys.two\nInstalled Version :\n1.0\nCheck\n", Android.texts(list.getWindow().getDecorView()));

        // The first click starts the details screen only between 1.9 and 2.0 s of looper time
        // later.
        view.getChildAt(0).findViewById(R.id.check_view).performClick();
        Android.idleFor(1900);
        assertNull(shadowOf(list).getNextStartedActivity());
        Android.idleFor(100);
        Android.nextStarted(list);
        assertEquals("com.sys.one", ApkApplication.packageInfo.packageName);

        // The second click starts the details screen at once.
        view.getChildAt(1).findViewById(R.id.check_view).performClick();
        SystemAppDetailsActivity details = Android.open(Android.nextStarted(list));
        TextView state = details.findViewById(R.id.download1);
        Android.waitFor(() -> !"Checking...".contentEquals(state.getText()));
        assertEquals("Sys Two\nSys Two\ncom.sys.two\nCurrent Version : 1.0\n( New Version : 2.0 )\nUpdate\n"
                + "Open in Play Store\nLaunch App\nUninstall\n", Android.texts(details.getWindow().getDecorView()));
        details.findViewById(R.id.check_view2).performClick();
        assertEquals("market://details?id=com.sys.two", Android.nextStarted(details).getDataString());
        details.findViewById(R.id.check_view3).performClick();
        assertEquals("com.sys.two", Android.nextStarted(details).getComponent().getPackageName());
        details.findViewById(R.id.check_view4).performClick();
        Intent uninstall = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.sys.two", uninstall.getDataString());
        assertEquals(true, uninstall.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
    }

    @Test
    public void pageWithoutVersionEntryIsNotFoundAndAppWithoutLauncherIsNotLaunched() {
        StorePages.serveWithoutVersion("com.sys.three");
        // The details screen is built without an intent, so the app to check is handed over
        // through ApkApplication.packageInfo, as a row click does.
        ApkApplication.packageInfo = Apps.install("com.sys.three", "Sys Three", "1.0", UPDATED_SYSTEM, false);
        SystemAppDetailsActivity details = Robolectric.buildActivity(SystemAppDetailsActivity.class).setup().get();
        TextView state = details.findViewById(R.id.download1);
        Android.waitFor(() -> !"Checking...".contentEquals(state.getText()));
        assertEquals("Unpublished", state.getText().toString());
        // Sys Three was installed with no launcher entry, so launching it is expected to start
        // nothing.
        details.findViewById(R.id.check_view3).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
