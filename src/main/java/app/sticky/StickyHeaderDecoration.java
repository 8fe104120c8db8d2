package app.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sticky header item decoration. The decoration is responsible for
 * displaying any given view type item as a sticky header.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

  /**
   * Maps a view type to its check; a view type with no entry is never a header.
   */
  public final SparseArray<HeaderCheck> headerChecks = new SparseArray<>();

  public final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      // Full data changes and item-range notifications alike mark the cache dirty.
      dirty = true;
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      dirty = true;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      dirty = true;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      dirty = true;
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      dirty = true;
    }
  };

  public RecyclerView.Adapter adapter;
  public boolean dirty;
  public Rect clipBounds;
  public int headerOffset;
  /**
   * NO_POSITION, -1 and null view and holder together mean no sticky header.
   */
  public int stickyPosition = RecyclerView.NO_POSITION;
  public int stickyViewType = -1;
  public RecyclerView.ViewHolder stickyHolder;
  public View stickyView;

  /**
   * Constructor.
   * @param viewType the view type of header items.
   * */
  public StickyHeaderDecoration(int viewType) {
    headerChecks.put(viewType, new DefaultHeaderCheck(this));
  }

  /**
   * Finds the header to stick for the current scroll position and clips it out of the item area.
   */
  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.Adapter currentAdapter = parent.getAdapter();
    // An adapter swap or any data change drops the cached header, so it is rebuilt from current
    // data.
    if (adapter != currentAdapter || dirty) {
      stickyPosition = RecyclerView.NO_POSITION;
      stickyViewType = -1;
      stickyView = null;
      stickyHolder = null;
      // Unregister from the old adapter and register to the new one so we can find out
      // if an underlying data set changes.
      if (adapter != null)
        adapter.unregisterAdapterDataObserver(observer);
      adapter = currentAdapter;
      if (adapter != null)
        adapter.registerAdapterDataObserver(observer);
    }
    RecyclerView.LayoutManager lm = parent.getLayoutManager();
    int itemCount = lm != null
      ? lm.getChildCount()
      : 0;

    // Don't waste any time if the list is empty.
    if (itemCount > 0) {
      // Walk back from the first visible position to the nearest header.
      View itemViewOfFirstChild = lm.getChildAt(0);
      int firstPos = ((RecyclerView.LayoutParams) itemViewOfFirstChild.getLayoutParams()).getViewLayoutPosition();
      int startHeaderPos = RecyclerView.NO_POSITION;
      // A first child whose bottom sits at 0 is fully scrolled off, so the next child counts as
      // first.
      if (itemViewOfFirstChild.getTop() + itemViewOfFirstChild.getHeight() == 0) {
        itemViewOfFirstChild = lm.getChildAt(1);
        firstPos++;
      }
      if (firstPos <= adapter.getItemCount() && firstPos >= 0) {
        // Searches backward to position 0; the nearest header at or above the first visible item
        // wins.
        for (int h = firstPos; h >= 0; --h) {
          if (isStickyHeader(parent, h, adapter.getItemViewType(h))) {
            startHeaderPos = h;
            break;
          }
        }
      }
      Log.d("fuck", "header " + startHeaderPos + " first " + firstPos + " top " + itemViewOfFirstChild.getTop());
      // No sticky header when none lies above, or when the header is itself first and flush with
      // the top, since it is then drawn in place.
      if (startHeaderPos == RecyclerView.NO_POSITION || (startHeaderPos == firstPos && itemViewOfFirstChild.getTop() == 0)) {
        stickyPosition = RecyclerView.NO_POSITION;
        stickyViewType = -1;
        stickyView = null;
        stickyHolder = null;
      } else {
        // The holder is created, bound and measured only when the header position changes; the
        // same header reuses its view.
        if (startHeaderPos >= 0 && stickyPosition != startHeaderPos) {
          stickyPosition = startHeaderPos;
          stickyViewType = adapter.getItemViewType(startHeaderPos);
          stickyHolder = adapter.createViewHolder(parent, stickyViewType);
          adapter.onBindViewHolder(stickyHolder, stickyPosition);
          stickyView = stickyHolder.itemView;
          ViewGroup.LayoutParams ll = stickyView.getLayoutParams();
          if (ll == null) {
            ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            stickyView.setLayoutParams(ll);
          }
          int widthMode = View.MeasureSpec.EXACTLY;
          // Wrap-content is measured at most, and match-parent exactly, at the parent's inner
          // height: their size bits exceed it and are clamped below.
          int heightMode = ll.height >= 0 ? View.MeasureSpec.getMode(ll.height)
            : ll.height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
          int width, height;
          int widthSpec, heightSpec;
          height = View.MeasureSpec.getSize(ll.height);
          // A fixed pixel height has mode bits 0, so it is measured as exactly that height; for
          // example, 120 gives EXACTLY 120.
          if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            heightMode = View.MeasureSpec.EXACTLY;
          }
          int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
          // Clamped so the header is never taller than the parent's inner height.
          if (height > maxHeight) {
            height = maxHeight;
          }
          width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
          widthSpec = View.MeasureSpec.makeMeasureSpec(width, widthMode);
          heightSpec = View.MeasureSpec.makeMeasureSpec(height, heightMode);
          stickyView.measure(widthSpec, heightSpec);
          // Laid out at the origin; its on-screen position comes from translating the canvas in
          // onDrawOver.
          stickyView.layout(0, 0, stickyView.getMeasuredWidth(), stickyView.getMeasuredHeight());
        }
      }
    }
    //position the sticky header and keep the items out of its area
    if (stickyView != null) {
      //look for the next header below the sticky to push it
      float nextHeaderX = c.getWidth() / 2;
      // Probes just below the sticky header's bottom edge, at mid-width, for the child it
      // overlaps.
      float nextHeaderY = stickyView.getHeight() + 0.5f;
      View nextHeader = parent.findChildViewUnder(nextHeaderX, nextHeaderY);
      int nextHeaderPos = nextHeader != null
        ? parent.getChildViewHolder(nextHeader).getLayoutPosition()
        : RecyclerView.NO_POSITION;

      if (nextHeaderPos != RecyclerView.NO_POSITION && isStickyHeader(parent, nextHeaderPos, adapter.getItemViewType(nextHeaderPos))) {
        // The next header pushes the sticky header up: with height 100 and the next top at 60, the
        // offset is -40.
        headerOffset = nextHeader.getTop() - stickyView.getHeight();
        Log.d("fuck", "true stick top " + headerOffset);
      } else {
        headerOffset = 0;
        Log.d("fuck", "stick top " + headerOffset);
      }
      clipBounds = c.getClipBounds();
      // Items are clipped to below the header's bottom edge so they don't show through it;
      // onDrawOver reuses these bounds.
      clipBounds.top = headerOffset + stickyView.getHeight();
      // Saved so that onDrawOver can lift this clip again.
      c.save();
      c.clipRect(clipBounds);
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (stickyView != null) {
      // Restoring the save made in onDraw reopens the area above the item clip so the header can
      // be drawn there, as a clip may not grow; the last restore undoes the clip and the
      // translation.
      c.restore();
      c.save();
      clipBounds.top = 0;
      c.clipRect(clipBounds);
      c.translate(0, headerOffset);
      stickyView.draw(c);
      c.restore();
    }
  }

  /**
   * Check if the item at the position is a header.
   * @param parent the recyclerview widget.
   * @param position the position of the item.
   * @param viewType the view type of the item at the position.
   * @return true if header; false otherwise.
   */
  public final boolean isStickyHeader(RecyclerView parent, int position, int viewType) {
    HeaderCheck check = headerChecks.get(viewType);
    return check != null && check.isHeader(parent, position);
  }

  /**
   * The HeaderCheck abstraction.
   */
  public interface HeaderCheck {
    /**
     * Checks whether the item at the specified position is a header.
     * @param parent the recyclerview widget.
     * @param position the position of the item whose header check is required.
     * @return true if the item is header; false otherwise.
     * */
    boolean isHeader(RecyclerView parent, int position);
  }
}
