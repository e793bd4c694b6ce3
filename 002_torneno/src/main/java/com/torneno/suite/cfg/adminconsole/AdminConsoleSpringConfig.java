package com.torneno.suite.cfg.adminconsole;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The administration console's part of the context, imported by the monitoring config.
 */
@Configuration
public class AdminConsoleSpringConfig {

  @Bean
  public AdminConsoleConfigObject adminConsoleConfigObject() {
    // The registry is static, so this bean shares it with every other instance.
    return new AdminConsoleConfigObject();
  }
}
