package com.torneno.suite.cfg;

import com.torneno.common.monitoring.AdminBrandingStats;

/**
 * The branding settings of the site (CustomBrandingConfiguration).
 */
public class CustomBrandingServiceImpl implements CustomBrandingService {

  /** The loading bar takes the accent color unless another one is set. */
  static final String ACCENT = "ACCENT";

  private final CustomBrandingConfiguration brandingConfiguration;

  public CustomBrandingServiceImpl(CustomBrandingConfiguration brandingConfiguration) {
    this.brandingConfiguration = brandingConfiguration;
  }

  @Override
  public AdminBrandingStats getAdminBrandingStats() {
    // An unset color counts as the accent. The match ignores case, so "accent" counts as well.
    return new AdminBrandingStats(ACCENT.equalsIgnoreCase(brandingConfiguration.getString("LOADING_BAR_COLOR", ACCENT)));
  }
}
