package com.torneno.ag.constant;

/**
 * Fixed uuids of the system groups of users and groups.
 */
public final class Constants {

  /** The system group whose members hold the designer role. */
  public static final String UUID_GROUP_ROLE_DESIGNERS = "SYSTEM_GROUP_ROLE_DESIGNERS";

  /** The system group whose members may create quick apps. */
  public static final String UUID_GROUP_ROLE_QUICK_APP_CREATORS = "SYSTEM_GROUP_ROLE_QUICK_APP_CREATORS";

  /**
   * The class holds only constants, so no instance is ever needed.
   */
  private Constants() {
  }
}
