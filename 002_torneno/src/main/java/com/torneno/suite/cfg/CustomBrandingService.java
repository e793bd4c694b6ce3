package com.torneno.suite.cfg;

import com.torneno.common.monitoring.AdminBrandingStats;

/**
 * The branding of the site that administrators set.
 */
public interface CustomBrandingService {

  /**
   * The branding settings reported in the admin metrics log.
   */
  AdminBrandingStats getAdminBrandingStats();
}
