package com.torneno.tracing;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The tracer shared by the program's beans.
 */
@Configuration
public class TracingSpringConfig {

  @Bean
  public SafeTracer safeTracer() {
    // Returns the static tracer, so beans and static callers share the same per-thread spans.
    return TracingHelper.getTracer();
  }
}
