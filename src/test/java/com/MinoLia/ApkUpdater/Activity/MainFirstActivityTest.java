/*
 * Drives MainFirstActivity under Robolectric through its approval dialog and each home button.
 * Results are read from shadows (shown dialogs, the next started intent, the latest toast) and
 * from the static fields systemFlag and scanFlag. The home helper grants storage and internet
 * permissions, and can store approval in advance, before it builds the activity, so every test
 * starts from a known state. The delayed-button test advances idle time in two steps to pin the
 * "Please wait" delay between 1.4 s and 1.5 s.
 */
package com.MinoLia.ApkUpdater.Activity;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.MinoLia.ApkUpdater.R;
import com.MinoLia.ApkUpdater.miinstalled.AppUpdaterActivity;
import com.MinoLia.ApkUpdater.miscan.ScanAppActivity;
import com.MinoLia.ApkUpdater.misystem.SystemAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testutil.Android;

@RunWith(RobolectricTestRunner.class)
public class MainFirstActivityTest {

    /**
     * Builds a fully set-up home screen. With approved set, "approved" is first written under
     * str_approved in the default preferences, which is what keeps the approval dialog from
     * showing.
     */
    static MainFirstActivity home(boolean approved) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, INTERNET);
        if (approved) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("str_approved", "approved").commit();
        }
        return Robolectric.buildActivity(MainFirstActivity.class).setup().get();
    }

    /** A fresh install asks for approval; yes stores it and closes the dialog, and it is not asked again. */
    @Test
    public void approvalDialog() {
        home(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dial_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("approved", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("str_approved", null));
        // This second screen is built without the helper storing approval, yet the count below
        // shows no new dialog, so the value stored by the yes click is what suppresses it.
        home(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** These buttons show "Please wait" for 1.5 s, then open their screen with the mode flags set. */
    @Test
    public void delayedButtons() {
        MainFirstActivity home = home(true);
        // The three arrays line up by index: the i-th button, the screen it opens, and the
        // expected {systemFlag, scanFlag} pair. A null pair means the button leaves the flags
        // alone.
        int[] ids = {R.id.riple_systemcleaner, R.id.riple_uninstall2, R.id.riple_uninstall3, R.id.riple_uninstall4, R.id.riple_uninstall6};
        Class<?>[] screens = {MainActivity.class, AppUpdaterActivity.class, SystemAppActivity.class, ScanAppActivity.class, PhoneInfoActivity.class};
        Boolean[][] flags = {{null, null}, {false, false}, {true, false}, {false, true}, {null, null}};
        for (int i = 0; i < ids.length; i++) {
            // Resetting both flags to null before every click lets a null expectation prove that
            // the button did not set them.
            MainFirstActivity.systemFlag = MainFirstActivity.scanFlag = null;
            home.findViewById(ids[i]).performClick();
            Dialog hud = ShadowDialog.getLatestDialog();
            assertTrue(hud.isShowing());
            assertTrue(Android.texts(hud.getWindow().getDecorView()).contains("Please wait"));
            // At 1400 ms nothing has started. The next 100 ms reaches 1.5 s, when the wait dialog
            // closes and the screen opens.
            Android.idleFor(1400);
            assertNull(shadowOf(home).getNextStartedActivity());
            Android.idleFor(100);
            assertFalse(hud.isShowing());
            assertEquals(screens[i].getName(), Android.nextStarted(home).getComponent().getClassName());
            assertEquals(flags[i][0], MainFirstActivity.systemFlag);
            assertEquals(flags[i][1], MainFirstActivity.scanFlag);
        }
    }

    /** Device info (throttled), share, rate us (online and offline) and privacy act at once. */
    @Test
    public void immediateButtons() {
        MainFirstActivity home = home(true);
        String pkg = home.getPackageName();
        home.findViewById(R.id.riple_uninstall5).performClick();
        home.findViewById(R.id.riple_uninstall5).performClick(); // a double tap opens it once
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, Android.nextStarted(home).getAction());
        // Taking the one intent leaves the queue empty, which shows the second tap started
        // nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.riple_uninstall7).performClick();
        Intent chooser = Android.nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the Play Store page of the app's own package, using https.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, send.getStringExtra(Intent.EXTRA_TEXT));

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes the rate button treat the device as online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.findViewById(R.id.riple_rate_us).performClick();
        Intent rate = Android.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link opens the same store page, but with the http scheme.
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg, rate.getDataString());
        // With no active network, the same button only shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.riple_rate_us).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.privacy).performClick();
        assertEquals(PrivacyPolicy.class.getName(), Android.nextStarted(home).getComponent().getClassName());
    }
}
