package com.torneno.suite.cfg.adminconsole;

/**
 * Makes the administered configurations.
 */
public interface AdministeredConfigurationFactory {

  /**
   * The configuration of the namespace whose values are stored in the primary database, so that
   * every node of the site reads the same values.
   */
  AdministeredConfiguration buildRdbmsConfig(String namespace);
}
