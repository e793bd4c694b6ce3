package com.torneno.record;

import com.appian.data.client.DataClientSingletonSupplier;
import com.torneno.common.monitoring.UserFilterMetricsLogger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The record types' monitoring part of the context, imported by the timers' and the log
 * schedulers' configs.
 */
@Configuration
public class RecordMonitoringSpringConfig {

  /**
   * Reads the users' saved filter sets from the data server for the user filter metrics.
   */
  @Bean
  public UserFilterMetricsLogger userFilterMetricsLogger(DataClientSingletonSupplier dataClientSingletonSupplier) {
    // The client is taken from the supplier once, when this bean is created, not on each metrics
    // run.
    return new UserFilterMetricsLogger(dataClientSingletonSupplier.get());
  }
}
