package com.torneno.suite.cfg.adminconsole;

import com.torneno.common.config.ReadWriteConfiguration;

/**
 * Makes the administered configurations on the primary database, and lists each one made with the
 * administration console's settings.
 */
public class AdministeredConfigurationFactoryImpl implements AdministeredConfigurationFactory {

  private final ReadWriteConfiguration readWriteConfiguration;

  public AdministeredConfigurationFactoryImpl(ReadWriteConfiguration readWriteConfiguration) {
    this.readWriteConfiguration = readWriteConfiguration;
  }

  @Override
  public AdministeredConfiguration buildRdbmsConfig(String namespace) {
    AdministeredConfiguration configuration = new RdbmsAdministeredConfiguration(namespace, readWriteConfiguration);
    // Registration happens on every build, so a second call for the same namespace replaces the
    // earlier configuration in the console's list.
    AdminConsoleConfigObject.add(configuration);
    return configuration;
  }
}
