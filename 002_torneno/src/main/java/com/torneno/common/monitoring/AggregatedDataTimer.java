package com.torneno.common.monitoring;

import com.torneno.common.timer.AppianTimer;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This timer kicks off every aggregation thread period and logs the collected data.
 */
public class AggregatedDataTimer extends AppianTimer {
    private static final int TIMER_VERSION = 1;
    private static final String TIMER_ID = AggregatedDataTimer.class.getName();
    private static final Logger LOG = Logger.getLogger(AggregatedDataTimer.class);
    
    /**
     * Contains how long each summary and details period has been waiting. Once a period has elapsed, the
     * collected data assigned to it is logged and the map value is reset to 0.
     */
    private static HashMap<String, Long> perflogIntervalTimes = new HashMap<>();

    private MonitoringConfiguration monitoringConfiguration;
    private List<AbstractLogScheduler> logSchedulers;
    private Function<AggregatedDataCollectorType, AggregatedDataCollector> aggregatedDataCollectorFunction = 
            adc -> AggregatedDataCollectorProvider.getAggregatedDataCollector(adc);

    public AggregatedDataTimer(MonitoringConfiguration monitoringConfiguration, List<AbstractLogScheduler> logSchedulers) {
        // The timer fires once every aggregation thread period. Each firing adds that interval to
        // every scheduler and to every period counter.
        super(TIMER_ID, TIMER_VERSION, monitoringConfiguration.getAggregationThreadPeriodMs());
        this.monitoringConfiguration = monitoringConfiguration;
        this.logSchedulers = logSchedulers;
        
        for (AggregatedDataCollectorType adc : AggregatedDataCollectorType.values()) {
            // Every key starts at 0 so that logPerfLog can unbox get() without hitting a null.
            perflogIntervalTimes.put(adc.getSummaryPeriodKey(), 0L);
            perflogIntervalTimes.put(adc.getDetailsPeriodKey(), 0L);
        }
    }

    /**
     * Adds time of the previous interval to each log scheduler and tell each log scheduler to
     * check if it needs to log or not.
     */
    @Override
    public void timeout() {
        long interval = getInterval();
        // Elapsed time is added to all schedulers before any of them decides to log, so a
        // scheduler whose period has just been reached logs on this same tick.
        logSchedulers.forEach(logScheduler -> logScheduler.incrementBy(interval));

         /*
         * Because each detail timer period and aggregation thread period can be both configured individually,
         * this next step has to check for whether the summary and detail periods have elapsed for each value.
         */
        for (AggregatedDataCollectorType adc : AggregatedDataCollectorProvider.getMappedCollectorTypes()) {
            logPerfLog(monitoringConfiguration, interval, adc);
        }
        logSchedulers.forEach(logScheduler -> logScheduler.logIfNecessary());
    }

    /**
     * Decides whether it is time to log data for each summary and detail file.
     * If so, it updates their portions of the {@code interval} time to show that a logging round has just elapsed,
     * and uses the {@code AggregatedDataCollector} for the datatype of each interval to extract and log the appropriate data.
     */
    @VisibleForTesting
    void logPerfLog(MonitoringConfiguration config, long interval, AggregatedDataCollectorType adc) {
        // check the summary stats aggregated data type first
        String summaryPeriodKey = adc.getSummaryPeriodKey();
        // Counters advance in steps of the timer interval. For example, with a 60000 ms interval
        // and a 300000 ms summary period, logging happens on the fifth tick.
        Long summaryInterval = perflogIntervalTimes.get(summaryPeriodKey);
        summaryInterval += interval;
        perflogIntervalTimes.put(summaryPeriodKey, summaryInterval);
        if (adc.getSummaryPeriod(config) <= summaryInterval) {
            try {
                // The ENGINE_CALL collector writes its own summary, so it is not sent through the
                // summary logger.
                if (adc.equals(AggregatedDataCollectorType.ENGINE_CALL)) {
                    ((EngineCallAggregatedDataCollector) AggregatedDataCollectorProvider.getAggregatedDataCollector(adc)).logSummaryData();
                } else {
                    adc.getSummaryLogger().info(aggregatedDataCollectorFunction.apply(adc).getAndResetSummary());
                }
            } catch (Exception e) {
                LOG.error("Error logging for " + summaryPeriodKey, e);
            } finally {
                // Reset the summary time for the data type, no matter what
                perflogIntervalTimes.put(summaryPeriodKey, 0L);
            }
        }
        // next check the detail stats aggregated data type.
        String detailsPeriodKey = adc.getDetailsPeriodKey();
        Long detailsInterval = perflogIntervalTimes.get(detailsPeriodKey);
        detailsInterval += interval;
        perflogIntervalTimes.put(detailsPeriodKey, detailsInterval);
        if (adc.getDetailsPeriod(config) <= detailsInterval) {
            try {
                // The EXPRESSION collector writes its own details and skips the generic details
                // logger.
                if (adc.equals(AggregatedDataCollectorType.EXPRESSION)) {
                    ((ExpressionAggregatedDataCollector) AggregatedDataCollectorProvider.getAggregatedDataCollector(adc)).logDetails();
                } else {
                    List<List<Object>> detailList = aggregatedDataCollectorFunction.apply(adc).getAndResetDetails();
                    // Each detail row becomes its own log line, and an empty list writes nothing.
                    for (List<Object> detail : detailList) {
                        adc.getDetailsLogger().info(detail);
                    }
                }
            } catch (Exception e) {
                LOG.error("Error logging for " + detailsPeriodKey, e);
            } finally {
                // Reset the details time for the data type, no matter what
                perflogIntervalTimes.put(detailsPeriodKey, 0L);
            }
        }
    }

    @VisibleForTesting
    void setAggregatedDataCollectorFunction(
            Function<AggregatedDataCollectorType, AggregatedDataCollector> aggregatedDataCollectorFunction) {
        this.aggregatedDataCollectorFunction = aggregatedDataCollectorFunction;
    }
}
