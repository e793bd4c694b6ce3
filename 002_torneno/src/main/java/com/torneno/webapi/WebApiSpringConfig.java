package com.torneno.webapi;

import org.springframework.context.annotation.Configuration;

/**
 * The web APIs' part of the context. The web API performance logs are written by the aggregated
 * data timer from the collector that AggregatedDataCollectorProvider holds, so this config adds no
 * beans of its own.
 */
@Configuration
public class WebApiSpringConfig {
}
