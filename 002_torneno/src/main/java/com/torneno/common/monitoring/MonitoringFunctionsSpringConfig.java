/*
 * Registers the product-metric-on-load function with the expression engine through a
 * FunctionSupplier, and defines the beans that the function and its reaction need.
 */
package com.torneno.common.monitoring;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MonitoringFunctionsSpringConfig {
  @Bean
  FunctionSupplier monitoringFunctions(LogProductMetricOnLoadFunction logProductMetricOnLoadFunction) {
    // The map is keyed by the function's FN_ID. ImmutableMap's builder rejects a duplicate key at
    // build time, so each id may be added only once.
    ImmutableMap<Id, Function> functions = ImmutableMap
      .<Id, Function>builder()
      .put(LogProductMetricOnLoadFunction.FN_ID, logProductMetricOnLoadFunction)
      .build();

    return new FunctionSupplier(functions);
  }

  @Bean
  LogProductMetricOnLoadFunction productMetricsFunction() {
    return new LogProductMetricOnLoadFunction();
  }

  @Bean
  ProductMetricsReaction productMetricsReaction() {
    return new ProductMetricsReaction();
  }
}
