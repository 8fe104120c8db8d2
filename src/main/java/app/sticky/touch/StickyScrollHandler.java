/*
 * Watches touches on a RecyclerView for a single tap that lands on the sticky header drawn by
 * StickyHeaderDecoration, and reports that header's adapter position to a StickyScrollCallback.
 * The decoration's stickyView, headerOffset and stickyPosition are read again on every event.
 */
package app.sticky.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sticky.StickyHeaderDecoration;

/**
 * Takes a tap on the pinned sticky header, which is drawn over the list and has no view of its own
 * there, and hands the header's position to the callback.
 */
public class StickyScrollHandler implements RecyclerView.OnItemTouchListener {
    public final StickyHeaderDecoration decoration;
    public final StickyScrollCallback callback;
    public final GestureDetector detector;

    public StickyScrollHandler(Context context, StickyHeaderDecoration decoration, StickyScrollCallback callback) {
        this.decoration = decoration;
        this.callback = callback;
        // onSingleTapUp returning true makes detector.onTouchEvent report true only on the up
        // event that ends a plain tap; down events and scrolls still report false.
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View header = decoration.stickyView;
        // A touch counts as on the header when its y is at most headerOffset plus the header
        // height, e.g. offset 10 and height 60 take y up to 70. The tap check runs last, so the
        // detector only sees events inside that band.
        if (header != null && event.getY() <= decoration.headerOffset + header.getHeight() && detector.onTouchEvent(event)) {
            callback.onStickyHeaderClick(decoration.stickyPosition);
            // Returning true takes the gesture from the list, so the row underneath the header
            // gets no click.
            return true;
        }
        // Touches outside the header, or without a header, pass through to the list items.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
