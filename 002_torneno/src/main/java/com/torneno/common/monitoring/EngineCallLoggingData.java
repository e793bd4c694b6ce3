package com.torneno.common.monitoring;

import com.appian.komodo.config.EngineId;
import com.google.common.net.HostAndPort;

/**
 * One completed call to an engine. The total time is the time the caller waited, the execute time
 * the time the engine reports it spent; the rest is the other time (network, queueing).
 */
public final class EngineCallLoggingData extends LoggingData {
  private final EngineId engineId;
  private final String function;
  private final String username;
  private final String threadName;
  private final long executeTime;
  private final HostAndPort hostAndPort;
  private final boolean writeRequest;
  /**
   * Set by EngineLoggingFilter when the engine answered with TOO_FAR_BEHIND.
   */
  private final boolean rejectedRequest;

  public EngineCallLoggingData(EngineId engineId, String function, String username, String threadName, long totalTime,
      long executeTime, HostAndPort hostAndPort, boolean writeRequest, boolean rejectedRequest) {
    super(totalTime);
    this.engineId = engineId;
    this.function = function;
    this.username = username;
    this.threadName = threadName;
    this.executeTime = executeTime;
    this.hostAndPort = hostAndPort;
    this.writeRequest = writeRequest;
    this.rejectedRequest = rejectedRequest;
  }

  public EngineId getEngineId() {
    return engineId;
  }

  public String getFunction() {
    return function;
  }

  public String getUsername() {
    return username;
  }

  public String getThreadName() {
    return threadName;
  }

  public long getExecuteTime() {
    return executeTime;
  }

  /**
   * For example, a total of 120 ms with an execute time of 80 ms gives 40 ms. The result is
   * negative when the engine reports more time than the caller measured.
   */
  public long getOtherTime() {
    return getTotalTime() - executeTime;
  }

  public HostAndPort getHostAndPort() {
    return hostAndPort;
  }

  public boolean isWriteRequest() {
    return writeRequest;
  }

  public boolean isRejectedRequest() {
    return rejectedRequest;
  }
}
