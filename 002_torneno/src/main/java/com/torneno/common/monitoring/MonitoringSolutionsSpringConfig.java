/*
 * Makes the ServerSolutionMetricsRecorder returned by its static getInstance available as a Spring
 * bean instead of building a new one.
 */
package com.torneno.common.monitoring;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MonitoringSolutionsSpringConfig {

    @Bean
    public ServerSolutionMetricsRecorder serverSolutionMetricsRecorder(){
        return ServerSolutionMetricsRecorder.getInstance();
    }
}
