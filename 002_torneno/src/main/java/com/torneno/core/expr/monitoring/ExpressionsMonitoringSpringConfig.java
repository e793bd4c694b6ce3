/*
 * Builds the expression-monitoring beans, namely the metrics observers, the stack-frame logging
 * service and the evaluation timeout monitor, and hands all of them to a single
 * ExpressionsMonitor. The imported configurations are part of the context in which parameters such
 * as RuleRepository, StackFramesService and SafeTracer are resolved. Beans are Spring singletons,
 * so one IllegalStatesMetricsObserver instance is shared by the timeout monitor and the monitor.
 * Likewise, one StackFramesForLoggingService is shared by the illegal-states observer and the
 * monitor.
 */
package com.torneno.core.expr.monitoring;

import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.core.util.TemporalWrapper;
import com.torneno.debugger.SailDebuggerServicesSpringConfig;
import com.torneno.debugger.services.StackFramesService;
import com.torneno.expr.server.environment.RuleRepositorySpringConfig;
import com.torneno.expr.server.environment.ServerStackFramesForLoggingService;
import com.torneno.sail.SailSpringConfig;
import com.torneno.tracing.SafeTracer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    RuleRepositorySpringConfig.class,
    SailDebuggerServicesSpringConfig.class,
    SailSpringConfig.class
})
public class ExpressionsMonitoringSpringConfig {

  // The observer is also passed to the static KeyInternMetricsObserverProvider.configure when the
  // bean is created, so the provider holds the same instance as the Spring context.
  @Bean
  KeyInternMetricsObserver keyInternMetricsObserver() {
    KeyInternMetricsObserver observer = new IrisKeyInternMetricsObserver();
    KeyInternMetricsObserverProvider.configure(observer);
    return observer;
  }

  @Bean
  EvaluationMetricsObserver evaluationMetricsObserver() {
    return new IrisEvaluationMetricsObserver();
  }

  @Bean
  ExpressionTransformationMetricsObserver expressionTransformationMetricsObserver() {
    return new IrisExpressionTransformationMetricsObserver();
  }

  // The stack-frames service is declared further down. Spring orders creation by dependency, not
  // by declaration order.
  @Bean
  IllegalStatesMetricsObserver illegalStatesMetricsObserver(StackFramesForLoggingService stackFramesForLoggingService, SafeTracer tracer) {
    return new IrisIllegalStatesMetricsObserver(stackFramesForLoggingService, tracer);
  }

  @Bean
  BindingsSerializationMetricsObserver bindingsSerializationMetricsObserver() {
    return new IrisBindingsSerializationMetricsObserver();
  }

  @Bean
  LiteralObjectReferenceMetricsObserver literalObjectReferenceMetricsObserver() {
    return new IrisLiteralObjectReferenceMetricsObserver();
  }

  @Bean
  StackFramesForLoggingService stackFramesForLoggingService(
      RuleRepository ruleRepository,
      StackFramesService stackFramesService
  ) {
    return new ServerStackFramesForLoggingService(ruleRepository, stackFramesService);
  }

  // Receives the shared illegal-states observer and TemporalWrapper.DEFAULT; no other time-related
  // bean is wired in here.
  @Bean
  EvaluationTimeoutMonitor evaluationTimeoutMonitor(IllegalStatesMetricsObserver illegalStatesMetricsObserver) {
    return new EvaluationTimeoutMonitor(illegalStatesMetricsObserver, TemporalWrapper.DEFAULT);
  }

  @Bean
  DiscoveryMetricsObserver discoveryMetricsObserver() {
    return new IrisDiscoveryMetricsObserver();
  }

  // All eight arguments are the singleton beans defined in this class, so state recorded through
  // them is the same state other beans see.
  @Bean
  ExpressionsMonitor expressionsMonitor(
      KeyInternMetricsObserver keyInternMetricsObserver,
      EvaluationMetricsObserver evaluationMetricsObserver,
      IllegalStatesMetricsObserver illegalStatesMetricsObserver,
      BindingsSerializationMetricsObserver bindingsSerializationMetricsObserver,
      LiteralObjectReferenceMetricsObserver literalObjectReferenceMetricsObserver,
      EvaluationTimeoutMonitor evaluationTimeoutMonitor,
      DiscoveryMetricsObserver discoveryMetricsObserver,
      StackFramesForLoggingService stackFramesForLoggingService
  ) {
    return new ExpressionsMonitor(
      keyInternMetricsObserver,
      evaluationMetricsObserver,
      illegalStatesMetricsObserver,
      bindingsSerializationMetricsObserver,
      literalObjectReferenceMetricsObserver,
      evaluationTimeoutMonitor,
      discoveryMetricsObserver,
      stackFramesForLoggingService
    );
  }
}
