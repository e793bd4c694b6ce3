/*
 * Holds one snapshot of host measurements, mostly in bytes, filled in through setters.
 * SystemMetricsCollector in this document resets the snapshot, then sets each value and writes -1
 * for any value it cannot obtain.
 */
package com.torneno.common.monitoring;

import java.io.Serializable;

public class SystemMetrics implements Serializable {

    /**
     * Fixed stream version id, which Java serialization checks when reading a snapshot back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The two disk fields reset to 0, unlike the other measurements, which reset to -1.
     */
    protected long diskPartitionUsed; // Bytes
    protected long diskPartitionAvailable; // Bytes
    /**
     * A value of -1 means no reading. The collector writes -1 on Windows, and the platform load
     * average is itself negative when it is unavailable.
     */
    protected double loadAverage;
    protected long memoryTotal; // Bytes
    protected long memoryUsed; // Bytes
    protected long swapTotal; // Bytes
    protected long swapUsed; // Bytes
    protected long nbCpuCores;

    /**
     * reset is protected and can be overridden, so a subclass override runs here before that
     * subclass's own field initialisers.
     */
    public SystemMetrics() {
        reset();
    }

    protected void reset() {
        resetTransientStatistics();
    }

    /**
     * Disk usage starts at 0, while load, memory, swap and core count start at -1, the same value
     * the collector writes when it cannot read one.
     */
    protected void resetTransientStatistics() {
        diskPartitionUsed = 0;
        diskPartitionAvailable = 0;
        loadAverage = -1;
        memoryTotal = -1;
        memoryUsed = -1;
        swapTotal = -1;
        swapUsed = -1;
        nbCpuCores = -1;
    }

    public long getDiskPartitionUsed() {
        return diskPartitionUsed;
    }

    public long getDiskPartitionAvailable() {
        return diskPartitionAvailable;
    }

    public double getLoadAverage() {
        return loadAverage;
    }

    public long getMemoryTotal() {
        return memoryTotal;
    }

    public long getMemoryUsed() {
        return memoryUsed;
    }

    public long getSwapTotal() {
        return swapTotal;
    }

    public long getSwapUsed() {
        return swapUsed;
    }

    public void setDiskPartitionUsed(long diskPartitionUsed) {
        this.diskPartitionUsed = diskPartitionUsed;
    }

    public void setDiskPartitionAvailable(long diskPartitionAvailable) {
        this.diskPartitionAvailable = diskPartitionAvailable;
    }

    public void setLoadAverage(double loadAverage) {
        this.loadAverage = loadAverage;
    }

    public void setMemoryTotal(long memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public void setMemoryUsed(long memoryUsed) {
        this.memoryUsed = memoryUsed;
    }

    public void setSwapTotal(long swapTotal) {
        this.swapTotal = swapTotal;
    }

    public void setSwapUsed(long swapUsed) {
        this.swapUsed = swapUsed;
    }

    public long getNbCpuCores() {
        return nbCpuCores;
    }

    public void setNbCpuCores(long nbCpuCores) {
        this.nbCpuCores = nbCpuCores;
    }
}
