package com.torneno.tracing;

/**
 * A span that ends when it is closed (use in try-with-resources).
 */
public interface CloseableSpan extends AutoCloseable {

  /**
   * Redeclared without "throws Exception", so a try-with-resources block needs no catch for
   * closing.
   */
  @Override
  void close();
}
