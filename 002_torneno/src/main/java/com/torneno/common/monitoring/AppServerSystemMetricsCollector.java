/*
 * Fills one shared AppServerSystemMetrics instance from the JVM management beans and the platform
 * MBean server, then returns its values as a row. updateMetrics first delegates to the superclass
 * collector. It then reads thread counts, heap usage, tenured and permanent pool usage, and
 * per-period garbage-collection deltas. Last, it reads the active session count from a Catalina
 * Manager MBean. Static flags remember whether the app server has reached the STARTED state and
 * whether a session-count error was already logged, which controls when errors reach the log.
 */
package com.torneno.common.monitoring;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.ThreadMXBean;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;

public class AppServerSystemMetricsCollector extends SystemMetricsCollector {

    private static Logger LOG = Logger.getLogger(AppServerSystemMetricsCollector.class);

    private static final String STARTED_STATE = "STARTED";
    private static final String STATE_NAME_ATTRIBUTE = "stateName";
    /**
     * Read only by hasAppserverStarted, which checks this MBean's stateName attribute.
     */
    private static final String TOMCAT_HOST_OBJECT_NAME = "Catalina:type=Host,host=localhost";
    // Memory pool names
    private static final String NAME_OLD_POOL = "Old Gen";
    private static final String NAME_TENURED_POOL = "Tenured Gen";
    private static final String NAME_PERM_POOL = "Perm Gen";

    // Garbage collector names
    private static final String NAME_YOUNG_SERIAL = "Copy";
    private static final String NAME_TENURED_SERIAL = "MarkSweepCompact";
    private static final String NAME_YOUNG_PARNEW = "ParNew";
    private static final String NAME_TENURED_CONCURRENT = "ConcurrentMarkSweep";
    private static final String NAME_YOUNG_PARALLEL = "PS Scavenge";
    private static final String NAME_TENURED_PARALLEL = "PS MarkSweep";
    private static final String NAME_YOUNG_G1 = "G1 Young Generation";
    private static final String NAME_TENURED_G1 = "G1 Old Generation";

    private static final String SESSION_COUNT_ATTRIBUTE_NAME = "activeSessions";

    // Session count errors are logged once, then not again until a read succeeds.
    private static boolean reportSessionCountExceptions = true;
    private static boolean hasAppserverStarted = false;

    /**
     * Built once when the class loads, from the configured context path. A context path "abc"
     * gives "Catalina:type=Manager,context=/abc,host=localhost", and a later change to the
     * configuration has no effect on it.
     */
    private static final String TOMCAT_MANAGER_OBJECT_NAME = "Catalina:type=Manager,context=/"
            + ConfigurationFactory.getConfiguration(SuiteConfiguration.class)
                    .getContextPath()
            + ",host=localhost";

    /**
     * One instance shared by every call, so the previous cumulative GC totals persist from one
     * sample to the next.
     */
    private static final AppServerSystemMetrics metrics = new AppServerSystemMetrics();

    /**
     * Refreshes the shared instance and returns its values in column order.
     */
    public static List<Object> getAndResetAppServerSystemMetrics() {
        updateMetrics();
        return metrics.getStatsAsList();
    }

    /**
     * Writes every reading into the shared instance. When several pools match the tenured names,
     * the last one visited wins.
     */
    protected static void updateMetrics() {

        SystemMetricsCollector.updateMetrics(metrics);

        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        metrics.setTotalThreads(threads.getThreadCount());
        metrics.setDaemonThreads(threads.getDaemonThreadCount());

        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        metrics.setHeapUsed(memory.getHeapMemoryUsage().getUsed());
        // The heap "available" column takes the maximum heap size, not the free space.
        metrics.setHeapAvailable(memory.getHeapMemoryUsage().getMax());

        List<MemoryPoolMXBean> memoryPoolList = ManagementFactory.getMemoryPoolMXBeans();
        for (MemoryPoolMXBean memoryPool : memoryPoolList) {
            if (memoryPool.getName().contains(NAME_TENURED_POOL) || memoryPool.getName().contains(NAME_OLD_POOL)) {
                metrics.setTenuredUsedAfterCollection(memoryPool.getCollectionUsage().getUsed());
                metrics.setTenuredUsed(memoryPool.getUsage().getUsed());
                metrics.setTenuredAvailable(memoryPool.getUsage().getMax());
            } else if (memoryPool.getName().contains(NAME_PERM_POOL)) {
                metrics.setPermUsed(memoryPool.getUsage().getUsed());
                metrics.setPermAvailable(memoryPool.getUsage().getMax());
            } else {
                // Depends on otherNames being non-null, which resetTransientStatistics ensures.
                metrics.getOtherNames().add(memoryPool.getName());
            }
        }

        List<GarbageCollectorMXBean> gcBeanList = ManagementFactory.getGarbageCollectorMXBeans();
        for (GarbageCollectorMXBean gcBean : gcBeanList) {
            String gcName = gcBean.getName();

            // Collector counts and times are cumulative; report the change since the previous sample.
            if (gcName.equals(NAME_YOUNG_SERIAL) || gcName.equals(NAME_YOUNG_PARNEW) || gcName.equals(NAME_YOUNG_PARALLEL) || gcName.equals(NAME_YOUNG_G1)) {
                // The JVM counters are cumulative. For example, a previous total of 40 and a
                // current count of 47 store 7, and 47 then becomes the new previous total.
                metrics.setYoungCollectionCount(gcBean.getCollectionCount() - metrics.getPreviousTotalYoungCollectionCount());
                metrics.setYoungCollectionTime(gcBean.getCollectionTime() - metrics.getPreviousTotalYoungCollectionTime());
                metrics.setPreviousTotalYoungCollectionCount(gcBean.getCollectionCount());
                metrics.setPreviousTotalYoungCollectionTime(gcBean.getCollectionTime());
            } else if (gcName.equals(NAME_TENURED_SERIAL) || gcName.equals(NAME_TENURED_CONCURRENT) || gcName.equals(NAME_TENURED_PARALLEL) || gcName.equals(NAME_TENURED_G1)) {
                metrics.setTenuredCollectionCount(gcBean.getCollectionCount() - metrics.getPreviousTotalTenuredCollectionCount());
                metrics.setTenuredCollectionTime(gcBean.getCollectionTime() - metrics.getPreviousTotalTenuredCollectionTime());
                metrics.setPreviousTotalTenuredCollectionCount(gcBean.getCollectionCount());
                metrics.setPreviousTotalTenuredCollectionTime(gcBean.getCollectionTime());
            } else {
                metrics.getOtherNames().add(gcName);
            }
        }

        metrics.setSessionCount(collectSessionCountMetrics());
    }

    /**
     * Returns the active session count, or -1 when the MBean cannot be read or the read throws one
     * of the caught exceptions.
     */
    protected static long collectSessionCountMetrics() {
        // Errors are not logged while the app server is still starting up.
        boolean reportExceptions = reportSessionCountExceptions && !suppressingMBeanExceptionsDuringStartup();

        try {
            MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
            ObjectName objectName = new ObjectName(TOMCAT_MANAGER_OBJECT_NAME);
            Integer sessionCount = (Integer) mBeanServer.getAttribute(objectName, SESSION_COUNT_ATTRIBUTE_NAME);
            // Any successful read allows the next error to be logged again.
            reportSessionCountExceptions = true;
            return sessionCount.longValue();
        } catch (AttributeNotFoundException | InstanceNotFoundException e) {
            if (reportExceptions) {
                LOG.error("The session count MBean attribute does not exist in the app server", e);
                reportSessionCountExceptions = false;
            }
        } catch (MalformedObjectNameException | MBeanException | ReflectionException e) {
            if (reportExceptions) {
                LOG.error("Error while retrieving the session count in the app server", e);
                reportSessionCountExceptions = false;
            }
        }

        return -1;
    }

    /**
     * Once STARTED has been seen, the result is cached in a static field and the Host MBean is not
     * queried again.
     */
    private static boolean suppressingMBeanExceptionsDuringStartup() {

        if (!hasAppserverStarted) {
            try {
                hasAppserverStarted = hasAppserverStarted();
            } catch (Exception e) {
                // If the state cannot be read, the server is treated as still starting, so the
                // error is not logged.
                return true;
            }
        }

        return !hasAppserverStarted;
    }

    /**
     * True only when the Catalina Host MBean for localhost reports the state "STARTED". Lookup
     * errors are thrown to the caller.
     */
    public static boolean hasAppserverStarted()
            throws MalformedObjectNameException, AttributeNotFoundException, MBeanException, ReflectionException, InstanceNotFoundException {
        return STARTED_STATE.equals((String) ManagementFactory.getPlatformMBeanServer()
                .getAttribute(new ObjectName(TOMCAT_HOST_OBJECT_NAME), STATE_NAME_ATTRIBUTE));
    }

}
