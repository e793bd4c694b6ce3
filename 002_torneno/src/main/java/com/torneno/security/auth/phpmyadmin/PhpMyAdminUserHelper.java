package com.torneno.security.auth.phpmyadmin;

/**
 * Finds who may use the database tool: the members of the groups that give access to it.
 */
public interface PhpMyAdminUserHelper {

  /**
   * The counts of those groups and their members, reported in the metrics log.
   */
  PhpMyAdminAuthStats getPhpMyAdminAuthStats();
}
