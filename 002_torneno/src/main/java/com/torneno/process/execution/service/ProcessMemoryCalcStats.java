package com.torneno.process.execution.service;

import java.io.Serializable;
import java.util.Arrays;

/**
 * What the process execution engine found while it worked out how much memory its processes use:
 * how many processes it sized and could not size, its errors, and the time the sizing took (as
 * percentiles). The totals of all shards carry the stats of each shard.
 */
public class ProcessMemoryCalcStats implements Serializable {
  private static final long serialVersionUID = 1L;

  private String engineId;
  private long processCount;
  private long unsizedCount;
  private long unsizedCompletedCount;
  private long unsizedActiveCount;
  private long errorCount;
  private boolean sizedAll;
  /** The sizing times in milliseconds, in ascending order. */
  private long[] latencies = new long[0];
  private ProcessMemoryCalcStats[] statsByServer = new ProcessMemoryCalcStats[0];

  public String getEngineId() {
    return engineId;
  }

  public void setEngineId(String engineId) {
    this.engineId = engineId;
  }

  public long getProcessCount() {
    return processCount;
  }

  public void setProcessCount(long processCount) {
    this.processCount = processCount;
  }

  public long getUnsizedCount() {
    return unsizedCount;
  }

  public void setUnsizedCount(long unsizedCount) {
    this.unsizedCount = unsizedCount;
  }

  public long getUnsizedCompletedCount() {
    return unsizedCompletedCount;
  }

  public void setUnsizedCompletedCount(long unsizedCompletedCount) {
    this.unsizedCompletedCount = unsizedCompletedCount;
  }

  public long getUnsizedActiveCount() {
    return unsizedActiveCount;
  }

  public void setUnsizedActiveCount(long unsizedActiveCount) {
    this.unsizedActiveCount = unsizedActiveCount;
  }

  public long getErrorCount() {
    return errorCount;
  }

  public void setErrorCount(long errorCount) {
    this.errorCount = errorCount;
  }

  /**
   * @return whether every process has been sized
   */
  public boolean getSizedAll() {
    return sizedAll;
  }

  public void setSizedAll(boolean sizedAll) {
    this.sizedAll = sizedAll;
  }

  public void setLatencies(long[] latencies) {
    // The input is copied before it is sorted in place, so the caller's array keeps its order and
    // later changes to it do not reach here. Null becomes an empty array.
    this.latencies = latencies == null ? new long[0] : latencies.clone();
    Arrays.sort(this.latencies);
  }

  /**
   * @param fraction e.g. 0.9 for the 90th percentile
   * @return the sizing time in milliseconds that that fraction of the sizings took at most, or 0
   *         when nothing was sized
   */
  public long getPercentile(double fraction) {
    if (latencies.length == 0) {
      return 0;
    }
    // This is nearest rank. With 10 latencies, 0.5 gives ceil(5) - 1 = index 4, the 5th smallest;
    // 0.25 gives ceil(2.5) - 1 = index 2, the 3rd smallest.
    int index = (int) Math.ceil(fraction * latencies.length) - 1;
    // The index is clamped: a fraction of 0 gives -1, which reads the smallest, and a fraction
    // above 1 reads the largest.
    return latencies[Math.max(0, Math.min(index, latencies.length - 1))];
  }

  public ProcessMemoryCalcStats[] getStatsByServer() {
    return statsByServer;
  }

  public void setStatsByServer(ProcessMemoryCalcStats[] statsByServer) {
    // Null becomes an empty array, so the getter never returns null. A given array is kept, not
    // copied.
    this.statsByServer = statsByServer == null ? new ProcessMemoryCalcStats[0] : statsByServer;
  }
}
