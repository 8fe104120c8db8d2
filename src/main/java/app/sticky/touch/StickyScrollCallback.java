package app.sticky.touch;

/**
 * Told when the sticky header pinned by StickyHeaderDecoration is tapped.
 */
public interface StickyScrollCallback {
    void onStickyHeaderClick(int position);
}
