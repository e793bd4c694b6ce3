package com.torneno.exceptions;

/**
 * Decides whether it handles a failure and, if so, handles it (usually by throwing the exception
 * that the caller should see).
 */
public interface ExceptionHandler {
  boolean canHandle(Throwable t);

  /**
   * Call this only after canHandle has returned true for the same throwable.
   */
  void handle(Throwable t);
}
