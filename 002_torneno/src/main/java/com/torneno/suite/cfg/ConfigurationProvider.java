package com.torneno.suite.cfg;

/**
 * The settings classes of the suite as a bean that can be injected, in place of the static
 * {@link ConfigurationFactory}. Nothing in the code asks it for a setting yet, so it declares no
 * lookups.
 */
public interface ConfigurationProvider {

  /**
   * The provider whose settings are the shared instances of {@link ConfigurationFactory}.
   */
  class ConfigurationProviderImpl implements ConfigurationProvider {

    /**
     * Holds no state, so there is nothing to set up.
     */
    public ConfigurationProviderImpl() {
    }
  }
}
