package com.torneno.suite.cfg;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The typefaces' part of the context, imported by the log schedulers' config.
 */
@Configuration
public class TypefaceSpringConfig {

  @Bean
  public TypefaceService typefaceService() {
    // Wraps the shared branding instance, so it sees the same values as the branding service.
    return new TypefaceServiceImpl(ConfigurationFactory.getConfiguration(CustomBrandingConfiguration.class));
  }
}
