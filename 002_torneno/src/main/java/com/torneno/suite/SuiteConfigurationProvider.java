package com.torneno.suite;

import com.torneno.suite.cfg.ConfigurationFactory;

/**
 * The {@link SuiteConfiguration} as a bean that can be injected, in place of the static
 * {@link ConfigurationFactory}. Nothing in the code asks it for the configuration yet, so it
 * declares no lookups.
 */
public interface SuiteConfigurationProvider {

  /**
   * The provider whose configuration is the shared instance of {@link ConfigurationFactory}.
   */
  class SuiteConfigurationProviderImpl implements SuiteConfigurationProvider {

    /**
     * Holds no state, so there is nothing to set up.
     */
    public SuiteConfigurationProviderImpl() {
    }
  }
}
