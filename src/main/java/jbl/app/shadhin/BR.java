/*
 * Holds one binding id constant, _all, fixed at zero.
 */
package jbl.app.shadhin;

public class BR {
  public static final int _all = 0;
}
