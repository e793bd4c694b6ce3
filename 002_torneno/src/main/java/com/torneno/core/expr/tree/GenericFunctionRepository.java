package com.torneno.core.expr.tree;

import com.torneno.core.expr.PortableFunctionEvaluator;

/**
 * The built-in functions of the expression engine, as the evaluator of the host offers them.
 */
public final class GenericFunctionRepository {
  /**
   * The evaluator is kept as given; null is not rejected.
   */
  private final PortableFunctionEvaluator portableFunctionEvaluator;

  private GenericFunctionRepository(PortableFunctionEvaluator portableFunctionEvaluator) {
    this.portableFunctionEvaluator = portableFunctionEvaluator;
  }

  public static GenericFunctionRepository create(PortableFunctionEvaluator portableFunctionEvaluator) {
    return new GenericFunctionRepository(portableFunctionEvaluator);
  }
}
