/*
 * Builds a real RecyclerView of five full-height TextView rows in an activity with a
 * StickyHeaderDecoration(0) attached, then draws it into a bitmap to inspect the decoration's
 * pinned view. The order of steps matters: the canvas compatibility version is set first, layout
 * settles, a small scroll moves row 0 partly off screen, and only drawing makes the decoration
 * produce stickyView. Row 0's text is then changed, the adapter is notified and the list is drawn
 * again, to check that the pinned view is rebound rather than kept.
 */
package apk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sticky.StickyHeaderDecoration;
import testutil.Android;

/**
 * The sticky header over the APK list: the header row above the first visible one is pinned,
 * measured like its row and rebuilt when its item changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickyHeaderTest {
    @Test
    public void pinsTheHeaderAboveTheFirstRowAndRebuildsItOnChange() throws Exception {
        // As Android does at start for the app's target: from 28 on, a clip may no longer grow.
        Method target = Canvas.class.getDeclaredMethod("setCompatibilityVersion", int.class);
        // setCompatibilityVersion is a hidden static method, so it is reached by reflection and
        // has to be made accessible first.
        target.setAccessible(true);
        // The method is static, hence the null receiver; the app's own targetSdkVersion selects
        // the clipping behaviour.
        target.invoke(null, RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
        // The adapter reads this list on every bind, so changing an entry later changes what a
        // rebind shows.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) rows.add("row " + i);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Every row is as tall as the list, so after the 10-pixel scroll row 0 is still
                // the first visible row, and the header must measure to the list's full height.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(0);
        list.addItemDecoration(decoration);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the layout pass so the list has a size before it is scrolled and drawn.
        Android.idleFor(100);
        list.scrollBy(0, 10);
        // The bitmap matches the list's size. Drawing runs the item decorations, and that is what
        // fills in stickyView.
        Bitmap screen = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(screen));
        assertEquals("row 0", ((TextView) decoration.stickyView).getText().toString());
        // A match-parent header is as tall as the list, as its row is.
        assertEquals(list.getHeight(), decoration.stickyView.getHeight());

        rows.set(0, "changed");
        // Only the change notice tells the list that row 0's data is new.
        adapter.notifyItemChanged(0);
        Android.idleFor(100);
        // A fresh draw is needed for the decoration to notice the change and rebuild its header.
        list.draw(new Canvas(screen));
        assertEquals("changed", ((TextView) decoration.stickyView).getText().toString());
    }
}
