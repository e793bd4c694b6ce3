package com.torneno.core.expr;

/**
 * Evaluates the built-in functions of the expression engine for the evaluation environment.
 */
public interface PortableFunctionEvaluator {
}
