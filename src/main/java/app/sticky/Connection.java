/*
 * Adapts an ItemList to a RecyclerView by handing view-holder creation and binding to the
 * AdapterDelegate registered under each view type in the DelegateManager. A missing delegate fails
 * with a NullPointerException. This class reports view type 0 for every position, so both lookups
 * use the delegate under 0. While attached, it keeps the RecyclerView and gives a grid layout a
 * span lookup of one span per item. In a staggered grid, holders of four reserved view types are
 * widened to the full span as they attach.
 */
package app.sticky;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.sticky.delegate.AdapterDelegate;
import app.sticky.delegate.DelegateManager;
import app.sticky.item.ItemList;
import app.sticky.item.ListItem;

import java.util.Objects;

/**
 * A generic Adapter for RecyclerView using {@link AdapterDelegate}s, one per view type,
 * to create and bind its view holders.
 */
public abstract class Connection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public DelegateManager delegates;

  public ItemList items;

  public RecyclerView recyclerView;

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
      if (this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
          GridLayoutManager gridLayoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
          // Only the default lookup is replaced, so a lookup set on the grid before attaching is
          // kept; a layout manager set after attaching is never checked here.
          if (gridLayoutManager.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
              gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                  @Override public int getSpanSize(int position) {
                      ListItem item1 = items.get(position);
                      // A null item at the position throws NullPointerException instead of
                      // returning a span.
                      Objects.requireNonNull(item1);
                      return 1;
                  }
              });
          }
      }
  }

  /**
   * Looks up the AdapterDelegate registered for the holder's view type
   * and calls its onBindViewHolder().
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The type comes from the holder, which onCreateViewHolder made for that type, not from
    // getItemViewType(position).
    int viewType = holder.getItemViewType();
    AdapterDelegate delegate = delegates.viewTypeDelegates.get(viewType, null);
    if (delegate == null) {
      throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
    }
    delegate.onBindViewHolder(this.items, holder, position);
  }

  @Override public int getItemViewType(int position) {
    ListItem item = this.items.get(position);
    // A null item fails here, before any view type reaches RecyclerView.
    Objects.requireNonNull(item);
    return 0;
  }

  /**
   * Looks up the AdapterDelegate registered for the view type
   * and calls its onCreateViewHolder().
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      AdapterDelegate delegate = delegates.viewTypeDelegates.get(viewType, null);
      if (delegate == null) {
          throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
      }
      RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(parent, viewType);
      // A delegate that returns no holder fails at this point, with the delegate and view type
      // named in the message.
      if (holder == null) {
          throw new NullPointerException("ViewHolder returned from AdapterDelegate " + delegate + " for ViewType =" + viewType
                  + " is null!");
      }
    return holder;
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      int viewType = holder.getItemViewType();
      // These reserved view types take the full span in a staggered grid
      if (viewType == 2147483646 || viewType == 2147483645 || viewType == 2147483644 || viewType == 2147483643) {
          {
              // Only staggered-grid layout params carry a full-span flag; holders in other layouts
              // are left as they are.
              if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                  StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                  layoutParams.setFullSpan(true);
              }
          }
      }
  }

  @Override public int getItemCount() {
    // The count comes straight from the item list, so items must be set before RecyclerView
    // queries the adapter.
    return this.items.size();
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      // Only the reference is dropped; a span lookup installed on attach stays on the grid layout
      // manager.
      this.recyclerView = null;
  }
}
