/*
 * Registers one in-memory lock service as a bean, so every caller shares the same lock map.
 */
package com.torneno.object.locking;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DesignObjectLockSpringConfig {

  @Bean
  public DesignObjectLockService designObjectLockService() {
    return new DesignObjectLockServiceImpl();
  }
}
