/*
 * Treats every position as a header and ignores the decoration passed to its constructor.
 */
package app.sticky;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Default implementation of the header check.
 */
public class DefaultHeaderCheck implements StickyHeaderDecoration.HeaderCheck {

  public DefaultHeaderCheck(StickyHeaderDecoration decoration) {}

  @Override
  public boolean isHeader(RecyclerView parent, int position) {
    return true;
  }
}
