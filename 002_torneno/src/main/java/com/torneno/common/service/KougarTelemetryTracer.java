/*
 * Turns per-call engine telemetry into a tracing span, but only for calls that cross a configured
 * slowness threshold. An instance is fed as a Consumer. accept first converts total and execution
 * times from microseconds to milliseconds and compares them with the two configured thresholds,
 * returning early when both are under. Otherwise it opens a span that starts at the call's own
 * start timestamp and attaches identity, per-phase duration and status tags, plus a
 * result-conversion tag whose key comes from a prebuilt per-enum map. It logs the call's error if
 * there is one, and the span closes when the try block ends.
 */
package com.torneno.common.service;

import com.torneno.kougar.services.EngineRequestTelemetry;
import com.torneno.kougar.services.EngineRequestTelemetry.ResultConversion;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.allow.AllowedStringTags;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import static java.util.concurrent.TimeUnit.MICROSECONDS;

/**
 * Reports Kougar calls that were slow as an opentracing span.
 */
public class KougarTelemetryTracer implements Consumer<EngineRequestTelemetry>
{
  /**
   * Key built once per ResultConversion constant, so accept only looks a key up instead of
   * concatenating strings on every slow call.
   */
  private static final Map<ResultConversion, String> resultConversionTags;
  static {
    EnumMap<ResultConversion, String> builder = new EnumMap<>(ResultConversion.class);
    for (ResultConversion conversion : ResultConversion.values()) {
      // A constant named FOO_BAR would get the key "duration.4.convert.foo_bar_" followed by the
      // same microsecond suffix the literal tags below use.
      builder.put(conversion, "duration.4.convert." + conversion.name().toLowerCase() + "_\u03bcs");
    }
    // Read-only after class initialisation, so every tracer instance and thread can share it.
    resultConversionTags = Collections.unmodifiableMap(builder);
  }

  private final KougarTracingConfiguration kougarTracingConfiguration;
  private final SafeTracer safeTracer;


  /**
   * Constructor for the telemetry tracer.
   * @param kougarTracingConfiguration configuration
   * @param safeTracer                 opentracing tracer wrapper
   */
  public KougarTelemetryTracer(KougarTracingConfiguration kougarTracingConfiguration,
                               SafeTracer safeTracer) {
    this.kougarTracingConfiguration = kougarTracingConfiguration;
    this.safeTracer = safeTracer;
  }

  /**
   * A call counts as slow if either check fails, and the comparison is strict, so a value equal to
   * its threshold is traced. For example, with thresholds of 500 and 100, a 450 ms total with 120
   * ms of execution is traced because 120 is not under 100. toMillis truncates, so 499,999 µs
   * becomes 499 ms and stays under 500.
   */
  @Override
  public void accept(EngineRequestTelemetry engineRequestTelemetry) {
    // Check if call was slow, either total or execution
    if (MICROSECONDS.toMillis(engineRequestTelemetry.getTotalCallMicros()) <
        kougarTracingConfiguration.getSlowKCallTotalThresholdMillis() &&
        MICROSECONDS.toMillis(engineRequestTelemetry.getKExecutionMicros()) <
            kougarTracingConfiguration.getSlowKCallExecThresholdMillis())
    {
      // Both durations are under their thresholds, so nothing is recorded and no span is created.
      return;
    }

    // Create span and report telemetry fields
    try (CloseableSpan ignore = safeTracer.createCloseableSpanWithStartTimestampIfParent(
        "Slow K API Call", engineRequestTelemetry.getStartMicrosSinceEpoch()))
    {
      // Tags are set through the tracer while the span opened in the try header is still open;
      // moving these calls after the block would leave them off that span.
      safeTracer.setTag(AllowedStringTags.engineId, engineRequestTelemetry.getEngineId().toString());
      safeTracer.setTag(AllowedStringTags.functionName, engineRequestTelemetry.getFunctionName());
      safeTracer.setTag("duration.1.obtainCredentials_μs", engineRequestTelemetry.getObtainCredentialsMicros());
      safeTracer.setTag("duration.2.prepareParameters_μs",engineRequestTelemetry.getPrepareParametersMicros());
      safeTracer.setTag("duration.3.k_execution_μs",engineRequestTelemetry.getKExecutionMicros());
      safeTracer.setTag("aggregated_duration.classic_other_μs", engineRequestTelemetry.getClassicOtherMicros());
      safeTracer.setTag("aggregated_duration.non_k_execution_μs", engineRequestTelemetry.getNonKExecutionMicros());
      safeTracer.setTag("aggregated_duration.inferred_queuing_μs", engineRequestTelemetry.getInferredQueuingMicros());
      safeTracer.setTag("status", engineRequestTelemetry.getStatus());
      ResultConversion resultConversion = engineRequestTelemetry.getResultConversion();
      // Calls with no result conversion get no conversion tag at all, rather than a tag with an
      // empty key.
      if (resultConversion != null) {
        safeTracer.setTag(
            resultConversionTags.get(resultConversion),
            engineRequestTelemetry.getResultConversionMicros()
        );
      }

      Throwable callError = engineRequestTelemetry.getCallError();
      // Only failed calls carry a log entry; successful slow calls are reported through tags
      // alone.
      if (callError != null) {
        safeTracer.addLog(callError);
      }
    }
  }
}
