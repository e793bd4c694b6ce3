/*
 * Publishes the service manager held by the primary service locator as a Spring bean, so Spring
 * components can inject it.
 */
package com.torneno.common.config;

import com.torneno.services.ServiceManager;
import com.torneno.suiteapi.common.ServiceLocator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServiceManagerSpringConfig {

  @Bean
  public ServiceManager serviceManagerForCoreServices() {
    // Spring calls this once for the default singleton scope, so later locator changes are not
    // reflected.
    return ServiceLocator.getPrimary().getServiceManager();
  }
}
