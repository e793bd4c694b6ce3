package com.torneno.common.monitoring;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;
import org.jutils.jhardware.HardwareInfo;
import org.jutils.jhardware.model.MemoryInfo;

/**
 * This class collects System information about CPU, memory, and generally anything external to the JVM
 * It uses different tools based on the operating system as Java does not have mechanisms to
 * retrieve general system metrics.
 */
public class SystemMetricsCollector {
    private static Logger LOG = Logger.getLogger(SystemMetricsCollector.class);
    private static final OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();

    /**
     * Update system metrics with computed data
     *
     * @param metrics the metrics to update
     */
    protected static void updateMetrics(SystemMetrics metrics) {
        // Starts from the -1 markers, so a step that fails leaves its metric marked as not
        // collected.
        metrics.resetTransientStatistics();

        // The getSystemLoadAverage function isn't supported on Windows
        // Per the docs, we use a -1 to mark a metric that's not being collected
        metrics.setLoadAverage(collectLoadAverage());

        // jutils provides memory data on Windows; elsewhere UnixMemoryInfo is used
        MemoryInfo memoryInfo = Os.isWindows() ? HardwareInfo.getMemoryInfo() : new UnixMemoryInfo().getInfo();

        String total = memoryInfo.getTotalMemory();
        if (total == null) {
            metrics.setMemoryTotal(-1);
            metrics.setMemoryUsed(-1);
        } else {
            // The memory strings hold a number followed by a unit, and only the leading number,
            // read as KB, is kept; e.g. "8000 kB" gives 8000 * 1024 = 8,192,000 bytes.
            total = total.split("\\s+")[0];
            // A non-numeric value throws NumberFormatException, which is not caught here and ends
            // the whole update.
            long totalKB = Long.parseUnsignedLong(total);
            metrics.setMemoryTotal(totalKB * 1024);

            String available = memoryInfo.getAvailableMemory();
            if (available == null) {
                metrics.setMemoryUsed(-1);
            } else {
                // we have available memory, no issues here
                String[] pieces = available.split("\\s+");
                long freeMemKB = Long.parseUnsignedLong(pieces[0]);
                // Used memory is total minus available, so memory that is in use but reclaimable
                // counts as free; e.g. 8000 KB total and 3000 KB free give 5,120,000 bytes.
                metrics.setMemoryUsed((totalKB - freeMemKB) * 1024);
            }
        }

        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        Object totalSwapAttribute;
        Object freeSwapAttribute;
        try {
            totalSwapAttribute = mBeanServer.getAttribute(
                new ObjectName("java.lang", "type", "OperatingSystem"),
                "TotalSwapSpaceSize");

            // The swap attributes are already in bytes, so no conversion is applied.
            long totalSwap = Long.parseLong(totalSwapAttribute.toString());
            metrics.setSwapTotal(totalSwap);

            freeSwapAttribute = mBeanServer.getAttribute(
                new ObjectName("java.lang", "type", "OperatingSystem"),
                "FreeSwapSpaceSize");

            long freeSwap = Long.parseLong(freeSwapAttribute.toString());
            metrics.setSwapUsed(totalSwap - freeSwap);
        } catch (MBeanException | AttributeNotFoundException |
                InstanceNotFoundException | MalformedObjectNameException | ReflectionException e) {
            // If only the free swap read fails, the total read just before is also reset to -1, so
            // both swap values are left consistent.
            LOG.warn("Unable to retrieve swap metrics", e);

            metrics.setSwapTotal(-1);
            metrics.setSwapUsed(-1);
        }

        metrics.setNbCpuCores(collectNumberCpuCores());
    }

    private static synchronized long collectNumberCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static synchronized double collectLoadAverage() {
        // Load average is not available on Windows, so it is reported as -1, the same marker used
        // for any metric not collected.
        if (Os.isWindows()) {
            return -1;
        } else {
            return osBean.getSystemLoadAverage();
        }
    }

}
