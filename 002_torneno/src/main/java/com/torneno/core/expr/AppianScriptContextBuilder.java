/*
 * Gathers the parts of a script context through chained setters, each returning this builder, so
 * calls may come in any order and a repeated call overwrites the earlier value; build() passes
 * them to the context's package-private constructor.
 */
package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.services.ServiceContext;

/**
 * Builds an {@link AppianScriptContext}: {@code AppianScriptContextBuilder.init().bindings(b)
 * .domain(Domain.RI).serviceContext(sc).build()}.
 */
public final class AppianScriptContextBuilder {
  private AppianBindings bindings;
  private Domain domain;
  private ServiceContext serviceContext;
  /**
   * Metrics stay on unless noEvaluationMetrics() is called.
   */
  private boolean evaluationMetrics = true;

  private AppianScriptContextBuilder() {}

  public static AppianScriptContextBuilder init() {
    return new AppianScriptContextBuilder();
  }

  public AppianScriptContextBuilder bindings(AppianBindings bindings) {
    this.bindings = bindings;
    return this;
  }

  public AppianScriptContextBuilder domain(Domain domain) {
    this.domain = domain;
    return this;
  }

  public AppianScriptContextBuilder serviceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
    return this;
  }

  /**
   * Switches off the evaluation metrics for internal evaluations.
   */
  public AppianScriptContextBuilder noEvaluationMetrics() {
    this.evaluationMetrics = false;
    return this;
  }

  public AppianScriptContext build() {
    // A null bindings value becomes empty bindings in the context; each call makes a new context
    // from the current fields.
    return new AppianScriptContext(bindings, domain, serviceContext, evaluationMetrics);
  }
}
