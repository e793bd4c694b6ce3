package com.torneno.util;

import java.util.ArrayList;

/**
 * Keeps, per thread, the engine (Kougar) calls made while serving the current request, so that
 * they can be shown with the request (see the performance log filter).
 */
public final class KougarTimingService {

  private static final KougarTimingService INSTANCE = new KougarTimingService();

  private final ThreadLocal<ArrayList<KDataCall>> calls = ThreadLocal.withInitial(ArrayList::new);

  private KougarTimingService() {
  }

  public static KougarTimingService getInstance() {
    return INSTANCE;
  }

  /**
   * The calls recorded on this thread; the list itself, so that later calls are added to it.
   */
  public ArrayList<KDataCall> getThreadLocalData() {
    return calls.get();
  }

  /**
   * Records the calls of this thread in the given list from now on.
   */
  public void setThreadLocalData(ArrayList<KDataCall> data) {
    calls.set(data);
  }

  public void clearThreadLocalData() {
    calls.set(new ArrayList<KDataCall>());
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
      return engine + " " + functionName + " " + durationMillis + "ms";
    }
  }
}
