package app.sticky.item;

/**
 * One row of a Connection adapter's ItemList.
 */
public interface ListItem {
}
