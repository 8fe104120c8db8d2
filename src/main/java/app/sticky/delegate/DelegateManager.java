package app.sticky.delegate;

import android.util.SparseArray;

/**
 * The AdapterDelegate registered for each view type.
 */
public class DelegateManager {
    public final SparseArray<AdapterDelegate> viewTypeDelegates = new SparseArray<>();
}
