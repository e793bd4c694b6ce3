package com.torneno.suiteapi.expression;

/**
 * The engine service that evaluates expressions, of the process design engine
 * ("process-design-expression-service") or the process execution engine
 * ("process-execution-expression-service").
 */
public interface ExpressionService {
}
