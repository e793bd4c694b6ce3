/*
 * Spring configuration for the admin console audit and content helpers. The
 * SecurityContextProvider that the audit logger needs comes from the imported security
 * configuration.
 */
package com.torneno.common.config;

import com.torneno.globalization.I18nAuditLogger;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.suite.cfg.adminconsole.AdminConsoleAuditLogger;
import com.torneno.suite.cfg.adminconsole.AdminConsoleContentUtils;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ SecuritySpringConfig.class })
public class AppianAdminServicesSpringConfig {

  @Bean
  public AdminConsoleAuditLogger adminConsoleAuditLogger(SecurityContextProvider securityContextProvider) {
    return new AdminConsoleAuditLogger(securityContextProvider);
  }

  @Bean
  public AdminConsoleContentUtils adminConsoleContentUtils() {
    return new AdminConsoleContentUtils();
  }

  // Spring resolves this parameter to the audit logger bean defined above, so the
  // internationalization logger receives that same singleton instance.
  @Bean
  public I18nAuditLogger i18nAuditLogger(AdminConsoleAuditLogger adminConsoleAuditLogger) {
    return new I18nAuditLogger(adminConsoleAuditLogger);
  }
  
}
