package com.torneno.publicportal;

import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The pieces of the public portals that other configs use: their settings, the shared instance
 * that {@link ConfigurationFactory} hands out.
 */
@Configuration
public class PublicPortalSharedSpringConfig {

  @Bean
  public PublicPortalConfiguration publicPortalConfiguration() {
    // This returns the factory's shared instance rather than a new one, so the bean and direct
    // factory callers see the same settings.
    return ConfigurationFactory.getConfiguration(PublicPortalConfiguration.class);
  }
}
