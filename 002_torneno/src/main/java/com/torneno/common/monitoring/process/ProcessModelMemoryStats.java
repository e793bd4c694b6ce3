/*
 * Reduces a table of per-process-model rows into summary figures. Each row holds a total size in
 * bytes, an instance count and a largest instance size, under keys defined by
 * GetProcessModelMemoryStats. The figures are the model count, the model with the biggest total
 * size, the model with the most instances, the model holding the single largest instance, and a
 * histogram of total sizes for percentile queries. Fields accumulate, so each calculateMemoryStats
 * call adds to whatever earlier calls left.
 */
package com.torneno.common.monitoring.process;

import com.torneno.core.data.ImmutableDictionary;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.SlidingTimeWindowReservoir;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ProcessModelMemoryStats {
    private static final Logger LOG = Logger.getLogger(ProcessModelMemoryStats.class);

    private int totalProcessModels = 0;
    /**
     * Each of the three field groups describes one winning model; all start at 0, so if no row has
     * a positive value for a group, that group stays at 0.
     */
    private double largestPM_totalSize = 0;
    private int largestPM_instanceCount = 0;
    private double mostInstancesPM_totalSize = 0;
    private int mostInstancesPM_instanceCount = 0;
    private double sizeOfLargestInstance = 0;
    private double largestInstancePM_totalSize = 0;
    private int largestInstancePM_instanceCount = 0;
    /**
     * With a one-day window, getPMTotalSizePercentile only sees totals recorded within the past
     * day.
     */
    private Histogram pmTotalSizeHistogram = new Histogram(new SlidingTimeWindowReservoir(1, TimeUnit.DAYS));

    public int getTotalProcessModels() {
        return totalProcessModels;
    }

    public double getLargestPM_totalSize() {
        return largestPM_totalSize;
    }

    public int getLargestPM_instanceCount() {
        return largestPM_instanceCount;
    }

    public double getMostInstancesPM_totalSize() {
        return mostInstancesPM_totalSize;
    }

    public int getMostInstancesPM_instanceCount() {
        return mostInstancesPM_instanceCount;
    }

    public double getSizeOfLargestInstance() {
        return sizeOfLargestInstance;
    }

    public double getLargestInstancePM_totalSize() {
        return largestInstancePM_totalSize;
    }

    public int getLargestInstancePM_instanceCount() {
        return largestInstancePM_instanceCount;
    }

    public double getPMTotalSizePercentile(double percentile) {
        return this.pmTotalSizeHistogram.getSnapshot().getValue(percentile);
    }

    public void calculateMemoryStats(ImmutableDictionary[] data) {
        double currPM_totalSize, currPM_largestInstanceSize;
        int currPM_instanceCount;

        // An empty array leaves every figure unchanged.
        for (int i = 0; i < data.length; i++) {
            // The row is counted before parsing, so a row that fails to parse still adds to the
            // total.
            totalProcessModels += 1;
            currPM_totalSize = 0;
            currPM_instanceCount = 0;
            currPM_largestInstanceSize = 0;

            try {
                Object value = data[i].get(GetProcessModelMemoryStats.PM_TOTAL_SIZE_KEY).getValue();
                // Casting Object to double unboxes a Double; any other type throws
                // ClassCastException, which is caught below, leaving this and later values at 0
                // while earlier ones keep what they read.
                currPM_totalSize = (value == null ? 0 : (double) value);

                value = data[i].get(GetProcessModelMemoryStats.PM_TOTAL_COUNT_KEY).getValue();
                currPM_instanceCount = (value == null ? 0 : (int) value);

                value = data[i].get(GetProcessModelMemoryStats.PM_MAX_PROCESS_SIZE_KEY).getValue();
                currPM_largestInstanceSize = (value == null ? 0 : (double) value);
            }
            catch (Exception e) { // in the unlikely event there is a senseless error
                LOG.error("Error parsing analytics data. data = " + data[i] + ". Stacktrace = " + e);
            }

            // Strict comparisons mean a tie keeps the earlier row. Example: rows (500 bytes, 2
            // instances, largest 300) then (400, 5, 350) give largestPM 500/2, mostInstancesPM
            // 5/400, and the largest instance, 350, from the 400-byte, 5-instance model.
            if(currPM_totalSize > largestPM_totalSize) {
                largestPM_totalSize = currPM_totalSize;
                largestPM_instanceCount = currPM_instanceCount;
            }

            if(currPM_instanceCount > mostInstancesPM_instanceCount) {
                mostInstancesPM_instanceCount = currPM_instanceCount;
                mostInstancesPM_totalSize = currPM_totalSize;
            }

            if(currPM_largestInstanceSize > sizeOfLargestInstance) {
                sizeOfLargestInstance = currPM_largestInstanceSize;
                largestInstancePM_totalSize = currPM_totalSize;
                largestInstancePM_instanceCount = currPM_instanceCount;
            }

            // The cast to long drops any fractional byte part before the histogram records it.
            this.pmTotalSizeHistogram.update((long) currPM_totalSize);
        }
    }
}
