/*
 * Builds a CompressionLimitException carrying the limit, the actual length and the current trace
 * and span id.
 */
package com.torneno.common.io;

import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.exceptions.CompressionLimitException;

public class CompressionExceptionProviderImpl implements CompressionExceptionProvider {
  @Override
  public CompressionLimitException getException(Integer sizeLimit, Integer length) {
    // The id comes from the evaluation environment's tracer at the moment the limit is hit.
    return new CompressionLimitException(sizeLimit, length,
      EvaluationEnvironment.getTracer().getTraceAndSpanId());
  }
}
