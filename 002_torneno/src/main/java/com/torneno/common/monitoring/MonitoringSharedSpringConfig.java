/*
 * Exposes the MonitoringConfiguration loaded by ConfigurationFactory as a Spring bean so that
 * other monitoring beans can inject it.
 */
package com.torneno.common.monitoring;

import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MonitoringSharedSpringConfig {
  @Bean
  MonitoringConfiguration monitoringConfiguration() {
    return ConfigurationFactory.getConfiguration(MonitoringConfiguration.class);
  }
}
