package com.torneno.core;

/**
 * Constants shared by the expression core: the stored forms of booleans and the current version
 * marker.
 */
public final class Constants {
  private Constants() {}

  /**
   * Booleans are stored as integers, 1 for true and 0 for false.
   */
  public static final Integer BOOLEAN_TRUE = 1;
  /**
   * API.coreToJava widens these to 0L and 1L, since typed values hold booleans as Long.
   */
  public static final Integer BOOLEAN_FALSE = 0;

  /**
   * Version number that names the latest version of a versioned object.
   */
  public static final Integer VERSION_CURRENT = -1;
}
