/*
 * Registers a single DesignObjectVersionService bean, which Spring shares with every bean that
 * injects it.
 */
package com.torneno.object.versions;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The version histories of the design objects.
 */
@Configuration
public class DesignObjectVersionSpringConfig {

  @Bean
  public DesignObjectVersionService designObjectVersionService() {
    return new DesignObjectVersionService();
  }
}
