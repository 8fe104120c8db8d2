/*
 * Checks that PhoneInfoActivity copies Build and Build.VERSION fields into its text rows and that
 * its back arrow finishes with RESULT_OK. The fields are overwritten by reflection before the
 * activity is built. Each gets its own "is <name>" value, so a row wired to the wrong field fails.
 */
package com.MinoLia.ApkUpdater.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.widget.TextView;

import com.MinoLia.ApkUpdater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoActivityTest {

    /** Each row shows its own Build fact; the back arrow returns with RESULT_OK. */
    @Test
    public void showsBuildFactsAndGoesBack() {
        // fields and rows line up by index: the value set for the i-th field must appear in the
        // i-th row.
        String[] fields = {"MODEL", "MANUFACTURER", "PRODUCT", "BRAND", "SERIAL", "ID", "TYPE", "USER",
                "HARDWARE", "BOARD", "HOST", "DISPLAY", "TAGS", "VERSION.RELEASE", "VERSION.SDK", "VERSION.INCREMENTAL"};
        int[] rows = {R.id.tv_product_name, R.id.tv_manufact, R.id.tv_product, R.id.tv_brand, R.id.tv_serial, R.id.tv_id,
                R.id.tv_type, R.id.tv_user, R.id.tv_hardware, R.id.tv_board, R.id.tv_host, R.id.tv_display, R.id.tv_tags,
                R.id.tv_Release, R.id.tv_sdk, R.id.tv_increment};
        for (String f : fields) {
            // Names starting with V belong to Build.VERSION, with the prefix removed. For example,
            // "VERSION.SDK" sets the field SDK of Build.VERSION to "is VERSION.SDK".
            ReflectionHelpers.setStaticField(f.startsWith("V") ? Build.VERSION.class : Build.class, f.replace("VERSION.", ""), "is " + f);
        }
        // TIME is a long, so it is set on its own. Its row shows the plain digits, as the check on
        // tv_time expects.
        ReflectionHelpers.setStaticField(Build.class, "TIME", 1600000000000L);
        PhoneInfoActivity screen = Robolectric.buildActivity(PhoneInfoActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            assertEquals("is " + fields[i], ((TextView) screen.findViewById(rows[i])).getText().toString());
        }
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_base)).getText().toString());
        assertEquals("1600000000000", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        // The back arrow must both finish the screen and leave RESULT_OK for the caller.
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
