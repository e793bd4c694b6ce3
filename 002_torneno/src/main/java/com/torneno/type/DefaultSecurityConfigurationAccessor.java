package com.torneno.type;

import com.torneno.security.SecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

public class DefaultSecurityConfigurationAccessor implements SecurityConfigurationAccessor {

  @Override
  public boolean isSafeHandlingOfDecryptedTextEnabled() {
    // Reads the configuration from the factory on every call; no value is cached in this object.
    return ConfigurationFactory.getConfiguration(SecurityConfiguration.class).isSafeHandlingOfDecryptedTextEnabled();
  }
}
