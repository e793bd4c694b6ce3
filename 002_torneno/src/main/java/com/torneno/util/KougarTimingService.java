package com.torneno.util;

/**
 * Keeps, per thread, the engine (Kougar) calls made while serving the current request.
 */
public final class KougarTimingService extends ThreadLocalCalls<KougarTimingService.KDataCall> {

  /**
   * There is one shared instance; the thread-local list inside it keeps each thread's calls apart.
   */
  private static final KougarTimingService INSTANCE = new KougarTimingService();

  private KougarTimingService() {
  }

  public static KougarTimingService getInstance() {
    return INSTANCE;
  }

  /**
   * One engine call: the engine, the function called, when it started and how long it took.
   */
  public static class KDataCall {
    private final String engine;
    private final String functionName;
    private final long startTime;
    private final long durationMillis;

    public KDataCall(String engine, String functionName, long startTime, long durationMillis) {
      this.engine = engine;
      this.functionName = functionName;
      this.startTime = startTime;
      this.durationMillis = durationMillis;
    }

    public String getEngine() {
      return engine;
    }

    public String getFunctionName() {
      return functionName;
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

    @Override
    public String toString() {
      // The start time is left out. For example, engine e, function f and 12 ms give "e f 12ms".
      return engine + " " + functionName + " " + durationMillis + "ms";
    }
  }
}
