package com.torneno.suite.cfg;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The administration permissions' part of the context, imported by the log schedulers' config.
 */
@Configuration
public class PermissionSpringConfig {

  @Bean
  public PermissionService permissionService() {
    // Uses the shared security instance, so the values are the same ones other readers see.
    return new PermissionServiceImpl(ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class));
  }
}
