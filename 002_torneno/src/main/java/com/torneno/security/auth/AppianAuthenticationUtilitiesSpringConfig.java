package com.torneno.security.auth;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The authentication helpers' part of the context, imported by the log schedulers' config.
 */
@Configuration
public class AppianAuthenticationUtilitiesSpringConfig {

  /**
   * A singleton bean, so every config that imports this one gets the same helper instance.
   */
  @Bean
  public GroupServiceHelper groupServiceHelper() {
    return new GroupServiceHelperImpl();
  }
}
