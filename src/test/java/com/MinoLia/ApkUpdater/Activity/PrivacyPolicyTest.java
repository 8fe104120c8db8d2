/*
 * Tests PrivacyPolicy. Its web view loads a bundled asset page, and Accept works only when both
 * check boxes are ticked. Acceptance stores "accept" under Privacy in MyPrefs, hands over to
 * MainFirstActivity and closes the screen. Leaving by back takes two presses. Ticking the second
 * box alone first shows that one box is not enough.
 */
package com.MinoLia.ApkUpdater.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;

import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testutil.Android;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    /** The terms page shows; Accept works only with both boxes ticked, then stores the acceptance and opens home. */
    @Test
    public void acceptNeedsBothBoxes() {
        PrivacyPolicy screen = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // The webView field is read directly, and its shadow records the last URL loaded into it.
        assertEquals("file:///android_asset/ppandtu.html", shadowOf(screen.webView).getLastLoadedUrl());
        ((CheckBox) screen.findViewById(R.id.second_check)).performClick();
        screen.findViewById(R.id.accept_button).performClick();
        assertEquals("Check above options to continue", ShadowToast.getTextOfLatestToast());
        // With one box ticked, the click only shows a toast and opens nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((CheckBox) screen.findViewById(R.id.first_check)).performClick();
        screen.findViewById(R.id.accept_button).performClick();
        assertEquals("accept", screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Privacy", null));
        assertEquals(MainFirstActivity.class.getName(), Android.nextStarted(screen).getComponent().getClassName());
        // Accepting also finishes this screen, so back from home does not return to it.
        assertTrue(screen.isFinishing());
    }

    /** The first back only warns; a second one right after leaves. */
    @Test
    public void twoBacksLeave() {
        PrivacyPolicy screen = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // The first press only shows a toast and the screen stays open.
        screen.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The second press comes straight after the first, with no idle time, and it closes the
        // screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
