package com.torneno.security.auth;

import java.util.List;

/**
 * The settings of a way to sign in (SAML, LDAP): whether it is on, and for whom.
 */
public interface AuthConfiguration {

  /**
   * Whether this way of signing in is on at all; the other two settings say for whom.
   */
  boolean isEnabled();

  /**
   * Whether every user may sign in this way; otherwise only the members of the configured groups.
   */
  boolean isEnabledForAllUsers();

  /**
   * The uuids of the groups whose members may sign in this way.
   */
  List<String> getAllGroupUuids();
}
