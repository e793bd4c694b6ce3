/*
 * Periodically sums the Java work queue sizes of the engines that have a work poller and takes a
 * thread dump once that total stays too high. start() reads the configuration and, if monitoring
 * is enabled, puts a JwqMonitorTask on its own Timer thread. The task runs at once and then at the
 * configured interval. Each run sums availableWork over the engine ids from the supplier and
 * compares the total with a threshold. It keeps a counter of consecutive high checks, which
 * triggers a dump and resets when it reaches the configured count.
 */
package com.torneno.common.monitoring;

import com.appian.komodo.config.EngineId;
import com.torneno.common.jvm.AppServerThreadDumpTaker;
import com.torneno.process.workpoller.WorkServiceInterface;
import com.torneno.suite.cfg.AppServerConfiguration;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class AppServerJwqMonitor {
    private static final Logger LOG = Logger.getLogger(AppServerJwqMonitor.class);
    /**
     * Monitor findings go to this separate named logger, while unexpected errors go to the class
     * logger.
     */
    private static final Logger JWQ_MONITOR_LOG = Logger.getLogger("com.torneno.common.monitoring.jwq_monitor");
    static final String ACCESS_KEY = null;

    private final WorkServiceInterface workService;
    private final AppServerThreadDumpTaker threadDumpTaker;
    private final Supplier<EngineId[]> getEngineIdsWithWorkPollerFunction;
    private final AppServerConfiguration appServerConfiguration;

    public AppServerJwqMonitor(WorkServiceInterface workService,
        AppServerThreadDumpTaker threadDumpTaker,
        Supplier<EngineId[]> getEngineIdsWithWorkPollerFunction,
        AppServerConfiguration appServerConfiguration) {
        this.workService = workService;
        this.threadDumpTaker = threadDumpTaker;
        this.getEngineIdsWithWorkPollerFunction = getEngineIdsWithWorkPollerFunction;
        this.appServerConfiguration = appServerConfiguration;
    }

    /**
     * Schedules the Java work queue monitor task on a timer thread if enabled
     */
    public void start() {
        if (appServerConfiguration.isJwqMonitorEnabled()) {
            JWQ_MONITOR_LOG.info("Starting Java work queue monitoring thread");
            // Converted to milliseconds for Timer, so 5 minutes becomes 300000; a value of zero or
            // less makes schedule throw IllegalArgumentException.
            int pollingIntervalInMinutes = appServerConfiguration.jwqMonitorPollingIntervalInMinutes();
            final Timer timer = new Timer(AppServerJwqMonitor.class.getName());
            timer.schedule(new JwqMonitorTask(JWQ_MONITOR_LOG),
                0, TimeUnit.MINUTES.toMillis(pollingIntervalInMinutes));
        } else {
            JWQ_MONITOR_LOG.info("Java work queue monitoring thread is not enabled");
        }
    }

    class JwqMonitorTask extends TimerTask {
        private final Logger jwqMonitorLogger;
        /**
         * Counts consecutive checks above the threshold; only the single timer thread reads and
         * writes it.
         */
        private int numFailures = 0;

        JwqMonitorTask(Logger jwqMonitorLogger) {
            this.jwqMonitorLogger = jwqMonitorLogger;
        }

        @Override
        public void run() {
            // An exception escaping TimerTask.run would kill the Timer thread and stop all later
            // checks, so everything is caught and logged here.
            try {
                checkJavaWorkQueue();
            } catch (Exception e) {
                LOG.error("Unexpected error while monitoring Java work queue", e);
            }
        }

        void checkJavaWorkQueue() {
            int workQueueSize = getJavaWorkQueueSize();
            // Thresholds are read from configuration on every check, so changed values apply from
            // the next run.
            int alertThreshold = appServerConfiguration.jwqMonitorAlertThreshold();

            // Strictly greater: a total equal to the threshold counts as normal.
            if (workQueueSize > alertThreshold) {
                numFailures++;
                logToJwqMonitorLog(String.format("Engine Java work queue detected high for %s attempt(s). JWQ: %s | JWQ Threshold: %s", numFailures, workQueueSize,
                    alertThreshold));

                int numFailuresForAlert = appServerConfiguration.jwqMonitorNumFailuresForAlert();
                // With threshold 100 and a required count of 3, totals 150, 120, 130 dump on the
                // third check and reset to 0; a total of 90 between them resets the count instead.
                if (numFailures >= numFailuresForAlert) {
                    logToJwqMonitorLog(String.format("Java work queue greater than %s items, over %s checks.", alertThreshold, numFailuresForAlert));
                    takeThreadDump();
                    numFailures = 0;
                }
            } else if (numFailures > 0) {
                logToJwqMonitorLog("Normal Java work queue size, resetting numFailures");
                numFailures = 0;
            }
        }

        private int getJavaWorkQueueSize() {
            // The supplier is queried on every check, so engines added or removed later are
            // included.
            EngineId[] engineIds = getEngineIdsWithWorkPollerFunction.get();
            return Arrays.stream(engineIds)
                .mapToInt(engineId -> {
                    try {
                        int availableWork = workService.availableWork(engineId, ACCESS_KEY);
                        LOG.debug(String.format("# of items in work queue for engine %s: %s", engineId, availableWork));
                        return availableWork;
                    } catch (Exception e) {
                        LOG.error(String.format("Exception occurred while tying to access work queue size for engine %s", engineId), e);
                        // A failing engine contributes 0, so the other engines are still summed,
                        // but the total can be lower than the real queue.
                        return 0;
                    }
                })
                .sum();
        }

        private void logToJwqMonitorLog(String message) {
            jwqMonitorLogger.info(message);
        }

        private void takeThreadDump() {
            logToJwqMonitorLog("Taking a thread dump");
            try {
                // The dump goes to the monitor logger; an IOException is reported in both logs,
                // and other exceptions reach the catch in run.
                threadDumpTaker.takeThreadDump(jwqMonitorLogger);
            } catch (IOException e) {
                logToJwqMonitorLog("Error occurred while trying to take thread dump. Check app server logs for more details.");
                LOG.error("Error occurred while trying to take thread dump", e);
            }
        }
    }
}
