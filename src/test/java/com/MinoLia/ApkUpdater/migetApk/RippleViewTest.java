/*
 * Tests RippleView both as laid out around the home buttons and as an item view inside a ListView.
 * Taps are synthetic MotionEvents at (10, 10) sent through dispatchTouchEvent. The ripple is moved
 * on by drawing to an offscreen canvas, one draw per frame, and the rippling flag shows when it
 * has ended. Inside a list, the view must pass taps and long presses on to the list's item
 * listeners.
 */
package com.MinoLia.ApkUpdater.migetApk;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MinoLia.ApkUpdater.Activity.MainFirstActivity;
import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.Android;

@RunWith(RobolectricTestRunner.class)
public class RippleViewTest {

    /**
     * The event sits at (10, 10), with down time and event time both 0. That x is what the view
     * records as centerX.
     */
    static void touch(View view, int action) {
        view.dispatchTouchEvent(obtain(0, 0, action, 10, 10, 0));
    }

    /** The home buttons' RippleViews take the layout's values, and a tap ripples for rippleDuration's frames. */
    @Test
    public void homeButtonRipples() {
        Activity home = Robolectric.buildActivity(MainFirstActivity.class).setup().get();
        // Each button sits inside a RippleView, so the parent carries the attributes set in the
        // layout.
        RippleView updates = (RippleView) home.findViewById(R.id.riple_uninstall2).getParent();
        RippleView scan = (RippleView) home.findViewById(R.id.riple_uninstall4).getParent();
        assertEquals(300, updates.rippleDuration);
        assertEquals(Color.parseColor("#1565C0"), updates.rippleColor);
        // The two buttons differ in colour and in animateOnPress, so their values must come from
        // their own layout attributes.
        assertEquals(Color.parseColor("#E65100"), scan.rippleColor);
        assertEquals(0, (int) updates.rippleType);
        assertTrue(updates.animateOnPress);
        assertFalse(scan.animateOnPress);
        assertEquals(10, updates.frameDelay);
        assertEquals(90, updates.rippleAlpha);

        touch(updates, ACTION_DOWN);
        touch(updates, ACTION_UP);
        // After a down and an up, the ripple is running and centred on the touch's x.
        assertTrue(updates.rippling);
        assertEquals(10f, updates.centerX, 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // A rippleDuration of 300 with a frameDelay of 10 gives 30 frames: after 30 draws the
        // ripple is still running, and the 31st draw ends it.
        for (int frame = 0; frame < 30; frame++) updates.draw(canvas);
        assertTrue(updates.rippling);
        updates.draw(canvas);
        assertFalse(updates.rippling);
    }

    /** Inside a list, a tap is the list's item click and a long press its item long click. */
    @Test
    public void handsItemClicksToTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] {"a", "b"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A bare RippleView with no attributes. The 100-pixel minimum height makes sure
                // both rows are laid out, so child 1 exists to be touched.
                RippleView item = new RippleView(activity, null);
                item.setMinimumHeight(100);
                return item;
            }
        });
        List<String> got = new ArrayList<>();
        list.setOnItemClickListener((p, v, position, id) -> got.add("click " + position));
        list.setOnItemLongClickListener((p, v, position, id) -> got.add("long " + position));
        activity.setContentView(list);
        // A short idle lets the list lay out its children.
        Android.idleFor(10);
        View second = list.getChildAt(1);
        touch(second, ACTION_DOWN);
        touch(second, ACTION_UP);
        // The 1000 ms wait gives any delayed click time to run. Only the click for position 1
        // arrives, with no long click.
        Android.idleFor(1000);
        assertEquals(List.of("click 1"), got);
        got.clear();
        touch(second, ACTION_DOWN);
        // A down held for 1000 ms with no up produces only the long click.
        Android.idleFor(1000);
        assertEquals(List.of("long 1"), got);
    }
}
