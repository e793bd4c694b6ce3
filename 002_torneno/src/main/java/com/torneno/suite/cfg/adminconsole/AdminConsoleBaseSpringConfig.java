package com.torneno.suite.cfg.adminconsole;

import com.torneno.common.config.ReadWriteConfiguration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The administration console's base part of the context, imported by the timers' config.
 */
@Configuration
public class AdminConsoleBaseSpringConfig {

  /**
   * Makes the administered configurations on the primary database (the read-write configuration of
   * the root context).
   */
  @Bean
  public AdministeredConfigurationFactory administeredConfigurationFactory(ReadWriteConfiguration readWriteConfiguration) {
    // Every configuration this factory builds is also listed in AdminConsoleConfigObject, and all
    // namespaces share this one read-write configuration.
    return new AdministeredConfigurationFactoryImpl(readWriteConfiguration);
  }
}
