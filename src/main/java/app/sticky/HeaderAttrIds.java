/*
 * Holds a fixed array of ten integer ids in one shared public static field.
 */
package app.sticky;

public final class HeaderAttrIds {
  public static final int[] attrIds = new int[] {
    2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969344, 2130969345, 2130969346
  };
}
