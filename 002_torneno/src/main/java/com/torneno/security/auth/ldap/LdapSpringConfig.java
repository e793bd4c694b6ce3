package com.torneno.security.auth.ldap;

import com.torneno.suite.cfg.LdapConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The LDAP authentication's part of the context, imported by the log schedulers' config.
 */
@Configuration
public class LdapSpringConfig {

  /**
   * The LDAP settings, from ConfigurationFactory.
   */
  @Bean
  public LdapConfiguration ldapConfiguration() {
    // Exposes the factory's LdapConfiguration as a bean, so other parts of the context can have it
    // injected.
    return ConfigurationFactory.getConfiguration(LdapConfiguration.class);
  }
}
