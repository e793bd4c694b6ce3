/*
 * Groups the monitoring collaborators of expression evaluation in one holder: six metrics
 * observers, a timeout monitor and a stack-frame service. The constructor stores each argument in
 * its final field as given, with no null checks and no calls on any of them.
 */
package com.torneno.core.expr.monitoring;

/**
 * All the monitors and metrics observers of expression evaluation, held together for an evaluation environment.
 */
public class ExpressionsMonitor {
  private final KeyInternMetricsObserver keyInternMetricsObserver;
  private final EvaluationMetricsObserver evaluationMetricsObserver;
  private final IllegalStatesMetricsObserver illegalStatesMetricsObserver;
  private final BindingsSerializationMetricsObserver bindingsSerializationMetricsObserver;
  private final LiteralObjectReferenceMetricsObserver literalObjectReferenceMetricsObserver;
  /**
   * Keeps its own IllegalStatesMetricsObserver, which can be the same object as the one held
   * above.
   */
  private final EvaluationTimeoutMonitor evaluationTimeoutMonitor;
  private final DiscoveryMetricsObserver discoveryMetricsObserver;
  private final StackFramesForLoggingService stackFramesForLoggingService;

  /**
   * One NoopMetricsObserver can be passed for all six observer parameters, since it implements
   * every one of those interfaces; the timeout monitor and stack-frame service need their own
   * objects, such as NoOpStackFramesForLoggingService.
   */
  public ExpressionsMonitor(KeyInternMetricsObserver keyInternMetricsObserver,
      EvaluationMetricsObserver evaluationMetricsObserver, IllegalStatesMetricsObserver illegalStatesMetricsObserver,
      BindingsSerializationMetricsObserver bindingsSerializationMetricsObserver,
      LiteralObjectReferenceMetricsObserver literalObjectReferenceMetricsObserver,
      EvaluationTimeoutMonitor evaluationTimeoutMonitor, DiscoveryMetricsObserver discoveryMetricsObserver,
      StackFramesForLoggingService stackFramesForLoggingService) {
    this.keyInternMetricsObserver = keyInternMetricsObserver;
    this.evaluationMetricsObserver = evaluationMetricsObserver;
    this.illegalStatesMetricsObserver = illegalStatesMetricsObserver;
    this.bindingsSerializationMetricsObserver = bindingsSerializationMetricsObserver;
    this.literalObjectReferenceMetricsObserver = literalObjectReferenceMetricsObserver;
    this.evaluationTimeoutMonitor = evaluationTimeoutMonitor;
    this.discoveryMetricsObserver = discoveryMetricsObserver;
    this.stackFramesForLoggingService = stackFramesForLoggingService;
  }
}
