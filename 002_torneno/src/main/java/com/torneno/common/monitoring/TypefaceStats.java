/*
 * Immutable holder for the two typeface figures that TypefaceMetrics turns into a CSV row.
 */
package com.torneno.common.monitoring;

public class TypefaceStats {

  private final int numberOfCustomTypefaces;
  /**
   * Boxed, so it may be null; a null is passed through to the logged row and prints as null in
   * toString.
   */
  private final Boolean isCustomTypefaceActive;

  public TypefaceStats(int numberOfCustomTypefaces, Boolean isCustomTypefaceActive) {
    this.numberOfCustomTypefaces = numberOfCustomTypefaces;
    this.isCustomTypefaceActive = isCustomTypefaceActive;
  }

  public int getNumberOfCustomTypefaces() {
    return numberOfCustomTypefaces;
  }

  public Boolean isCustomTypefaceActive() {
    return isCustomTypefaceActive;
  }

  @Override
  public String toString() {
    return "TypefacesStatistics [numberOfCustomTypefaces=" + numberOfCustomTypefaces +
        ", isCustomTypefaceActive=" + isCustomTypefaceActive + "]";
  }
}
