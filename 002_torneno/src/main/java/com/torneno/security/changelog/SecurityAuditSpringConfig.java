/*
 * Registers one SecurityAuditLogger bean, so that role map changes can be written to the security
 * audit log.
 */
package com.torneno.security.changelog;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The security audit log.
 */
@Configuration
public class SecurityAuditSpringConfig {

  @Bean
  public SecurityAuditLogger securityAuditLogger() {
    return new SecurityAuditLogger();
  }
}
