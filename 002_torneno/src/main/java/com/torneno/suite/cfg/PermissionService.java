package com.torneno.suite.cfg;

import com.torneno.common.monitoring.AdminPermissionStats;

/**
 * The permissions that administrators give all users, such as editing their profile photos.
 */
public interface PermissionService {

  /**
   * The permissions reported in the admin metrics log.
   */
  AdminPermissionStats getPermissionStats();
}
