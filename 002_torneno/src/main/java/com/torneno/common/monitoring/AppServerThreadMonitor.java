/*
 * Watches the busier-sized connector thread pool (HTTP or AJP), takes thread dumps under load and
 * can halt the JVM after sustained saturation. start calls whichThreadTypeToMonitor first, which
 * reads both pool maximums over JMX and stores the chosen type and its maximum in shared fields.
 * Only then does it schedule MonitorTask, which reads those fields on every poll. Each poll reads
 * the busy count and dumps threads above the percentage threshold. Each poll at or above the
 * maximum advances a consecutive-failure counter, and when that counter reaches its limit the
 * optional halt is triggered.
 */
package com.torneno.common.monitoring;

import com.torneno.common.jvm.AppServerJvmTerminator;
import com.torneno.common.jvm.AppServerThreadDumpTaker;
import com.torneno.suite.cfg.AppServerConfiguration;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * This class, if enabled, launches a scheduled task that checks the number of Threads (AJP or HTTP) every 30 seconds.
 * If side conditions are met, it takes a ThreadDump
 *
 * If HTTP Max thread count is greater than or equal to the AJP Thread count,
 * HTTP max thread count is used to determine whether to take a Thread dump. Otherwise AJP Max Count is used.
 * It is possible that both the AJP and HTTP thread counts are greater than zero.
 */
public class AppServerThreadMonitor {

    private static final String MAX_THREAD_AUTO_RESTART_TOGGLE = "conf.appserver.threadMonitor.maxThreadAutoRestart";
    private static final Logger LOG = Logger.getLogger(AppServerThreadMonitor.class);
    private static final Logger APPSERVER_THREAD_MONITOR_LOG = Logger.getLogger("com.torneno.common.monitoring.appserver_thread_monitor");

    /**
     * Ten consecutive maxed-out polls at the 30-second interval span about four and a half minutes
     * from the first to the tenth.
     */
    protected static final int MAX_NUMBER_OF_FAILED_CHECKS = 10;
    /**
     * The comparison is strict, so with 200 max threads, 160 busy gives exactly 80.0 and no dump,
     * while 161 gives 80.5 and a dump.
     */
    private static final double BUSY_THREADS_THRESHOLD_PERCENTAGE = 80.0;
    private static final int TASK_POLLING_INTERVAL_SECONDS = 30;

    private JmxMetricsGatheringUtils jmxMetricsGatheringUtils;
    private AppServerJvmTerminator appServerJvmTerminator;
    private AppServerThreadDumpTaker threadDumpTaker;
    private AppServerConfiguration appServerConfiguration;
    private Timer timer;

    // If both enabled, this determines which thread count to look at
    private ThreadType threadTypeToMonitor;
    /**
     * Stays zero until whichThreadTypeToMonitor sets it as a side effect, so it is only meaningful
     * after start has passed that call.
     */
    private long maximumNumberOfThreads;

    public AppServerThreadMonitor(JmxMetricsGatheringUtils jmxMetricsGatheringUtils, AppServerThreadDumpTaker appServerThreadDumpTaker,
                                  AppServerJvmTerminator appServerJvmTerminator, AppServerConfiguration appServerConfiguration) {
        this.jmxMetricsGatheringUtils = jmxMetricsGatheringUtils;
        this.threadDumpTaker = appServerThreadDumpTaker;
        this.appServerJvmTerminator = appServerJvmTerminator;
        this.appServerConfiguration = appServerConfiguration;
    }

    public void start() {
        // When disabled, no timer is created and the thread type and maximum stay unset.
        if (!appServerConfiguration.isThreadMonitorEnabled()) {
            return;
        }
        // determine which thread type to watch if both AJP and HTTP are enabled
        threadTypeToMonitor = whichThreadTypeToMonitor();
        LOG.info(String.format("Starting Thread Monitor to watch %s threads. Check logs/app-server-ajp-monitor.log for more information.",
                threadTypeToMonitor));
        APPSERVER_THREAD_MONITOR_LOG.info(String.format("Watching %s threads.", threadTypeToMonitor));

        // Timer(String) runs a non-daemon thread, which stays alive until the timer is cancelled.
        timer = new Timer(AppServerThreadMonitor.class.getName());
        // A zero initial delay makes the first check run immediately, then at a fixed rate.
        timer.scheduleAtFixedRate(new MonitorTask(), 0, TASK_POLLING_INTERVAL_SECONDS *1000);
    }

    enum ThreadType {
        AJP, HTTP
    }

    class MonitorTask extends TimerTask {
        /**
         * Per-task state, touched only on the timer thread, so it needs no synchronization.
         */
        private int numberOfFailedChecks = 0;

        @Override
        public void run() {
            try {
                checkThreadsAndTakeThreadDumps(threadTypeToMonitor, maximumNumberOfThreads);
            } catch (Exception e) {
                // Catching here keeps the Timer thread alive, because an exception escaping a
                // TimerTask ends the timer and cancels all later polls.
                APPSERVER_THREAD_MONITOR_LOG.error("Unable to watch AJP/HTTP thread pool Mbeans or unable to take a threaddump." , e);
            }
        }

        public void checkThreadsAndTakeThreadDumps(ThreadType threadType, long maxNumberOfThreads) {
            long numberOfBusyThreads;
            try {
                if(threadType.equals(ThreadType.AJP)) {
                    numberOfBusyThreads = jmxMetricsGatheringUtils.getBusyAjpThreadsCount();
                } else {
                    numberOfBusyThreads = jmxMetricsGatheringUtils.getBusyHttpThreadsCount();
                }
            } catch (Exception e) {
                // Wrapping lets run log the failure; the failed-check counter is left unchanged
                // for that poll.
                throw new RuntimeException(e);
            }

            APPSERVER_THREAD_MONITOR_LOG.debug("Number of Busy Threads: " + numberOfBusyThreads);

            if (percentageOfBusyThreadsAboveThreshold(numberOfBusyThreads, maximumNumberOfThreads)) {
                APPSERVER_THREAD_MONITOR_LOG.info(String.format("Taking Threaddump. Number of Busy Threads is above the threshold of %s%%. Busy Threads: %s | Max Threads: %s",
                        BUSY_THREADS_THRESHOLD_PERCENTAGE, numberOfBusyThreads, maximumNumberOfThreads));
                // A failed dump is logged but does not stop the saturation counting below.
                try {
                    threadDumpTaker.takeThreadDump(APPSERVER_THREAD_MONITOR_LOG);
                    APPSERVER_THREAD_MONITOR_LOG.info("Done Taking Threaddump");
                } catch(Exception e) {
                    LOG.error("Unable to take ThreadDump. Continuing", e);
                }

                // Only polls already above the threshold can advance the counter. With 200 max,
                // 200 busy increments it, while 170 busy (85%) dumps but resets it to zero.
                if(numberOfBusyThreads >= maximumNumberOfThreads) {
                    numberOfFailedChecks++;
                    APPSERVER_THREAD_MONITOR_LOG.info("Threads are also maxed out for the following consecutive number of attempts: " + numberOfFailedChecks);
                } else {
                    numberOfFailedChecks = 0;
                }

                // Equality plus the reset below means the halt or log fires once per run of ten;
                // with restarts disabled, counting restarts and fires again after ten more
                // maxed-out polls.
                if(numberOfFailedChecks == MAX_NUMBER_OF_FAILED_CHECKS) {
                    APPSERVER_THREAD_MONITOR_LOG.info("Threads have been maxed out for " + numberOfFailedChecks + " consecutive attempts");

                    if(appserverRestartsEnabled()) {
                        APPSERVER_THREAD_MONITOR_LOG.info("Restarting Application Server");
                        LOG.info("Threads have been maxed out. Stopping Application Server");
                        appServerJvmTerminator.haltJvm();
                    } else {
                        APPSERVER_THREAD_MONITOR_LOG.info("conf.appserver.threadMonitor.maxThreadAutoRestart=false, not stopping application server.");
                    }

                    numberOfFailedChecks = 0;
                }
            }else {
                // Any poll at or below the threshold breaks the consecutive run.
                numberOfFailedChecks = 0;
            }
        }

        public boolean appserverRestartsEnabled() {
            return appServerConfiguration.isThreadMonitorMaxThreadAutoRestartEnabled();
        }

        public boolean percentageOfBusyThreadsAboveThreshold(long busyThreads, long maxThreads) {
            // Computed in double, so a zero maximum gives Infinity for any busy count above zero
            // (true) and NaN for zero busy (false).
            return (100.0 * busyThreads / maxThreads) > BUSY_THREADS_THRESHOLD_PERCENTAGE;
        }

        public int getNumberOfFailedChecks() {
            return numberOfFailedChecks;
        }
    }

    /**
     * Ajp and http may be enabled at the same time
     * Determine which one we are using. If http threads >= ajp threads, monitor for http.
     * Otherwise monitor for ajp.
     * @return the thread type to monitor
     */
    public ThreadType whichThreadTypeToMonitor() {
        long maxNumberOfAjpThreads = 0;
        long maxNumberOfHttpThreads = 0;
        try {
            maxNumberOfAjpThreads = jmxMetricsGatheringUtils.getMaxAjpThreads();
            maxNumberOfHttpThreads = jmxMetricsGatheringUtils.getMaxHttpThreadsCount();
        } catch (Exception e) {
            APPSERVER_THREAD_MONITOR_LOG.error("Unable to capture the maximum number of threads.");
            throw new RuntimeException(e);
        }

        APPSERVER_THREAD_MONITOR_LOG.debug(String.format("Maximum Number of AJP Threads: %s | Maximum number of HTTP Threads: %s", maxNumberOfAjpThreads,
                maxNumberOfHttpThreads));

        // Ties go to HTTP, e.g. both at 200, or AJP 0 and HTTP 200, both select HTTP.
        if(maxNumberOfHttpThreads >= maxNumberOfAjpThreads) {
            maximumNumberOfThreads = maxNumberOfHttpThreads;
            return ThreadType.HTTP;
        }

        // The chosen maximum is stored here for MonitorTask to compare busy counts against.
        maximumNumberOfThreads = maxNumberOfAjpThreads;
        return ThreadType.AJP;
    }
}
