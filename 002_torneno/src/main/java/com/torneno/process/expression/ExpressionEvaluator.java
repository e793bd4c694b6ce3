package com.torneno.process.expression;

import com.torneno.core.expr.PortableFunctionEvaluator;

/**
 * The evaluator of the built-in functions on the application server; one instance serves the server.
 */
public final class ExpressionEvaluator implements PortableFunctionEvaluator {
  /**
   * The instance is built eagerly when the class loads, and the private constructor keeps other
   * code from making another.
   */
  private static final ExpressionEvaluator INSTANCE = new ExpressionEvaluator();

  private ExpressionEvaluator() {}

  public static ExpressionEvaluator getInstance() {
    return INSTANCE;
  }
}
