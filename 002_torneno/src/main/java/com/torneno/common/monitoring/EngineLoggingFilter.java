package com.torneno.common.monitoring;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;
import com.torneno.kougar.driver.ipc.KomodoFilter;
import com.torneno.util.DateTimeUtils;
import com.google.common.net.HostAndPort;

import java.util.Optional;

/**
 * Records every call that the legacy engine client makes through an IPC connection in the
 * ENGINE_CALL collector, as the new client's response callback does. Requests and responses pass
 * unchanged.
 */
public class EngineLoggingFilter implements KomodoFilter {

  /**
   * The engine reports its duration as a fraction of a day, so 0.0001 days is 8640 ms.
   */
  private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

  private final EngineCallAggregatedDataCollector engineCallAggregatedDataCollector;

  public EngineLoggingFilter(EngineCallAggregatedDataCollector engineCallAggregatedDataCollector) {
    this.engineCallAggregatedDataCollector = engineCallAggregatedDataCollector;
  }

  @Override
  public EngineRequest request(EngineRequest engineRequest) {
    // Requests pass through unchanged; only responses are recorded.
    return engineRequest;
  }

  @Override
  public EngineResponse response(EngineRequest engineRequest, EngineResponse engineResponse, String hostname, int port) {
    // A null shard becomes an empty Optional.
    EngineId engineId = EngineId.fromParts(EngineName.fromTopologyName(engineRequest.getEngineTopologyName()),
        Optional.ofNullable(engineRequest.getShard()));
    // The total time is the wall-clock time since the request was made; the engine reports its
    // own time in days.
    long requestStartMillis = DateTimeUtils.toJavaUnroundedTimestamp(engineRequest.getTimestampDouble()).getTime();
    long totalTime = System.currentTimeMillis() - requestStartMillis;
    // The cast drops any fraction of a millisecond.
    long executeTime = (long) (engineResponse.getDuration() * MILLIS_PER_DAY);
    engineCallAggregatedDataCollector.recordData(new EngineCallLoggingData(engineId, engineRequest.getFunctionName(),
        engineRequest.getCredentials().getIdentity(),
        Thread.currentThread().getName(), totalTime, executeTime, HostAndPort.fromParts(hostname, port),
        engineRequest.getUpdateFlag(),
        engineResponse.getStatusCode().intValue() == EngineResponse.StatusCode.TOO_FAR_BEHIND.getCode()));
    // The same response object is returned, so the logging never alters it.
    return engineResponse;
  }
}
