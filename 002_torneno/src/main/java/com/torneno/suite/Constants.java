package com.torneno.suite;

/**
 * Suite-wide defaults.
 */
public final class Constants {

  /**
   * Days after which a completed process is archived, unless its model sets another delay.
   */
  public static final int AUTO_ARCHIVE_DELAY = 7;

  /**
   * Days after which a completed process is deleted, unless its model sets another delay.
   */
  public static final int AUTO_DELETE_DELAY = 30;

  /**
   * Holds only constants, so it is never instantiated.
   */
  private Constants() {
  }
}
