package com.torneno.security.auth.saml;

import com.torneno.suite.cfg.SamlConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The SAML authentication's shared part of the context, imported by the log schedulers' config.
 */
@Configuration
public class SamlSharedSpringConfig {

  /**
   * The SAML settings, from ConfigurationFactory.
   */
  @Bean
  public SamlConfiguration samlConfiguration() {
    // Exposes the factory's SamlConfiguration as a bean, so other parts of the context can have it
    // injected.
    return ConfigurationFactory.getConfiguration(SamlConfiguration.class);
  }
}
