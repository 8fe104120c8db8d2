package app.sticky.item;

import java.util.ArrayList;

/**
 * The rows that a Connection adapter shows, in order.
 */
public class ItemList extends ArrayList<ListItem> {
}
