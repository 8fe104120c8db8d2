package app.sticky.delegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.sticky.item.ItemList;

/**
 * Makes and binds the view holders of one view type for a Connection adapter.
 */
public interface AdapterDelegate {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(ItemList items, RecyclerView.ViewHolder holder, int position);
}
