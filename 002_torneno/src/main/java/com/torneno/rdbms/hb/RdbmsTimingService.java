package com.torneno.rdbms.hb;

import com.torneno.util.ThreadLocalCalls;

/**
 * Keeps, per thread, the database calls made while serving the current request. A call is
 * recorded for each transaction that the data source managers run.
 */
public class RdbmsTimingService extends ThreadLocalCalls<RdbmsTimingService.RdbmsDataCall> {

  /**
   * Records a call on this thread.
   */
  public void record(RdbmsDataCall call) {
    // Only this thread's list changes. Calls recorded on other threads are not seen here.
    getThreadLocalData().add(call);
  }

  /**
   * One database call: the data source, what was done, when it started and how long it took.
   */
  public static class RdbmsDataCall {
    private final String dataSource;
    private final String operation;
    private final long startTime;
    /**
     * Kept apart from the start time, which toString leaves out.
     */
    private final long durationMillis;
    private final boolean succeeded;

    public RdbmsDataCall(String dataSource, String operation, long startTime, long durationMillis, boolean succeeded) {
      this.dataSource = dataSource;
      this.operation = operation;
      this.startTime = startTime;
      this.durationMillis = durationMillis;
      this.succeeded = succeeded;
    }

    public String getDataSource() {
      return dataSource;
    }

    public String getOperation() {
      return operation;
    }

    /**
     * The start, in milliseconds since the epoch.
     */
    public long getStartTime() {
      return startTime;
    }

    public long getDurationMillis() {
      return durationMillis;
    }

    public boolean isSucceeded() {
      return succeeded;
    }

    @Override
    public String toString() {
      // For example, "main", "commit", 12 and a failure give "main commit 12ms (failed)".
      return dataSource + " " + operation + " " + durationMillis + "ms" + (succeeded ? "" : " (failed)");
    }
  }
}
