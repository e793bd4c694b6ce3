/*
 * Logs JPA annotation metric rows on a schedule: each run asks the collector for its metric rows
 * under a new capture ID and writes every row as one info line to a dedicated logger. The period
 * is a fixed five minutes until the runnable has been handed out, and the configured period after
 * that.
 */
package com.torneno.common.monitoring;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.log4j.Logger;

public class JpaAnnotationMetricsLogScheduler extends AbstractLogScheduler {
    private static final Logger JPA_ANNOTATION_METRICS_LOG = Logger.getLogger("com.torneno.common.monitoring.jpa-annotation-metrics");
    private final MonitoringConfiguration config;
    private final JpaAnnotationMetricsCollector collector;
    private boolean ranOnce = false;

    public JpaAnnotationMetricsLogScheduler(MonitoringConfiguration config, JpaAnnotationMetricsCollector collector) {
        this.config = config;
        this.collector = collector;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        // This switches getLogPeriodMs from the five-minute default to the configured value; it is
        // set when the runnable is built, not when it runs.
        ranOnce = true;
        return () -> {
            // A new six-character alphanumeric ID is made on every run and handed to the
            // collector.
            String captureId = RandomStringUtils.randomAlphanumeric(6);
            for (List<Object> line : collector.getJpaAnnotationMetrics(captureId).getMetricRows()) {
                JPA_ANNOTATION_METRICS_LOG.info(line);
            }
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Logging is on only while the dedicated logger accepts info level.
        return JPA_ANNOTATION_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return ranOnce ? config.getJpaAnnotationMetricsPeriodMs() : TimeUnit.MINUTES.toMillis(5);
    }
}
