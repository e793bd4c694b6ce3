/*
 * Registers the process-monitoring beans with Spring, importing the legacy-service and process
 * configurations so that LegacyServiceProvider and ExtendedProcessDesignService can be injected.
 * One ProcessModelMemoryQueryStats bean is created and handed to both the report generator and the
 * allowed-id lookup, so the two share one set of counters and histograms.
 */
package com.torneno.common.monitoring.process;

import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.process.ProcessSpringConfig;
import com.torneno.process.design.ExtendedProcessDesignService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({AppianLegacyServicesSpringConfig.class,
        ProcessSpringConfig.class})
public class ProcessMonitoringSpringConfig {

    // This package-private method is still picked up as a bean, and under Spring's default
    // singleton scope every injection point gets this same instance.
    @Bean
    ProcessModelMemoryQueryStats processModelMemoryQueryStats() {
        return new ProcessModelMemoryQueryStats();
    }

    @Bean
    public GenerateProcessModelMonitoringReport generateProcessModelMonitoringReport(
            LegacyServiceProvider legacyServiceProvider,
            ProcessModelMemoryQueryStats processModelMemoryQueryStats
    ) {
        return new GenerateProcessModelMonitoringReport(
                legacyServiceProvider,
                processModelMemoryQueryStats
        );
    }

    @Bean
    public GenerateProcessModelKpisFromReport generateProcessModelKpisFromReport(
            LegacyServiceProvider legacyServiceProvider
    ) {
        return new GenerateProcessModelKpisFromReport(
                legacyServiceProvider
        );
    }

    @Bean
    public GetAllowedProcessModelIdsForMonitoringReport getAllowedProcessModelIdsForMonitoringReport(
            LegacyServiceProvider legacyServiceProvider,
            ExtendedProcessDesignService processDesignService,
            ProcessModelMemoryQueryStats processModelMemoryQueryStats
    ) {
        return new GetAllowedProcessModelIdsForMonitoringReport(
                legacyServiceProvider,
                processDesignService,
                processModelMemoryQueryStats
        );
    }

    // The bean name comes from the method, so this bean is registered as getProcessModelStats
    // rather than after its class; the constructor is package-private, which this same-package
    // config can call.
    @Bean
    public GetProcessModelMemoryStats getProcessModelStats(LegacyServiceProvider legacyServiceProvider) {
        return new GetProcessModelMemoryStats(legacyServiceProvider);
    }
}
