/*
 * Runs SplashActivity with one prepared adview database row and a request listener that counts
 * finished requests, then checks three results in order. The stored row is copied into
 * AdViewConfig's static fields, the display size is saved, and another screen opens after 3 s.
 * Which screen opens depends on the Privacy key in MyPrefs: with no value it is PrivacyPolicy,
 * with "accept" it is MainFirstActivity.
 */
package com.MinoLia.ApkUpdater.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import b.w.AppHelper;
import com.updater.common.helper.AdViewConfig;
import com.updater.common.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import testutil.Android;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Stored ad settings reach AdViewConfig, the screen size is stored, and 3 s later the terms or home open. */
    @Test
    public void splashLoadsSettingsAndForwards() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        // One row of fifty columns, column0 to column49 holding v0 to v49, so each AdViewConfig
        // field can be matched to its own column by name.
        for (int i = 0; i < 50; i++) row.put("column" + i, "v" + i);
        new DatabaseHelper(app).getWritableDatabase().insert("adview", null, row);
        AtomicInteger failed = new AtomicInteger();
        // Counts every finished request on the shared queue, failed or not. It is registered
        // before the splash starts so that no request is missed.
        AppHelper.requestQueue(app).addRequestFinishedListener(r -> failed.incrementAndGet());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            // The fields are static and read by name, hence the null target.
            assertEquals("v" + i, AdViewConfig.class.getField("column" + i).get(null));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The -1 default makes a missing key fail rather than match.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, prefs.getInt("screenWidth", -1));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, prefs.getInt("screenHeight", -1));
        // The hidden address fails here: the request and its fallback end without harm.
        Android.waitFor(() -> failed.get() >= 2);
        // 2900 ms and then 100 ms more bracket the 3 s delay: nothing has started just before it,
        // and the terms screen has started just after.
        Android.idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Android.idleFor(100);
        assertEquals(PrivacyPolicy.class.getName(), Android.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Storing the acceptance before a fresh splash switches its target to home.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("Privacy", "accept").commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Android.idleFor(3000);
        assertEquals(MainFirstActivity.class.getName(), Android.nextStarted(splash).getComponent().getClassName());
    }
}
