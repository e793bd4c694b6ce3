package com.torneno.cache;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Makes the node's cache factory available for injection.
 */
@Configuration
public class CacheSpringConfig {

  @Bean
  public AppianCacheFactory appianCacheFactory() {
    // Returns the singleton, so injected callers and static callers share the same caches.
    return AppianCacheFactory.getInstance();
  }
}
