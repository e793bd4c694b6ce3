/*
 * Gives each monitored area its own log4j loggers and period-setting keys. All of them are derived
 * once from the constant's key string when the enum is initialized. Callers send summary, details
 * and trace output through the matching logger, and read the summary and details periods from a
 * MonitoringProperties using the derived keys.
 */
package com.torneno.common.monitoring;

import org.apache.log4j.Logger;

/**
 *     An enum containing loggers for performance metric classes per log type.
 */
public enum AggregatedDataCollectorType {
    /**
     * Each key has to be distinct, because two constants with the same key would get the same
     * three loggers and share the same period settings.
     */
    DATA_STORE("data-store"), 
    EXPRESSION("expressions"),
    REPORT("reporting"),
    REST("rest"),
    SAIL("sail"),
    SMART_SERVICES("smart-services"),
    WEB_API("web-api"),
    INTEGRATION("integration"),
    OFFLINE("offline"),
    LDAP("ldap"),
    PRODUCT_METRICS("product-metrics"),
    ENGINE_CALL("engine-call"),
    PUSH_NOTIFICATION("push-notification"), 
    WORK_POLLER("work-poller"),
    CST_PLUGIN_TIMING("cst-plugin-timing"),
    EXECUTE_STORED_PROCEDURE("execute-stored-procedure"),
    RECORD_OPERATIONS("record-operations"),
    QUERY_RECORD_TYPE("query-record-type"),
    EPEX_PROCESS_LATENCY("epex-process-latency"),
    EPEX_NODE_LATENCY("epex-node-latency"),
    EPEX_ACTOR_LATENCY("epex-actor-latency"),
    AUTOSCALE_NODE_COUNT("autoscale-node-count")
    ;

    private static final String DETAILS_PERIOD_SUFFIX = ".DETAILS_PERIOD";
    private static final String SUMMARY_PERIOD_SUFFIX = ".SUMMARY_PERIOD";

    private static final String LOGGER_PREFIX = "com.appian.perflogs.";
    private static final String LOGGER_SUMMARY_SUFFIX = "-summary";
    private static final String LOGGER_DETAILS_SUFFIX = "-details";
    private static final String LOGGER_TRACE_SUFFIX = "-trace";


    private Logger summaryLogger;
    private Logger detailsLogger;
    private Logger traceLogger;
    private String summaryPeriodKey;
    private String detailsPeriodKey;

    AggregatedDataCollectorType(String key) {
        this.summaryLogger = Logger.getLogger(LOGGER_PREFIX + key + LOGGER_SUMMARY_SUFFIX);
        this.detailsLogger = Logger.getLogger(LOGGER_PREFIX + key + LOGGER_DETAILS_SUFFIX);
        this.traceLogger = Logger.getLogger(LOGGER_PREFIX + key + LOGGER_TRACE_SUFFIX);
        // Only the period keys swap hyphens for underscores; logger names keep the key as written.
        // So "data-store" gives "data_store.SUMMARY_PERIOD" and "data_store.DETAILS_PERIOD", but
        // its summary logger name ends in "data-store-summary".
        String periodKey = key.replace('-','_');
        this.summaryPeriodKey = periodKey + SUMMARY_PERIOD_SUFFIX;
        this.detailsPeriodKey = periodKey + DETAILS_PERIOD_SUFFIX;
    }

    public Logger getSummaryLogger() {
        return this.summaryLogger;
    }

    public Logger getDetailsLogger() {
        return this.detailsLogger;
    }

    public Logger getTraceLogger() {
        return this.traceLogger;
    }

    /**
     * The period value comes entirely from the supplied config; this enum only provides the lookup
     * key.
     */
    public long getSummaryPeriod(MonitoringProperties config) {
        return config.getSummaryPeriodMs(summaryPeriodKey);
    }

    public long getDetailsPeriod(MonitoringProperties config) {
        return config.getDetailsPeriodMs(detailsPeriodKey);
    }

    public String getSummaryPeriodKey() {
        return summaryPeriodKey;
    }

    public String getDetailsPeriodKey() {
        return detailsPeriodKey;
    }
    
}
