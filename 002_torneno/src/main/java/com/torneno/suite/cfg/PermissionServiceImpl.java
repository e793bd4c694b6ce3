package com.torneno.suite.cfg;

import com.torneno.common.monitoring.AdminPermissionStats;

/**
 * The permissions that administrators give all users, kept with the security settings
 * (AdminSecurityConfiguration): editing their profile photo and their cover photo, allowed unless
 * turned off.
 */
public class PermissionServiceImpl implements PermissionService {

  private final AdminSecurityConfiguration securityConfiguration;

  public PermissionServiceImpl(AdminSecurityConfiguration securityConfiguration) {
    this.securityConfiguration = securityConfiguration;
  }

  @Override
  public AdminPermissionStats getPermissionStats() {
    // Both keys are read under conf.security. Unset means allowed. The arguments go in the order
    // profile photo, then cover photo.
    return new AdminPermissionStats(securityConfiguration.getBoolean("PROFILE_PHOTO_EDIT_PERMISSION", true),
        securityConfiguration.getBoolean("COVER_PHOTO_EDIT_PERMISSION", true));
  }
}
