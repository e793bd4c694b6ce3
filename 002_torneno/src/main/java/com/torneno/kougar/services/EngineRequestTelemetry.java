package com.torneno.kougar.services;

import com.appian.komodo.config.EngineId;

/**
 * The timings of one engine call made by a service's engine client, in microseconds: obtaining
 * the caller's credentials, preparing the parameters, the engine's own execution, and converting
 * the result.
 */
public class EngineRequestTelemetry {

  /**
   * How the result of a call was turned into the Java value that the caller gets.
   */
  public enum ResultConversion {
    /** The engine's answer was already the Java value asked for. */
    JAVA
  }

  /**
   * All durations are in microseconds; kExecutionMicros is the time the engine reports, the others
   * are measured on the client.
   */
  private final EngineId engineId;
  private final String functionName;
  private final long startMicrosSinceEpoch;
  private final long obtainCredentialsMicros;
  private final long prepareParametersMicros;
  private final long kExecutionMicros;
  private final long totalCallMicros;
  private final ResultConversion resultConversion;
  private final long resultConversionMicros;
  /**
   * The engine clients set status to "OK" or "ERROR", and callError is null exactly when it is
   * "OK".
   */
  private final String status;
  private final Throwable callError;

  public EngineRequestTelemetry(EngineId engineId, String functionName, long startMicrosSinceEpoch, long obtainCredentialsMicros,
      long prepareParametersMicros, long kExecutionMicros, long totalCallMicros, ResultConversion resultConversion,
      long resultConversionMicros, String status, Throwable callError) {
    this.engineId = engineId;
    this.functionName = functionName;
    this.startMicrosSinceEpoch = startMicrosSinceEpoch;
    this.obtainCredentialsMicros = obtainCredentialsMicros;
    this.prepareParametersMicros = prepareParametersMicros;
    this.kExecutionMicros = kExecutionMicros;
    this.totalCallMicros = totalCallMicros;
    this.resultConversion = resultConversion;
    this.resultConversionMicros = resultConversionMicros;
    this.status = status;
    this.callError = callError;
  }

  public EngineId getEngineId() {
    return engineId;
  }

  public String getFunctionName() {
    return functionName;
  }

  public long getStartMicrosSinceEpoch() {
    return startMicrosSinceEpoch;
  }

  public long getObtainCredentialsMicros() {
    return obtainCredentialsMicros;
  }

  public long getPrepareParametersMicros() {
    return prepareParametersMicros;
  }

  public long getKExecutionMicros() {
    return kExecutionMicros;
  }

  public long getTotalCallMicros() {
    return totalCallMicros;
  }

  /**
   * @return the time of the call outside the engine's execution
   */
  public long getNonKExecutionMicros() {
    // Can be negative when the engine reports more time than the client measured around the whole
    // call.
    return totalCallMicros - kExecutionMicros;
  }

  /**
   * @return the time outside the engine that the measured steps do not explain (waiting for the
   *         engine, the way there and back)
   */
  public long getInferredQueuingMicros() {
    // Clamped at 0 because the parts come from different clocks. Example: total 1000, engine 600,
    // credentials 50, parameters 100, conversion 0 gives 250.
    return Math.max(0, getNonKExecutionMicros() - obtainCredentialsMicros - prepareParametersMicros - resultConversionMicros);
  }

  /**
   * @return the time outside the engine spent in the client's own steps
   */
  public long getClassicOtherMicros() {
    // Adds up with getInferredQueuingMicros to getNonKExecutionMicros, as long as that one is not
    // clamped.
    return obtainCredentialsMicros + prepareParametersMicros + resultConversionMicros;
  }

  public ResultConversion getResultConversion() {
    return resultConversion;
  }

  public long getResultConversionMicros() {
    return resultConversionMicros;
  }

  public String getStatus() {
    return status;
  }

  public Throwable getCallError() {
    return callError;
  }
}
