package com.torneno.security;

import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The security beans that the other configurations depend on: who the current caller is, and the
 * administrators' security settings.
 */
@Configuration
public class SecuritySpringConfig {

  /**
   * Answers with the security context of the thread that asks (the Spring Security principal).
   */
  @Bean
  public SecurityContextProvider securityContextProvider() {
    // There is one provider for the whole application, and each call to it reads the context of
    // the calling thread.
    return SpringSecurityContextHelper.getSecurityContextProvider();
  }

  /**
   * Made a bean so that the other configurations can have the administrators' security settings
   * injected.
   */
  @Bean
  public AdminSecurityConfiguration adminSecurityConfiguration() {
    return ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class);
  }
}
