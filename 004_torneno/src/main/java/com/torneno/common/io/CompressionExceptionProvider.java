/*
 * Supplies the unchecked exception thrown when data exceeds a compression size limit.
 */
package com.torneno.common.io;

public interface CompressionExceptionProvider {
  RuntimeException getException(Integer sizeLimit, Integer length);
}
