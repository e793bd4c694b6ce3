package com.torneno.core.expr.monitoring;

/**
 * Gives the stack frames of an expression evaluation for the log messages of the monitors.
 */
public interface StackFramesForLoggingService {
}
