package com.torneno.common.service;

import com.torneno.kougar.services.KougarServiceFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.TracingSpringConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Bean configuration for kougar callback tracer.
 */
@Configuration
@Import(TracingSpringConfig.class)
public class KougarTracingSpringConfig {
  /**
   * Used to report slow kougar calls to a tracing backend.
   */
  @Bean
  public KougarTelemetryTracer kougarTracer(SafeTracer tracerWrapper) {
    // The configuration comes from ConfigurationFactory rather than Spring, so it is cast to
    // KougarTracingConfiguration here.
    KougarTelemetryTracer kougarTracer = new KougarTelemetryTracer(
        (KougarTracingConfiguration) ConfigurationFactory.getConfiguration(KougarTracingConfiguration.class), tracerWrapper);

    // Hook KougarTelemetryTracer to a Kougar Service Factory callback
    KougarServiceFactory.MONITORING_CALLBACK.initialize(kougarTracer);
    // The same instance is both the bean and the factory callback, so every Kougar call made after
    // this point reaches accept.
    return kougarTracer;
  }
}
