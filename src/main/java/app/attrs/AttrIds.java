/*
 * Holds a fixed array of seven integer ids in one shared public static field.
 */
package app.attrs;

public final class AttrIds {
  public static final int[] attrIds = new int[] {
    2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299
  };
}
