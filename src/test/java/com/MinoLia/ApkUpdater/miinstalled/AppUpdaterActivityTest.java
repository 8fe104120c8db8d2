/*
 * Checks the installed-apps screen under Robolectric: fake packages and store pages are set up
 * first, then the activity is built and its list is read once background loading has set the
 * adapter. The test expects only non-system apps, sorted by label, with this app's own package
 * among them. A row's Check control is expected to open AppDetailsActivity for that app: the first
 * click opens it at once, and the second opens it only after a wait dialog.
 */
package com.MinoLia.ApkUpdater.miinstalled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;

import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import model.ApkApplication;
import testutil.Android;
import testutil.Apps;
import testutil.StorePages;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterActivityTest {
    @Test
    public void listsUserAppsByNameAndRowsOpenDetails() {
        StorePages.serve("com.alpha", "1.0");
        Apps.install("com.amber", "Amber", "2.5", 0, true);
        Apps.launcher("com.amber", "com.amber.Second");
        Apps.install("com.alpha", "Alpha", "1.0", 0, true);
        // This system-flagged app's label sorts first, so its absence from the expected rows shows
        // that system apps are left out.
        Apps.install("com.sys", "Abc System", "1.0", ApplicationInfo.FLAG_SYSTEM, true);
        AppUpdaterActivity list = Robolectric.buildActivity(AppUpdaterActivity.class).setup().get();
        ListView view = list.findViewById(R.id.listview);
        Android.waitFor(() -> view.getAdapter() != null);
        Android.idleFor(100);
        // This app has a launcher entry too, so it is listed with the installed ones.
        assertEquals("Alpha\ncom.alpha\nInstalled Version :\n1.0\nCheck\n"
                + "Amber\ncom.amber\nInstalled Version :\n2.5\nCheck\n"
                + "APK Updater\ncom.MinoLia.ApkUpdater\nInstalled Version :\n1.0\nCheck\n", Android.texts(view));

        // Cleared so that the packageName check below can only pass if the click stores the chosen
        // app.
        ApkApplication.packageInfo = null;
        view.getChildAt(1).findViewById(R.id.check_view).performClick();
        assertEquals(AppDetailsActivity.class.getName(), Android.nextStarted(list).getComponent().getClassName());
        assertEquals("com.amber", ApkApplication.packageInfo.packageName);

        view.getChildAt(0).findViewById(R.id.check_view).performClick();
        assertTrue(Android.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please wait"));
        // Looper time moves in two steps, 1400 then 100 ms, which pins the start of the details
        // screen to between 1.4 and 1.5 s after the click.
        Android.idleFor(1400);
        assertNull(shadowOf(list).getNextStartedActivity());
        Android.idleFor(100);
        Intent details = Android.nextStarted(list);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Alpha", ((android.widget.TextView) Android.open(details).findViewById(R.id.app_name)).getText().toString());
    }
}
