package com.torneno.plugins.charset;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The charset registry of the web application.
 */
@Configuration
public class CharsetRegistrySpringConfig {

  @Bean
  public CharsetRegistry charsetRegistry() {
    // There is one registry for the application, so plugins and listeners share it.
    return new CharsetRegistry();
  }
}
