/*
 * Stands in for the embedded interfaces' back end configuration (imported by AppianSpringConfig),
 * which is not part of this code. It gives the one bean of that back end that the program looks
 * up: the embedded interface themes service (AdminConsoleMetrics counts its themes).
 */
package com.torneno.embedded.backend;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EmbeddedBackendSpringConfig {

  @Bean
  public EmbeddedSailThemeService embeddedSailThemeService() {
    return new InMemoryEmbeddedSailThemeService();
  }
}
