/*
 * Mutable pair of vertical and horizontal depth counters, zero by default, that after construction
 * change only by increments of one.
 */
package com.torneno.type.formatter;

class Depth {
  private int verticalDepth;
  private int horizontalDepth;

  public Depth() {
    this(0,0);
  }

  Depth(final int verticalDepth, final int horizontalDepth) {
    this.verticalDepth = verticalDepth;
    this.horizontalDepth = horizontalDepth;
  }

  public int getVerticalDepth() {
    return verticalDepth;
  }
  public int getHorizontalDepth() {
    return horizontalDepth;
  }
  public void incrementHorizontalDepth() {
    horizontalDepth++;
  }

  public void incrementVerticalDepth() {
    verticalDepth++;
  }
}
