package com.torneno.security.auth.phpmyadmin;

/**
 * Counts of the groups that give access to the database tool, and of their members: the
 * schema-specific groups, the users in them, and the users in the legacy (whole-database) groups.
 */
public class PhpMyAdminAuthStats {
  /**
   * The counts are fixed in the constructor; nothing checks them for being negative.
   */
  private final long authGroupCount;
  private final long authMemberCount;
  private final long legacyAuthMemberCount;

  public PhpMyAdminAuthStats(long authGroupCount, long authMemberCount, long legacyAuthMemberCount) {
    this.authGroupCount = authGroupCount;
    this.authMemberCount = authMemberCount;
    this.legacyAuthMemberCount = legacyAuthMemberCount;
  }

  public long getAuthGroupCount() {
    return authGroupCount;
  }

  public long getAuthMemberCount() {
    return authMemberCount;
  }

  public long getLegacyAuthMemberCount() {
    return legacyAuthMemberCount;
  }
}
