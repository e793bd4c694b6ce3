package com.torneno.common.monitoring;

import com.torneno.common.monitoring.prometheus.JmxExports;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;

import io.prometheus.client.hotspot.DefaultExports;

public class PrometheusMetricsExports {

    private final JmxExports jmxExports;

    public PrometheusMetricsExports(JmxExports jmxExports) {
        this.jmxExports = jmxExports;
    }

    /**
     * Based on {@link FeatureToggleConfiguration#isMonitoringEnabled()} setting register the JMX exports and the
     * default prometheus exports.
     */
    public void registerExports() {
        // The toggle is read when registerExports is called, so enabling monitoring later has no
        // effect until this method runs again.
        FeatureToggleConfiguration featureToggleConfiguration = ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
        if (featureToggleConfiguration.isMonitoringEnabled()) {
            // Both the JMX exports and the default JVM exports are registered only when monitoring
            // is enabled; otherwise nothing is registered.
            jmxExports.register();
            // initialize the default prometheus hotspot exports
            DefaultExports.initialize();
        }
    }

}
