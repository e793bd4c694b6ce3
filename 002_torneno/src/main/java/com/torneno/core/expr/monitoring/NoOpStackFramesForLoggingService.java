package com.torneno.core.expr.monitoring;

/**
 * A {@link StackFramesForLoggingService} that gives no stack frames, for the bootstrap environment.
 */
public class NoOpStackFramesForLoggingService implements StackFramesForLoggingService {
}
