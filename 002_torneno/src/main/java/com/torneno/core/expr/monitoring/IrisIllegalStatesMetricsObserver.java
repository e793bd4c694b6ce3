/*
 * Counts and reports illegal evaluation states and evaluation timeouts. Each public observe
 * overload funnels into one private method. That method bumps the metric's Prometheus counter.
 * When the illegal-states logger has error enabled, it also logs the metric with a trimmed Java
 * stack, an optional expression-language stack built from the call site, and the evaluation's
 * ESID. Inside an active span it sends the same exception to the tracer. logEvaluationTimeout
 * reuses that method only to count on the first observation, then writes its own warning to a
 * separate logger, and all counters live in a lazily built static registry shared by every
 * instance.
 */
package com.torneno.core.expr.monitoring;

import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.evaluationstatus.EvaluationTimeoutStatus;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.SailException;
import com.torneno.core.expr.portable.environment.ExpressionEnvironment;
import com.torneno.core.expr.tree.ExplicitJavaException;
import com.torneno.tracing.SafeTracer;

import io.prometheus.client.Counter;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IrisIllegalStatesMetricsObserver implements IllegalStatesMetricsObserver {

  private static final Logger ILLEGAL_STATE_LOGGER = LoggerFactory.getLogger("com.appian.evaluation.illegal-states");
  private static final Logger STALE_EVALUATIONS_LOG = LoggerFactory.getLogger("com.appian.evaluation.long-running-evaluations");
  private static final String CLASS_NAME = IrisIllegalStatesMetricsObserver.class.getName();
  private static final int JAVA_FRAME_LIMIT = 16;
  private static final int SAIL_FRAME_LIMIT = 100;

  /**
   * Every instance shares the same unmodifiable map, which holds one counter for each
   * IllegalStateMetric constant, so a lookup never yields null for a non-null metric.
   */
  private final Map<IllegalStateMetric, Counter> count = Registry.COUNTS;
  private final StackFramesForLoggingService stackFramesForLoggingService;
  private final SafeTracer tracer;

  public IrisIllegalStatesMetricsObserver(StackFramesForLoggingService stackFramesForLoggingService, SafeTracer tracer) {
    this.stackFramesForLoggingService = stackFramesForLoggingService;
    this.tracer = tracer;

  }

  @Override
  public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, CallSiteInfo callSiteInfo, String... messages) {
    // Each public overload passes shouldLog as true and null for whatever it lacks; only
    // logEvaluationTimeout counts without logging.
    return observe(metric, callSiteInfo, true, null, messages);
  }

  @Override
  public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, CallSiteInfo callSiteInfo, Throwable throwable, String... messages) {
    return observe(metric, callSiteInfo, true, throwable, messages);

  }

  @Override
  public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, String... messages) {
    return observe(metric, null, true, null, messages);
  }

  @Override
  public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, Throwable throwable, String... messages) {
    return observe(metric, null, true, throwable, messages);
  }

  private IllegalStatesMetricsObserver observe(IllegalStateMetric metric, CallSiteInfo callSiteInfo, boolean shouldLog, Throwable throwable, String... messages) {
    // Counting happens before the log check, so the metric rises even when error logging is off or
    // shouldLog is false; a null metric makes the EnumMap lookup return null and this line throws
    // NullPointerException.
    count.get(metric).inc();
    if (shouldLog && ILLEGAL_STATE_LOGGER.isErrorEnabled()){
      // The expression-language stack is built only when a call site is known, and it is carried
      // inside the Java exception created below.
      SailException miniSailException = callSiteInfo == null
        ? null
        : createMiniSailException(metric.name(), callSiteInfo);

      // No throwable implies use of current stack trace
      StackTraceElement[] javaStack = throwable == null ? Thread.currentThread().getStackTrace() : throwable.getStackTrace();

      // No throwable implies we are dropping some of the top frames from the current stack trace
      int javaFramesToSkip = throwable == null ? getJavaFramesToSkip(javaStack) : 0;
      // For example, with a skip of 3 a ten-frame stack yields the last seven frames, while a
      // supplied throwable keeps its stack whole.
      StackTraceElement[] miniJavaStack = Arrays.stream(javaStack).skip(javaFramesToSkip).toArray(StackTraceElement[]::new);
      ExplicitJavaException miniJavaException = new ExplicitJavaException(metric.name(), miniJavaStack, miniSailException);

      String loggedMessage = "";
      String esId = "";
      //If no callSiteInfo provided, simply format given messages with newlines
      if(callSiteInfo != null) {
        AppianScriptContext context = callSiteInfo.getContext();
        ExpressionEnvironment expressionEnvironment = context.getExpressionEnvironment();

        EvaluationStatusService evaluationStatusService = expressionEnvironment.getEvaluationStatusService();
        long contextId = context.getId();

        // The ESID is looked up through the evaluation status service reachable from the call
        // site's context, keyed by that context's id.
        esId = "ESID=" + evaluationStatusService.getEsIdByContextId(contextId);
        // With messages "a" and "b" and an ESID of 42, this gives a newline, an indent and
        // ESID=42, then each message on its own indented line; with no messages, the bare ESID
        // text is appended right after the metric name.
        loggedMessage = (messages.length == 0) ? esId : "\n    " + esId + "\n    " + String.join("\n    ", messages);
      }
      else {
        loggedMessage = (messages.length == 0) ? "" : "\n    " + String.join("\n    ", messages);
      }

      // The metric's string form prefixes the message, and the mini Java exception supplies the
      // stack trace that gets logged.
      ILLEGAL_STATE_LOGGER.error(metric + loggedMessage, miniJavaException);
      //only send exceptions to Tracing if there is an active span
      if (tracer.inActiveSpan()) {
        tracer.addLog(miniJavaException);
      }
      return this;
    }else{
      return this;
    }
  }

  /**
   * Wraps the call site's expression-language frames, as supplied by stackFramesForLoggingService,
   * in a SailException carrying the given message; the exception only carries frames and is never
   * thrown here.
   */
  private SailException createMiniSailException(String message, CallSiteInfo callSiteInfo) {
    StackTraceElement[] sailStack = stackFramesForLoggingService.getStackTrace(callSiteInfo);
    SailException miniSailException = new SailException(message, sailStack,
      null);
    return miniSailException;
  }

  // The current stack trace starts with frames from this class, so drop the top
  // frames until we no longer see ones from the current class.
  private int getJavaFramesToSkip(StackTraceElement[] javaStack) {
    // Index 0 is skipped unconditionally because in the current thread's trace it is typically the
    // getStackTrace frame itself; the loop then advances past consecutive frames of this class.
    // With getStackTrace, observe, observe, caller, indexes 1 and 2 match and 3 is returned. Only
    // the leading run is dropped, and if every frame matches, the result equals the length and
    // leaves an empty mini stack.
    int javaFramesToSkip;
    for (javaFramesToSkip = 1; javaFramesToSkip < javaStack.length
            && CLASS_NAME.equals(javaStack[javaFramesToSkip].getClassName());
        javaFramesToSkip++);
    return javaFramesToSkip;
  }

  /**
   * Reports an evaluation running past its timeout; firstObservation marks the first report, and
   * later calls add the still-running wording to the warning.
   */
  public IllegalStatesMetricsObserver logEvaluationTimeout(EvaluationTimeoutStatus evaluationTimeoutStatus, boolean isInteractiveEvaluation, String evaluationId, CallSiteInfo callSiteInfo, boolean firstObservation) {
    //Increment the counter only on the first observation, without logging
    if (firstObservation){
      IllegalStateMetric metric = isInteractiveEvaluation ? IllegalStateMetric.INTERACTIVE_EVALUATION_TIMEOUT : IllegalStateMetric.NONINTERACTIVE_EVALUATION_TIMEOUT;
      // shouldLog is false, so this only increments the interactive or noninteractive timeout
      // counter; the null is the throwable and messages is empty.
      observe(metric, callSiteInfo,false, null);
    }

    // Log evaluation timeouts only if logging is enabled.
    if (!STALE_EVALUATIONS_LOG.isWarnEnabled()){
      return this;
    }
    long timeoutInSeconds = evaluationTimeoutStatus.getTimeoutSeconds();
    long elapsedTimeInSeconds = evaluationTimeoutStatus.getElapsedSeconds();
    // For an interactive evaluation with a 60-second timeout, 75 seconds elapsed, a later
    // observation and ESID abc, this reads: Interactive evaluation exceeded threshold of 60
    // seconds. Evaluation still running. Elapsed time is 75 seconds. ESID=abc.
    String fullMessage = (isInteractiveEvaluation ? "Interactive" : "Noninteractive") + " evaluation exceeded threshold of "
      + timeoutInSeconds + " seconds. " + (firstObservation ? "" : "Evaluation still running. ") + "Elapsed time is " + elapsedTimeInSeconds + " seconds. ESID=" + evaluationId;

    //If no callSiteInfo provided, simply log the full message
    if (callSiteInfo != null) {
      // With a call site, the text becomes the exception message, so the warning line itself only
      // says Evaluation timeout while the full message and the expression stack travel in the
      // exception.
      final SailException miniSailException = createMiniSailException(fullMessage, callSiteInfo);
      STALE_EVALUATIONS_LOG.warn("Evaluation timeout", miniSailException);
      //only send exceptions to Tracing if this is the first observation
      if (firstObservation) {
        tracer.addLog(miniSailException);
      }
    }
    else {
      STALE_EVALUATIONS_LOG.warn(fullMessage);
    }
    return this;
  }

  /**
   * Holder class whose map is built and counters registered when Registry is first used, which is
   * on first observer construction; JVM class initialization makes that happen once.
   */
  private static final class Registry {
    private static final Map<IllegalStateMetric, Counter> COUNTS = init();

    private static Map<IllegalStateMetric, Counter> init() {
      // One builder is reused: each loop pass overwrites its name and help before create, yielding
      // a distinct counter under the appian namespace and evaluation subsystem.
      Counter.Builder counterBuilder = Counter.build()
        .namespace("appian")
        .subsystem("evaluation");
      Map<IllegalStateMetric, Counter> mapBuilder = new EnumMap<>(IllegalStateMetric.class);
      for (IllegalStateMetric illegalStatesMetric : IllegalStateMetric.values()) {
        Counter counter = counterBuilder
          .name(illegalStatesMetric.metricName())
          .help("Counter for " + illegalStatesMetric + " illegal state metric")
          .create();
        mapBuilder.put(illegalStatesMetric, counter);
        // register adds the counter to the Prometheus default registry, and the returned map is
        // wrapped unmodifiable so no caller can swap counters.
        counter.register();
      }
      return Collections.unmodifiableMap(mapBuilder);
    }
  }
}
