package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of how the site is deployed (keys "conf.deployment.*"), such as whether the
 * schemas of the data stores are updated when their data types change.
 */
public class DeploymentConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.deployment";

  public DeploymentConfiguration() {
    super(PREFIX, true);
  }

  public boolean isAutoUpdateSchemasEnabled() {
    // Schema updates stay on unless this setting turns them off.
    return getBoolean("AUTO_UPDATE_SCHEMAS_ENABLED", true);
  }
}
